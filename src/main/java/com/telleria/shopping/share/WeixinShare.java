/*
 * Shares app web pages to WeChat as link messages. Each public entry point builds a relative page
 * path with one query parameter. It hands that path to baseShare, which sends to a single chat
 * after checking that WeChat is installed and supports the API, or to baseShareFriends, which
 * posts to the timeline. Both senders prefix the path with ProtocolUrl.ROOT_WEB_URL and use the
 * launcher icon as the thumbnail before calling api.sendReq.
 */
package com.telleria.shopping.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.alipay.Util;
import com.telleria.shopping.library.weiget.ToastView;

public class WeixinShare {

	/**
	 * Builds "share.html?fid=" followed by the user id, or by 0 when userid is null, so user 42
	 * gives "share.html?fid=42". It sends that to a chat with an empty title and description.
	 */
	public static void share(Context context, IWXAPI api, Integer userid) {
		String url = "share.html?fid=";
		if (userid != null) {
			url += userid;
		} else {
			url += "0";
		}
		String mTitle = "";
		String description = "";
		baseShare(context, api, mTitle, description, url);
	}

	/**
	 * Builds the same path as share, with the same 0 fallback for a null userid, but posts it to
	 * the timeline through baseShareFriends.
	 */
	public static void shareToFriends(Context context, IWXAPI api, Integer userid) 
	{
		String url = "share.html?fid=";
		if (userid != null) {
			url += userid;
		} else {
			url += "0";
		}
		String mTitle = "";
		String description = "";
		baseShareFriends(context, api, mTitle, description, url);
	}

	/**
	 * Appends code to "logingetGM.html?code=" exactly as given and sends the link to a chat.
	 */
	public static void gshare(Context context, IWXAPI api, Integer userid,
			String code) {
		String url = "logingetGM.html?code=" + code;
		String mTitle = "";
		String description = "";
		baseShare(context, api, mTitle, description, url);
	}

	public static void gshareToFriends(Context context, IWXAPI api,
			Integer userid, String code) {

		String url = "logingetGM.html?code=" + code;
		String mTitle = "";
		String description = "";
		baseShareFriends(context, api, mTitle, description, url);
	}

	/**
	 * The path has no page name, so it points at the web root: lotteryId 7 gives ROOT_WEB_URL +
	 * "/?lotteryId=7". The title and content become the message title and description.
	 */
	public static void luckyshare(Context context, IWXAPI api,
			Integer lotteryId, String title, String content) {
		String url = "?lotteryId=" + lotteryId;
		String mTitle = title;
		String description = content;
		baseShare(context, api, mTitle, description, url);
	}

	public static void luckyshareToFriends(Context context, IWXAPI api,
			Integer lotteryId, String title, String content) {
		String url = "?lotteryId=" + lotteryId;
		String mTitle = title;
		String description = content;
		baseShareFriends(context, api, mTitle, description, url);
	}

	public static void baseShare(Context context, IWXAPI api, String title,
			String description, String url) {
		// When WeChat is missing or cannot handle the API call, nothing is sent; only the toast
		// from the check appears.
		if (isWXAppInstalledAndSupported(context, api)) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = ProtocolUrl.ROOT_WEB_URL + "/" + url;

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			// The launcher icon is decoded on every call and converted to bytes for the message
			// thumbnail.
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
			msg.thumbData = Util.bmpToByteArray(bmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds, as a string, serves as the transaction id of this
			// request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}

	public static void baseShareFriends(Context context, IWXAPI api,
			String title, String description, String url) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = ProtocolUrl.ROOT_WEB_URL + "/" + url;

		WXMediaMessage msg = new WXMediaMessage(webpage);

		// Folds the description into the title: title "Sale" and description "Half price" give
		// "【Sale】Half price". An empty title still leaves the empty brackets.
		msg.title = "【" + title + "】" + description;
		msg.description = description;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		msg.thumbData = Util.bmpToByteArray(bmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private static boolean isWXAppInstalledAndSupported(Context context,
			IWXAPI api) {
		// The && short-circuits, so isWXAppSupportAPI is asked only when the app is installed.
		boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		if (!sIsWXAppInstalledAndSupported) {
			ToastView.makeText(context, context.getString(R.string.wx_none_install))
					.show();
		}
		return sIsWXAppInstalledAndSupported;
	}
}
