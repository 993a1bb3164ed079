/*
 * Replacement for the shop server, which cannot be had: the account paths of the server
 * replacement (register, login, SMS codes, passwords, user info and avatar, addresses, messages,
 * security questions, pay password, phone binding, coupons and coupon scan, G-code, lottery,
 * share, feedback). Every answer is computed from the Store.
 */
package com.telleria.shopping.server;

import static com.telleria.shopping.server.ShopServer.done;
import static com.telleria.shopping.server.ShopServer.fail;
import static com.telleria.shopping.server.ShopServer.needLogin;
import static com.telleria.shopping.server.ShopServer.ok;

import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.CouponModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.GcodeModel;
import com.telleria.shopping.model.LuckyModel;
import com.telleria.shopping.model.LuckyRecordModel;
import com.telleria.shopping.model.MsgModel;
import com.telleria.shopping.model.QuestionParaModel;
import com.telleria.shopping.model.ShareModel;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.model.UserInfoModel;
import com.telleria.shopping.model.UserSafeModel;
import com.telleria.shopping.server.ShopServer.Api;
import com.telleria.shopping.server.ShopServer.Call;
import com.telleria.shopping.server.Store.Address;
import com.telleria.shopping.server.Store.Sms;
import com.telleria.shopping.server.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UserApi {
	private static final long RESEND_MS = 60_000, VALID_MS = 10 * 60_000;

	static void routes(Map<String, Api> r) {
		r.put("phone/login", UserApi::login);
		r.put("phone/loginSendCode", c -> registered(c) == null ? fail(-88, "该手机号未注册") : sendCode(c));
		r.put("phone/fastLogin", UserApi::fastLogin);
		r.put("user/regSendCode", c -> !phoneOk(c.s("tel")) ? fail(-88, "手机号格式不正确")
				: registered(c) != null ? fail(201, "该手机号已注册") : sendCode(c));
		r.put("user/valiRegCode", UserApi::checkCodeReply);
		r.put("user/register", UserApi::register);
		r.put("user/forgetPwd", c -> registered(c) == null ? fail(401, "该手机号未注册") : sendCode(c));
		r.put("user/valiForgetPwdCode", UserApi::checkCodeReply);
		r.put("user/updatePwd", UserApi::updatePwd);
		r.put("user/getUserBaseInfo", UserApi::userInfo);
		r.put("user/updateUserName", UserApi::nickName);
		r.put("user/uploatUserLogo", UserApi::upload);
		r.put("log/logLogin", c -> {
			if (c.user() == null) return needLogin();
			c.st.logins.put(c.user().id, Store.now());
			return done(1, "ok");
		});
		r.put("user/getUserAddressList", c -> {
			if (c.user() == null) return needLogin();
			List<UserAddressModel> list = new ArrayList<>();
			for (Address a : c.st.addressesOf(c.user().id)) list.add(a.isDefault ? 0 : list.size(), address(c.st, a));
			return ok(list);
		});
		r.put("user/addUserAddress", c -> saveAddress(c, null));
		r.put("user/updateUserAddress", c -> {
			Address a = c.st.addresses.get(c.i("addressId", 0));
			return a == null || c.user() == null || a.userId != c.user().id ? fail(701, "地址不存在") : saveAddress(c, a);
		});
		r.put("user/deleteUserAddress", c -> {
			Address a = c.st.addresses.remove(c.i("addressId", 0));
			if (a == null) return fail(705, "地址不存在");
			List<Address> rest = c.st.addressesOf(a.userId);
			if (a.isDefault && !rest.isEmpty()) rest.get(0).isDefault = true;
			return done(704, "删除成功");
		});
		r.put("user/updateAddressDefault", c -> {
			Address a = c.st.addresses.get(c.i("addressId", 0));
			if (a == null || a.userId != c.i("userId", 0)) return fail(707, "地址不存在");
			for (Address o : c.st.addressesOf(a.userId)) o.isDefault = o == a;
			return done(706, "已设为默认地址");
		});
		r.put("user/getPublicMessageDetial", UserApi::messages);
		r.put("user/getUserMessageCountNoRead", c -> {
			if (c.user() == null) return needLogin();
			int n = 0;
			for (Store.Message m : c.st.messagesOf(c.user().id)) if (!m.read) n++;
			return ok(String.valueOf(n));
		});
		r.put("user/updatePublicMessageIsRead", c -> {
			Store.Message m = c.st.messages.get(c.i("messageId", 0));
			if (m == null) return fail(-1, "消息不存在");
			m.read = true;
			return done(1, "已读");
		});
		r.put("user/deletePublicMessageById", c ->
				c.st.messages.remove(c.i("messageId", 0)) == null ? fail(-1, "消息不存在") : done(1, "删除成功"));
		r.put("user/getUserSafetyMark", c -> {
			User u = c.user();
			if (u == null) return needLogin();
			UserSafeModel m = new UserSafeModel();
			m.setIsBindTel(u.tel == null ? 0 : 1);
			m.setIsHaveLoginPwd(u.pwd == null || u.pwd.isEmpty() ? 0 : 1);
			m.setIsSetQuestion(u.answers.isEmpty() ? 0 : 1);
			return ok(m);
		});
		r.put("user/getUpdateUserTelCode", c -> {
			boolean known = registered(c) != null;
			if (c.i("sendType", 1) == 2) return !phoneOk(c.s("tel")) ? fail(-88, "手机号格式不正确") : known ? fail(-88, "该手机号已被绑定") : sendCode(c);
			return known ? sendCode(c) : fail(-88, "该手机号未注册");
		});
		r.put("user/valiUpdateUserTel", UserApi::checkCodeReply);
		r.put("user/updateUserTel", UserApi::bindPhone);
		r.put("user/updateUserPayPwdSendTime", c -> registered(c) == null ? fail(-88, "该手机号未注册") : sendCode(c));
		r.put("user/valiUpdateUserPayPwd", UserApi::checkCodeReply);
		r.put("user/editUserPayPwd", c -> {
			User u = c.user();
			String pwd = c.s("pwd");
			if (u == null) return needLogin();
			if (pwd == null || !pwd.matches("\\d{6}")) return fail(807, "支付密码须为6位数字");
			boolean had = u.payPwd != null;
			u.payPwd = pwd;
			return had ? done(806, "支付密码修改成功") : done(808, "支付密码设置成功");
		});
		r.put("user/validateUserPayPwd", c -> {
			User u = c.user();
			if (u == null) return needLogin();
			if (u.payPwd == null) return fail(809, "请先设置支付密码");
			return u.payPwd.equals(c.s("pwd")) ? done(806, "验证成功") : fail(807, "支付密码错误");
		});
		r.put("user/getUserQuerstion", c -> ok(baseModels(c.st.seed.questions)));
		r.put("user/addUserQuerstion", UserApi::setQuestions);
		r.put("user/getOneBelongUserQuerstion", c -> {
			User u = c.user();
			if (u == null) return needLogin();
			if (u.answers.isEmpty()) return fail(-1, "您还没有设置安全问题");
			List<Integer> ids = new ArrayList<>(u.answers.keySet());
			int q = ids.get(c.st.random(ids.size()));
			return ok(base(u.id * 100 + q, question(c.st, q)));
		});
		r.put("user/validateUserQuestion", c -> {
			int id = c.i("id", 0);
			User u = c.st.user(id / 100);
			String answer = u == null ? null : u.answers.get(id % 100);
			return answer != null && answer.equals(trim(c.s("name"))) ? done(1, "验证成功") : fail(-1, "答案不正确");
		});
		r.put("user/getUserCoupon", c -> {
			if (c.user() == null) return needLogin();
			List<CouponModel> list = new ArrayList<>();
			for (Store.Coupon k : c.st.couponsOf(c.user().id)) if (k.kind.type == c.i("shopId", 0) + 1) list.add(coupon(k));
			list.sort((a, b) -> a.getState() - b.getState());
			return ok(ShopServer.page(list, c.i("page", 1), 10));
		});
		r.put("user/a", UserApi::scanCoupon);
		r.put("user/getUserGTicket", c -> {
			User u = c.user();
			if (u == null) return needLogin();
			GcodeModel m = new GcodeModel();
			m.setgTicketId(u.id);
			m.setgTicketCode(u.gCode);
			m.setCount(c.i("gTicketType", 1) == 1 ? u.gShares : u.gReceived);
			m.setUrl("user/editGTicket");
			return ok(m);
		});
		r.put("user/editGTicket", UserApi::takeGcode);
		r.put("user/getIsMyShareUser", c -> {
			List<Integer[]> found = new ArrayList<>();
			String[] phones = String.valueOf(c.s("phones")).split(",");
			for (int i = 0; i < phones.length; i++) {
				User u = c.st.userByTel(phones[i].replaceAll("[^0-9]", ""));
				if (u != null) found.add(new Integer[] {i, u.id});
			}
			return ok(found);
		});
		r.put("sys/getSysLotteryInfo", UserApi::lottery);
		r.put("user/addLogSysLottery", UserApi::draw);
		r.put("user/getUserLogLottery", UserApi::draws);
		r.put("user/userShare", UserApi::share);
		r.put("sys/addMessage", c -> {
			String text = trim(c.s("message"));
			int shopId = c.i("shopId", 0);
			if (text.isEmpty()) return fail(601, "请填写内容");
			if (shopId > 0 && c.st.shop(shopId) == null) return fail(601, "商家不存在");
			Store.Feedback f = new Store.Feedback();
			f.userId = c.s("userId"); f.shopId = shopId; f.message = text; f.time = Store.now();
			c.st.feedback.add(f);
			return done(600, shopId > 0 ? "投诉已提交，我们会尽快处理" : "提交成功，感谢您的反馈");
		});
	}

	// ---- login and SMS ----
	static boolean phoneOk(String tel) { return tel != null && tel.matches("1\\d{10}"); }
	static User registered(Call c) { String t = c.s("tel"); return t == null ? null : c.st.userByTel(t); }

	/** The SMS gateway stand-in: a new code per phone, at most one a minute; 88 sent, 79 still valid. */
	static Entity sendCode(Call c) {
		String tel = c.s("tel");
		long now = System.currentTimeMillis();
		Sms s = c.st.sms.get(tel);
		if (s != null && !s.verified && now - s.sent < RESEND_MS)
			return ok(79, "验证码已发送，请稍后再试", Collections.singletonMap("secount", (int) ((RESEND_MS - (now - s.sent)) / 1000) + 1));
		s = new Sms();
		s.code = c.st.newCode(); s.sent = now;
		c.st.sms.put(tel, s);
		ShopServer.log("SMS to " + tel + ": your code is " + s.code);
		return ok(88, "验证码已发送", Collections.singletonMap("secount", (int) (RESEND_MS / 1000)));
	}

	/** 0 = right (the code is marked verified), -77 = no code or expired, 78 = wrong. */
	static int checkCode(Call c) {
		Sms s = c.st.sms.get(c.s("tel"));
		if (s == null || System.currentTimeMillis() - s.sent > VALID_MS) return -77;
		if (!s.code.equals(trim(c.s("code")))) return 78;
		s.verified = true;
		return 0;
	}

	static Entity checkCodeReply(Call c) {
		int r = checkCode(c);
		return r == 0 ? done(77, "验证成功") : r == 78 ? fail(78, "验证码错误") : fail(-77, "验证码已失效，请重新获取");
	}

	static boolean verified(Call c) {
		Sms s = c.st.sms.get(c.s("tel"));
		return s != null && s.verified && System.currentTimeMillis() - s.sent <= 3 * VALID_MS;
	}

	/** Success carries the bare user id (digits) in data. */
	static Entity withId(int state, String msg, User u) {
		Entity e = done(state, msg);
		e.setData(ToolsSecret.encode(String.valueOf(u.id)));
		return e;
	}

	static Entity login(Call c) {
		String name = c.s("loginName") != null ? c.s("loginName") : c.s("tel");
		User u = name == null ? null : c.st.userByTel(name.trim());
		if (u == null) return fail(101, "该账号不存在");
		if (!u.pwd.equals(c.s("pwd"))) return fail(103, "密码错误");
		c.st.logins.put(u.id, Store.now());
		return withId(100, "登录成功", u);
	}

	static Entity fastLogin(Call c) {
		User u = registered(c);
		if (u == null) return fail(101, "该手机号未注册");
		int r = checkCode(c);
		if (r != 0) return fail(104, r == 78 ? "验证码错误" : "验证码已失效，请重新获取");
		c.st.sms.remove(u.tel);
		c.st.logins.put(u.id, Store.now());
		return withId(100, "登录成功", u);
	}

	static Entity register(Call c) {
		String tel = c.s("tel"), pwd = c.s("pwd");
		if (registered(c) != null) return fail(201, "该手机号已注册");
		if (!verified(c)) return fail(202, "请先验证手机号");
		if (pwd == null || pwd.length() < 6) return fail(302, "密码至少6位");
		User u = c.st.addUser(tel, pwd);
		c.st.sms.remove(tel);
		Store.CouponKind k = c.st.couponKind(c.st.seed.welcomeCoupon);
		if (k != null) c.st.addCoupon(u.id, k);
		c.st.message(u.id, null, "欢迎注册！" + (k == null ? "" : "已送您一张" + k.price + "元" + k.title + "。"));
		return withId(200, "注册成功", u);
	}

	static Entity updatePwd(Call c) {
		User u = registered(c);
		String pwd = c.s("pwd");
		if (u == null) return fail(401, "该手机号未注册");
		if (pwd == null || pwd.length() < 6) return fail(408, "密码至少6位");
		u.pwd = pwd;
		c.st.sms.remove(u.tel);
		return done(407, "密码修改成功");
	}

	static Entity bindPhone(Call c) {
		User u = c.user();
		String tel = c.s("tel");
		if (u == null) return needLogin();
		if (registered(c) != null) return fail(410, "该手机号已被绑定");
		if (!verified(c) && checkCode(c) != 0) return fail(410, "验证码错误");
		u.tel = tel;
		c.st.sms.remove(tel);
		return done(409, "手机号绑定成功");
	}

	// ---- user info ----
	static int level(User u) { return Math.min(100, u.exp / 100 + 1); }

	static Entity userInfo(Call c) {
		User u = c.user();
		if (u == null) return needLogin();
		UserInfoModel m = new UserInfoModel();
		m.setUserName(u.name);
		m.setImg(c.srv.img(u.img));
		m.setLevel(level(u));
		m.setExp(u.exp);
		m.setBalance((float) u.balance);
		m.setRedPacket((float) u.redPacket);
		m.setScore(String.valueOf(u.score));
		m.setCreditPrice(String.format("%.2f", level(u) * 50.0));
		return ok(m);
	}

	static Entity nickName(Call c) {
		User u = c.user();
		String name = trim(c.s("userName"));
		if (u == null) return needLogin();
		if (name.isEmpty() || name.length() > 16) return fail(-1, "昵称须为1到16个字");
		u.name = name;
		return done(1, "修改成功");
	}

	static Entity upload(Call c) {
		User u = c.user();
		byte[] file = c.parts.get("file");
		if (u == null) return needLogin();
		if (file == null || file.length == 0) return fail(-1, "请选择图片");
		String path = "/m/img/avatar/" + u.id + "-" + c.st.next() + ".png";
		c.srv.uploads.put(path, file);
		u.img = c.srv.webRoot().substring(0, c.srv.webRoot().length() - 2) + path;
		return ok(1, "头像上传成功", u.img);
	}

	// ---- addresses ----
	static UserAddressModel address(Store st, Address a) {
		UserAddressModel m = new UserAddressModel();
		m.setAddressId(a.id);
		m.setUserId(a.userId);
		m.setAreaId(a.area);
		m.setUserName(a.name);
		m.setTel(a.tel);
		m.setAddress(a.address);
		m.setPostalcode(a.postalcode);
		m.setState(a.isDefault ? 1 : 0);
		List<Map<String, Map<String, String>>> levels = new ArrayList<>();
		List<Store.Dict> chain = new ArrayList<>();
		for (Store.Dict d = st.dict(a.area); d != null; d = st.dict(d.pid)) chain.add(0, d);
		for (int i = 0; i < chain.size(); i++)
			levels.add(Collections.singletonMap(String.valueOf(i + 1), Collections.singletonMap(String.valueOf(chain.get(i).id), chain.get(i).name)));
		m.setListMapArea(levels);
		return m;
	}

	/** Add (a == null) or update; 701 keeps the edit screen open, 700 / 702 close it. */
	static Entity saveAddress(Call c, Address a) {
		User u = c.user();
		int area = c.i("areaId", 0);
		String name = trim(c.s("name")), tel = trim(c.s("tel")), text = trim(c.s("address"));
		Store.Dict d = c.st.dict(area);
		if (u == null) return fail(701, "请先登录");
		if (d == null || d.pid == 0 || c.st.dict(d.pid).pid == 0) return fail(701, "请选择所在地区");
		if (name.isEmpty()) return fail(701, "请填写收货人");
		if (!tel.matches("[0-9-]{7,13}")) return fail(701, "请填写正确的联系电话");
		if (text.isEmpty()) return fail(701, "请填写详细地址");
		if (a == null) {
			c.st.addAddress(u.id, area, name, tel, text, trim(c.s("postalcode")));
			return done(700, "地址添加成功");
		}
		a.area = area; a.name = name; a.tel = tel; a.address = text; a.postalcode = trim(c.s("postalcode"));
		return done(702, "地址修改成功");
	}

	// ---- messages ----
	static Entity messages(Call c) {
		if (c.user() == null) return needLogin();
		List<MsgModel> list = new ArrayList<>();
		for (Store.Message m : c.st.messagesOf(c.user().id)) {
			MsgModel v = new MsgModel();
			v.setMessageId(m.id);
			v.setOrderId(m.orderId);
			v.setMessage(m.text);
			v.setIsRead(m.read ? 1 : 0);
			v.setPublishTime(m.time);
			Store.Order o = m.orderId == null ? null : c.st.orders.get(m.orderId);
			v.setLogo(c.srv.img(o == null ? "logo/app.png" : "shop/" + o.shopId + ".png"));
			list.add(v);
		}
		return ok(ShopServer.page(list, c.i("page", 1), 10));
	}

	// ---- security questions ----
	static BaseModel base(int id, String name) {
		BaseModel m = new BaseModel();
		m.setId(id); m.setName(name);
		return m;
	}
	static List<BaseModel> baseModels(List<? extends Store.Named> list) {
		List<BaseModel> out = new ArrayList<>();
		for (Store.Named n : list) out.add(base(n.id, n.name));
		return out;
	}
	static String question(Store st, int id) {
		for (Store.Named q : st.seed.questions) if (q.id == id) return q.name;
		return null;
	}

	static Entity setQuestions(Call c) {
		QuestionParaModel m = c.body(QuestionParaModel.class);
		User u = m == null ? null : c.st.user(m.getUserId());
		if (u == null) return needLogin();
		Map<Integer, String> answers = new HashMap<>();
		if (m.getListPb() != null) for (BaseModel b : m.getListPb()) {
			if (question(c.st, b.getId()) == null || trim(b.getName()).isEmpty()) return fail(-1, "请选择问题并填写答案");
			answers.put(b.getId(), trim(b.getName()));
		}
		if (answers.size() < 3) return fail(-1, "请设置三个不同的问题");
		u.answers.clear();
		u.answers.putAll(answers);
		return done(810, "安全问题设置成功");
	}

	// ---- coupons and G-code ----
	static CouponModel coupon(Store.Coupon k) {
		CouponModel m = new CouponModel();
		m.setCouponId(k.id);
		m.setCouponType(k.kind.type);
		m.setPrice(k.kind.price);
		m.setShopId(k.kind.shop);
		m.setState(k.state);
		m.setTitle(k.kind.title);
		m.setUserPrice(k.kind.userPrice);
		m.setSubString("有效期至" + k.until);
		return m;
	}

	/** A scanned coupon QR: "<scanType>&<code>"; the coupon is added once per user. */
	static Entity scanCoupon(Call c) {
		User u = c.user();
		if (u == null) return needLogin();
		Store.CouponKind k = c.s("code") == null ? null : c.st.couponKind(c.s("code").trim());
		if (k == null) return fail(-1, "无效的优惠券二维码");
		for (Store.Coupon old : c.st.couponsOf(u.id)) if (old.kind == k && old.state == 1) return fail(-1, "您已领取过该优惠券");
		c.st.addCoupon(u.id, k);
		return done(1200, "领取成功：" + k.price + "元" + k.title);
	}

	/** Someone takes a user's G-code: one share used, 10 G-beans each. */
	static Entity takeGcode(Call c) {
		User owner = c.st.user(c.i("userId", 0)), taker = c.st.user(c.i("oppositeUserId", 0));
		if (owner == null || !owner.gCode.equals(c.s("gTicketCode"))) return fail(-1, "无效的G码");
		if (taker == null) return needLogin();
		if (taker == owner) return fail(-1, "不能领取自己的G码");
		if (taker.gFrom.contains(owner.id)) return fail(-1, "您已领取过该G码");
		if (owner.gShares <= 0) return fail(-1, "该G码的分享次数已用完");
		owner.gShares--;
		taker.gReceived++;
		taker.gFrom.add(owner.id);
		owner.score += 10;
		taker.score += 10;
		c.st.message(owner.id, null, "您的G码被领取，获得10个G豆。");
		c.st.message(taker.id, null, "您领取了G码，获得10个G豆。");
		return done(900, "领取成功，获得10个G豆");
	}

	// ---- lottery ----
	static boolean drewToday(Store st, int userId) {
		for (Store.Draw d : st.draws) if (d.userId == userId && d.day.equals(Store.today())) return true;
		return false;
	}

	static Entity lottery(Call c) {
		Store.Lottery l = c.st.seed.lottery;
		LuckyModel m = new LuckyModel();
		m.setLotteryId(l.id);
		m.setTitle(l.title);
		m.setNo(Store.today().replace("-", ""));
		m.setRule(l.rule);
		m.setSubTime(l.subTime);
		m.setSupportHost(l.supportHost);
		m.setGoodsName(l.goodsName);
		m.setOldPrice((float) l.oldPrice);
		m.setNowPrice((float) l.nowPrice);
		m.setShareInfo(l.shareInfo);
		m.setGoodsImg(c.srv.img(l.goodsImg));
		m.setBtnState(l.until.compareTo(Store.today()) < 0 ? 3 : drewToday(c.st, c.i("userId", 0)) ? 2 : 1);
		return ok(m);
	}

	static Entity draw(Call c) {
		User u = c.user();
		Store.Lottery l = c.st.seed.lottery;
		if (u == null) return needLogin();
		if (c.i("lottdeyId", 0) != l.id) return fail(-1, "活动不存在");
		if (l.until.compareTo(Store.today()) < 0) return fail(1103, "活动已结束");
		if (drewToday(c.st, u.id)) return fail(1101, "您今天已经参与过了，明天再来吧");
		Store.Draw d = new Store.Draw();
		d.id = c.st.next(); d.userId = u.id; d.lotteryId = l.id; d.day = Store.today(); d.time = Store.now();
		c.st.draws.add(d);
		return done(1102, "参与成功，您的抽奖号是" + d.id);
	}

	/** Today's draws wait (1); on later days the day's first draw won (2), the others did not (3). */
	static Entity draws(Call c) {
		User u = c.user();
		if (u == null) return needLogin();
		List<LuckyRecordModel> list = new ArrayList<>();
		for (Store.Draw d : c.st.draws) {
			if (d.userId != u.id) continue;
			int first = Integer.MAX_VALUE;
			for (Store.Draw o : c.st.draws) if (o.day.equals(d.day) && o.lotteryId == d.lotteryId) first = Math.min(first, o.id);
			LuckyRecordModel m = new LuckyRecordModel();
			m.setLotteryId(d.lotteryId);
			m.setCreateTime(d.time);
			m.setGoodsName(c.st.seed.lottery.goodsName);
			m.setImg(c.srv.img(c.st.seed.lottery.goodsImg));
			m.setNo(String.valueOf(d.id));
			m.setState(d.day.equals(Store.today()) ? 1 : d.id == first ? 2 : 3);
			list.add(0, m);
		}
		return ok(ShopServer.page(list, c.i("page", 1), 10));
	}

	// ---- share ----
	static Entity share(Call c) {
		User u = c.user();
		int type = c.i("shareType", 2);
		ShareModel m = new ShareModel();
		switch (type) {
			case 3:
				m.setTitle(c.s("shopName"));
				m.setMsg("我在这家店买东西，推荐给你：" + c.s("shopName"));
				m.setUrl("phone/share.html?type=3");
				break;
			case 4:
				m.setTitle("送你G豆");
				m.setMsg("扫我的G码" + c.s("gTicketCode") + "，你我各得10个G豆！");
				m.setUrl("phone/share.html?type=4&code=" + c.s("gTicketCode"));
				break;
			case 5:
				m.setTitle(c.st.seed.lottery.title);
				m.setMsg(c.st.seed.lottery.shareInfo);
				m.setUrl("phone/lottery/lottery_history.jsp?lotteryId=" + c.i("lottdeyId", 0));
				break;
			default:
				m.setTitle("社区购物");
				m.setMsg("附近超市、水果、美食，手机下单送上门。");
				m.setUrl("phone/share.html?type=2");
		}
		if (u != null) u.shares++;
		return ok(m);
	}

	static String trim(String s) { return s == null ? "" : s.trim(); }
}
