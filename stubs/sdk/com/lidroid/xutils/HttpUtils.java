/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app calls.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Sends the body parameters as multipart/form-data on a worker thread; callbacks run on the main thread. */
public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing here, where xUtils returns an HttpHandler for cancelling the request, and
     * each call starts its own thread rather than using the library's shared thread pool.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        MAIN.post(callBack::onStart);
        new Thread(() -> {
            try {
                String boundary = "----xutils" + System.nanoTime();
                // Every request goes out as multipart/form-data, even when no parameter is a file,
                // where xUtils sends such plain fields URL-encoded.
                byte[] body = multipart(params, boundary);
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method.name());
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = conn.getOutputStream()) {
                    for (int off = 0; off < body.length; off += 8192) {
                        int n = Math.min(8192, body.length - off);
                        out.write(body, off, n);
                        final long current = off + n;
                        MAIN.post(() -> callBack.onLoading(body.length, current, true));
                    }
                }
                int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                    in.close();
                }
                final String text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
                final String msg = code + " " + conn.getResponseMessage();
                conn.disconnect();
                if (code >= 300) {
                    MAIN.post(() -> callBack.onFailure(new HttpException(msg), msg));
                } else {
                    @SuppressWarnings("unchecked")
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) text);
                    MAIN.post(() -> callBack.onSuccess(info));
                }
            } catch (final Exception e) {
                MAIN.post(() -> callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
            }
        }).start();
    }

    private static byte[] multipart(RequestParams params, String boundary) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> e : params.getBodyParams().entrySet()) {
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey()).append('"');
            byte[] data;
            if (e.getValue() instanceof File) {
                File f = (File) e.getValue();
                head.append("; filename=\"").append(f.getName()).append("\"\r\nContent-Type: application/octet-stream");
                data = Files.readAllBytes(f.toPath());
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8");
                data = String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8);
            }
            out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }
}
