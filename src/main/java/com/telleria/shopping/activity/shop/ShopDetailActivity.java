/*
 * Shows a shop's profile from a ShopDetailModel passed in the launching intent under shopInfo,
 * with no network fetch for the details themselves. initData fills in the name, address, opening
 * time, fan count and three scores, or disables focus and share when the model is missing. When
 * the user is logged in, the focus button sends a favourite request through FocusProtocol and
 * shows a loading view. OnMessageResponse then hides that view, flips the button text and
 * isfavorite between 1 and 2, and sets a result carrying the updated model under the shop extra.
 */
package com.telleria.shopping.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.activity.sys.OpinionsActivity;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.library.xlistview.lib.FadingActionBarHelper;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.ShopDetailModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.FocusProtocol;
import com.telleria.shopping.widget.sys.PopupWindowShareAppFragment;

import org.json.JSONException;

/**
 * 店铺简介
 * 
 */
public class ShopDetailActivity extends ActivityFragmentSupport implements BusinessResponse{

	@ViewInject(R.id.shop_name)
	private HandyTextView mShopName;
	@ViewInject(R.id.shop_info_score_quality)
	private HandyTextView mQuality;
	@ViewInject(R.id.shop_info_score_service)
	private HandyTextView mService;
	@ViewInject(R.id.shop_info_score_speed)
	private HandyTextView mSpeed;
	@ViewInject(R.id.ratingBar_quality)
	private RatingBar mStartQuality;
	@ViewInject(R.id.ratingBar_service)
	private RatingBar mStartService;
	@ViewInject(R.id.ratingBar_speed)
	private RatingBar mStartSpeed;
	@ViewInject(R.id.shop_info_detail_address)
	private HandyTextView mAddress_;
	@ViewInject(R.id.shop_info_detail_introduce)
	private HandyTextView mShopInfo;
	
	/**
	 * Image loader caching under Constant.CACHE_DIR_PATH; shop_fail is shown both while the logo
	 * loads and if loading fails.
	 */
	private BitmapUtils mBitmapUtils;
	/**
	 * Taken from the intent, so favourite changes made here alter this copy, which is handed back
	 * to the caller through setResult.
	 */
	private ShopDetailModel mShopDetailModel;

