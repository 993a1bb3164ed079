/*
 * Replacement for the shop server, which cannot be had: the in-memory state of the server
 * replacement. The seed file (shop-seed.json on the class path) gives the catalogue and the
 * dictionaries, and the demo user with a few earlier orders; users, SMS codes, addresses,
 * favourites, history, orders, coupons, messages, G-beans, lottery draws and feedback are created
 * and changed by requests. Tests read it here.
 */
package com.telleria.shopping.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class Store {

	// ---- seed (read-only catalogue) ----
	public static final class Seed {
		public Version version;
		public Map<String, String> phones, rules;
		public List<City> cities;
		public List<Dict> dict;
		public List<Named> shopTypes, sellTypes, gshopClasses, refundReasons, questions;
		public List<PriceSection> priceSections;
		public List<Shop> shops;
		public List<Cls> classes;
		public List<Scene> scenes;
		public List<Goods> goods;
		public List<Notice> notices;
		public List<Evaluation> evaluations;
		public List<Banner> banners;
		public List<String> homeNotices, hotTags;
		public List<GShop> gshops;
		public Lottery lottery;
		public List<CouponKind> couponKinds;
		public String welcomeCoupon;
		public List<NewyearSeed> newyearOrders;
		public List<OrderSeed> orders;
		public List<UserSeed> users;
	}
	public static final class Version { public int code, minCode; public String name, msg; }
	public static class Named { public int id; public String name; }
	public static final class PriceSection extends Named { public double min, max; }
	public static final class City { public String id, name; public double x, y; public List<Named> areas; }
	public static final class Dict { public int id, pid; public String name; }
	public static final class Shop {
		public int id, area, baseType, shopType, open, cod, recommend, activity;
		public String name, city, address, tel, hours, desc, detail;
		public double x, y, score, deliver, free;
	}
	public static final class Cls { public int id, shop, pid; public String name, note; }
	public static final class Scene { public int id, shop; public String title, note, titleColor, noteColor; }
	public static final class Goods {
		public int id, shop, cls, scene, stock, sold, sell;
		public String name, unit, norms;
		public double old, price, weight;
	}
	public static final class Notice { public int shop; public String title, message, time; }
	public static final class Evaluation {
		public int shop, cls, score, quality, service, express;
		public String login, message, time;
	}
	public static final class Banner { public String img, url, title, city; public int actionType, type; }
	public static final class GShop { public int id, cls; public String name, tel, address, sign, desc, coupon; public double x, y; }
	public static final class Lottery {
		public int id; public String title, rule, subTime, supportHost, goodsName, shareInfo, goodsImg, until;
		public double oldPrice, nowPrice;
	}
	public static final class CouponKind { public String code, title; public int type, price, userPrice, shop, days; }
	public static final class NewyearSeed { public String tel, time; public int state; public List<int[]> goods; }
	/** An earlier order of a seed user, delivered by the shop to the user's first address, in any state. */
	public static final class OrderSeed { public String tel, time; public int shop, state, payType; public List<int[]> goods; }
	public static final class UserSeed {
		public String tel, pwd, name; public double balance; public int score, exp;
		public List<AddressSeed> addresses;
	}
	public static final class AddressSeed { public int area; public String name, tel, address, postalcode; }

	// ---- mutable state ----
	public static final class User {
		public int id, score, exp, gShares = 5, gReceived, shares;
		public String tel, pwd, name, img, payPwd, gCode, lastLogin;
		public double balance, redPacket;
		public final Map<Integer, String> answers = new LinkedHashMap<>();
		public final List<Integer> favourites = new ArrayList<>(), history = new ArrayList<>();
		public final Set<Integer> gFrom = new LinkedHashSet<>();
	}
	public static final class Address {
		public int id, userId, area; public boolean isDefault;
		public String name, tel, address, postalcode;
	}
	public static final class Coupon {
		public int id, userId; public CouponKind kind; public int state = 1; // 1 usable, 2 used, 3 expired
		public String until;
	}
	public static final class Message {
		public int id, userId; public Integer orderId; public boolean read;
		public String text, time;
	}
	public static final class Line {
		public int goodsId, count; public String name, img, unit, norms; public double price, oldPrice;
	}
	public static final class Order {
		public int id, userId, shopId, state, payType, expressId, couponId, addressId;
		public String no, payNo, created, expressName, takeTime, note, payChannel, tn, refundReason, refundMsg;
		public double goods, express, coupon, total, balancePaid, balanceDue; // balanceDue: set aside by editOrderPayInfo, taken when paid
		public Address address;
		public final List<Line> lines = new ArrayList<>();
	}
	public static final class Draw { public int id, userId, lotteryId; public String day, time; }
	public static final class Sms { public String code; public long sent; public boolean verified; }
	public static final class Feedback { public String userId, message, time; public int shopId; }
	public static final class NewyearOrder { public int id, userId, state; public String time; public final List<Line> lines = new ArrayList<>(); }

	public final Seed seed;
	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final Map<Integer, Address> addresses = new LinkedHashMap<>();
	public final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
	public final Map<Integer, Message> messages = new LinkedHashMap<>();
	public final Map<Integer, Order> orders = new LinkedHashMap<>();
	public final Map<Integer, NewyearOrder> newyearOrders = new LinkedHashMap<>();
	public final List<Evaluation> evaluations = new ArrayList<>();
	public final List<Draw> draws = new ArrayList<>();
	public final List<Feedback> feedback = new ArrayList<>();
	public final Map<String, Sms> sms = new LinkedHashMap<>();
	public final Map<Integer, String> logins = new LinkedHashMap<>();
	private final Random random = new Random();
	private int seq = 1000;

	Store(String resource) {
		try (Reader r = new InputStreamReader(Store.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
			seed = new Gson().fromJson(r, Seed.class);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read seed " + resource, e);
		}
		evaluations.addAll(seed.evaluations);
		for (UserSeed us : seed.users) {
			User u = addUser(us.tel, us.pwd);
			u.name = us.name; u.balance = us.balance; u.score = us.score; u.exp = us.exp;
			for (AddressSeed as : us.addresses) addAddress(u.id, as.area, as.name, as.tel, as.address, as.postalcode);
		}
		for (NewyearSeed ns : seed.newyearOrders) {
			NewyearOrder o = new NewyearOrder();
			o.id = next(); o.userId = userByTel(ns.tel).id; o.state = ns.state; o.time = ns.time;
			for (int[] g : ns.goods) o.lines.add(line(goods(g[0]), g[1]));
			newyearOrders.put(o.id, o);
		}
		for (OrderSeed os : seed.orders) {
			Order o = new Order();
			o.id = next(); o.userId = userByTel(os.tel).id; o.shopId = os.shop; o.state = os.state; o.payType = os.payType;
			for (int[] g : os.goods) o.lines.add(line(goods(g[0]), g[1]));
			for (Line l : o.lines) o.goods = round(o.goods + l.price * l.count);
			Address a = addressesOf(o.userId).get(0);
			Shop s = shop(os.shop);
			o.expressId = 1; o.expressName = OrderApi.express(this, s, a).get(0).getExpressName();
			o.express = o.goods < s.free ? s.deliver : 0;
			o.total = round(o.goods + o.express);
			if (o.state != 4 && o.payType == 1) { o.payChannel = "balance"; o.balancePaid = o.total; }
			o.address = OrderApi.copy(a); o.addressId = a.id;
			o.created = os.time; o.no = os.time.replaceAll("\\D", "") + o.id; o.payNo = "P" + o.no;
			orders.put(o.id, o);
		}
	}

	// ---- lookups ----
	public int next() { return ++seq; }
	public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }
	public static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }
	public User user(int id) { return users.get(id); }
	public User userByTel(String tel) {
		for (User u : users.values()) if (u.tel.equals(tel)) return u;
		return null;
	}
	public Shop shop(int id) {
		for (Shop s : seed.shops) if (s.id == id) return s;
		return null;
	}
	public Goods goods(int id) {
		for (Goods g : seed.goods) if (g.id == id) return g;
		return null;
	}
	public Dict dict(int id) {
		for (Dict d : seed.dict) if (d.id == id) return d;
		return null;
	}
	public CouponKind couponKind(String code) {
		for (CouponKind k : seed.couponKinds) if (k.code.equalsIgnoreCase(code)) return k;
		return null;
	}
	public List<Address> addressesOf(int userId) {
		List<Address> list = new ArrayList<>();
		for (Address a : addresses.values()) if (a.userId == userId) list.add(a);
		return list;
	}
	public List<Order> ordersOf(int userId) {
		List<Order> list = new ArrayList<>();
		for (Order o : orders.values()) if (o.userId == userId) list.add(0, o);
		return list;
	}
	public List<Message> messagesOf(int userId) {
		List<Message> list = new ArrayList<>();
		for (Message m : messages.values()) if (m.userId == userId) list.add(0, m);
		return list;
	}
	public List<Coupon> couponsOf(int userId) {
		List<Coupon> list = new ArrayList<>();
		for (Coupon c : coupons.values()) {
			if (c.userId != userId) continue;
			if (c.state == 1 && c.until.compareTo(today()) < 0) c.state = 3;
			list.add(c);
		}
		return list;
	}

	// ---- changes ----
	public User addUser(String tel, String pwd) {
		User u = new User();
		u.id = users.isEmpty() ? 10001 : 10001 + users.size();
		u.tel = tel; u.pwd = pwd;
		u.gCode = "G" + Integer.toString(u.id * 7919 % 1000003, 36).toUpperCase();
		users.put(u.id, u);
		return u;
	}
	public Address addAddress(int userId, int area, String name, String tel, String address, String postalcode) {
		Address a = new Address();
		a.id = next(); a.userId = userId; a.area = area; a.name = name; a.tel = tel; a.address = address; a.postalcode = postalcode;
		a.isDefault = addressesOf(userId).isEmpty();
		addresses.put(a.id, a);
		return a;
	}
	public Coupon addCoupon(int userId, CouponKind k) {
		Coupon c = new Coupon();
		c.id = next(); c.userId = userId; c.kind = k;
		c.until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + k.days * 86400000L));
		coupons.put(c.id, c);
		return c;
	}
	public Message message(int userId, Integer orderId, String text) {
		Message m = new Message();
		m.id = next(); m.userId = userId; m.orderId = orderId; m.text = text; m.time = now();
		messages.put(m.id, m);
		return m;
	}
	public Line line(Goods g, int count) {
		Line l = new Line();
		l.goodsId = g.id; l.count = count; l.name = g.name; l.unit = g.unit; l.norms = g.norms;
		l.price = g.price; l.oldPrice = g.old; l.img = "goods/" + g.id + ".png";
		return l;
	}
	public String newCode() { return String.format("%06d", random.nextInt(1000000)); }
	public int random(int bound) { return random.nextInt(bound); }

	/** The shop's back office ships a paid (10) or cash-on-delivery (1) order: 8 resp. 13. */
	public synchronized boolean ship(int orderId) {
		Order o = orders.get(orderId);
		if (o == null || (o.state != 10 && o.state != 1 && o.state != 5)) return false;
		o.state = o.payType == 2 ? 13 : 8;
		message(o.userId, o.id, "您的订单" + o.no + "已发货，请注意查收。");
		return true;
	}

	/** The shop's back office grants a refund request (11): the money goes back to the balance, state 12. */
	public synchronized boolean grantRefund(int orderId) {
		Order o = orders.get(orderId);
		if (o == null || o.state != 11) return false;
		User u = user(o.userId);
		u.balance = round(u.balance + o.total);
		o.state = 12;
		message(o.userId, o.id, "您的订单" + o.no + "退款" + String.format("%.2f", o.total) + "元已退回余额。");
		return true;
	}

	public static double round(double v) { return Math.round(v * 100) / 100.0; }
}
