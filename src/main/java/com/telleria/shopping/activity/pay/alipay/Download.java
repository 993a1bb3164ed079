package com.telleria.shopping.activity.pay.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telleria.shopping.ProtocolUrl;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载银联支付控件: 进度 what=7(arg1=百分比), 完成 what=8
 */
public class Download {

	public static AlertDialog dialog;
	private static ProgressBar mProgressBar;
	private static TextView mTextView;

	public static ProgressBar getProgressBar() {
		return mProgressBar;
	}

	public static TextView getTextView() {
		return mTextView;
	}

	public void beginDownload(Activity activity, final Handler handler) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		mTextView = new TextView(activity);
		layout.addView(mProgressBar);
		layout.addView(mTextView);
		dialog = new AlertDialog.Builder(activity).setTitle("银联支付控件").setView(layout).setCancelable(false).create();
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				InputStream in = null;
				OutputStream out = null;
				try {
					URLConnection conn = new URL(ProtocolUrl.ROOT_WEB_URL + "/UPPayPluginExPro.apk").openConnection();
					int total = conn.getContentLength();
					in = conn.getInputStream();
					out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "UPPayPluginExPro.apk"));
					byte[] buf = new byte[8192];
					int n, done = 0;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						handler.obtainMessage(7, total > 0 ? (int) (done * 100L / total) : 0, 0).sendToTarget();
					}
					out.close();
					in.close();
					handler.sendEmptyMessage(8);
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
						}
					});
				} finally {
					closeQuietly(out);
					closeQuietly(in);
				}
			}
		}.start();
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
