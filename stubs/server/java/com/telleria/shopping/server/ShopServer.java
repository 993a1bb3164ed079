/*
 * Replacement for the shop server, which cannot be had: an HTTP server on 127.0.0.1 (free port)
 * that answers the app's requests from an in-memory store. Wire format: a POST
 * to <web root>/controller/<path> with one form field params = ToolsSecret.encode(JSON); the reply
 * is the JSON of the app's Entity whose data is ToolsSecret.encode(JSON of the app's model), or
 * empty on errors. It also serves a placeholder PNG under /img/, uploaded avatars, and plain HTML
 * for the web pages. It stands in for the SMS gateway too (lastSmsCode, and its log).
 */
package com.telleria.shopping.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ShopServer {

	/** One request: its path, the decoded params and, for the upload, the multipart parts. */
	static final class Call {
		final String path, json;
		final JsonObject p;
		final Map<String, byte[]> parts;
		final Store st;
		final ShopServer srv;

		Call(ShopServer srv, String path, String json, Map<String, byte[]> parts) {
			this.srv = srv; this.st = srv.store; this.path = path; this.json = json; this.parts = parts;
			JsonObject o = null;
			try { JsonElement e = JsonParser.parseString(json); if (e.isJsonObject()) o = e.getAsJsonObject(); } catch (Exception ignored) { }
			p = o == null ? new JsonObject() : o;
		}
		String s(String key) {
			JsonElement e = p.get(key);
			return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
		int i(String key, int def) {
			try { String v = s(key); return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v); } catch (Exception e) { return def; }
		}
		double f(String key, double def) {
			try { String v = s(key); return v == null || v.isEmpty() ? def : Double.parseDouble(v); } catch (Exception e) { return def; }
		}
		<T> T body(Class<T> c) { return ToolsJson.parseObjecta(json, c); }
		Store.User user() { return st.user(i("userId", 0)); }
	}

	interface Api { Entity call(Call c) throws Exception; }

	private final Store store;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final Map<String, Api> routes = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	private final byte[] png = placeholderPng();
	private final String root;

	private ShopServer(Store store) throws Exception {
		this.store = store;
		UserApi.routes(routes);
		ShopApi.routes(routes);
		OrderApi.routes(routes);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		root = "http://127.0.0.1:" + http.getAddress().getPort() + "/m";
	}

	/** Loads the seed, binds 127.0.0.1 on a free port, starts, and points ProtocolUrl at itself. */
	public static ShopServer start() {
		try {
			ShopServer s = new ShopServer(new Store("shop-seed.json"));
			s.http.start();
			ProtocolUrl.ROOT_URL = s.root + "/controller";
			ProtocolUrl.ROOT_WEB_URL = s.root;
			ProtocolUrl.SHOT_ROOT_URL = s.root + "/a";
			log("listening on " + s.root + " (" + s.routes.size() + " paths)");
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("shop server did not start", e);
		}
	}

	public String webRoot() { return root; }
	public Store store() { return store; }
	public void stop() { http.stop(0); pool.shutdownNow(); }

	/** The SMS gateway stand-in: the last code sent to this phone, or null. */
	public String lastSmsCode(String phone) {
		synchronized (store) {
			Store.Sms s = store.sms.get(phone);
			return s == null ? null : s.code;
		}
	}

	static void log(String line) { System.out.println("[shop-server] " + line); }

	/** Absolute URL of an image the server hands out (all are served by this server). */
	String img(String name) { return name == null || name.startsWith("http") ? name : root + "/img/" + name; }
	String web(String rel) { return root + "/" + rel; }

	// ---- replies ----
	static Entity ok(Object model) { return ok(1, "成功", model); }
	static Entity ok(int state, String msg, Object model) {
		Entity e = done(state, msg);
		e.setData(ToolsSecret.encode(ToolsJson.toJson(model)));
		return e;
	}
	/** A state reply without data, success = 1. */
	static Entity done(int state, String msg) {
		Entity e = new Entity();
		e.setStatusCode(state); e.setMsg(msg); e.setSuccess(1);
		return e;
	}
	/** A refusal: empty data, the message, and the code; success = 0. */
	static Entity fail(int state, String msg) {
		Entity e = new Entity();
		e.setStatusCode(state); e.setMsg(msg); e.setSuccess(0);
		return e;
	}
	static Entity needLogin() { return fail(-1, "请先登录"); }

	/** Page `page` (1-based) of `rows` items; allPages is at least 1. */
	static <T> BasePageModel<T> page(List<T> all, int page, int rows) {
		BasePageModel<T> m = new BasePageModel<>();
		int pages = Math.max(1, (all.size() + rows - 1) / rows);
		int from = Math.min(all.size(), Math.max(0, page - 1) * rows);
		m.setAllPages(pages);
		m.setResults(new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows))));
		return m;
	}

	// ---- HTTP ----
	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/m/controller/")) {
				api(ex, path.substring("/m/controller/".length()));
			} else if (uploads.containsKey(path)) {
				send(ex, 200, "image/png", uploads.get(path));
			} else if (path.startsWith("/m/img/")) {
				send(ex, 200, "image/png", png);
			} else if (path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", "PK".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/m/")) {
				String title = path.substring(path.lastIndexOf('/') + 1);
				String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
						+ title + "</h3><p>" + path + "</p></body></html>";
				send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			log("error: " + e);
			try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
		}
	}

	private void api(HttpExchange ex, String path) throws Exception {
		Api api = routes.get(path);
		if (api == null) {
			send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = read(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, byte[]> parts = new HashMap<>();
		Map<String, String> form = new HashMap<>();
		if (type != null && type.startsWith("multipart/form-data")) {
			parts = multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
			for (Map.Entry<String, byte[]> e : parts.entrySet()) form.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
		} else {
			parseForm(ex.getRequestURI().getRawQuery(), form);
			parseForm(new String(body, StandardCharsets.UTF_8), form);
		}
		String json;
		if (form.containsKey("params")) {
			json = ToolsSecret.decode(form.get("params"));
		} else {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, String> e : form.entrySet()) if (!parts.containsKey("file") || !e.getKey().equals("file")) o.addProperty(e.getKey(), e.getValue());
			json = o.toString();
		}
		Entity reply;
		synchronized (store) {
			reply = api.call(new Call(this, path, json, parts));
		}
		log(path + " " + json + " -> " + reply.getStatusCode() + " " + reply.getMsg());
		send(ex, 200, "application/json;charset=UTF-8", ToolsJson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void parseForm(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** The parts of a multipart/form-data body by name (file parts hold their bytes). */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String sep = "--" + boundary;
		for (String chunk : text.split(java.util.regex.Pattern.quote(sep))) {
			int head = chunk.indexOf("\r\n\r\n");
			int name = chunk.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) continue;
			String key = chunk.substring(name + 6, chunk.indexOf('"', name + 6));
			String value = chunk.substring(head + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			parts.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(body); }
	}

	/** A 16x16 light grey PNG, built here (signature, IHDR, IDAT, IEND). */
	private static byte[] placeholderPng() {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < 16; y++) {
				raw.write(0);
				for (int x = 0; x < 16 * 3; x++) raw.write(0xDD);
			}
			Deflater d = new Deflater();
			d.setInput(raw.toByteArray()); d.finish();
			byte[] buf = new byte[1024];
			int n = d.deflate(buf);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			chunk(png, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
			chunk(png, "IDAT", java.util.Arrays.copyOf(buf, n));
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] {(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
		out.write(t); out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t); crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
	}
}