	private PopupWindowShareAppFragment mPopupWindowShareApp;
	@ViewInject(R.id.btn_focus)
	private Button mFocus;
	@ViewInject(R.id.btn_share)
	private Button mShare;
	@ViewInject(R.id.shop_info_top_address)
	private HandyTextView mAddress;
	@ViewInject(R.id.item_home_shop_img)
	private ImageView mShopImg;
	@ViewInject(R.id.shop_info_detail_opentime)
	private HandyTextView mOpenTime;
	@ViewInject(R.id.shop_info_top_fan)
	private HandyTextView fanNum;
	public String openTime;
	FadingActionBarHelper mFadingActionBarHelper;
	@ViewInject(R.id.view_top)
	public View actionBar;
	private FocusProtocol mFocusProtocol;
	private int shopId;
	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;
	private String shopName;
	 
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_shop_detail);
			
			ViewUtils.inject(this);
			initWidget();
			initData();
		
		}
	 
	@Override
	public void initData() {
		
		mTitle.setText(getString(R.string.shop_info));
		mFocusProtocol=new FocusProtocol(this);
		mFocusProtocol.addResponseListener(this);
		mBitmapUtils = new BitmapUtils(this, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.shop_fail);
		shopName = getIntent().getStringExtra("shopName");
		mPopupWindowShareApp = new PopupWindowShareAppFragment(this, 3,shopName);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.shop_fail);
		// A missing extra gives shopId 0, which is still sent with complaint and focus requests.
		shopId = getIntent().getIntExtra("shopId", 0);
		mShopDetailModel = (ShopDetailModel) getIntent().getSerializableExtra("shopInfo");
		if(mShopDetailModel!=null){
			mBitmapUtils.display(mShopImg, mShopDetailModel.getLogo());
			mShopName.setText(mShopDetailModel.getName());
			mAddress.setText(mShopDetailModel.getAddress());
			
			fanNum.setText(mShopDetailModel.getFansCount());
			openTime=mShopDetailModel.getOpenTime();
			mOpenTime.setText(openTime);
			
			// An isfavorite of 1 picks the collected label; any other value shows collect.
			if (mShopDetailModel.getIsfavorite()==1) {
				mFocus.setText(getResources().getString((R.string.shop_collected)));
			}else{
				mFocus.setText(getResources().getString((R.string.shop_collect)));
			}
			// The buttons are enabled only when a model is present; otherwise setClickable(false)
			// stops their injected click handlers from firing.
			mFocus.setClickable(true);
			mShare.setClickable(true);
			mStartQuality.setRating(mShopDetailModel.getQualityScore());
			mStartService.setRating(mShopDetailModel.getServiceScore());
			mStartSpeed.setRating(mShopDetailModel.getExpressScore());
			
			// Scores are shown to one decimal in the default locale, for example 3.67 shows 3.7,
			// next to the star ratings set above.
			mQuality.setText(String.format("%.1f",mShopDetailModel.getQualityScore()));
			mService.setText(String.format("%.1f",mShopDetailModel.getServiceScore()));
			mSpeed.setText(String.format("%.1f",mShopDetailModel.getExpressScore()));
			
			mAddress_.setText(mShopDetailModel.getAddress());
			mShopInfo.setText(mShopDetailModel.getDetailDes());
		}else{
			mFocus.setClickable(false);
			mShare.setClickable(false);
		}
		
	}
	
	@OnClick({ R.id.bar_left_back, R.id.shop_info_complain,
			R.id.btn_focus,R.id.btn_share })
	public void viewClick(View view) {

		Intent intent;
		switch (view.getId()) {

		
		case R.id.bar_left_back: {
			this.onBackPressed();
			break;
		}
		case R.id.btn_share:{//分享
			mPopupWindowShareApp.show();
			break;
		}
		case R.id.shop_info_complain://投诉建议
			intent = new Intent(this, OpinionsActivity.class);
			// The complaint screen gets only the shop id.
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			break;
		case R.id.btn_focus://关注
			
			
			// A getLoginConfig value of 0 counts as logged out and opens login with request code
			// 11; this class has no onActivityResult, so returning from login just shows the
			// screen again.
			if (getLoginConfig()  != 0) {
				mFocusProtocol.addShopFocus(shopId, getLoginConfig(),
						mShopDetailModel.getIsfavorite());
				// Loading is shown after the request is sent and dismissed in OnMessageResponse
				// for this URL.
				showLoading();
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 11);
			}
			
			break;
			
		
		
		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		// Only the favourite endpoint is handled, and dismissLoading runs first so the spinner
		// clears even on a null reply.
		if(url.endsWith("user/changePhoneUserFavorite")){
			dismissLoading();
			if (jo == null) {
				ToastView.makeText(this,
						getString(R.string.rquest_data_exception)).show();

			}

			else if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				
				// Add success sets isfavorite to 1 and cancel success sets it to 2; other codes
				// leave the state and text unchanged but still set the result and show the
				// message.
				if (mEntity.getStatusCode() == StateCode.PHONE_USER_ADD_FAVORITE_OK) {
					mShopDetailModel.setIsfavorite(1);
					mFocus.setText(getString((R.string.shop_collected)));
					
				}else if (mEntity.getStatusCode() == StateCode.PHONE_USER_CANCEL_FAVORITE_OK) {
					mShopDetailModel.setIsfavorite(2);
					mFocus.setText(getString((R.string.shop_collect)));
				}
				// putExtra also stores the model on this activity's own intent; after each Entity
				// reply, the caller receives RESULT_CANCELED with the updated model under shop.
				setResult(RESULT_CANCELED,getIntent().putExtra("shop",mShopDetailModel));
				ToastView.makeText(this,mEntity.getMsg()).show();
			}
		}
		
	}

}
