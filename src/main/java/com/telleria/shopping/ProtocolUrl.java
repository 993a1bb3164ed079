/*
 * Holds the server base addresses and the relative request path fragments. Three mutable static
 * roots (a controller root, a web-page root and a short root) are set by the static initializer
 * when the class loads. Either setRootUrl overload can replace them afterwards, so the last
 * assignment is what every later reader sees. Each final path constant joins a module fragment
 * such as USER or ORDER to an action name; for example, USER_LOGIN is "phone/login". The WEB_
 * constants name HTML or JSP pages, and two of them end in "?" so query parameters can follow
 * directly.
 */
package com.telleria.shopping;

/**
 * Every member is static, so the three root fields are shared process-wide state rather than
 * per-instance configuration.
 */
public class ProtocolUrl {

	/**
	 * The empty initial value never reaches a reader once the class has loaded. Static
	 * initializers run in textual order, so the static block below overwrites it before any
	 * outside access. Every root assigned here lacks a trailing slash and every path constant
	 * lacks a leading one, so joining them needs a "/" inserted between.
	 */
	public static String ROOT_URL = "";
	/**
	 * Base for the WEB_ page paths. In each assignment that sets the roots together, it equals
	 * ROOT_URL without its final "/controller" segment. setRootUrl(String) is the one method that
	 * changes ROOT_URL without changing this field.
	 */
	public static String ROOT_WEB_URL = "";
	/**
	 * In each assignment in this class, this is ROOT_WEB_URL followed by "/a". Nothing in this
	 * class reads it.
	 */
	public static String SHOT_ROOT_URL = "";

	/**
	 * Public and mutable. The static block sets it, and neither setRootUrl overload reads or
	 * changes it.
	 */
	public static boolean testURL = false;

	/**
	 * Same text as UPLOAD. Both are compile-time constants, so their values are inlined into any
	 * class that references them, and changing one requires recompiling those classes.
	 */
	public static final String UPLOAD_ERROR_SERVER = "upload/";

	/**
	 * Switches all three roots together between two deployments. true selects the named host under
	 * the /m context, and false selects an IP-literal host with the same /m layout. A call
	 * overwrites whatever the static block chose, so it must happen before any code that reads the
	 * roots if that code is to see the new host.
	 */
	public static void setRootUrl(boolean isURL) {
		if (isURL) {
			// Each branch derives all three roots from one shared prefix (prefix plus
			// "/controller", the prefix itself, and prefix plus "/a"), which keeps them pointing
			// at the same server.
			ROOT_URL = "http://t.shop.example/m/controller";
			ROOT_WEB_URL = "http://t.shop.example/m";
			SHOT_ROOT_URL = "http://t.shop.example/m/a";
		} else {
			// Both branches of this overload use plain HTTP, unlike the HTTPS production root that
			// the static block selects.
			ROOT_URL = "http://192.168.1.124:8081/m/controller";
			ROOT_WEB_URL = "http://192.168.1.124:8081/m";
			SHOT_ROOT_URL = "http://192.168.1.124:8081/m/a";
		}
	}

	/**
	 * Replaces only the controller root. For example, after setRootUrl(true) and then this call
	 * with another host, ROOT_WEB_URL and SHOT_ROOT_URL still name the host chosen by the first
	 * call.
	 */
	public static void setRootUrl(String url) {
		// No validation is done: null, or a value with a trailing slash, is stored exactly as
		// given.
		ROOT_URL = url;
	}

	static {
		// false: 正式服务器, true: 测试服务器
		boolean useTestServer = false;
		// useTestServer is a local constant fixed at false, so at class load only this branch runs
		// and all roots start on the HTTPS production host. The else branch is reached only by
		// editing that literal.
		if (!useTestServer) {
			ROOT_URL = "https://m.shop.example/controller";
			ROOT_WEB_URL = "https://m.shop.example";
			SHOT_ROOT_URL = "https://m.shop.example/a";
		} else {
			// A third host layout, separate from both setRootUrl(boolean) choices and reachable
			// only if the literal above is edited.
			ROOT_URL = "http://192.168.0.124:8081/m/controller";
			ROOT_WEB_URL = "http://192.168.0.124:8081/m";
			SHOT_ROOT_URL = "http://192.168.0.124:8081/m/a";
		}
		// Runs after whichever branch was taken, so testURL reads true once the class has loaded.
		testURL = true;
	}

	/*--------------------------协议URL----------------------------------------*/
	/** 商家请求 */
	public static final String SHOP = "shop/";

	/** 会员请求 */
	public static final String USER = "user/";

