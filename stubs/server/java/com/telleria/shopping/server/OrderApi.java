/*
 * Replacement for the shop server, which cannot be had: the order and payment paths of the server
 * replacement. Orders are priced from the seed catalogue (stock, delivery fee, coupons) and move
 * through the state codes the order screens branch on:
 *   4 awaiting payment -> 10 paid online (balance / third party) or 1 cash on delivery;
 *   10 -> 8 and 1 -> 13 when the shop ships (Store.ship); 8/13/25 -> 14 on confirmed receipt;
 *   14/17 -> 15 once evaluated; 1/2/4/21/24/26 (and unpaid 5/6/7/13/25) -> 3 on cancel;
 *   paid 5/6/7/8/10/13/22/23/25 -> 11 on a refund request -> 12 when granted (Store.grantRefund).
 */
package com.telleria.shopping.server;

import static com.telleria.shopping.server.ShopServer.done;
import static com.telleria.shopping.server.ShopServer.fail;
import static com.telleria.shopping.server.ShopServer.needLogin;
import static com.telleria.shopping.server.ShopServer.ok;

import com.telleria.shopping.model.AlipayModel;
import com.telleria.shopping.model.CouponModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.EvaluateOrderModel;
import com.telleria.shopping.model.ExpressModel;
import com.telleria.shopping.model.NewyearGoodBean;
import com.telleria.shopping.model.OrderCountModel;
import com.telleria.shopping.model.OrderNewyearGoodsModel;
import com.telleria.shopping.model.OrderNewyearModel;
import com.telleria.shopping.model.PayDoneModel;
import com.telleria.shopping.model.PayModel;
import com.telleria.shopping.model.PayOrderStateModel;
import com.telleria.shopping.model.PhoneUserConsumeModel;
import com.telleria.shopping.model.ShopAlipayModel;
import com.telleria.shopping.model.ShopBaseModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.ShopOderModel;
import com.telleria.shopping.model.ShopTemp;
import com.telleria.shopping.model.SupermarketModel;
import com.telleria.shopping.model.UnionpayModel;
import com.telleria.shopping.model.WeixinpayModel;
import com.telleria.shopping.server.ShopServer.Api;
import com.telleria.shopping.server.ShopServer.Call;
import com.telleria.shopping.server.Store.Address;
import com.telleria.shopping.server.Store.Goods;
import com.telleria.shopping.server.Store.Line;
import com.telleria.shopping.server.Store.Order;
import com.telleria.shopping.server.Store.Shop;
import com.telleria.shopping.server.Store.User;

