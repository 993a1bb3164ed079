package com.telleria.shopping.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.PayDoneModel;
import com.telleria.shopping.model.PayOrderStateModel;
import com.telleria.shopping.model.ShopAlipayModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.ShopOderModel;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.LoginProtocol;
import com.telleria.shopping.model.protocol.OrderProtocol;
import com.telleria.shopping.model.protocol.UserProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The server replacement through the app's own protocols: accounts, orders, cancel, balance payment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopServerTest {

	private ShopServer server;
	private final Map<String, Object> replies = new HashMap<String, Object>();
	private final BusinessResponse listener = (url, jo, status) -> replies.put(url.substring(url.indexOf("/controller/") + 12), jo == null ? "null" : jo);
	private LoginProtocol login;
	private OrderProtocol order;
	private UserProtocol user;

	@Before
	public void start() {
		server = ShopServer.start();
		Application app = RuntimeEnvironment.getApplication();
		login = new LoginProtocol(app);
		order = new OrderProtocol(app);
		user = new UserProtocol(app);
		login.addResponseListener(listener);
		order.addResponseListener(listener);
		user.addResponseListener(listener);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Sends a request and idles the main looper until its reply has reached the listener. */
	private Object reply(String path, Runnable request) throws Exception {
		replies.remove(path);
		request.run();
		for (int i = 0; i < 500 && !replies.containsKey(path); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no reply to " + path, replies.containsKey(path));
		return replies.get(path);
	}

	private int register(String tel, String pwd) throws Exception {
		Entity sent = (Entity) reply("user/regSendCode", () -> login.registerCode(tel));
		assertEquals(88, sent.getStatusCode());
		assertEquals("60", sent.getData());
		String code = server.lastSmsCode(tel);
		assertNotNull(code);
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals(78, ((Entity) reply("user/valiRegCode", () -> login.valiRegCode(tel, wrong))).getStatusCode());
		assertEquals(77, ((Entity) reply("user/valiRegCode", () -> login.valiRegCode(tel, code))).getStatusCode());
		Entity done = (Entity) reply("user/register", () -> login.register(tel, pwd));
		assertEquals(200, done.getStatusCode());
		return Integer.parseInt(done.getData());
	}

	@Test
	public void registerAndLogIn() throws Exception {
		int id = register("13912345678", "secret1");
		assertEquals("13912345678", server.store().user(id).tel);

		assertEquals(String.valueOf(id), reply("phone/login", () -> login.login("13912345678", "secret1")));

		Entity refused = (Entity) reply("phone/login", () -> login.login("13912345678", "wrong"));
		assertEquals(103, refused.getStatusCode());
		assertTrue(refused.getData() == null || refused.getData().isEmpty());
		assertEquals("密码错误", refused.getMsg());
	}

	@Test
	public void orderIsListedCancelledAndShortBalanceRefused() throws Exception {
		int id = register("13700000009", "secret1");
		UserAddressModel address = new UserAddressModel();
		address.setUserId(id);
		address.setAreaId(520103);
		address.setUserName("张三");
		address.setTel("13700000009");
		address.setAddress("中华北路1号");
		address.setPostalcode("");
		assertEquals(700, ((Entity) reply("user/addUserAddress", () -> user.requestAddressAdd(address))).getStatusCode());
		int addressId = server.store().addressesOf(id).get(0).id;

		ShopCarModel line = new ShopCarModel();
		line.setGoodsId(1002);
		line.setNumberCount(2);
		ShopModel shop = new ShopModel();
		shop.setShopId(1);
		shop.setExpressId(1);
		shop.setValidateGood(new ArrayList<ShopCarModel>(Collections.singletonList(line)));
		ShopOderModel cart = new ShopOderModel();
		cart.setUserId(id);
		cart.setUserAddressId(addressId);
		cart.setVsiList(new ArrayList<ShopModel>(Collections.singletonList(shop)));
		int stock = server.store().goods(1002).stock;
		ShopAlipayModel pay = (ShopAlipayModel) reply("order/addOrder", () -> order.validateAddorder(cart));
		assertEquals(64.0f, pay.getTotalPrice(), 0.001f); // 2 x 32.00, above the free-delivery threshold
		assertEquals(stock - 2, server.store().goods(1002).stock);

		@SuppressWarnings("unchecked")
		List<PayOrderStateModel> waiting = ((BasePageModel<PayOrderStateModel>) reply("order/findOrderInfo",
				() -> order.requestOrderList(id, 1, 1, 10))).getResults();
		assertEquals(1, waiting.size());
		assertEquals(4, waiting.get(0).getOrderState());

		Entity cancelled = (Entity) reply("order/updateCancelOrder", () -> order.requestOrderUpdateCancel(waiting.get(0).getId(), id, null, null));
		assertEquals(507, cancelled.getStatusCode());
		assertEquals(1, cancelled.getSuccess());
		@SuppressWarnings("unchecked")
		List<PayOrderStateModel> all = ((BasePageModel<PayOrderStateModel>) reply("order/findOrderInfo",
				() -> order.requestOrderList(id, 0, 1, 10))).getResults();
		assertEquals(3, all.get(0).getOrderState());
		assertEquals(stock, server.store().goods(1002).stock);
	}

	@Test
	public void balancePaymentTakesTheMoney() throws Exception {
		Store.User demo = server.store().userByTel("13800000001");
		ShopCarModel line = new ShopCarModel();
		line.setGoodsId(3003);
		line.setNumberCount(1);
		ShopModel shop = new ShopModel();
		shop.setShopId(3);
		shop.setExpressId(1);
		shop.setValidateGood(new ArrayList<ShopCarModel>(Collections.singletonList(line)));
		ShopOderModel cart = new ShopOderModel();
		cart.setUserId(demo.id);
		cart.setUserAddressId(server.store().addressesOf(demo.id).get(0).id);
		cart.setVsiList(new ArrayList<ShopModel>(Collections.singletonList(shop)));
		ShopAlipayModel pay = (ShopAlipayModel) reply("order/addOrder", () -> order.validateAddorder(cart));
		assertEquals(16.0f, pay.getTotalPrice(), 0.001f); // 10.00 + 6.00 delivery below the 60.00 threshold

		PayDoneModel done = (PayDoneModel) reply("order/editOrderPayInfo", () -> order.requestOrderEditPayInfo(pay.getOrderNo(), 2, 2, 1, demo.id, 1));
		assertEquals(0f, done.getTotalPrice(), 0.001f);
		assertEquals(184.0, demo.balance, 0.001);
		assertEquals(10, server.store().ordersOf(demo.id).get(0).state);
	}
}
