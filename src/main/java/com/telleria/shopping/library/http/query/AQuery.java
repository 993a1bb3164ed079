/*
 * Sends an AjaxCallback's form parameters by POST on a shared thread pool and delivers the outcome
 * on the main thread. ajax reads the address, parameters and type from the callback, then encodes
 * the body with form. It reads the reply with read only on status 200, converts it and posts
 * callback.callback through the main-looper handler. A network error or a non-200 status leaves
 * the body null, and the callback still fires with a null result.
 */
package com.telleria.shopping.library.http.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.library.http.query.callback.AjaxCallback;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsJson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步请求: 在后台线程把表单参数 POST 到 ProtocolUrl.ROOT_URL + "/" + url, 在主线程回调结果;
 * 声明为 String 以外类型的结果按 JSON 解析为该类型
 */
public class AQuery {

	/**
	 * A cached pool gives a request a new thread when none is idle, so concurrent requests do not
	 * wait behind each other.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * Bound to the main looper, so callbacks may touch views whichever worker ran the request.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public AQuery(Context context) {
	}

	public <T> void ajax(final AjaxCallback<T> callback) {
		final String url = ProtocolUrl.ROOT_URL + "/" + callback.getUrl();
		final Map<String, ?> params = callback.getParams();
		final Class<T> type = callback.getType();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String body = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(form(params).getBytes(StandardCharsets.UTF_8));
					out.close();
					code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						body = read(conn.getInputStream());
					}
					conn.disconnect();
				} catch (Exception ignored) {
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// A null or String type passes the raw body through. Other types go through Gson,
				// which yields null for an empty or unparseable body.
				final Object result = type == null || type == String.class ? body : ToolsJson.parseObjecta(body, type);
				final AjaxStatus status = new AjaxStatus();
				HANDLER.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						callback.callback(url, (T) result, status);
					}
				});
			}
		});
	}

	/**
	 * Builds the form body in the map's iteration order, e.g. {q: "a b", n: 2} gives q=a+b&n=2. A
	 * null value is sent as the text null, and a null map gives an empty body.
	 */
	private static String form(Map<String, ?> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until end of stream, then decodes everything at once, so a
		// UTF-8 character split across chunks stays intact.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