	/** 手机登陆 */
	public static final String PHONE = "phone/";

	/** 短信息 */
	public static final String SMS = "sms/";

	/** 手机升级 */
	public static final String DOWN = "down/";

	/** email */
	public static final String EMAIL = "email/";

	/** 支付 */
	public static final String PAY = "pay/";

	/** 字典 */
	public static final String DIC = "dic/";

	/** 商城首页 */
	public static final String INDEX = "index/";

	/** 商家产品 */
	public static final String GOODS = "goods/";

	/** 公共订单 */
	public static final String ORDER = "order/";

	/** 上传图片 */
	public static final String UPLOAD = "upload/";

	/** 系统设置 */
	public static final String SYS = "sys/";

	/** 日志 */
	public static final String LOG = "log/";

	/** 手机号码登录 */
	public static final String USER_LOGIN = PHONE + "login";

	/** 注册发送验证码 */
	public static final String USER_SENDER_CODE = USER + "regSendCode";

	/** 登录发送验证码 */
	public static final String USER_SENDER_CODE_QUICL = PHONE + "loginSendCode";

	/** 快速登录 */
	public static final String USER_SENDER_LOGIN_QUICL = PHONE + "fastLogin";

	/** 注册验证码验证 */
	public static final String USER_VALIDATE_CODE = USER + "valiRegCode";

	/** 用戶註冊 */
	public static final String USER_REGISTER = USER + "register";

	/** 商品列表 */
	public static final String GOODS_LIST = GOODS + "findGoodList";

	/** 手机商品分类 */
	public static final String GOODS_GOODSCLASS = GOODS + "getGoodClass";

	/** 手机商品菜谱弹出框分类 */
	public static final String GOODS_GOODSCLASS_THREE = GOODS + "getClassThree";

	/** 手机商品模板样式 */
	public static final String GOODS_GOODS_MODEL = SHOP + "getShopTemplate";

	/** 手机商品特价活动 */
	public static final String GOODS_GOODS_ACTIVITY = GOODS + "getShopSellType";

	/** 手机商品价格区间 */
	public static final String GOODS_GOODS_PRICE = GOODS + "getPriceSection";

	/** 重置密码验证码验证 */
	public static final String USER_VALIDATE_FORGET_PWD = USER + "valiForgetPwdCode";

	/** 重置密码 */
	public static final String USER_UPDATE_PWD = USER + "updatePwd";

	/** 查询推荐商家列表 */
	public static final String HOME_RECOMMEND_SHOP = SHOP + "getShopSpecial";

	/** 查询首页模板 */
	public static final String HOME_TEMPLATE = USER + "platformTemplate";

	/** 系统登录日志 */
	public static final String LOGIN_LOG = LOG + "logLogin";

	/** 查询推荐商家 */
	public static final String HOME_RECOMMEND_SHOP_LUCKY = SHOP + "getShopRandomRecommend";

	/** 查询商品详情 */
	public static final String FOODS_DETAIL = GOODS + "getGoodsDetial";

	/** 查询商家详情 */
	public static final String SHOP_DETAIL = SHOP + "findShopDetial";

	/** 忘记密码 */
	public static final String USER_FORGET_PWD = USER + "forgetPwd";

	/** 查询当前登录用户的抵扣券 */
	public static final String COUPON_LIST = USER + "getUserCoupon";

	/** 查询全部商家列表 */
	public static final String HOME_SHOPSLIST_ALL = SHOP + "shopListAll";

	/** 查询首页店铺列表 */
	public static final String HOME_SHOPSLIST = SHOP + "shopList";

	/** 查询商家评价 */
	public static final String SHOP_EVALUATE = SHOP + "findShopOrderEva";

	/** 查询商家公告信息列表 */
	public static final String SHOP_NOTICE = SHOP + "findShopNotic";

	/** 查询城市列表 */
	public static final String SYS_CITY = SYS + "getOpenArea";

	/** 查询地址的区县信息 */
	public static final String SYS_CITY_AREA = SYS + "getOpenCityArea1";

	/** 修改用户昵称 */
	public static final String USER_SET_NICKNAME = USER + "updateUserName";

	/** 上传用户头像 */
	public static final String USER_UPLOAD_IMG = USER + "uploatUserLogo";

	/** 校验订单商品 */
	public static final String ORDER_VALIDATE_GOODS = ORDER + "ValidateOrderGoods";

	/** 添加商家订单信息 */
	public static final String ORDER_VALIDATE_ADDORDER = ORDER + "addOrder";

	/** 获取商家支持的送货方式 */
	public static final String ORDER_VALIDATE_EXPRESS = ORDER + "getShopSupportExpress";

