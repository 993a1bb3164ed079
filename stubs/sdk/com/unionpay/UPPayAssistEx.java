// Billing stand-in for the UnionPay plugin SDK (a payment service): never pays; startPay opens the stand-in plugin
// screen for result (request code 10), which answers pay_result=cancel.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("tn", orderInfo);
		((Activity) context).startActivityForResult(intent, 10);
		return 0;
	}

	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
