// Billing stand-in for the Alipay SDK (a payment service): never pays; every order answers "user cancelled" (6001).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		Log.i("PayTask", "not paid: " + payInfo);
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
