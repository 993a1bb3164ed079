// Plain stand-in for the WeChat SDK (a sharing and payment service): a client that is always there; it logs each share as sent and answers no pay request (not paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean isWXAppSupportAPI() {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (req instanceof PayReq) {
					Log.i("WXAPI", "pay request " + ((PayReq) req).prepayId + " for " + appId + ": not paid");
					return false;
				}
				Log.i("WXAPI", "sent " + req.getClass().getName() + " " + req.transaction + " for " + appId);
				return true;
			}
		};
	}
}
