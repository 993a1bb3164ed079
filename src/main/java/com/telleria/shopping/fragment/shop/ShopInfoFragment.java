/*
 * Shows a shop's detail page inside ShopNewActivity, using only the ShopDetailModel the activity
 * already holds; it never requests the detail itself. On view creation it hides the shop-info
 * entry in the activity's popup, then fills the header and the three score rows, each with a star
 * rating and a one-decimal number. With no model loaded, follow and share stay unclickable. Clicks
 * open the share popup or the complaint screen, or toggle the follow; the follow reply updates
 * both the shared model's flag and the button label.
 */
package com.telleria.shopping.fragment.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.sys.OpinionsActivity;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.protocol.FocusProtocol;

import org.json.JSONException;

/**
 * @ClassName: ShopInfoFragment.java
 * @Description: 店铺信息界面
 *
 */
public class ShopInfoFragment  extends FragmentSupport {

	/**
	 * Assigned in onAttach only when the host is a ShopNewActivity; initWidget and initData
	 * dereference it.
	 */
	ShopNewActivity mActivity;

	/**
	 * Top bar of this page, given the nav_bg background in initData.
	 */
	@ViewInject(R.id.view_top)
	public View actionBar;

	// 其他
	@ViewInject(R.id.shop_info_score_quality)//服务质量
	private HandyTextView mQuality;
	@ViewInject(R.id.shop_info_score_service)// 服务态度
	private HandyTextView mService;
	@ViewInject(R.id.shop_info_score_speed)// 服务速度
	private HandyTextView mSpeed;
	@ViewInject(R.id.ratingBar_quality)//服务质量评价星星
	private RatingBar mStartQuality;
	@ViewInject(R.id.ratingBar_service)//服务态度评价星星
	private RatingBar mStartService;
	@ViewInject(R.id.ratingBar_speed)//服务速度评价星星
	private RatingBar mStartSpeed;
	@ViewInject(R.id.shop_info_detail_address)//店铺地址
	private HandyTextView mAddress_;
	@ViewInject(R.id.shop_info_detail_introduce)//店铺概况
	private HandyTextView mShopInfo;

	// 顶部
	@ViewInject(R.id.item_home_shop_img)
	private ImageView mShopImg;
	@ViewInject(R.id.shop_name)
	private HandyTextView mShopName;
	@ViewInject(R.id.shop_info_top_address)
	private HandyTextView mAddress;
	@ViewInject(R.id.shop_info_top_fan)
	private HandyTextView fanNum;
	@ViewInject(R.id.btn_focus)
	private Button mFocus ;
	@ViewInject(R.id.btn_share)
	private Button mShare;

	private BitmapUtils mBitmapUtils;

	/**
	 * Used for the follow toggle; its replies arrive in OnMessageResponse because this fragment
	 * registers as listener.
	 */
	private FocusProtocol mFocusProtocol;

	/**
	 * Puts the argument into the inherited object field only when that field is still null on the
	 * new instance; this class does not read it afterwards.
	 */
	public static Fragment newInstance(Object object) {
		ShopInfoFragment fragment = new ShopInfoFragment();
		if(fragment.object == null){
			fragment.object = object;
		}
		return fragment;
	}

