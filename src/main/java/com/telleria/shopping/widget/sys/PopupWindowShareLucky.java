/*
 * Presents the same full-screen share picker as the code variant, but for an item identified by
 * luckyId and with four targets. show() puts a dimmed translucent Dialog on screen and lays this
 * popup over it; closing the popup closes the Dialog. A button click records the target in
 * shareType and asks SysProtocol.share for content with luckyId and a null code, and
 * OnMessageResponse reads shareType to call the WeChat, QZone or Weibo helper.
 */
package com.telleria.shopping.widget.sys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.telleria.shopping.ActivitySupport;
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

public  class PopupWindowShareLucky extends PopupWindow implements BusinessResponse {
	private ActivitySupport mActivity;
	private int shareFrom;
	/**
	 * Item id sent with every share request; the code argument is always null in this class.
	 */
	private int luckyId;
	// 1 WeChat, 2 WeChat moments, 3 QZone, 4 Sina Weibo
	private int shareType;
	private SysProtocol mSysProtocol;
	private Dialog dialog;

	public PopupWindowShareLucky(ActivitySupport context, int shareFrom, int luckyId) {
		super(context);
		this.mActivity = context;
		this.shareFrom = shareFrom;
		this.luckyId = luckyId;
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Activity context) {
		View conentView = LayoutInflater.from(context).inflate(R.layout.activity_share, null);
		// Replies to the requests made in the click listener arrive in OnMessageResponse through
		// this registration.
		mSysProtocol = new SysProtocol(mActivity);
		mSysProtocol.addResponseListener(this);
		initView(conentView);
		this.setContentView(conentView);
		// Full-screen size lets the root view's click handler dismiss the popup on any tap outside
		// the buttons.
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable();
		this.setBackgroundDrawable(dw);
		this.update();
		conentView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		// The Dialog is dismissed together with the popup so the dim is removed.
		this.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Only four buttons get listeners; the layout is the one the code picker uses, and its
	 * contacts row is not touched here.
	 */
	private void initView(View view) {
		View WX = view.findViewById(R.id.share_wx);
		View WXfriends = view.findViewById(R.id.share_wx_friend);
		View QQspace = view.findViewById(R.id.share_qq_space);
		View sina = view.findViewById(R.id.share_sina);
		WX.setOnClickListener(mOnClickListener);
		WXfriends.setOnClickListener(mOnClickListener);
		QQspace.setOnClickListener(mOnClickListener);
		sina.setOnClickListener(mOnClickListener);
	}

	/**
	 * Every button sends the same request and differs only in the shareType it stores first.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_wx:
				shareType = 1;
				mSysProtocol.share(mActivity.getLoginConfig(), shareFrom, luckyId, null,null);
				mActivity.showLoading();
				break;
			case R.id.share_wx_friend:
				shareType = 2;
				mSysProtocol.share(mActivity.getLoginConfig(), shareFrom, luckyId, null,null);
				mActivity.showLoading();
				break;
			case R.id.share_qq_space:
				shareType = 3;
				mSysProtocol.share(mActivity.getLoginConfig(), shareFrom, luckyId, null,null);
				mActivity.showLoading();
				break;
			case R.id.share_sina:
				shareType = 4;
				mSysProtocol.share(mActivity.getLoginConfig(), shareFrom, luckyId, null,null);
				mActivity.showLoading();
				break;
			}
		}
	};

	/**
	 * showAtLocation runs in onShow because the anchor view belongs to the Dialog and has a window
	 * only after the Dialog is shown.
	 */
	public void show() {
		dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
		final View emptyDialog = LayoutInflater.from(mActivity).inflate(R.layout.empty, null);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f; // 设置昏暗度为0.5
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(emptyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				showAtLocation(emptyDialog, Gravity.TOP | Gravity.LEFT, 0, 0);

			}
		});
		dialog.show();
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		// Loading is hidden for any reply. A null reply gets an error toast and falls through both
		// branches; an Entity's message is shown as a toast.
		mActivity.dismissLoading();
		if (jo == null) {
			ToastView.makeText(mActivity, mActivity.getString(R.string.rquest_data_exception)).show();
		}
		if (jo instanceof Entity) {
			Entity entity = (Entity) jo;
			ToastView.makeText(mActivity, entity.getMsg()).show();
		} else if (jo instanceof ShareModel) {
			ShareModel mShareModel = (ShareModel) jo;
			// A shareType of 0 (no click yet) or any other unmatched value drops the content
			// silently.
			switch (shareType) {
			case 1:
				// A new WeChat API instance is created and registered on every share.
				IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WEIXIN_APP_ID");
				api.registerApp("YOUR_WEIXIN_APP_ID");
				WeixinShare.baseShare(mActivity, api, mShareModel.getTitle(), mShareModel.getMsg(), mShareModel.getUrl());
				break;
			case 2:
				api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WEIXIN_APP_ID");
				api.registerApp("YOUR_WEIXIN_APP_ID");
				WeixinShare.baseShareFriends(mActivity, api, mShareModel.getTitle(), mShareModel.getMsg(), mShareModel.getUrl());
				break;
			case 3:
				Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
				QZoneShare share = new QZoneShare(mActivity, tencent);
				share.baseShare(mShareModel.getTitle(), mShareModel.getMsg(), mShareModel.getUrl());
				break;
			case 4:
				IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, "YOUR_WEIBO_APP_KEY");
				// Weibo gets a single string, the message followed directly by the web root, a
				// slash and the url: "Hi" and "x" give "Hi", the root, then "/x".
				SinaShare.share(mWeiboShareAPI, mActivity, mShareModel.getMsg() + ProtocolUrl.ROOT_WEB_URL + "/" + mShareModel.getUrl());
				break;
			}
		}

	}
}
