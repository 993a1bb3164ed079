/*
 * Walks the about screen reached from the personal tab's settings button, in one test and in
 * order: cache size and clearing, the update offer and its download, the protocol and help pages,
 * then switching the server root URL. The download manager is Robolectric's shadow, so the test
 * copies the APK from the test server itself and sends the completion broadcast a real download
 * would end with. Later steps keep using the same about activity, so the home controller is paused
 * and stopped once the settings button has started it.
 */
package com.telleria.shopping.activity.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.telleria.shopping.Constant;
import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Settings from the home bar — clear the cache, update, the web pages, the server URL; the older settings screen. */
public class SettingsJobTest extends JobTestBase {

	@Test
	public void clearsTheCacheDownloadsTheNewVersionOpensThePagesAndSwitchesTheServer() throws Exception {
		// A 4096-byte file under the cache dir makes the shown size nonzero, so it reads in KB.
		File images = new File(Constant.CACHE_DIR_PATH, "img");
		images.mkdirs();
		Files.write(new File(images, "a.png").toPath(), new byte[4096]);
		ActivityController<HomeActivity> ctl = homeController();
		HomeActivity home = ctl.get();
		home.findViewById(R.id.tab_my).performClick();
		home.findViewById(R.id.bar_right_set).performClick();
		// Pausing and stopping home matches the lifecycle of leaving it for the about screen.
		ctl.pause().stop();
		AboutActivity about = follow(home, AboutActivity.class);
		TextView size = about.findViewById(R.id.options_cache);
		assertTrue(size.getText().toString().endsWith("KB"));
		File[] cached = new File(Constant.CACHE_DIR_PATH).listFiles();
		// The listing taken now is what must be gone after clearing; more than one entry means
		// several files and the img dir are covered.
		assertTrue(cached.length > 1);

		about.findViewById(R.id.options_cache_clean).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The time of the confirm tap; files written after it are allowed to exist.
		long asked = System.currentTimeMillis();
		tap(ask.getWindow().getDecorView(), about.getString(R.string.ok));
		waitUntil(() -> "0MB".equals(size.getText().toString()));
		// Every file of before is gone (an image still on its way may land anew).
		for (File f : cached) {
			// lastModified can be rounded down to whole seconds, so the tap time is rounded down
			// too: for asked = 12345 ms the bound is 12000.
			assertTrue(!f.exists() || f.lastModified() >= asked / 1000 * 1000);
		}
		assertFalse(images.exists());

		// The server has version 2 (this build is 1): the offer downloads its APK.
		Dialog before = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.about_update).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog() != before);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), about.getString(R.string.update_btn_ok));
		// The app stores the request's id in the downloadcomplete preferences; -1 is the fallback
		// if none was stored.
		long id = about.getSharedPreferences("downloadcomplete", 0).getLong("downloadId", -1);
		DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
		assertEquals(server.webRoot() + "/down/shop-1.1.0.apk", request.getUri().toString());
		// The host's download service fetches it into Downloads/telleria and tells the app, which opens the installer.
		File apk = new File(request.getDestination().getPath());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "telleria/shop-1.1.0.apk"), apk);
		try (InputStream in = new URL(request.getUri().toString()).openStream()) {
			Files.copy(in, apk.toPath());
		}
		// The request is marked successful before the completion broadcast, the order in which a
		// real download finishes.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		about.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// The receiver runs on the main looper; the pause lets it start the installer activity.
		settle(100);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());

		about.findViewById(R.id.about_protocol).performClick();
		// Both pages open through an intent whose url extra is built on the test server's web
		// root.
		assertEquals(server.webRoot() + "/phone/protocol.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
		about.findViewById(R.id.about_help).performClick();
		assertEquals(server.webRoot() + "/phone/help.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));

		EditText url = about.findViewById(R.id.test_exit);
		assertEquals(ProtocolUrl.ROOT_URL, url.getText().toString());
		// Only the stored value is checked; no request goes to this address within the test.
		url.setText("http://127.0.0.1:9/m/controller");
		about.findViewById(R.id.test).performClick();
		assertEquals("http://127.0.0.1:9/m/controller", ProtocolUrl.ROOT_URL);
	}
}
