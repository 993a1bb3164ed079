/*
 * Reacts to package broadcasts: when a package is removed it reads the stored user id from the
 * "sharedset" preferences, decodes it to an integer and asks the push SDK to delete that number as
 * a tag. Package additions do nothing.
 */
package com.telleria.shopping.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixintui.pushsdk.PushSdkApi;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;

import java.util.ArrayList;

public class InstalledReceiver extends BroadcastReceiver {

	public InstalledReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {//添加
			
		} else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {//移除
			SharedPreferences mSharedPreferences = context.getSharedPreferences("sharedset",Context.MODE_PRIVATE);
			String userId = mSharedPreferences.getString("userUId", null);
			// Stays 0 if decoding or parsing throws, because the catch below discards the
			// exception.
			int uid = 0;
			try {		
				if (ToolsKit.isEmpty(userId))
					uid = 0;
				userId = ToolsSecret.decode(userId);
				uid = Integer.parseInt(userId);
			} catch (Exception e) {
				
			}

			ArrayList<Short> tags = new ArrayList<Short>();
			// The cast keeps only the low 16 bits, so uid 70000 becomes tag 4464.
			tags.add((short) uid);
			PushSdkApi.deleteTags(context,tags);
		}
    }

}