	/** 获取普通抵扣券列表 */
	public static final String ORDER_NORMAL_COUPON = ORDER + "getUserNormalCoupon";

	/** 查询商家快递价格 */
	public static final String SHOP_EXPRESS = SHOP + "getShopExpressPrice";

	/** 查询订单列表 */
	public static final String ORDER_LIST = ORDER + "findOrderInfo";

	/** 查询订单数量跟消息数量 */
	public static final String ORDER_COUNT = ORDER + "getOrderHint";

	/** 查询订单详情 */
	public static final String ORDER_DETAIL = ORDER + "findOrderDetial";

	/** 取消订单/删除订单 */
	public static final String ORDER_DELETE = ORDER + "deleteOrderInfoById";

	/** 用户确认取消订单 */
	public static final String ORDER_AFFIRM_CANCEL = ORDER + "updateOrderaffirm";

	/** 用户确认收货 */
	public static final String ORDER_IS_CHANGE = ORDER + "updateOrderIsChange";

	/** 商家是否关闭校验 */
	public static final String ORDER_IS_CLOSED = ORDER + "validatShopIsOpen";

	/** 添加订单评价 */
	public static final String ORDER_EVAL = ORDER + "addOrderEval";

	/** 查询热门搜索标签 */
	public static final String SYS_SEARCH_TAG = SYS + "getSearchHot";

	/** 查询平台第三方用户公告 */
	public static final String USER_MSG = USER + "getPublicMessage";

	/** 查询未读消息数量 */
	public static final String USER_MSG_COUNTS = USER + "getUserMessageCountNoRead";

	/** 查询消息详情 */
	public static final String USER_MSG_CONTENT = USER + "getPublicMessageDetial";

	/** 更新消息已读 */
	public static final String USER_MSG_READ = USER + "updatePublicMessageIsRead";

	/** 删除消息 */
	public static final String USER_MSG_DELETE = USER + "deletePublicMessageById";

	/** 修改绑定手机验证码未登录 */
	public static final String USER_SAFE_PHONE_VCODE = USER + "getUpdateUserTelCode";

	/** 修改绑定手机已登录 */
	public static final String USER_SAFE_PHONE_BAINDING = USER + "updateUserTel";

	/** 修改绑定手机验证码验证 */
	public static final String USER_SAFE_PHONE_VALICODE = USER + "valiUpdateUserTel";

	/** 修改支付密码验证码验证 */
	public static final String USER_SAFE_PAYPWD_VALICODE = USER + "valiUpdateUserPayPwd";

	/** 发送修改支付密码验证码 */
	public static final String USER_SAFE_PAYPWD_VCODE = USER + "updateUserPayPwdSendTime";

	/** 修改登录密码 */
	public static final String USER_SAFE_UPDATE_PWD = USER + "editUserPwd";

	/** 校验支付密码 */
	public static final String PAY_VALIDATE_PWD = USER + "validateUserPayPwd";

	/** 新增支付密码 */
	public static final String USER_SAFE_UPDATE_PAYPWD = USER + "editUserPayPwd";

	/** 查询密保问题 */
	public static final String USER_SAFE_QUESTION = USER + "getUserQuerstion";

	/** 查询问题是否属于用户 */
	public static final String USER_GET_QUESTION = USER + "getOneBelongUserQuerstion";

	/** 新增用户密保问题跟答案 */
	public static final String USER_SAFE_QUESTION_SET = USER + "addUserQuerstion";

	/** 校验问题密码 */
	public static final String USER_VALIDATE_QUESTION = USER + "validateUserQuestion";

	/** 扫描抵扣券 */
	public static final String USER_COUPON_SCAN = USER + "a";

	/** 查询用户基本信息 */
	public static final String USER_USERINFO = USER + "getUserBaseInfo";

	/** 查询用户账户安全 */
	public static final String USER_SAFE_MARK = USER + "getUserSafetyMark";

	/** 查询说明规则 */
	public static final String SYS_GCODE_RULE = SYS + "getBaseExplain";

	/** 查询系统公告 */
	public static final String HOME_NOTICE = SYS + "getSysNoticByType";

	/** 查询关注的商家 */
	public static final String FOCUS_SHOP = USER + "findPhoneUserFavorite";

	/** 修改关注的商家 */
	public static final String FOCUS_SHOP_ADD = USER + "changePhoneUserFavorite";

	/** 提交投诉建议 */
	public static final String SYS_OPINION = SYS + "addMessage";

	/** 查询退款问题 */
	public static final String SYS_REFUND_QUESTION = SYS + "getBaseMessage";