	public ShopInfoFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ShopNewActivity) {
			mActivity = (ShopNewActivity) activity;
		}
	}

	/**
	 * Injection fills every annotated view and binds viewClick, so it must run before initWidget
	 * and initData touch those views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_shop_detail, container,false);
		ViewUtils.inject(this, view);
		initWidget();
		this.initData();
		return view;
	}
	/**
	 * Hides the popup's entry to this page while it is showing; the popup may not exist yet, hence
	 * the null check.
	 */
	private void initWidget() {
		// 隐藏店铺信息入口
		if(mActivity.mPopuWindowShopMore != null){
			mActivity.mPopuWindowShopMore.shopInfo .setVisibility(View.GONE);
		}

	}

	/************************************************************
	 * 初始化数据,和绑定监听器
	 **********************************************************/
	public void initData() {
		// Registers this fragment for follow replies before any click can send a request.
		mFocusProtocol = new FocusProtocol(mActivity);
		mFocusProtocol.addResponseListener(this);

		mBitmapUtils = new BitmapUtils(mActivity, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.shop_fail);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.shop_fail);


		actionBar.setBackgroundResource(R.drawable.nav_bg);
		if(null != mActivity.mShopDetailModel){ //说明请求了店铺详情接口
			mBitmapUtils.display(mShopImg, mActivity.mShopDetailModel.getLogo());
			mShopName.setText(mActivity.mShopDetailModel.getName());
			mAddress.setText(mActivity.mShopDetailModel.getAddress());
			fanNum.setText(mActivity.mShopDetailModel.getFansCount());

			// Only 1 counts as followed. Only the label changes here; the button keeps whatever
			// icon the layout defines.
			if(mActivity.mShopDetailModel.getIsfavorite() == 1){
				mFocus .setText(mActivity.getResources().getString(R.string.shop_collected));
			}else{
				mFocus .setText(mActivity.getResources().getString(R.string.shop_collect));
			}
			mFocus .setClickable(true);
			mShare.setClickable(true);

			// The stars take the raw scores, while the text below shows the same values rounded.
			mStartQuality.setRating(mActivity.mShopDetailModel.getQualityScore());//服务质量评价星星
			mStartService.setRating(mActivity.mShopDetailModel.getServiceScore());//服务态度评价星星
			mStartSpeed.setRating(mActivity.mShopDetailModel.getExpressScore());//服务速度评价星星
			// Uses the default locale, so the decimal separator can vary; for example, 4.56 is
			// shown as "4.6".
			mQuality.setText(String.format("%.1f", mActivity.mShopDetailModel.getQualityScore()));
			mService.setText(String.format("%.1f", mActivity.mShopDetailModel.getServiceScore()));
			mSpeed.setText(String.format("%.1f", mActivity.mShopDetailModel.getExpressScore()));
			mAddress_.setText(mActivity.mShopDetailModel.getAddress());
			mShopInfo.setText(mActivity.mShopDetailModel.getDetailDes());
		}else{
			// Without the shared model, the follow click would have no favourite flag to send, so
			// both buttons are disabled.
			mFocus .setClickable(false);
			mShare.setClickable(false);
		}
	}

	/**
	 * Bound to the three view ids by ViewUtils.inject in onCreateView.
	 */
	@OnClick({ R.id.shop_info_complain,R.id.btn_focus,R.id.btn_share })
	public void viewClick(View v) {
		switch (v.getId()) {
			case R.id.btn_share:  // 分享
				mActivity.mPopupWindowShareApp.show();
				break;
			case R.id.shop_info_complain:  // 投诉
				Intent intent = new Intent(mActivity,OpinionsActivity.class);
				// The complaint screen receives the shop id under the extra key "shopId".
				intent.putExtra("shopId", mActivity.shopId);
				mActivity.startActivity(intent);
				break;
			case R.id.btn_focus:  //  收藏  可以取消收藏
				// A zero login config means no login: the login screen opens with request code 11
				// and no follow request is sent.
				if (mActivity.getLoginConfig() != 0) {
					mFocusProtocol.addShopFocus(mActivity.shopId, mActivity.getLoginConfig(),mActivity.mShopDetailModel.getIsfavorite());
					mActivity.showLoading();
				} else {
					Intent loginIntent = new Intent(mActivity, LoginActivity.class);
					startActivityForResult(loginIntent, 11);
				}
				break;
		}
	}

	/************************************************************
	 * 网络结果返回
	 ***********************************************************/
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		 // Only follow replies are handled; replies for any other URL are ignored.
		 if (url.endsWith("user/changePhoneUserFavorite")) {
			// Dismissed first, ending the loading that the click started.
			mActivity.dismissLoading();
			if (jo == null) {
				ToastView.makeText(mActivity, getString(R.string.rquest_data_exception)).show();
				return;
			} else if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				// Only the two known status codes change the flag, to 1 or 2, and the label; the
				// flag lives in the shared model, so ShopFragment shows the change in its
				// onResume.
				if(mEntity.getStatusCode() == StateCode.PHONE_USER_ADD_FAVORITE_OK){
					mActivity.mShopDetailModel.setIsfavorite(1);
					mFocus .setText(mActivity.getResources().getString(R.string.shop_collected));
				}else if(mEntity.getStatusCode() == StateCode.PHONE_USER_CANCEL_FAVORITE_OK){
					mActivity.mShopDetailModel.setIsfavorite(2);
					mFocus .setText(mActivity.getResources().getString(R.string.shop_collect));
				}
				ToastView.makeText(mActivity, mEntity.getMsg()).show();
			}
		}
	}

}
