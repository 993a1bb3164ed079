/*
 * Shows the same full-screen share panel with a dimmed backdrop, but sends the shop name given at
 * construction with every share request. show() opens a translucent dialog and anchors the popup
 * to its view once it appears, and dismissing the popup closes that dialog. A button tap records
 * the target in shareType, calls SysProtocol.share with shareFrom and shopName, and shows the
 * loading indicator. OnMessageResponse hides the indicator and either toasts the server message or
 * uses shareType to hand the returned title, message and url to the WeChat, QZone or Sina share
 * helpers.
 */
package com.telleria.shopping.widget.sys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.ShareModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.SysProtocol;
import com.telleria.shopping.share.QZoneShare;
import com.telleria.shopping.share.SinaShare;
import com.telleria.shopping.share.WeixinShare;

import org.json.JSONException;

@SuppressWarnings("deprecation")
public class PopupWindowShareAppFragment extends PopupWindow implements BusinessResponse {

	private ActivityFragmentSupport mActivity;
	/**
	 * 分享来源
	 */
	private int shareFrom;
	/**
	 * Passed as the final argument of every SysProtocol.share call, so the server can build
	 * content for this shop; it is never read elsewhere.
	 */
	private String shopName;
	
	/**
	 * Fields are set first because init creates SysProtocol from the mActivity field, and the
	 * click handler later reads shareFrom and shopName.
	 */
	public PopupWindowShareAppFragment(ActivityFragmentSupport mActivity, int shareFrom, String shopName) {
		super(mActivity);
		this.mActivity = mActivity;
		this.shareFrom = shareFrom;
		this.shopName = shopName;
		init(mActivity);
	}
	
	/**
	 * Created in init with this popup as its response listener, which routes the share reply into
	 * OnMessageResponse.
	 */
	private SysProtocol mSysProtocol;
	
	@SuppressLint("InflateParams") 
	private void init(Activity mActivity){
		View conentView = LayoutInflater.from(mActivity).inflate(R.layout.activity_share, null);
		mSysProtocol = new SysProtocol(this.mActivity);
		mSysProtocol.addResponseListener(this);
		initView(conentView);
		setContentView(conentView);
		// Filling the whole window lets the content-view click listener act as the outside-tap
		// dismiss.
		setWidth(LayoutParams.MATCH_PARENT);
	    setHeight(LayoutParams.MATCH_PARENT);
	    setFocusable(true);
	    setOutsideTouchable(true);
	    // PopupWindow needs a non-null background to react to outside touches and the back key, so
	    // an empty ColorDrawable is enough.
	    ColorDrawable dw = new ColorDrawable();
	    setBackgroundDrawable(dw);
	    update();
	    conentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    
	    // The dim dialog is owned by show(); it is closed here so it does not outlive the popup,
	    // and the check guards a dismiss before show() has run.
	    this.setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss() {
				if(dialog != null){
					dialog.dismiss();
				}
			}
	    	
	    });
	}
	
	private void initView(View view){
		// 微信好友
		View WX = view.findViewById(R.id.share_wx);
		// 微信朋友圈
		View WXfriends = view.findViewById(R.id.share_wx_friend);
		// qq空间
		View QQspace = view.findViewById(R.id.share_qq_space);
		// 新浪分享
		View sina = view.findViewById(R.id.share_sina);
		
		WX.setOnClickListener(mOnClickListener);
		WXfriends.setOnClickListener(mOnClickListener);
		QQspace.setOnClickListener(mOnClickListener);
		sina.setOnClickListener(mOnClickListener);
		
	}

	/**
	 * Each of the four buttons issues an identical request and differs only in the shareType it
	 * records (1 to 4), which decides which SDK handles the reply.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_wx://微信好友
				shareType = 1;
				mSysProtocol.share(mActivity.getLoginConfig(), shareFrom, 0,null,shopName);
				mActivity.showLoading();
				break;
			case R.id.share_wx_friend://微信朋友圈
				shareType = 2;
				mSysProtocol.share(mActivity.getLoginConfig(), shareFrom, 0,null,shopName);
				mActivity.showLoading();
				break;
			case R.id.share_qq_space://qq空间
				shareType = 3;
				mSysProtocol.share(mActivity.getLoginConfig(), shareFrom, 0,null,shopName);
				mActivity.showLoading();
				break;
			case R.id.share_sina://新浪
				shareType = 4;
				mSysProtocol.share(mActivity.getLoginConfig(), shareFrom, 0,null,shopName);
				mActivity.showLoading();
				break;
			default:
				break;
			}
		}
	};
	
	private Dialog dialog;
	
	/**
	 * showAtLocation only works on a view already attached to a window, so the popup is placed in
	 * onShow, after the dialog has attached emptyDialog.
	 */
	public void show(){
		dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
		final View emptyDialog = LayoutInflater.from(mActivity).inflate(R.layout.empty, null);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  
		// A dim factor of 0.5 together with FLAG_DIM_BEHIND half-darkens the activity beneath the
		// panel.
		lp.dimAmount=0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		dialog.setContentView(emptyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnShowListener(new OnShowListener(){

			@Override
			public void onShow(DialogInterface arg0) {
				showAtLocation(emptyDialog,
				        Gravity.LEFT | Gravity.TOP, 0, 0);
			}
			
		});
		dialog.show();
	}
	
	/**
	 * Written by the click handler before each request and read when the reply arrives; a value of
	 * 0 matches no case.
	 */
	private int shareType;

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		mActivity.dismissLoading();
		// A null reply gets a generic error toast, and since null is neither an Entity nor a
		// ShareModel, the method ends there.
		if (jo == null) {
			ToastView.makeText(mActivity, mActivity.getString(R.string.rquest_data_exception)).show();
		}
		// An Entity reply means the server returned a message instead of share content, so it is
		// shown as a toast.
		if (jo instanceof Entity) {
			Entity entity = (Entity) jo;
			ToastView.makeText(mActivity, entity.getMsg()).show();
		} else if (jo instanceof ShareModel) {
			ShareModel mShareModel = (ShareModel) jo;
			
			switch (shareType) {
			case 1:
				IWXAPI api = WXAPIFactory.createWXAPI(mActivity,"YOUR_WEIXIN_APP_ID");
				api.registerApp("YOUR_WEIXIN_APP_ID");
				WeixinShare.baseShare(mActivity, api, mShareModel.getTitle(), mShareModel.getMsg(), mShareModel.getUrl());
				break;
			case 2:
				IWXAPI apiFriend = WXAPIFactory.createWXAPI(mActivity,"YOUR_WEIXIN_APP_ID");
				apiFriend.registerApp("YOUR_WEIXIN_APP_ID");
				WeixinShare.baseShareFriends(mActivity, apiFriend, mShareModel.getTitle(), mShareModel.getMsg(), mShareModel.getUrl());
				break;
			case 3:
				Tencent mTencent = Tencent.createInstance("YOUR_QZONE_APP_ID", mActivity);
				QZoneShare mQZoneShare = new QZoneShare(mActivity, mTencent);
				mQZoneShare.baseShare(mShareModel.getTitle(), mShareModel.getMsg(),
						mShareModel.getUrl());

				break;
			case 4:
				IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, "YOUR_SINA_APP_KEY");
				// Sina takes one text built as msg + ROOT_WEB_URL + "/" + url; for example, msg M,
				// root R and url p give "MR/p", with nothing between msg and the root.
				SinaShare.share(mWeiboShareAPI,mActivity, mShareModel.getMsg()+ProtocolUrl.ROOT_WEB_URL+"/"+ mShareModel.getUrl());
				break;
			default:
				break;
			}
			
		}
	}
}
