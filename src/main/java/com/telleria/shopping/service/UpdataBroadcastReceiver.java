/*
 * On a download broadcast, checks that the finished download is the one whose id is stored in the
 * "downloadcomplete" preferences. It then queries DownloadManager for that download's status and
 * file uri, and starts the package installer on the file only when the download succeeded and a
 * uri exists.
 */
package com.telleria.shopping.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * 更新包下载完成后安装
 */
public class UpdataBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		long downloadId = context.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE).getLong("downloadId", -1);
		// The extra defaults to the stored id, so a broadcast without EXTRA_DOWNLOAD_ID is treated
		// as being about the stored download.
		long completeId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);
		if (downloadId == -1 || completeId != downloadId) {
			return;
		}
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (cursor == null) {
			return;
		}
		// Stays -1 when the cursor has no row, for example after the download was removed, so no
		// install follows.
		int state = -1;
		if (cursor.moveToFirst()) {
			state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
		}
		cursor.close();
		Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
		if (state != DownloadManager.STATUS_SUCCESSFUL || uri == null) {
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(install);
	}
}
