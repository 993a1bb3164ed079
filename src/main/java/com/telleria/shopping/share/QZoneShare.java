/*
 * Builds QQ Zone share requests through the Tencent SDK. Each public share method picks a title,
 * summary and relative url and hands them to baseShare. baseShare fills a Bundle with the target
 * url and a logo image under the site root, then sends it from a new thread. Sending uses the
 * Activity and Tencent given to the constructor; the share-method parameters with the same names
 * are not read.
 */
package com.telleria.shopping.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;

import java.util.ArrayList;

public class QZoneShare {

	Activity activity;
	Tencent tencent;

	public QZoneShare(Activity activity, Tencent tencent) {
		this.activity = activity;
		this.tencent = tencent;
	}

	/**
	 * lotteryId is not read; the title and content pass straight through as the title and summary.
	 */
	public void luckyShare(Activity activity, Tencent tencent,
			int lotteryId, String title, String content) {
		// TODO get the url;
		String url = "";

		baseShare(title, content, url);
	}

	public void gCodeShare(Activity activity, Tencent tencent, String code) {
		// TODO get share imsg & get url;
		String title = activity.getString(R.string.app_name);

		String summary = "够近G码";

		String url = "";

		baseShare(title, summary, url);
	}

	public void shareApp(Activity activity, Tencent tencent) {
		String title = activity.getString(R.string.app_name);

		String summary = "随时随地掌握超市资讯——小贤惠必备神器";

		String url = "";

		baseShare(title, summary, url);
	}

	public void baseShare(String title, String summary, String url) {
		// 分享类型
		final Bundle params = new Bundle();
		int shareType = 1;
		params.putInt("req_type", shareType);
		params.putString("title", title);
		// 摘要
		params.putString("summary", summary);
		// 内容地址
		params.putString("targetUrl",
				ProtocolUrl.ROOT_WEB_URL + "/" + url);
		// 分享图片
		ArrayList<String> imageUrls = new ArrayList<String>();

		String imageUrl = ProtocolUrl.ROOT_WEB_URL + "/"
				+ "phone/img/logo.png";
		imageUrls.add(imageUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}

	/**
	 * The SDK call runs on a fresh thread. Its outcome goes to qZoneShareListener, whose callbacks
	 * are empty, so cancel, error and success all pass silently.
	 */
	private void doShareToQzone(final Bundle params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				tencent.shareToQzone(activity, params, qZoneShareListener);
			}
		}).start();
	}
	
	
	 IUiListener qZoneShareListener = new IUiListener() {
	        @Override
	        public void onCancel() {
	        }
	        @Override
	        public void onError(UiError e) {
	        }
	        @Override
	        public void onComplete(Object response) {
	        }    
	    };
}
