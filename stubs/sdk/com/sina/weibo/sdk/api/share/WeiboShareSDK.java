// Plain stand-in for the Weibo share SDK (a sharing service): a client that is always there, takes each share request and logs it as sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.util.Log;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			public boolean checkEnvironment(boolean showDownloadDialog) {
				return true;
			}

			public boolean registerApp() {
				return true;
			}

			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			public int getWeiboAppSupportAPI() {
				return 10351;
			}

			public boolean sendRequest(BaseRequest request) {
				Log.i("WeiboShare", "sent " + request.getClass().getSimpleName() + " " + request.transaction + " for " + appKey);
				return true;
			}
		};
	}
}
