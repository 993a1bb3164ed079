/*
 * Logs push SDK broadcasts under the "ixintui_demo" tag. Received messages are logged with their
 * extra data, and command results with their error or success and any addition string. For
 * notification clicks it reads the message extra but does nothing with it.
 */
package com.telleria.shopping.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushMessageReceiver extends BroadcastReceiver {
    
	static final String TAG = "ixintui_demo";
	
	@Override
	public void onReceive(Context context, Intent intent) {				
		String action = intent.getAction();
		if (action.equals("com.ixintui.action.MESSAGE")) {
			String msg = intent.getStringExtra("com.ixintui.MESSAGE");
			String extra = intent.getStringExtra("com.ixintui.ADDITION");
			
			String mess = "message received, msg is: " + msg + "extra: " + extra;
			Log.d(TAG, mess);			
			
		} 
		else if (action.equals("com.ixintui.action.RESULT")) {
			
			String cmd = intent.getStringExtra("com.ixintui.COMMAND");
			
			// A missing code extra defaults to 0, which is logged as success; any nonzero code
			// logs the error extra instead.
			int code = intent.getIntExtra("com.ixintui.CODE", 0);
			if (code != 0) {
				String error = intent.getStringExtra("com.ixintui.ERROR");
				Log.d(TAG, "command is: " + cmd + " result error: " + error);
			} else {
				Log.d(TAG, "command is: " + cmd + "result OK");
			}
			
			String addition = intent.getStringExtra("com.ixintui.ADDITION");
			// The addition extra is optional on results, so it is logged only when present.
			if (addition != null) {
				Log.d(TAG, "result extra: " + addition);
			}
		} 
		else if (action.equals("com.ixintui.action.notification.CLICK")) {
			intent.getStringExtra("com.ixintui.MESSAGE");
		}
	}
	
	private void updateLog(Context context, String text, boolean appending) {
		
	}
	
}
