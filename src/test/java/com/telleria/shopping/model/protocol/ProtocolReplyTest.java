/*
 * Runs real protocol classes against a local HTTP server and records what their response listeners
 * receive. The server decodes each request's form body into the requests map by path, and answers
 * each request with an Entity whose data depends on the path. Two paths return an encoded model,
 * two return data that cannot be read, and others return no data. The listener stores each reply
 * under its URL path, and awaitReplies drives the main looper until enough replies have arrived.
 * The tests then check models for data, a bare Entity for empty data and null for unreadable data.
 */
package com.telleria.shopping.model.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.OrderCountModel;
import com.telleria.shopping.model.UserSafeModel;
import com.telleria.shopping.model.async.BusinessResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A present and a new protocol against a local endpoint: model for data, bare Entity for empty data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolReplyTest {

	private HttpServer server;
	/**
	 * Concurrent because the server's handler runs on its own threads; keys are paths with a
	 * leading slash.
	 */
	private final Map<String, String> requests = new ConcurrentHashMap<String, String>();
	private final Map<String, Object> replies = new HashMap<String, Object>();
	/** Keeps each reply under its url's path. */
	private final BusinessResponse listener = (url, jo, status) -> replies.put(url.substring(url.indexOf('/', 8) + 1), jo);

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when ROOT_URL is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			String form = body.toString("UTF-8");
			// The body is assumed to be "params=" followed by the URL-encoded, ToolsSecret-encoded
			// request; a body without that prefix makes substring throw inside the handler.
			requests.put(path, ToolsSecret.decode(URLDecoder.decode(form.substring("params=".length()), "UTF-8")));
			Entity entity = new Entity();
			entity.setStatusCode(1);
			entity.setMsg("ok");
			if (path.endsWith("user/getUpdateUserTelCode")) {
				entity.setData(ToolsSecret.encode("{}")); // without the "secount" field
			} else if (path.endsWith("shop/getShopTemplate")) {
				entity.setData("A"); // not Base64
			} else if (path.endsWith("user/getUserSafetyMark")) {
				UserSafeModel safe = new UserSafeModel();
				safe.setIsSetQuestion(1);
				entity.setData(ToolsSecret.encode(ToolsJson.toJson(safe)));
			} else if (path.endsWith("order/getOrderHint")) {
				entity.setData(ToolsSecret.encode("{\"orderWaitPayCount\":3}"));
			}
			// Paths not matched above, such as deleteOrderInfoById, get an Entity with no data.
			byte[] out = ToolsJson.toJson(entity).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		// ROOT_URL is static, so protocols created after this in the same JVM post to this server.
		ProtocolUrl.ROOT_URL = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Runs the main looper until this many replies have reached the listener, at most 5 seconds. */
	private void awaitReplies(int count) throws InterruptedException {
		// At most 500 rounds of idle plus 10 ms (about 5 s); the tests' assertions report any
		// reply that never came.
		for (int i = 0; i < 500 && replies.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void repliesReachTheListener() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserProtocol user = new UserProtocol(app);
		user.addResponseListener(listener);
		OrderProtocol order = new OrderProtocol(app);
		order.addResponseListener(listener);

		user.SafeMark(5);
		order.requestOrderCount(5);
		order.requestOrderDelete(9);
		// Three requests, one reply each.
		awaitReplies(3);

		assertEquals(1, ((UserSafeModel) replies.get("user/getUserSafetyMark")).getIsSetQuestion());
		assertEquals(3, ((OrderCountModel) replies.get("order/getOrderHint")).getOrderWaitPayCount());
		Object deleted = replies.get("order/deleteOrderInfoById");
		assertTrue(deleted instanceof Entity);
		assertEquals("ok", ((Entity) deleted).getMsg());
		// The request's decoded parameters show the order id sent as JSON.
		assertEquals("{\"orderId\":9}", requests.get("/order/deleteOrderInfoById"));
	}

	@Test
	public void anUnreadableReplyReachesTheListenerAsNull() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserProtocol user = new UserProtocol(app);
		user.addResponseListener(listener);
		GoodsProtocol goods = new GoodsProtocol(app);
		goods.addResponseListener(listener);

		user.bindPhoneVcode("13800000009", 1);
		goods.requestModel(1);
		awaitReplies(2);

		assertTrue(replies.containsKey("user/getUpdateUserTelCode"));
		// containsKey first, so a reply that arrived as null is told apart from one that never
		// arrived.
		assertNull(replies.get("user/getUpdateUserTelCode"));
		assertTrue(replies.containsKey("shop/getShopTemplate"));
		assertNull(replies.get("shop/getShopTemplate"));
	}
}