import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderApi {
	/**
	 * State codes grouped the way the order screens use them. findOrderInfo picks one group by
	 * orderType, getOrderHint counts each group, and cancel reads CANCELLABLE, PAID_CANCEL and
	 * REFUNDABLE. State 12 (refund granted) sits in REFUND, so it still lists under that tab, but
	 * getOrderHint leaves it out of the badge count.
	 */
	static final List<Integer> WAIT_PAY = Arrays.asList(4), WAIT_SEND = Arrays.asList(1, 2, 5, 6, 7, 10, 26),
			WAIT_RECEIVE = Arrays.asList(8, 13, 25), WAIT_EVALUATE = Arrays.asList(14, 17),
			REFUND = Arrays.asList(11, 12, 18, 21, 22, 23, 24), DELETABLE = Arrays.asList(3, 9, 12, 14, 15, 17, 20),
			CANCELLABLE = Arrays.asList(1, 2, 4, 21, 24, 26), PAID_CANCEL = Arrays.asList(5, 6, 7, 13, 25),
			REFUNDABLE = Arrays.asList(5, 6, 7, 8, 10, 13, 22, 23, 25);
	/**
	 * Holds the result of standInKey(). It is generated on the first call and then reused by every
	 * payInfo for the life of the process.
	 */
	private static String standInKey;

	/**
	 * Registers one handler per request path. Each handler reads its parameters from the Call and
	 * answers through the ok, done, fail or needLogin helpers.
	 */
	static void routes(Map<String, Api> r) {
		r.put("order/ValidateOrderGoods", OrderApi::validate);
		r.put("order/validatShopIsOpen", c -> {
			StringBuilder closed = new StringBuilder();
			// shopIds is a comma list such as "3, 7,x". The ids are trimmed, and an entry that is
			// not all digits is skipped, so "x" is ignored. A missing parameter becomes the text
			// "null", which matches nothing.
			for (String id : String.valueOf(c.s("shopIds")).split(",")) {
				Shop s = id.trim().matches("\\d+") ? c.st.shop(Integer.parseInt(id.trim())) : null;
				if (s != null && s.open != 1) closed.append(closed.length() > 0 ? "、" : "").append(s.name);
			}
			// If every shop is open, or none is found, the answer is done. Otherwise the answer is
			// ok, with the closed shop names joined by "、".
			return closed.length() == 0 ? done(1, "商家营业中") : ok(1, "部分商家休息中", closed + "正在休息中，营业后为您配送，是否继续下单？");
		});
		r.put("order/getShopSupportExpress", c -> {
			ShopOderModel req = c.body(ShopOderModel.class);
			if (req == null || req.getVsiList() == null) return fail(-1, "参数错误");
			// An unknown or missing address id gives null. express() then treats the city as
			// unknown and still offers delivery.
			Address a = req.getUserAddressId() == null ? null : c.st.addresses.get(req.getUserAddressId());
			List<ShopModel> shops = new ArrayList<>();
			for (ShopModel in : req.getVsiList()) {
				Shop s = c.st.shop(in.getShopId());
				ShopModel m = new ShopModel();
				m.setShopId(in.getShopId());
				// An unknown shop gets an empty express list instead of failing the whole request.
				m.setExpressList(s == null ? new ArrayList<>() : express(c.st, s, a));
				shops.add(m);
			}
			ShopOderModel m = new ShopOderModel();
			m.setVsiList(shops);
			m.setUserAddressId(req.getUserAddressId());
			return ok(m);
		});
		r.put("order/getUserNormalCoupon", c -> {
			if (c.user() == null) return needLogin();
			List<CouponModel> list = new ArrayList<>();
			for (Store.Coupon k : c.st.couponsOf(c.user().id))
				if (k.state == 1 && (k.kind.shop == 0 || k.kind.shop == c.i("shopId", 0))) list.add(UserApi.coupon(k));
			return ok(list);
		});
		r.put("order/addOrder", OrderApi::addOrder);
		r.put("order/getOrderInfoByOrderNo", c -> {
			// orderNo may be an order number or a pay number (see byNo). The pay info is built for
			// the owner of the first unpaid order found.
			List<Order> unpaid = unpaid(c.st, c.s("orderNo"));
			return unpaid.isEmpty() ? fail(-1, "订单不存在或已支付") : ok(payInfo(c, c.st.user(unpaid.get(0).userId), unpaid, c.s("orderNo")));
		});
		r.put("order/editOrderPayInfo", OrderApi::pay);
		r.put("order/updateOrderIsPay", c -> {
			List<Order> list = byNo(c.st, c.s("orderNo"));
			if (list.isEmpty()) return fail(-1, "订单不存在");
			// Only orders still at state 4 are marked paid. Repeating the call leaves orders that
			// are already paid as they are.
			for (Order o : list) if (o.state == 4) paid(c.st, o, c.s("payType"));
			return ok(UserApi.address(c.st, list.get(0).address));
		});
		r.put("pay/getUnionpayTN", OrderApi::unionpay);
		r.put("order/findOrderInfo", c -> {
			if (c.user() == null) return needLogin();
			// orderType is clamped to 0..5, so 7 gives the REFUND group and -1 gives index 0.
			// Index 0 (null) lists every order.
			List<Integer> states = Arrays.asList(null, WAIT_PAY, WAIT_SEND, WAIT_RECEIVE, WAIT_EVALUATE, REFUND).get(Math.max(0, Math.min(5, c.i("orderType", 0))));
			List<PayOrderStateModel> list = new ArrayList<>();
			for (Order o : c.st.ordersOf(c.user().id)) if (states == null || states.contains(o.state)) list.add(model(c, o));
			// rows is forced to at least 1, which keeps the page size positive.
			return ok(ShopServer.page(list, c.i("page", 1), Math.max(1, c.i("rows", 10))));
		});
		r.put("order/getOrderHint", c -> {
			if (c.user() == null) return needLogin();
			int[] n = new int[5];
			for (Order o : c.st.ordersOf(c.user().id)) {
				if (WAIT_PAY.contains(o.state)) n[0]++;
				if (WAIT_SEND.contains(o.state)) n[1]++;
				if (WAIT_RECEIVE.contains(o.state)) n[2]++;
				if (WAIT_EVALUATE.contains(o.state)) n[3]++;
				if (REFUND.contains(o.state) && o.state != 12) n[4]++;
			}
			OrderCountModel m = new OrderCountModel();
			m.setOrderWaitPayCount(n[0]); m.setOrderWaitSendCount(n[1]); m.setOrderWaitReceiveCount(n[2]);
			m.setOrderWaitEvaluateCount(n[3]); m.setOrderChangeCount(n[4]);
			return ok(m);
		});
		r.put("order/findOrderDetial", c -> {
			Order o = c.st.orders.get(c.i("orderId", 0));
			return o == null ? fail(-1, "订单不存在") : ok(model(c, o));
		});
		r.put("order/deleteOrderInfoById", c -> {
			Order o = c.st.orders.get(c.i("orderId", 0));
			if (o == null || !DELETABLE.contains(o.state)) return fail(-1, "该订单当前不能删除");
			// Removes the order from the store outright. This is only allowed for the finished or
			// closed states in DELETABLE.
			c.st.orders.remove(o.id);
			return done(1, "订单已删除");
		});
		r.put("order/updateOrderaffirm", c -> {
			Order o = c.st.orders.get(c.i("orderId", 0));
			if (o == null || !WAIT_RECEIVE.contains(o.state)) return fail(-1, "该订单当前不能确认收货");
			// State 14 moves the order into WAIT_EVALUATE, which is what evaluate later requires.
			o.state = 14;
			c.st.message(o.userId, o.id, "订单" + o.no + "已确认收货，欢迎评价。");
			return done(1, "已确认收货");
		});
		r.put("order/updateCancelOrder", OrderApi::cancel);
		r.put("order/addOrderEval", OrderApi::evaluate);
		r.put("activity2015/findOrderInfo", c -> {
			if (c.user() == null) return needLogin();
			List<OrderNewyearModel> list = new ArrayList<>();
			for (Store.NewyearOrder o : c.st.newyearOrders.values()) {
				if (o.userId != c.user().id) continue;
				OrderNewyearModel m = new OrderNewyearModel();
				List<OrderNewyearGoodsModel> goods = new ArrayList<>();
				double sum = 0;
				// Each line adds price times count. The total is rounded once, after the loop.
				for (Line l : o.lines) {
					NewyearGoodBean b = new NewyearGoodBean();
					b.setGoodsName(l.name); b.setImg(c.srv.img(l.img));
					OrderNewyearGoodsModel g = new OrderNewyearGoodsModel();
					g.setGood(b); g.setCount(l.count); g.setPrice((float) l.price);
					goods.add(g);
					sum += l.price * l.count;
				}
				m.setId(o.id); m.setOrderState(o.state); m.setCreateTime(o.time); m.setOrderPrice((float) Store.round(sum)); m.setGoods(goods);
				list.add(m);
			}
			return ok(list);
		});
		r.put("activity2015/updateNMFOrderIsCancel", c -> {
			Store.NewyearOrder o = c.st.newyearOrders.get(c.i("id", 0));
			// Only state 1 can be cancelled here. No stock is given back on this path.
			if (o == null || o.state != 1) return fail(-1, "该订单当前不能取消");
			o.state = 3;
			return done(1, "订单已取消");
		});
	}

	// ---- checkout ----
	static String cityName(Store st, Address a) {
		// The area's dictionary entry points through pid to its city entry. An address that is
		// missing, or whose area is not in the dictionary, gives null, meaning the city is not
		// known.
		Store.Dict d = a == null ? null : st.dict(a.area);
		return d == null ? null : st.dict(d.pid).name;
	}

	/** Delivery (1) when the address is in the shop's city (or not known yet), and pickup (2). */
	static List<ExpressModel> express(Store st, Shop s, Address a) {
		List<ExpressModel> list = new ArrayList<>();
		String city = cityName(st, a);
		// Delivery is offered only when the city matches the shop's city or is not known. Pickup
		// is always added, so the list is never empty and delivery, when present, comes first.
		if (city == null || city.equals(ShopApi.city(st, s.city).name))
			list.add(option(1, "商家配送", s.deliver, "满" + (int) s.free + "元免配送费"));
		list.add(option(2, "到店自提", 0, "营业时间 " + s.hours));
		return list;
	}

	static ExpressModel option(int id, String name, double price, String msg) {
		ExpressModel m = new ExpressModel();
		m.setExpressId(id); m.setExpressName(name); m.setExpressPrice((float) price); m.setMsg(msg);
		return m;
	}

	static Address defaultAddress(Store st, int userId) {
		// Returns the first address flagged as default, in addressesOf order, or null when the
		// user has none.
		for (Address a : st.addressesOf(userId)) if (a.isDefault) return a;
		return null;
	}

	static boolean hasCoupon(Store st, User u, Shop s, double sum) {
		for (Store.Coupon k : st.couponsOf(u.id))
			if (k.state == 1 && (k.kind.shop == 0 || k.kind.shop == s.id) && sum >= k.kind.userPrice) return true;
		return false;
	}

	/** Checks the cart lines against the catalogue: changeType 1 gone, 2 renamed, 3 short of stock, 4 new price. */
	static Entity validate(Call c) {
		SupermarketModel req = c.body(SupermarketModel.class);
		// The user comes from the body's userId, and a body that cannot be read also leads to
		// needLogin.
		User u = req == null ? null : c.st.user(req.getUserId());
		if (u == null) return needLogin();
		if (req.getVsiList() == null || req.getVsiList().isEmpty()) return fail(-1, "请选择要结算的商品");
		Address addr = defaultAddress(c.st, u.id);
		List<ShopModel> shops = new ArrayList<>();
		double all = 0;
		for (ShopBaseModel b : req.getVsiList()) {
			Shop s = c.st.shop(b.getShopId());
			ShopModel v = s == null ? new ShopModel() : ShopApi.shopModel(c, s);
			v.setDescription(null); // the buyer's order note, written on the checkout screen
			v.setId(b.getId());
			v.setShopId(b.getShopId());
			// An unknown shop yields an otherwise empty model that keeps the shop name sent by the
			// client.
			if (s == null) v.setShopName(b.getShopName());
			List<ShopCarModel> lines = new ArrayList<>();
			double sum = 0;
			int count = 0;
			if (b.getValidateGood() != null) for (ShopCarModel in : b.getValidateGood()) {
				Goods g = c.st.goods(in.getGoodsId());
				int want = in.getNumberCount();
				ShopCarModel out = g == null ? new ShopCarModel() : ShopApi.goodsModel(c, g);
				out.setId(in.getId());
				out.setGoodsId(in.getGoodsId());
				// The checks run in order and the first match wins, so a renamed line that is also
				// short of stock reports only 2. Only lines that pass every check add to sum and
				// count. Example: 3 items at 5.0 with newPrice 5.0005 lie within the 0.001
				// tolerance, so 15 is added.
				if (g == null || s == null || g.shop != s.id) {
					out.setName(in.getName());
					out.setChangeType(1);
				} else if (in.getName() != null && !in.getName().equals(g.name)) {
					out.setChangeType(2);
				} else if (g.stock < want) {
					out.setChangeType(3);
				} else if (in.getNewPrice() != null && Math.abs(in.getNewPrice() - g.price) > 0.001) {
					out.setChangeType(4);
				} else {
					out.setNumberCount(want);
					sum += g.price * want;
					count += want;
				}
				lines.add(out);
			}
			v.setValidateGood(lines);
			v.setTotalPrice((float) Store.round(sum));
			v.setAllCount(count);
			if (s != null) {
				v.setExpressList(express(c.st, s, addr));
				// The preselected option is the first one offered: delivery if available,
				// otherwise pickup.
				v.setExpressId(v.getExpressList().get(0).getExpressId());
				v.setExpressName(v.getExpressList().get(0).getExpressName());
				v.setExpressPrice(v.getExpressList().get(0).getExpressPrice());
				// Shows how much is still needed for free delivery. With free 30 and sum 22.5 this
				// gives 7.5, and a negative result is shown as 0.
				v.setIsHaveExpriessPrice((float) Math.max(0, Store.round(s.free - sum)));
				v.setIsCoupon(hasCoupon(c.st, u, s, sum) ? 1 : 0);
			}
			// No coupon is preselected. isCoupon only tells the screen whether one could apply.
			v.setCouponId(0);
			shops.add(v);
			all += sum;
		}
		ShopOderModel m = new ShopOderModel();
		m.setVsiList(shops);
		m.setUserId(u.id);
		m.setPayType(1);
		m.setTotalGoodPrice((float) Store.round(all));
		if (addr != null) {
			m.setUserAddress(UserApi.address(c.st, addr));
			m.setUserAddressId(addr.id);
		}
		return ok(m);
	}

	/** Prices every shop's lines from the catalogue, checks stock, delivery and coupons, then creates one order per shop. */
	static Entity addOrder(Call c) {
		ShopOderModel req = c.body(ShopOderModel.class);
		// The buyer is taken from the body's userId, and the chosen address must belong to that
		// user.
		User u = req == null || req.getUserId() == null ? null : c.st.user(req.getUserId());
		if (u == null) return needLogin();
		if (req.getVsiList() == null || req.getVsiList().isEmpty()) return fail(-1, "请选择要购买的商品");
		Address addr = req.getUserAddressId() == null ? null : c.st.addresses.get(req.getUserAddressId());
		if (addr == null || addr.userId != u.id) return fail(-1, "请选择收货地址");
		List<Order> orders = new ArrayList<>();
		// Quantities are summed per goods id across every shop and line of the request. With stock
		// 5, two lines of 3 reach 6 at the second line and fail.
		Map<Integer, Integer> taken = new HashMap<>();
		List<Integer> couponsUsed = new ArrayList<>();
		// All shops are priced and checked before anything in the store changes. A fail partway
		// leaves stock, coupons and orders untouched.
		for (ShopModel sm : req.getVsiList()) {
			Shop s = c.st.shop(sm.getShopId());
			if (s == null) return fail(-1, "商家不存在");
			if (sm.getValidateGood() == null || sm.getValidateGood().isEmpty()) return fail(-1, s.name + "：请选择商品");
			Order o = new Order();
			o.userId = u.id; o.shopId = s.id; o.state = 4; o.payType = 1;
			for (ShopCarModel in : sm.getValidateGood()) {
				Goods g = c.st.goods(in.getGoodsId());
				int want = in.getNumberCount();
				if (g == null || g.shop != s.id) return fail(-1, s.name + "：商品已下架，请刷新购物车");
				if (want <= 0) return fail(-1, g.name + "：数量不正确");
				int total = taken.merge(g.id, want, Integer::sum);
				if (total > g.stock) return fail(-1, g.name + "库存不足，仅剩" + g.stock + g.unit);
				o.lines.add(c.st.line(g, want));
				o.goods += g.price * want;
			}
			o.goods = Store.round(o.goods);
			int expressId = sm.getExpressId() == null ? 0 : sm.getExpressId();
			// With no express id but a pickup time given, the choice defaults to pickup (2).
			if (expressId == 0 && sm.getTakeTime() != null && !sm.getTakeTime().isEmpty()) expressId = 2;
			ExpressModel way = null;
			// The chosen way must be among those express() offers for this address, so delivery
			// outside the shop's city is rejected.
			for (ExpressModel e : express(c.st, s, addr)) if (e.getExpressId() == expressId) way = e;
			if (way == null) return fail(-1, s.name + "：请选择可用的配送方式");
			o.expressId = way.getExpressId();
			o.expressName = way.getExpressName();
			// Only delivery charges a fee, and only below the threshold, measured before any
			// coupon. With free 30 and deliver 5, goods of 25 pay 5 and goods of 30 pay 0.
			o.express = o.expressId == 1 && o.goods < s.free ? s.deliver : 0;
			o.takeTime = sm.getTakeTime();
			o.note = sm.getDescription();
			int couponId = sm.getCouponId() == null ? 0 : sm.getCouponId();
			if (couponId > 0) {
				Store.Coupon k = c.st.coupons.get(couponId);
				// A coupon must exist, belong to the user and appear in their list, and be active.
				// It must also fit the shop, meet its threshold against the goods sum, and not
				// already be used for another shop in this same request.
				boolean usable = k != null && k.userId == u.id && c.st.couponsOf(u.id).contains(k) && k.state == 1
						&& (k.kind.shop == 0 || k.kind.shop == s.id) && o.goods >= k.kind.userPrice && !couponsUsed.contains(couponId);
				if (!usable) return fail(-1, s.name + "：该优惠券不可用");
				couponsUsed.add(couponId);
				o.couponId = couponId;
				// The discount is capped at the goods sum, so a 10 coupon on goods of 8 gives 8.
				o.coupon = Math.min(k.kind.price, o.goods);
			}
			// Example: goods 25, coupon 5 and express 5 give a total of 25.
			o.total = Store.round(o.goods - o.coupon + o.express);
			orders.add(o);
		}
		String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// Every order of one checkout shares this payNo. Each order's own number is the same stamp
		// followed by its id, and byNo finds orders by either.
		String payNo = "P" + stamp + c.st.next();
		for (Order o : orders) {
			o.id = c.st.next();
			o.no = stamp + o.id;
			o.payNo = payNo;
			o.created = Store.now();
			// The order keeps its own copy of the address, so later edits to the saved address do
			// not change past orders.
			o.address = copy(addr);
			o.addressId = addr.id;
			for (Line l : o.lines) {
				Goods g = c.st.goods(l.goodsId);
				// Stock moves only here, after every check has passed. cancel reverses both
				// counters.
				g.stock -= l.count;
				g.sold += l.count;
			}
			// Marks the coupon used (2). cancel sets it back to 1.
			if (o.couponId > 0) c.st.coupons.get(o.couponId).state = 2;
			c.st.orders.put(o.id, o);
			c.st.message(u.id, o.id, "订单" + o.no + "已提交，请尽快付款。");
		}
		// The pay screen is keyed by payNo, so all orders of this checkout are paid together.
		return ok(payInfo(c, u, orders, payNo));
	}

	static Address copy(Address a) {
		Address b = new Address();
		b.id = a.id; b.userId = a.userId; b.area = a.area; b.name = a.name; b.tel = a.tel; b.address = a.address; b.postalcode = a.postalcode;
		return b;
	}

	/** The pay screen's model: the number to pay, the total, the user's balance and the channel settings. */
	static ShopAlipayModel payInfo(Call c, User u, List<Order> orders, String no) {
		ShopAlipayModel m = new ShopAlipayModel();
		boolean cod = true;
		double total = 0;
		List<ShopTemp> shops = new ArrayList<>();
		for (Order o : orders) {
			Shop s = c.st.shop(o.shopId);
			// Cash on delivery is offered only if every shop has cod == 1. An empty list would
			// leave it true.
			cod &= s.cod == 1;
			total += o.total;
			ShopTemp t = new ShopTemp();
			t.setName(s.name);
			t.setPrice(String.format("%.2f", o.total));
			shops.add(t);
		}
		m.setOrderNo(no);
		m.setIsOffline(cod ? 1 : 0);
		m.setIsAlowOffline(cod ? 1 : 0);
		m.setIsHavePayPwd(u.payPwd == null ? 0 : 1);
		m.setPayType(1);
		m.setTotalPrice((float) Store.round(total));
		PhoneUserConsumeModel pc = new PhoneUserConsumeModel();
		pc.setUserId(u.id); pc.setBalance((float) u.balance); pc.setRedPrice((float) u.redPacket); pc.setScore(u.score);
		m.setPhoneUserConsume(pc);
		m.setShopList(shops);
		PayModel pay = new PayModel();
		UnionpayModel up = new UnionpayModel();
		up.setUnionpayNotifyUrl(c.srv.web("pay/notify"));
		AlipayModel ali = new AlipayModel();
		ali.setPartner("2088000000000000"); ali.setAliAccount("pay@shop.example"); ali.setAliNotifyUrl(c.srv.web("pay/notify"));
		ali.setPrivateKey(standInKey());
		WeixinpayModel wx = new WeixinpayModel();
		wx.setAppId("wx0000000000000000"); wx.setPartnerId("1900000000"); wx.setPrepayId("wx" + no);
		// The nonce is a random hex value, the timestamp is in seconds, and the sign is the hex
		// String.hashCode of the number followed by the nonce.
		wx.setNonceStr(Integer.toHexString(c.st.random(Integer.MAX_VALUE))); wx.setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
		wx.setPackageValue("Sign=WXPay"); wx.setSign(Integer.toHexString((no + wx.getNonceStr()).hashCode()));
		pay.setUnionpayModel(up); pay.setAlipayModel(ali); pay.setWeixinpayModel(wx);
		m.setPayModel(pay);
		return m;
	}

	/** A throw-away RSA key (PKCS#8, Base64) for the Alipay billing stand-in to sign with; not a real account's key. */
	static synchronized String standInKey() {
		// Generated once, as a 1024-bit RSA private key in PKCS#8 encoding, then Base64. Being
		// synchronized, concurrent first calls still share one key. A generator failure surfaces
		// as IllegalStateException.
		if (standInKey == null) {
			try {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				standInKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return standInKey;
	}

	static List<Order> byNo(Store st, String no) {
		List<Order> list = new ArrayList<>();
		// Matches the order number or the shared pay number, so a payNo returns every order of its
		// checkout.
		for (Order o : st.orders.values()) if (o.no.equals(no) || o.payNo.equals(no)) list.add(o);
		return list;
	}

	static List<Order> unpaid(Store st, String no) {
		List<Order> list = new ArrayList<>();
		// Keeps only orders still awaiting payment (state 4).
		for (Order o : byNo(st, no)) if (o.state == 4) list.add(o);
		return list;
	}

	static void paid(Store st, Order o, String channel) {
		o.state = 10;
		o.payType = 1;
		o.payChannel = channel;
		User u = st.user(o.userId);
		// Takes from the balance the share that pay recorded in balanceDue, and records it as
		// balancePaid for the detail screen.
		u.balance = Store.round(u.balance - o.balanceDue);
		o.balancePaid = o.balanceDue;
		// Experience and score grow by the integer part of the total, so 25.8 adds 25.
		u.exp += (int) o.total;
		u.score += (int) o.total;
		st.message(o.userId, o.id, "订单" + o.no + "已付款" + String.format("%.2f", o.total) + "元，商家正在备货。");
	}

	/**
	 * payType 2 = cash on delivery (state 1). payType 1: red packets (redPrice=1) and score
	 * (score=1, 100 points = 1 yuan) are taken first; with balance=1 the balance covers what it can;
	 * what is left goes to the third-party channel, and the balance is taken when the order is paid.
	 */
	static Entity pay(Call c) {
		// orderNo may be a payNo covering several orders. They are priced and paid as one amount.
		List<Order> orders = unpaid(c.st, c.s("orderNo"));
		if (orders.isEmpty()) return fail(-1, "订单不存在或已支付");
		User u = c.st.user(orders.get(0).userId);
		// When userId is absent it defaults to the owner, so the check passes.
		if (u.id != c.i("userId", u.id)) return fail(-1, "订单不属于该用户");
		PayDoneModel done = new PayDoneModel();
		done.setUserAddressModel(UserApi.address(c.st, orders.get(0).address));
		double due = 0;
		for (Order o : orders) due += o.total;
		due = Store.round(due);
		if (c.i("payType", 1) == 2) {
			// Every shop is checked before any order changes, so one shop without cash on delivery
			// leaves all the orders unpaid.
			for (Order o : orders) if (c.st.shop(o.shopId).cod != 1) return fail(-1, c.st.shop(o.shopId).name + "不支持货到付款");
			for (Order o : orders) {
				o.state = 1;
				o.payType = 2;
				c.st.message(u.id, o.id, "订单" + o.no + "已选择货到付款，商家正在备货。");
			}
			done.setTotalPrice((float) due);
			return ok(done);
		}
		double red = c.i("redPrice", 2) == 1 ? Math.min(u.redPacket, due) : 0;
		// Score counts at 100 points per yuan and is capped at what is left after red packets.
		// Example: due 50, red packet 5, score 1200 gives 12, leaving 33.
		double score = c.i("score", 2) == 1 ? Math.min(u.score / 100, due - red) : 0;
		double rest = Store.round(due - red - score);
		boolean useBalance = c.i("balance", 2) == 1;
		double fromBalance = useBalance ? Math.min(u.balance, rest) : 0;
		// The balance share is split by each order's part of the total. Orders of 30 and 20 with
		// 20 from the balance get 12 and 8. Math.max avoids dividing by zero when due is 0.
		for (Order o : orders) o.balanceDue = Store.round(o.total * fromBalance / Math.max(0.01, due));
		// If something is left for a third-party channel, only balanceDue is recorded here. The
		// orders stay at state 4 until updateOrderIsPay calls paid().
		if (rest - fromBalance > 0.001) {
			done.setTotalPrice((float) Store.round(rest - fromBalance));
			return ok(done);
		}
		// Reached only when red packets, score and balance cover everything. The deductions happen
		// then, and each order is marked paid at once.
		u.redPacket = Store.round(u.redPacket - red);
		u.score -= (int) Math.round(score * 100);
		for (Order o : orders) paid(c.st, o, useBalance ? "balance" : "account");
		done.setTotalPrice(0f);
		return ok(done);
	}

	/** UnionPay TN: result 1 with a trade number, 2 bad parameters, 3 wrong amount (cents), 4 already paid, 5 no order. */
	static Entity unionpay(Call c) {
		Map<String, String> out = new LinkedHashMap<>();
		String no = c.s("orderNo");
		List<Order> all = no == null ? new ArrayList<>() : byNo(c.st, no);
		List<Order> unpaid = no == null ? all : unpaid(c.st, no);
		// A missing or non-numeric orderAmount stays -1, which gives result 2.
		long cents = -1;
		try { cents = Long.parseLong(String.valueOf(c.s("orderAmount"))); } catch (NumberFormatException ignored) { }
		double due = 0;
		// The expected amount leaves out the balance share. An order of 25.00 with balanceDue 5.00
		// expects 2000 cents.
		for (Order o : unpaid) due += o.total - o.balanceDue;
		// The checks run in order: bad parameters, then no order, then nothing unpaid, then amount
		// mismatch, then success.
		String result = no == null || cents < 0 ? "2" : all.isEmpty() ? "5" : unpaid.isEmpty() ? "4" : Math.round(due * 100) != cents ? "3" : "1";
		out.put("result", result);
		if (result.equals("1")) {
			String tn = "TN" + no + c.st.next();
			// The same trade number is stored on each unpaid order it pays for.
			for (Order o : unpaid) o.tn = tn;
			out.put("tn", tn);
		}
		return ok(out);
	}

	// ---- after the order ----
	static PayOrderStateModel model(Call c, Order o) {
		PayOrderStateModel m = new PayOrderStateModel();
		m.setId(o.id);
		m.setShopName(c.st.shop(o.shopId).name);
		m.setExpressName(o.expressName);
		m.setGoodPrice((float) o.goods);
		m.setExpressPrice((float) o.express);
		m.setBalance((float) o.balancePaid);
		m.setCouponPrice((float) o.coupon);
		int count = 0;
		List<ShopCarModel> lines = new ArrayList<>();
		for (Line l : o.lines) {
			ShopCarModel v = new ShopCarModel();
			v.setGoodsId(l.goodsId); v.setName(l.name); v.setImg(c.srv.img(l.img)); v.setUnit(l.unit); v.setNorms(l.norms);
			v.setNewPrice((float) l.price); v.setOldPrice((float) l.oldPrice); v.setNumberCount(l.count); v.setOldCount(l.count);
			lines.add(v);
			count += l.count;
		}
		m.setTotalCount(count);
		m.setTotalPrice((float) o.total);
		m.setOrderNo(o.no);
		m.setTakeTime(o.takeTime);
		m.setDescription(o.note);
		m.setOrderGood(lines);
		m.setUserAddress(UserApi.address(c.st, o.address));
		// OpType carries the pay channel recorded by paid(). It stays null until payment.
		m.setOpType(o.payChannel);
		m.setAddressId(o.addressId);
		m.setPayType(o.payType);
		m.setOrderState(o.state);
		return m;
	}

	/** reason == null: cancel (507, state 3, stock and coupon back); otherwise a refund request (510, state 11). */
	static Entity cancel(Call c) {
		Order o = c.st.orders.get(c.i("orderId", 0));
		if (o == null || o.userId != c.i("userId", o.userId)) return fail(-1, "订单不存在");
		// Cash-on-delivery orders (payType 2) and orders still at state 4 never count as paid
		// online.
		boolean paidOnline = o.payType == 1 && o.state != 4;
		if (c.s("reason") == null) {
			// A cancel is allowed for CANCELLABLE states, or for PAID_CANCEL states not paid
			// online. An online-paid order in a CANCELLABLE state is then sent to the refund path
			// instead.
			if (!CANCELLABLE.contains(o.state) && !(PAID_CANCEL.contains(o.state) && !paidOnline)) return fail(-1, "该订单当前不能取消");
			if (paidOnline) return fail(-1, "已付款的订单请申请退款");
			o.state = 3;
			// Gives back stock and sold counts, the reverse of addOrder.
			for (Line l : o.lines) {
				Goods g = c.st.goods(l.goodsId);
				g.stock += l.count;
				g.sold -= l.count;
			}
			// Reactivates the coupon, but only if it still exists.
			if (o.couponId > 0 && c.st.coupons.containsKey(o.couponId)) c.st.coupons.get(o.couponId).state = 1;
			c.st.message(o.userId, o.id, "订单" + o.no + "已取消。");
			return done(507, "订单已取消");
		}
		// Refunds are only for online-paid orders in REFUNDABLE states. State 11 waits for the
		// shop to grant it.
		if (!REFUNDABLE.contains(o.state) || !paidOnline) return fail(-1, "该订单当前不能申请退款");
		o.state = 11;
		o.refundReason = c.s("reason");
		o.refundMsg = c.s("msg");
		c.st.message(o.userId, o.id, "订单" + o.no + "的退款申请已提交，等待商家处理。");
		return done(510, "退款申请已提交");
	}

	static Entity evaluate(Call c) {
		EvaluateOrderModel m = c.body(EvaluateOrderModel.class);
		Order o = m == null ? null : c.st.orders.get(m.getOrderId());
		if (o == null || !WAIT_EVALUATE.contains(o.state)) return fail(501, "该订单当前不能评价");
		// Only the grades 1 to 3 are accepted.
		if (m.getClass_() < 1 || m.getClass_() > 3) return fail(501, "请选择评价等级");
		Store.Evaluation e = new Store.Evaluation();
		String tel = c.st.user(o.userId).tel;
		e.shop = o.shopId; e.cls = m.getClass_(); e.message = UserApi.trim(m.getMessage()); e.time = Store.now();
		// A non-anonymous review shows the phone with its middle hidden: the first three
		// characters, then "****", then everything from the eighth on.
		e.login = "1".equals(m.getIsAnonymity()) ? "匿名用户" : tel.substring(0, 3) + "****" + tel.substring(7);
		e.quality = clamp(m.getQualityScore()); e.service = clamp(m.getServiceScore()); e.express = clamp(m.getExpressScore());
		// The score is the rounded mean of the three clamped scores, so 5, 4 and 4 give 4. If it
		// comes out 0, it is set from the grade: 1 gives 5, 2 gives 3, 3 gives 1.
		e.score = Math.round((e.quality + e.service + e.express) / 3f);
		if (e.score == 0) e.score = e.cls == 1 ? 5 : e.cls == 2 ? 3 : 1;
		c.st.evaluations.add(e);
		// State 15 is past WAIT_EVALUATE, so the order cannot be evaluated twice.
		o.state = 15;
		return done(500, "评价成功");
	}

	/**
	 * Limits a sub-score to 0..5, so 7 becomes 5 and -2 becomes 0.
	 */
	static int clamp(int v) { return Math.max(0, Math.min(5, v)); }
}
