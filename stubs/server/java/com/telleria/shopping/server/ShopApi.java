/*
 * Replacement for the shop server, which cannot be had: the catalogue paths of the server
 * replacement (cities, areas, address dictionary, banners, notices, hot tags, shop types, shop
 * lists, shop detail, templates and scenes, evaluations, express prices, goods, G-union shops,
 * favourites and browse history, rules, service phones, app version). Answers are computed from
 * the seed data and the Store; distances use the haversine formula (x = longitude, y = latitude).
 */
package com.telleria.shopping.server;

import static com.telleria.shopping.server.ShopServer.done;
import static com.telleria.shopping.server.ShopServer.fail;
import static com.telleria.shopping.server.ShopServer.needLogin;
import static com.telleria.shopping.server.ShopServer.ok;
import static com.telleria.shopping.server.ShopServer.page;

import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.model.AddressModel;
import com.telleria.shopping.model.BannerModel;
import com.telleria.shopping.model.CityModel;
import com.telleria.shopping.model.DetailImgModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.EvaluateModel;
import com.telleria.shopping.model.FocusShopModel;
import com.telleria.shopping.model.FoodsDetailModel;
import com.telleria.shopping.model.GShopModel;
import com.telleria.shopping.model.GoodsClassModel;
import com.telleria.shopping.model.NoticeModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopDetailModel;
import com.telleria.shopping.model.ShopExpressModel;
import com.telleria.shopping.model.ShopHomeModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.ShopModelModel;
import com.telleria.shopping.model.ShopSceneModel;
import com.telleria.shopping.model.ShopTemplateBean;
import com.telleria.shopping.model.VersionModel;
import com.telleria.shopping.server.ShopServer.Api;
import com.telleria.shopping.server.ShopServer.Call;
import com.telleria.shopping.server.Store.Goods;
import com.telleria.shopping.server.Store.Shop;
import com.telleria.shopping.server.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ShopApi {

	static void routes(Map<String, Api> r) {
		r.put("sys/getOpenArea", c -> {
			List<CityModel> list = new ArrayList<>();
			for (Store.City city : c.st.seed.cities) {
				CityModel m = new CityModel();
				m.setId(city.id); m.setName(city.name);
				list.add(m);
			}
			return ok(list);
		});
		r.put("sys/getOpenCityArea1", c -> {
			Store.City city = city(c.st, c.s("areaId"));
			return city == null ? fail(-1, "该城市暂未开通") : ok(UserApi.baseModels(city.areas));
		});
		r.put("dic/getBaseArea", c -> {
			List<AddressModel> list = new ArrayList<>();
			for (Store.Dict d : c.st.seed.dict) if (d.pid == c.i("areaPid", 0)) {
				AddressModel m = new AddressModel();
				m.setId(d.id); m.setName(d.name);
				list.add(m);
			}
			return ok(list);
		});
		r.put("index/getBannerByBannerType1", c -> {
			List<BannerModel> list = new ArrayList<>();
			for (Store.Banner b : c.st.seed.banners) {
				if (b.type != c.i("bannerType", 0) || c.s("areaId") != null && !b.city.equals(c.s("areaId"))) continue;
				BannerModel m = new BannerModel();
				m.setImg(c.srv.img(b.img)); m.setActionType(b.actionType); m.setTitle(b.title);
				m.setUrl(b.url.isEmpty() ? "" : c.srv.web(b.url));
				list.add(m);
			}
			return ok(list);
		});
		r.put("sys/getSysNoticByType", c -> ok(c.i("type", 2) == 2 ? c.st.seed.homeNotices : Collections.emptyList()));
		r.put("sys/getSearchHot", c -> {
			int shopId = c.i("shopId", 0);
			if (shopId <= 0) return ok(c.st.seed.hotTags);
			List<Goods> goods = goodsOf(c.st, shopId);
			goods.sort(Comparator.comparingInt((Goods g) -> -g.sold));
			List<String> tags = new ArrayList<>();
			for (Goods g : goods.subList(0, Math.min(6, goods.size()))) tags.add(g.name);
			return ok(tags);
		});
		r.put("sys/getBaseMessage", c -> ok(UserApi.baseModels(c.st.seed.refundReasons)));
		r.put("sys/getBaseExplain", c -> text(c.st.seed.rules.get(String.valueOf(c.i("type", 1)))));
		r.put("dic/getServerPhone", c -> text(c.st.seed.phones.get(String.valueOf(c.i("phoneType", 1)))));
		r.put("sys/getAppInfo", c -> {
			Store.Version v = c.st.seed.version;
			int mine = c.i("compVersion", 0);
			VersionModel m = new VersionModel();
			m.setState(mine >= v.code ? 1 : mine < v.minCode ? 2 : 3);
			m.setUrl(c.srv.web("down/shop-" + v.name + ".apk"));
			m.setMsg(m.getState() == 1 ? "已是最新版本" : v.msg);
			return ok(m);
		});
		r.put("shop/getShopBaseType", c -> ok(UserApi.baseModels(c.st.seed.shopTypes)));
		r.put("shop/shopList", c -> {
			List<ShopModel> list = new ArrayList<>();
			int areaId = c.i("areaId", -1);
			for (Shop s : c.st.seed.shops)
				if (inCity(c, s) && (areaId <= 0 || s.area == areaId) && s.shopType == c.i("shopModel", 1)) list.add(shopModel(c, s));
			list.sort(Comparator.comparing(ShopModel::getDistancePerson));
			return ok(page(list, 1, Math.max(1, c.i("rows", list.size()))));
		});
		r.put("shop/shopListAll", c -> {
			String key = UserApi.trim(c.s("key"));
			int baseType = c.i("baseType", 0);
			List<ShopModel> list = new ArrayList<>();
			for (Shop s : c.st.seed.shops)
				if (inCity(c, s) && (baseType <= 0 || s.baseType == baseType) && (s.name.contains(key) || s.desc.contains(key))) list.add(shopModel(c, s));
			sort(c, list, c.i("findType", 1));
			return ok(page(list, c.i("page", 1), 10));
		});
		r.put("shop/getShopSpecial", c -> {
			List<ShopModel> list = new ArrayList<>();
			int type = c.i("shopType", -1);
			for (Shop s : c.st.seed.shops)
				if (s.recommend == 1 && inCity(c, s) && (type < 0 || s.shopType == type)) list.add(shopModel(c, s));
			list.sort(Comparator.comparing(ShopModel::getDistanceMap));
			return ok(page(list, c.i("page", 1), 10));
		});
		r.put("shop/getShopRandomRecommend", c -> {
			List<ShopModel> list = new ArrayList<>();
			for (Shop s : c.st.seed.shops) {
				ShopModel m = shopModel(c, s);
				if (s.open == 1 && m.getDistanceMap() < 30000) list.add(m);
			}
			Collections.shuffle(list, new java.util.Random(c.st.random(Integer.MAX_VALUE)));
			return ok(new ArrayList<>(list.subList(0, Math.min(3, list.size()))));
		});
		r.put("shop/findShopDetial", ShopApi::detail);
		r.put("shop/getShopSeneAndTemplate", c -> {
			Shop s = c.st.shop(c.i("shopId", 0));
			if (s == null) return fail(-1, "商家不存在");
			ShopHomeModel m = new ShopHomeModel();
			List<ShopModelModel> templates = new ArrayList<>();
			for (GoodsClassModel top : classes(c, s.id, 0)) {
				ShopModelModel t = new ShopModelModel();
				t.setTempateId(top.getId()); t.setName(top.getName());
				List<ShopTemplateBean> beans = new ArrayList<>();
				for (Store.Cls k : c.st.seed.classes) if (k.pid == top.getId()) {
					ShopTemplateBean b = new ShopTemplateBean();
					b.setTempateId(k.id); b.setName(k.name); b.setNote(k.note); b.setImg(c.srv.img("class/" + k.id + ".png"));
					beans.add(b);
				}
				t.setBaseTemplateId(Math.max(2, Math.min(10, beans.size())));
				t.setShopTemplateBeanList(beans);
				templates.add(t);
			}
			List<ShopSceneModel> scenes = new ArrayList<>();
			for (Store.Scene k : c.st.seed.scenes) if (k.shop == s.id) {
				ShopSceneModel v = new ShopSceneModel();
				v.setSceneId(k.id); v.setTitle(k.title); v.setTitleColor(k.titleColor); v.setNote(k.note);
				v.setNoteColor(k.noteColor); v.setImg(c.srv.img("scene/" + k.id + ".png"));
				scenes.add(v);
			}
			m.setShopTemplateList(templates);
			m.setShopSceneList(scenes);
			return ok(m);
		});
		r.put("shop/findShopOrderEva", c -> {
			List<EvaluateModel> list = new ArrayList<>();
			for (Store.Evaluation e : c.st.evaluations) {
				if (e.shop != c.i("shopId", 0) || c.s("evaType") != null && e.cls != c.i("evaType", 0)) continue;
				EvaluateModel m = new EvaluateModel();
				m.setLogin(e.login); m.setCreateTime(e.time); m.setMessage(e.message); m.setType(e.cls);
				m.setIsAnonymity(0); m.setScore((float) e.score);
				list.add(0, m);
			}
			return ok(page(list, c.i("page", 1), 10));
		});
		r.put("shop/findShopNotic", c -> {
			List<NoticeModel> list = new ArrayList<>();
			for (Store.Notice n : c.st.seed.notices) if (n.shop == c.i("shopId", 0)) {
				NoticeModel m = new NoticeModel();
				m.setTitle(n.title); m.setMessage(n.message); m.setpTime(n.time);
				list.add(m);
			}
			return ok(page(list, c.i("page", 1), 10));
		});
		r.put("shop/getShopExpressPrice", c -> {
			List<ShopExpressModel> list = new ArrayList<>();
			for (String id : String.valueOf(c.s("shopIds")).split(",")) {
				Shop s = id.trim().matches("\\d+") ? c.st.shop(Integer.parseInt(id.trim())) : null;
				if (s == null) continue;
				ShopExpressModel m = new ShopExpressModel();
				m.setShopId(s.id); m.setPrice((float) s.free);
				list.add(m);
			}
			return ok(list);
		});
		r.put("goods/getGoodClass", c -> ok(classes(c, c.i("shopId", 0), 0)));
		r.put("shop/getShopTemplate", c -> {
			List<GoodsClassModel> groups = classes(c, c.i("shopId", 0), 0);
			for (GoodsClassModel g : groups) { // the first child stands for the whole group (the app labels it with the group's name)
				GoodsClassModel all = new GoodsClassModel();
				all.setId(g.getId()); all.setName("全部");
				g.getList().add(0, all);
			}
			return ok(groups);
		});
		r.put("goods/getClassThree", c -> ok(classes(c, c.i("shopId", 0), c.i("classId", 0))));
		r.put("goods/getShopSellType", c -> ok(UserApi.baseModels(c.st.seed.sellTypes)));
		r.put("goods/getPriceSection", c -> ok(UserApi.baseModels(c.st.seed.priceSections)));
		r.put("goods/findGoodList", ShopApi::goodsList);
		r.put("goods/getGoodsDetial", c -> {
			Goods g = c.st.goods(c.i("goodsId", 0));
			if (g == null) return fail(-1, "商品不存在或已下架");
			FoodsDetailModel m = new FoodsDetailModel();
			m.setGoodsName(g.name); m.setNewPrice((float) g.price); m.setOldPrice((float) g.old); m.setSaleCount(g.sold);
			m.setGoodsDetial("<p>" + g.name + "</p><p>规格：" + g.norms + "/" + g.unit + "</p><p>库存：" + g.stock + "</p>");
			List<DetailImgModel> imgs = new ArrayList<>();
			for (int i = 1; i <= 2; i++) {
				DetailImgModel d = new DetailImgModel();
				d.setImg(c.srv.img("goods/" + g.id + "-" + i + ".png"));
				imgs.add(d);
			}
			m.setBannerImg(imgs);
			return ok(m);
		});
		r.put("shop/getGShopClass", c -> ok(UserApi.baseModels(c.st.seed.gshopClasses)));
		r.put("shop/getGShopList", c -> {
			Store.City home = c.st.seed.cities.get(0); // the G-union shops are in the first open city
			List<GShopModel> list = new ArrayList<>();
			for (Store.GShop g : c.st.seed.gshops) {
				if (c.i("gClassType", 0) > 0 && g.cls != c.i("gClassType", 0)) continue;
				GShopModel m = new GShopModel();
				m.setgShopId(g.id); m.setgShopName(g.name); m.setLogo(c.srv.img("gshop/" + g.id + ".png"));
				m.setTopImg(c.srv.img("gshop/" + g.id + "-top.png")); m.setTel(g.tel); m.setBottomImg("<p>" + g.desc + "</p>");
				m.setCouponContent(g.coupon); m.setAddress(g.address); m.setDescription(g.desc); m.setSign(g.sign);
				m.setX((float) g.x); m.setY((float) g.y);
				m.setPersonDistance((float) distance(home.x, home.y, g.x, g.y));
				list.add(m);
			}
			return ok(page(list, c.i("page", 1), 10));
		});
		r.put("user/changePhoneUserFavorite", c -> {
			User u = c.user();
			Shop s = c.st.shop(c.i("shopId", 0));
			if (u == null) return fail(801, "请先登录");
			if (s == null) return fail(801, "商家不存在");
			u.favourites.remove((Integer) s.id);
			if (c.i("state", 0) == 1) return done(803, "已取消关注");
			u.favourites.add(0, s.id);
			return done(800, "关注成功");
		});
		r.put("user/findPhoneUserFavorite", c -> {
			User u = c.user();
			if (u == null) return needLogin();
			List<FocusShopModel> list = new ArrayList<>();
			for (int id : u.favourites) {
				Shop s = c.st.shop(id);
				FocusShopModel m = new FocusShopModel();
				m.setShopId(s.id); m.setShopName(s.name); m.setAddress(s.address); m.setLogo(c.srv.img("shop/" + s.id + ".png"));
				m.setScore((float) score(c.st, s)); m.setIsOpen(s.open); m.setIsActivity(s.activity); m.setState(s.open == 1 ? 1 : 2);
				list.add(m);
			}
			return ok(page(list, c.i("page", 1), 10));
		});
		r.put("user/getUSerBrowseShopHistory", c -> {
			User u = c.user();
			if (u == null) return needLogin();
			List<ShopModel> list = new ArrayList<>();
			for (int id : u.history) list.add(shopModel(c, c.st.shop(id)));
			return ok(page(list, c.i("page", 1), 10));
		});
	}

	static Entity text(String s) {
		if (s == null) return fail(-1, "暂无内容");
		Entity e = done(1, "成功");
		e.setData(ToolsSecret.encode(s));
		return e;
	}

	static Store.City city(Store st, String id) {
		for (Store.City c : st.seed.cities) if (c.id.equals(id)) return c;
		return null;
	}
	static boolean inCity(Call c, Shop s) { String code = c.s("areaCode"); return code == null || code.isEmpty() || s.city.equals(code); }

	/** Great-circle distance in metres between two (longitude, latitude) points. */
	static double distance(double x1, double y1, double x2, double y2) {
		double dLat = Math.toRadians(y2 - y1), dLon = Math.toRadians(x2 - x1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(y1)) * Math.cos(Math.toRadians(y2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The average of the shop's evaluations, or its seed score when it has none. */
	static double score(Store st, Shop s) {
		double sum = 0;
		int n = 0;
		for (Store.Evaluation e : st.evaluations) if (e.shop == s.id) { sum += e.score; n++; }
		return n == 0 ? s.score : Math.round(sum / n * 10) / 10.0;
	}

	static String areaName(Store st, Shop s) {
		Store.City city = city(st, s.city);
		if (city != null) for (Store.Named a : city.areas) if (a.id == s.area) return a.name;
		return "";
	}

	static ShopModel shopModel(Call c, Shop s) {
		ShopModel m = new ShopModel();
		m.setShopId(s.id);
		m.setShopName(s.name);
		m.setLogo(c.srv.img("shop/" + s.id + ".png"));
		m.setBigLogo(c.srv.img("shop/" + s.id + "-big.png"));
		m.setScore((float) score(c.st, s));
		m.setX((float) s.x);
		m.setY((float) s.y);
		m.setDistanceMap((float) distance(c.f("map_x", s.x), c.f("map_y", s.y), s.x, s.y));
		m.setDistancePerson((float) distance(c.f("person_x", c.f("map_x", s.x)), c.f("person_y", c.f("map_y", s.y)), s.x, s.y));
		m.setArea(areaName(c.st, s));
		m.setAddress(s.address);
		m.setDescription(s.desc);
		m.setIsOpen(s.open);
		m.setOpenStartTime(s.hours.split("-")[0] + ":00");
		m.setOpenEndTime(s.hours.split("-")[1] + ":00");
		m.setExpressPrice((float) s.deliver);
		m.setIsHaveExpriessPrice((float) s.free);
		m.setExpressId(0);
		m.setTotalPrice(0f);
		m.setAllCount(0);
		m.setIsCoupon(s.activity);
		m.setBaseType(s.baseType);
		m.setShopType(s.shopType);
		return m;
	}

	static int sold(Store st, int shopId) {
		int n = 0;
		for (Goods g : goodsOf(st, shopId)) n += g.sold;
		return n;
	}

	/** findType 2 = best rated, 3 = best selling, otherwise nearest first. */
	static void sort(Call c, List<ShopModel> list, int findType) {
		if (findType == 2) list.sort(Comparator.comparing((ShopModel m) -> -m.getScore()));
		else if (findType == 3) list.sort(Comparator.comparingInt((ShopModel m) -> -sold(c.st, m.getShopId())));
		else list.sort(Comparator.comparing(ShopModel::getDistancePerson));
	}

	static Entity detail(Call c) {
		Shop s = c.st.shop(c.i("shopId", 0));
		if (s == null) return fail(-1, "商家不存在");
		User u = c.user();
		if (u != null) {
			u.history.remove((Integer) s.id);
			u.history.add(0, s.id);
			if (u.history.size() > 20) u.history.remove(20);
		}
		int fans = 0;
		for (User o : c.st.users.values()) if (o.favourites.contains(s.id)) fans++;
		double q = 0, sv = 0, ex = 0;
		int n = 0;
		for (Store.Evaluation e : c.st.evaluations) if (e.shop == s.id) {
			q += e.quality > 0 ? e.quality : e.score; sv += e.service > 0 ? e.service : e.score; ex += e.express > 0 ? e.express : e.score; n++;
		}
		ShopDetailModel m = new ShopDetailModel();
		m.setLogo(c.srv.img("shop/" + s.id + ".png"));
		m.setName(s.name);
		m.setFansCount(String.valueOf(fans));
		m.setOpenTime(s.hours);
		m.setIsOpen(s.open);
		m.setQualityScore((float) (n == 0 ? s.score : q / n));
		m.setServiceScore((float) (n == 0 ? s.score : sv / n));
		m.setExpressScore((float) (n == 0 ? s.score : ex / n));
		m.setAddress(s.address);
		m.setAreaId(s.area);
		m.setSimpleDes(s.desc);
		m.setDetailDes(s.detail);
		m.setIsfavorite(u != null && u.favourites.contains(s.id) ? 1 : 0);
		m.setTel(s.tel);
		return ok(m);
	}

	static List<Goods> goodsOf(Store st, int shopId) {
		List<Goods> list = new ArrayList<>();
		for (Goods g : st.seed.goods) if (g.shop == shopId) list.add(g);
		return list;
	}

	/** The shop's class tree under `parent` (0 = top level). */
	static List<GoodsClassModel> classes(Call c, int shopId, int parent) {
		List<GoodsClassModel> list = new ArrayList<>();
		for (Store.Cls k : c.st.seed.classes) if (k.shop == shopId && k.pid == parent) {
			GoodsClassModel m = new GoodsClassModel();
			m.setId(k.id); m.setName(k.name);
			m.setList(classes(c, shopId, k.id));
			list.add(m);
		}
		return list;
	}

	static int parentClass(Store st, int cls) {
		for (Store.Cls k : st.seed.classes) if (k.id == cls) return k.pid;
		return 0;
	}

	static ShopCarModel goodsModel(Call c, Goods g) {
		ShopCarModel m = new ShopCarModel();
		m.setGoodsId(g.id);
		m.setName(g.name);
		m.setUnit(g.unit);
		m.setNorms(g.norms);
		m.setOldPrice((float) g.old);
		m.setNewPrice((float) g.price);
		m.setImg(c.srv.img("goods/" + g.id + ".png"));
		m.setWeight((float) g.weight);
		m.setNumberCount(g.stock);
		m.setSellType(g.sell);
		return m;
	}

	/** sort 1 = best selling, 2 = cheapest first, otherwise catalogue order. */
	static Entity goodsList(Call c) {
		int shopId = c.i("shopId", 0), scene = c.i("sceneId", 0), tpl = c.i("templateId", 0), sort = c.i("sort", 0);
		String key = UserApi.trim(c.s("goodsName"));
		List<Goods> found = new ArrayList<>();
		for (Goods g : c.st.seed.goods) {
			if (shopId > 0 && g.shop != shopId || scene > 0 && g.scene != scene || !g.name.contains(key)) continue;
			if (tpl > 0 && g.cls != tpl && parentClass(c.st, g.cls) != tpl) continue;
			found.add(g);
		}
		if (sort == 1) found.sort(Comparator.comparingInt((Goods g) -> -g.sold));
		else if (sort == 2) found.sort(Comparator.comparingDouble((Goods g) -> g.price));
		List<ShopCarModel> list = new ArrayList<>();
		for (Goods g : found) list.add(goodsModel(c, g));
		return ok(page(list, c.i("page", 1), Math.max(1, c.i("rows", 10))));
	}
}
