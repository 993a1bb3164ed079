package com.telleria.shopping.server;

import android.app.Application;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.model.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TmpSmokeTest {
	ShopServer s;
	String post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(s.webRoot() + "/controller/" + path).openConnection();
		c.setDoOutput(true); c.setRequestMethod("POST");
		c.getOutputStream().write(("params=" + URLEncoder.encode(ToolsSecret.encode(json), "UTF-8")).getBytes());
		int code = c.getResponseCode();
		String body = new String((code == 200 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
		Entity e = ToolsJson.parseObjecta(body, Entity.class);
		String data = e == null || e.getData() == null || e.getData().isEmpty() ? "" : ToolsSecret.decode(e.getData());
		System.out.println("SMOKE " + code + " " + path + " " + (e == null ? body : e.getStatusCode() + "/" + e.getSuccess() + " " + e.getMsg()) + " :: " + (data.length() > 30000 ? data.substring(0, 300) + "..." : data));
		return data;
	}
	@Test public void all() throws Exception {
		s = ShopServer.start();
		String u = "\"userId\":10001";
		String[][] calls = {
		{"sys/getOpenArea", "{}"}, {"sys/getOpenCityArea1", "{\"areaId\":\"0851\"}"}, {"dic/getBaseArea", "{\"areaPid\":5201}"},
		{"index/getBannerByBannerType1", "{\"shopId\":0,\"bannerType\":0,\"areaId\":\"0851\"}"}, {"sys/getSysNoticByType", "{\"type\":2}"},
		{"sys/getSearchHot", "{\"shopId\":1}"}, {"sys/getSearchHot", "{\"shopId\":0}"}, {"sys/getBaseMessage", "{}"}, {"sys/getBaseExplain", "{\"type\":1}"},
		{"dic/getServerPhone", "{\"phoneType\":1}"}, {"sys/getAppInfo", "{\"compVersion\":1,\"from\":1}"}, {"shop/getShopBaseType", "{}"},
		{"shop/shopList", "{\"map_x\":106.71249,\"map_y\":26.584314,\"person_x\":106.71249,\"person_y\":26.584314,\"areaId\":-1,\"areaCode\":\"0851\",\"shopModel\":1,\"rows\":1000}"},
		{"shop/shopListAll", "{\"map_x\":106.71249,\"map_y\":26.584314,\"person_x\":106.71249,\"person_y\":26.584314,\"findType\":3,\"page\":1,\"key\":\"\",\"areaCode\":\"0851\",\"baseType\":0}"},
		{"shop/getShopSpecial", "{\"map_x\":106.71249,\"map_y\":26.584314,\"page\":1,\"areaId\":296,\"shopType\":2,\"areaCode\":\"0851\"}"},
		{"shop/getShopRandomRecommend", "{\"map_x\":106.71249,\"map_y\":26.584314}"},
		{"shop/findShopDetial", "{\"shopId\":1," + u + "}"}, {"shop/getShopSeneAndTemplate", "{\"shopId\":1}"},
		{"shop/findShopOrderEva", "{\"shopId\":1,\"evaType\":\"1\",\"page\":1}"}, {"shop/findShopNotic", "{\"shopId\":1,\"page\":1}"},
		{"shop/getShopExpressPrice", "{\"shopIds\":\"1,3\"}"}, {"goods/getGoodClass", "{\"shopId\":1}"}, {"shop/getShopTemplate", "{\"shopId\":1}"},
		{"goods/getClassThree", "{\"shopId\":1,\"classId\":101}"}, {"goods/getShopSellType", "{}"}, {"goods/getPriceSection", "{\"shopId\":1,\"type\":1}"},
		{"goods/findGoodList", "{\"shopId\":1,\"sort\":2,\"sceneId\":0,\"templateId\":101,\"goodsName\":\"\",\"page\":1}"},
		{"goods/getGoodsDetial", "{\"goodsId\":1001}"}, {"shop/getGShopClass", "{}"}, {"shop/getGShopList", "{\"gClassType\":1,\"page\":1}"},
		{"user/changePhoneUserFavorite", "{\"shopId\":1," + u + ",\"state\":0}"}, {"user/findPhoneUserFavorite", "{" + u + "}"},
		{"user/getUSerBrowseShopHistory", "{" + u + ",\"person_x\":106.7,\"person_y\":26.5,\"map_x\":106.7,\"map_y\":26.5,\"page\":1}"},
		{"user/getUserBaseInfo", "{" + u + "}"}, {"user/updateUserName", "{" + u + ",\"userName\":\"大明\"}"}, {"log/logLogin", "{" + u + "}"},
		{"user/getUserAddressList", "{\"userId\":\"10001\"}"}, {"user/addUserAddress", "{" + u + ",\"areaId\":520102,\"name\":\"a\",\"tel\":\"13800000001\",\"address\":\"x\",\"postalcode\":\"\"}"},
		{"user/addUserAddress", "{" + u + ",\"areaId\":5201,\"name\":\"a\",\"tel\":\"13800000001\",\"address\":\"x\"}"},
		{"user/updateAddressDefault", "{\"addressId\":1003," + u + "}"}, {"user/updateUserAddress", "{\"addressId\":1003," + u + ",\"areaId\":520115,\"name\":\"b\",\"tel\":\"13800000001\",\"address\":\"y\",\"postalcode\":\"1\"}"},
		{"user/getUserAddressList", "{\"userId\":\"10001\"}"}, {"user/deleteUserAddress", "{\"addressId\":1003}"},
		{"user/getUserSafetyMark", "{" + u + "}"}, {"user/getUserQuerstion", "{}"},
		{"user/addUserQuerstion", "{" + u + ",\"listPb\":[{\"id\":1,\"name\":\"王\"},{\"id\":2,\"name\":\"贵阳\"},{\"id\":3,\"name\":\"一小\"}]}"},
		{"user/getOneBelongUserQuerstion", "{" + u + "}"}, {"user/validateUserQuestion", "{\"id\":1000101,\"name\":\"王\"}"},
		{"user/editUserPayPwd", "{" + u + ",\"pwd\":\"123456\"}"}, {"user/editUserPayPwd", "{" + u + ",\"pwd\":\"654321\"}"},
		{"user/validateUserPayPwd", "{" + u + ",\"pwd\":\"654321\"}"}, {"user/validateUserPayPwd", "{" + u + ",\"pwd\":\"000000\"}"},
		{"user/getUpdateUserTelCode", "{\"tel\":\"13800000001\",\"sendType\":1}"}, {"user/getUpdateUserTelCode", "{\"tel\":\"13800000001\",\"sendType\":1}"},
		{"user/valiUpdateUserTel", "{\"tel\":\"13800000001\",\"code\":\"x\"}"}, {"user/getUpdateUserTelCode", "{\"tel\":\"13600000000\",\"sendType\":2}"},
		{"user/updateUserTel", "{" + u + ",\"tel\":\"13600000000\",\"code\":\"bad\"}"}, {"user/updateUserPayPwdSendTime", "{\"tel\":\"13800000001\"}"},
		{"user/valiUpdateUserPayPwd", "{\"tel\":\"13800000001\",\"code\":\"bad\"}"},
		{"user/getPublicMessageDetial", "{" + u + ",\"shopId\":0,\"page\":1}"}, {"user/getUserMessageCountNoRead", "{" + u + "}"},
		{"user/getUserCoupon", "{\"shopId\":1," + u + "}"}, {"user/a", "{\"scanType\":\"1\",\"code\":\"HM5\"," + u + "}"}, {"user/a", "{\"scanType\":\"1\",\"code\":\"HM5\"," + u + "}"},
		{"user/getUserCoupon", "{\"shopId\":0," + u + "}"}, {"user/getUserGTicket", "{\"gTicketType\":1," + u + "}"},
		{"user/getIsMyShareUser", "{\"phones\":\"13900000000,13800000001\"}"},
		{"sys/getSysLotteryInfo", "{" + u + "}"}, {"user/addLogSysLottery", "{" + u + ",\"lottdeyId\":1}"}, {"user/addLogSysLottery", "{" + u + ",\"lottdeyId\":1}"},
		{"sys/getSysLotteryInfo", "{" + u + "}"}, {"user/getUserLogLottery", "{" + u + ",\"page\":1}"},
		{"user/userShare", "{" + u + ",\"shareType\":3,\"lottdeyId\":0,\"shopName\":\"惠民超市\"}"}, {"sys/addMessage", "{\"userId\":\"10001\",\"shopId\":0,\"message\":\"很好\"}"},
		{"order/validatShopIsOpen", "{\"shopIds\":\"1,6\"}"}, {"order/validatShopIsOpen", "{\"shopIds\":\"1\"}"},
		{"order/ValidateOrderGoods", "{" + u + ",\"vsiList\":[{\"id\":7,\"shopId\":1,\"shopName\":\"x\",\"validateGood\":[{\"id\":3,\"goodsId\":1001,\"goodsName\":\"农夫山泉550ml\",\"count\":2,\"newPrice\":1.5},{\"id\":4,\"goodsId\":1004,\"goodsName\":\"五常大米5kg\",\"count\":9,\"newPrice\":49.9},{\"id\":5,\"goodsId\":1003,\"goodsName\":\"旧名\",\"count\":1},{\"id\":6,\"goodsId\":9999,\"count\":1}]}]}"},
		{"order/getShopSupportExpress", "{\"userAddressId\":1001,\"vsiList\":[{\"shopId\":3},{\"shopId\":1}]}"},
		{"order/getUserNormalCoupon", "{" + u + ",\"shopId\":1}"},
		{"order/addOrder", "{" + u + ",\"userAddressId\":1001,\"payType\":1,\"vsiList\":[{\"shopId\":1,\"expressId\":1,\"couponId\":0,\"validateGood\":[{\"goodsId\":1003,\"count\":4}]},{\"shopId\":2,\"expressId\":2,\"takeTime\":\"2015-02-01 10:00\",\"validateGood\":[{\"goodsId\":2001,\"count\":2}]}]}"},
		{"order/getOrderHint", "{" + u + "}"}, {"order/findOrderInfo", "{" + u + ",\"orderType\":0,\"page\":1,\"rows\":10}"},
		{"activity2015/findOrderInfo", "{" + u + "}"}, {"activity2015/updateNMFOrderIsCancel", "{\"id\":1001}"},
		{"user/getIsMyShareUser", "{\"phones\":\"\"}"}, {"user/updatePublicMessageIsRead", "{\"messageId\":1}"},
		{"user/forgetPwd", "{\"tel\":\"13800000001\"}"}, {"user/valiForgetPwdCode", "{\"tel\":\"13800000001\",\"code\":\"1\"}"},
		{"user/updatePwd", "{\"tel\":\"13800000001\",\"pwd\":\"1234567\"}"}, {"phone/loginSendCode", "{\"tel\":\"13800000009\"}"},
		{"phone/fastLogin", "{\"tel\":\"13800000001\",\"code\":\"1\"}"}, {"user/register", "{\"tel\":\"13800000005\",\"pwd\":\"123456\"}"},
		{"pay/getUnionpayTN", "{\"subject\":\"x\",\"orderNo\":\"nope\",\"orderAmount\":\"100\"}"},
		};
		for (String[] c : calls) post(c[0], c[1]);
		// order flow on the demo user's order
		Store.Order o = s.store().ordersOf(10001).get(0);
		post("order/getOrderInfoByOrderNo", "{\"orderNo\":\"" + o.payNo + "\"}");
		post("pay/getUnionpayTN", "{\"subject\":\"x\",\"orderNo\":\"" + o.payNo + "\",\"orderAmount\":\"1\"}");
		post("pay/getUnionpayTN", "{\"subject\":\"x\",\"orderNo\":\"" + o.no + "\",\"orderAmount\":\"" + Math.round(o.total * 100) + "\"}");
		post("order/editOrderPayInfo", "{\"orderNo\":\"" + o.payNo + "\",\"score\":2,\"redPrice\":2,\"balance\":2,\"userId\":10001,\"payType\":2}");
		post("order/findOrderDetial", "{\"orderId\":" + o.id + "}");
		System.out.println("SMOKE ship " + s.store().ship(o.id));
		post("order/updateOrderaffirm", "{\"orderId\":" + o.id + "}");
		post("order/addOrderEval", "{\"orderId\":" + o.id + ",\"message\":\"好\",\"sendType\":1,\"class\":1,\"qualityScore\":5,\"serviceScore\":4,\"expressScore\":5,\"isAnonymity\":\"2\"}");
		post("order/deleteOrderInfoById", "{\"orderId\":" + o.id + "}");
		post("order/updateCancelOrder", "{\"orderId\":" + (o.id+1) + ",\"userId\":10001,\"reason\":\"不想要了\",\"msg\":\"\"}");
		post("order/updateOrderIsPay", "{\"orderNo\":\"" + o.payNo + "\",\"payType\":\"alipay\",\"tradeNo\":\"\"}");
		post("order/getOrderHint", "{" + u + "}");
		post("shop/findShopOrderEva", "{\"shopId\":2,\"evaType\":\"1\",\"page\":1}");
		post("user/getPublicMessageDetial", "{" + u + ",\"shopId\":0,\"page\":1}");
		post("user/deletePublicMessageById", "{\"messageId\":99999}");
		HttpURLConnection img = (HttpURLConnection) new URL(s.webRoot() + "/img/shop/1.png").openConnection();
		System.out.println("SMOKE img " + img.getResponseCode() + " " + img.getContentType() + " " + img.getInputStream().readAllBytes().length);
		HttpURLConnection web = (HttpURLConnection) new URL(s.webRoot() + "/phone/help.html").openConnection();
		System.out.println("SMOKE web " + web.getResponseCode() + " " + new String(web.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		s.stop();
	}
}