	/** 查询客服电话 */
	public static final String SYS_SERVICE = DIC + "getServerPhone";

	/** 查询支付的tn参数 */
	public static final String PAY_UP_PAY = PAY + "getUnionpayTN";

	/** 校验更新信息 */
	public static final String SYS_UPDATE = SYS + "getAppInfo";

	/** 修改用戶的收货地址 */
	public static final String USER_ADDRESS_UPDATE = USER + "updateUserAddress";

	/** 修改用戶默认收货地址 */
	public static final String USER_ADDRESS_UPDATE_DEF = USER + "updateAddressDefault";

	/** 删除收货地址 */
	public static final String USER_ADDRESS_DELETE = USER + "deleteUserAddress";

	/** 查询收货用户地址 */
	public static final String USER_ADDRESS_LIST = USER + "getUserAddressList";

	/** 获取地址的市级别区域编码和地址信息 */
	public static final String SYS_ADRESS_CITY = DIC + "getBaseArea";

	/** 添加收货地址 */
	public static final String USER_ADDRESS_ADD = USER + "addUserAddress";

	/** 查询抽奖历史 */
	public static final String SYS_LUCKY_RECORD = USER + "getUserLogLottery";

	/** 查询抽奖大奖信息 */
	public static final String SYS_LUCKY = SYS + "getSysLotteryInfo";

	/** 抽奖接口 */
	public static final String SYS_LUCKY_SUBMIT = USER + "addLogSysLottery";

	/** 通过订单编号查询订单的相关信息 */
	public static final String ORDER_INFOBY_ORDERNO = ORDER + "getOrderInfoByOrderNo";

	/** 更新订单已付款状态 */
	public static final String ORDER_IS_PAY = ORDER + "updateOrderIsPay";

	/** 用戶分享返G豆 */
	public static final String USER_SHARE = USER + "userShare";

	/** 是否可以分配邀请码 */
	public static final String USER_SHARE_CONTACTS = USER + "getIsMyShareUser";

	/** 支付完成后更新订单 */
	public static final String ORDER_EDIT_PAY_INFO = ORDER + "editOrderPayInfo";

	/** 查询用戶G豆 */
	public static final String USER_GCODE = USER + "getUserGTicket";

	/** 分享叠加G豆 */
	public static final String USER_GCODE_SHARE = USER + "editGTicket";

	/** 查询浏览记录 */
	public static final String USER_RECORD_SHOP = USER + "getUSerBrowseShopHistory";

	/** 通过订单编号更新订单状态为已取消订单 */
	public static final String ORDER_UPDATE_CANCEL = ORDER + "updateCancelOrder";

	/** 查询商家主题风格模板 */
	public static final String SHOP_SCENE_MODEL = SHOP + "getShopSeneAndTemplate";

	/** 根据联盟商家类别查询商家列表 */
	public static final String SHOP_GSHOP_LIST = SHOP + "getGShopList";

	/** 查询G联盟的商家类别 */
	public static final String SHOP_GSHOP_TYPE = SHOP + "getGShopClass";

	/** 查询首页横幅 */
	public static final String HOME_BANNER = INDEX + "getBannerByBannerType1";

	/** 查询所有商家类别列表 */
	public static final String SHOP_LIST_TYPE = SHOP + "getShopBaseType";

	/** 新年活动订单列表查询 */
	public static final String ORDER_NEWYEAR = "activity2015/findOrderInfo";

	/** 新年活动订单取消 */
	public static final String ORDER_CANCEL_BANNER = "activity2015/updateNMFOrderIsCancel";

	/*--------------------------网页URL地址----------------------------------------*/

	/** 富文本帮助 */
	public static final String WEB_HELP = PHONE + "help.html";

	/** 富文本协议 */
	public static final String WEB_PROTOCOL = PHONE + "protocol.html";

	/** 富文本骋信介绍 */
	public static final String WEB_CREDIT = PHONE + "yuyuejing.html";

	/** 富文本升级规则 */
	public static final String WEB_UP_LV = PHONE + "how_upgrade.jsp";

	/** 积分日志明细 */
	public static final String WEB_SCORE_RECORD = PHONE + "user/log_user_score.jsp?";

	/** 抽奖历史 */
	public static final String WEB_LUCKY_RECORD = PHONE + "lottery/lottery_history.jsp?";

	/** 快递协议 */
	public static final String WEB_EXPRESS = PHONE + "express_protocol.jsp";

	/** qzone 分享图标 */
	public static final String WEB_QZONE_IMG = PHONE + "img/logo.png";
}
