/*
 * Shows a full-screen share picker for a code string over a dimmed backdrop, fetches share content
 * from the server for the chosen target, and hands it to the matching social SDK or a contacts
 * screen. show() opens a translucent dimmed Dialog and, once that is on screen, places this popup
 * over it; dismissing the popup also closes the Dialog. A click stores the target in shareType and
 * calls SysProtocol.share, and OnMessageResponse later reads shareType to pick the target, so the
 * last click before the reply decides where the content goes.
 */
package com.telleria.shopping.widget.sys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.ContactsActivity;
import com.telleria.shopping.activity.user.GcodeActivity;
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

public  class PopupWindowShareGcode extends PopupWindow implements BusinessResponse {
	private GcodeActivity mActivity;
	private int shareFrom;
	/**
	 * Code string sent with every share request; the numeric id argument is always 0 in this
	 * class.
	 */
	private String Gcode;
	// 1 WeChat, 2 WeChat moments, 3 QZone, 4 Sina Weibo, 5 contacts
	private int shareType;
	private SysProtocol mSysProtocol;
	private Dialog dialog;

	public PopupWindowShareGcode(GcodeActivity context, int shareFrom, String Gcode) {
		super(context);
		this.mActivity = context;
		this.shareFrom = shareFrom;
		this.Gcode = Gcode;
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Activity context) {
		View conentView = LayoutInflater.from(context).inflate(R.layout.activity_share, null);
		// Registering this popup as the listener routes replies to the share requests made by the
		// click listener into OnMessageResponse.
		mSysProtocol = new SysProtocol(mActivity);
		mSysProtocol.addResponseListener(this);
		initView(conentView);
		this.setContentView(conentView);
		// The popup fills the screen, so the root view's click handler below catches any tap
		// outside the option buttons and dismisses the popup.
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
		// Closing the popup by any route also closes the backdrop Dialog, so the dim never
		// outlives the picker.
		this.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	private void initView(View view) {
		View WX = view.findViewById(R.id.share_wx);
		View WXfriends = view.findViewById(R.id.share_wx_friend);
		View QQspace = view.findViewById(R.id.share_qq_space);
		View sina = view.findViewById(R.id.share_sina);
		View contact=view.findViewById(R.id.share_contact);
		View contactView = view.findViewById(R.id.view_contact);
		// The contacts row is only made visible when shareFrom is 4, though its click listener is
		// attached in every case.
		if (shareFrom==4) {
			contactView.setVisibility(View.VISIBLE);
		}
		WX.setOnClickListener(mOnClickListener);
		WXfriends.setOnClickListener(mOnClickListener);
		QQspace.setOnClickListener(mOnClickListener);
		sina.setOnClickListener(mOnClickListener);
		contact.setOnClickListener(mOnClickListener);
	}

	/**
	 * Each button records its target number before sending an identical request, so the reply
	 * content does not depend on the target; the loading indicator stays up until
	 * OnMessageResponse runs.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_wx:
				shareType = 1;
				mSysProtocol.share(mActivity.getLoginConfig(), shareFrom, 0, Gcode,null);
				mActivity.showLoading();
				break;
			case R.id.share_wx_friend:
				shareType = 2;
				mSysProtocol.share(mActivity.getLoginConfig(), shareFrom, 0, Gcode,null);
				mActivity.showLoading();
				break;
			case R.id.share_qq_space:
				shareType = 3;
				mSysProtocol.share(mActivity.getLoginConfig(), shareFrom, 0, Gcode,null);
				mActivity.showLoading();
				break;
			case R.id.share_sina:
				shareType = 4;
				mSysProtocol.share(mActivity.getLoginConfig(), shareFrom, 0, Gcode,null);
				mActivity.showLoading();
				break;
			case R.id.share_contact:
				shareType = 5;
				mSysProtocol.share(mActivity.getLoginConfig(), shareFrom, 0, Gcode,null);
				mActivity.showLoading();
				break;
			}
		}
	};

	/**
	 * The popup anchors to the Dialog's content view, which has a window only once the Dialog is
	 * showing, so showAtLocation waits for onShow.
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
		// Loading is hidden for every reply. A null reply shows a generic error toast and matches
		// neither branch below; an Entity reply carries a server message that is shown as a toast.
		mActivity.dismissLoading();
		if (jo == null) {
			ToastView.makeText(mActivity, mActivity.getString(R.string.rquest_data_exception)).show();
		}
		if (jo instanceof Entity) {
			Entity mEntity = (Entity) jo;
			ToastView.makeText(mActivity, mEntity.getMsg()).show();
		} else if (jo instanceof ShareModel) {
			ShareModel mShareModel = (ShareModel) jo;
			switch (shareType) {
			case 1:
				// Each WeChat share creates and registers a fresh API instance.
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
				// Weibo receives one text string joined with no separator: msg "Hi" and url "g/1"
				// give "Hi", then the web root, then "/g/1".
				SinaShare.share(mWeiboShareAPI, mActivity, mShareModel.getMsg() + ProtocolUrl.ROOT_WEB_URL + "/" + mShareModel.getUrl());
				break;
			case 5:
				// The contacts screen receives the activity's code field rather than Gcode, plus
				// the reply's title, message and url.
				Intent intent=new Intent(mActivity,ContactsActivity.class);
				intent.putExtra("str", mActivity.code);
				intent.putExtra("title",mShareModel.getTitle());
				intent.putExtra("content", mShareModel.getMsg());
				intent.putExtra("shareUrl", mShareModel.getUrl());
				mActivity.startActivity(intent);
				break;
			}
		}

	}
}
