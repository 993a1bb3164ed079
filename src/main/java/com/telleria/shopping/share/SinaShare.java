/*
 * Shares text to Weibo, plus the launcher icon where the client allows it. Each public entry point
 * builds its text through a matching getShared helper and passes it to share. share checks the
 * client and registers the app, then sendMessage picks a multi-message or single-message request
 * based on the client's supported API level. All methods are static and keep no state between
 * calls.
 */
package com.telleria.shopping.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.telleria.shopping.R;

public class SinaShare {
	
	//分享应用
	public static void shareApp(IWeiboShareAPI mWeiboShareAPI, Context context,Integer userId){
		
		// userId is passed only to getSharedText, and the text that helper returns is what gets
		// posted.
		String text = getSharedText(context,userId);
		share(mWeiboShareAPI, context, text);
	}
	
	//分享gcode
	public static void shareGcode(IWeiboShareAPI mWeiboShareAPI, Context context,Integer userid,String code){
		
		String text = getSharedGcodeText(context, userid, code);
		share(mWeiboShareAPI, context, text);
	}
	
	//分享幸运大转盘
	
	public static void shareLucky(IWeiboShareAPI mWeiboShareAPI, Context context,Integer lotteryId, String title, String content){
		
		String text = getSharedLuckyText(context, lotteryId, title, content);
		
		share(mWeiboShareAPI, context, text);
	}
	
	
	
	/**
	 * Registration happens on every call, just before sending. A WeiboShareException thrown
	 * anywhere in this try is printed and its message shown in a long toast, so it never reaches
	 * the caller.
	 */
	public static void share(IWeiboShareAPI mWeiboShareAPI, Context context,String text){
		try {
			// 检查微博客户端环境是否正常，如果未安装微博，弹出对话框询问用户下载微博客户端
			if (mWeiboShareAPI.checkEnvironment(true)) {
				mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端，向微博注册自己
				sendMessage(mWeiboShareAPI, context,text); // 发送文字、图片、多媒体消息
			}
		} catch (WeiboShareException e) {
			e.printStackTrace();
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 注意：当{@link IWeiboShareAPI#getWeiboAppSupportAPI()}>= 10351 时，支持同时分享多条消息，
	 * 同时可以分享文本、图片以及其它媒体资源（网页、音乐、视频、声音中的一种）。
	 * 
	 */
	private static void sendMessage(IWeiboShareAPI mWeiboShareAPI, Context context,String text) {
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351) {
				sendMultiMessage(mWeiboShareAPI, context,text); // 支持多Api接口的微博客户端，那么使用当前方法sendMultiMessage
			} else {
				sendSingleMessage(mWeiboShareAPI, context,text); // 只支持微博Api接口，不支持多Api接口，旧版本的客户端只支持当前方法sendSingleMessage
			}
		} else {
			// When the client reports no API support, only a short toast is shown and no request
			// is sent.
			Toast.makeText(context, "取消下载", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 当{@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时，支持同时分享多条消息，
	 * 同时可以分享文本、图片以及其它媒体资源（网页、音乐、视频、声音中的一种）。
	 * 
	 */
	private static void sendMultiMessage(IWeiboShareAPI mWeiboShareAPI, Context context,String text) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj(context, text);
		// The multi message carries both the text and the launcher bitmap.
		weiboMessage.imageObject = getImageObj(context);

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds as a string, so two requests
		// built in the same millisecond share an id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 当{@link IWeiboShareAPI#getWeiboAppSupportAPI()} < 10351 时，只支持分享单条消息，即
	 * 文本、图片、网页、音乐、视频中的一种，不支持Api实现的自定义消息。
	 * 
	 */
	private static void sendSingleMessage(IWeiboShareAPI mWeiboShareAPI, Context context,String text) {
		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		// A WeiboMessage holds a single media object, so the text fills that slot and no image is
		// attached on this older-client path.
		weiboMessage.mediaObject = getTextObj(context, text);

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 获取微博的text消息分享。
	 */
	private static String getSharedText(Context context,Integer userid) {
		// TODO form shared text
		String text = "";
		return text;
	}

	/**
	 * 获取分享gcode的消息
	 */
	private static String getSharedGcodeText(Context context,Integer userid,String code) {
		// TODO form shared text
		String text = "";
		return text;
	}
	
	/**
	 * 获取分享幸运大转盘
	 */
	private static String getSharedLuckyText(Context context,Integer lotteryId,String title,String content) {
		// TODO form shared text
		String text = "";
		return text;
	}
	
	
	/**
	 * 获取分享的文本模板。
	 * 
	 * @return 分享的文本模板
	 */
	private static TextObject getTextObj(Context context, String text) {
		// context is not read; the object just wraps the given string.
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}



	/**
	 * 获取分享的图片
	 * 
	 * @return 分享的图片模板
	 */
	private static ImageObject getImageObj(Context context) {
		ImageObject imageObject = new ImageObject();
		// The launcher drawable must be a BitmapDrawable, or this cast throws ClassCastException,
		// which share does not catch.
		BitmapDrawable bmpDrawable = (BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.ic_launcher);
		imageObject.setImageObject(bmpDrawable.getBitmap());
		return imageObject;
	}

	
}
