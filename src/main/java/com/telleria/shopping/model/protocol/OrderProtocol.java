/*
 * Sends the order, payment, coupon and new-year order requests, and decodes each reply for the
 * listeners registered on BaseModel. Every public method builds a JSON body, either by serializing
 * a model with ToolsJson.toJson or by passing a parameter map to ToolsKit.getParams, and then
 * calls post with the Type the reply data should take. post hands the body to BaseModel.send. In
 * the callback it parses an Entity and, when a Type was given and data is present, decodes the
 * data with ToolsSecret and parses it into that Type.
 */
package com.telleria.shopping.model.protocol;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.CouponModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.EvaluateOrderModel;
import com.telleria.shopping.model.OrderCountModel;
import com.telleria.shopping.model.OrderNewyearModel;
import com.telleria.shopping.model.PayDoneModel;
import com.telleria.shopping.model.PayOrderStateModel;
import com.telleria.shopping.model.ShopAlipayModel;
import com.telleria.shopping.model.ShopOderModel;
import com.telleria.shopping.model.SupermarketModel;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.model.async.BaseModel;
import com.telleria.shopping.model.async.BeeCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：订单
 */
public class OrderProtocol extends BaseModel {

	public OrderProtocol(Context context) {
		super(context);
	}

	/**
	 * 结算前验证商品
	 */
	public void validateOrderGoods(SupermarketModel mSupermarketModel) {
		// The cart model is sent whole as JSON, and the reply data comes back as a ShopOderModel.
		post("order/ValidateOrderGoods", ToolsJson.toJson(mSupermarketModel), ShopOderModel.class);
	}

	/**
	 * 验证店铺是否营业, 返回原始 Entity
	 */
	public void isShopsClosed(String shopIds) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopIds", shopIds);
		// With a null Type, the listeners get the Entity itself, whose data is still encoded.
		post("order/validatShopIsOpen", ToolsKit.getParams(params), null);
	}

	/**
	 * 提交订单
	 */
	public void validateAddorder(ShopOderModel mShopOderModel) {
		post("order/addOrder", ToolsJson.toJson(mShopOderModel), ShopAlipayModel.class);
	}

	/**
	 * 店铺支持的配送方式
	 */
	public void validateOrderExpress(ShopOderModel mShopOderModel) {
		post("order/getShopSupportExpress", ToolsJson.toJson(mShopOderModel), ShopOderModel.class);
	}

	/**
	 * 结算可用优惠券
	 */
	public void requestOrderNormalCoupon(int userId, int shopId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("shopId", shopId);
		// The anonymous TypeToken subclass keeps the CouponModel element type, which a plain List
		// class literal would lose to erasure, so the parser knows what to build for each item.
		post("order/getUserNormalCoupon", ToolsKit.getParams(params), new TypeToken<List<CouponModel>>() {}.getType());
	}

	/**
	 * 修改订单支付
	 */
	public void requestOrderEditPayInfo(String orderNo, int score, int redPrice, int balance, int userId, int payType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderNo", orderNo);
		params.put("score", score);
		params.put("redPrice", redPrice);
		params.put("balance", balance);
		params.put("userId", userId);
		params.put("payType", payType);
		// score, redPrice and balance travel as ints alongside payType, and the reply data becomes
		// a PayDoneModel.
		post("order/editOrderPayInfo", ToolsKit.getParams(params), PayDoneModel.class);
	}

	/**
	 * 订单支付完成
	 */
	public void requestOrderIsPay(String orderNo, String payType, String tradeNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderNo", orderNo);
		params.put("payType", payType);
		params.put("tradeNo", tradeNo);
		post("order/updateOrderIsPay", ToolsKit.getParams(params), UserAddressModel.class);
	}

	/**
	 * 订单列表
	 */
	public void requestOrderList(int userId, int orderType, int page, int rows) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("orderType", orderType);
		params.put("page", page);
		params.put("rows", rows);
		// page and rows are passed through unchanged, and the reply is a BasePageModel of
		// PayOrderStateModel, again captured through a TypeToken.
		post("order/findOrderInfo", ToolsKit.getParams(params), new TypeToken<BasePageModel<PayOrderStateModel>>() {}.getType());
	}

	/**
	 * 各状态订单数
	 */
	public void requestOrderCount(int userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		post("order/getOrderHint", ToolsKit.getParams(params), OrderCountModel.class);
	}

	/**
	 * 订单详情
	 */
	public void requestOrderDetail(int orderId) {
		post("order/findOrderDetial", orderParams(orderId), PayOrderStateModel.class);
	}

	/**
	 * 删除订单
	 */
	public void requestOrderDelete(int orderId) {
		// Delete and confirm-receipt pass a null Type, so the listeners judge success from the
		// Entity alone.
		post("order/deleteOrderInfoById", orderParams(orderId), null);
	}

	/**
	 * 确认收货
	 */
	public void requestOrderAffirmCancel(int orderId) {
		post("order/updateOrderaffirm", orderParams(orderId), null);
	}

	/**
	 * 取消订单 / 申请退款 (reason 不为空)
	 */
	public void requestOrderUpdateCancel(int orderId, int userId, String reason, String msg) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("userId", userId);
		params.put("reason", reason);
		params.put("msg", msg);
		post("order/updateCancelOrder", ToolsKit.getParams(params), null);
	}

	/**
	 * 按订单号取支付信息
	 */
	public void requestOrderNo(String orderNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderNo", orderNo);
		post("order/getOrderInfoByOrderNo", ToolsKit.getParams(params), ShopAlipayModel.class);
	}

	/**
	 * 评价订单
	 */
	public void requestOrderEval(EvaluateOrderModel mEvaluateOrderModel) {
		post("order/addOrderEval", ToolsJson.toJson(mEvaluateOrderModel), null);
	}

	/**
	 * 年货订单列表
	 */
	public void requestOrderNewyear(int userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// The reply is parsed as a List of OrderNewyearModel, whose goods lines are
		// OrderNewyearGoodsModel entries.
		post("activity2015/findOrderInfo", ToolsKit.getParams(params), new TypeToken<List<OrderNewyearModel>>() {}.getType());
	}

	/**
	 * 取消年货订单
	 */
	public void cancelOrderNewYear(int id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		post("activity2015/updateNMFOrderIsCancel", ToolsKit.getParams(params), null);
	}

	/**
	 * Builds the one-key orderId body shared by detail, delete and confirm-receipt, so those three
	 * calls send identical parameters.
	 */
	private String orderParams(int orderId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		return ToolsKit.getParams(params);
	}

	/**
	 * Posts json as the encoded "params" field. With a type, non-empty data is decoded into it;
	 * otherwise the listener gets the Entity (or null when the reply does not parse).
	 */
	private void post(String url, String json, final Type type) {
		try {
			// The anonymous callback captures type, which is why the parameter is declared final.
			send(url, json, new BeeCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
						// Three cases skip decoding: a reply that did not parse (the listeners get
						// null), a call with no Type, or empty data. Each of them passes mEntity
						// on as it is.
						if (mEntity == null || type == null || ToolsKit.isEmpty(mEntity.getData())) {
							OnMessageResponse(url, mEntity, status);
						} else {
							// The data is decoded before it is parsed; for example, the reply data
							// of requestOrderCount is decoded and then parsed into an
							// OrderCountModel.
							String dataConfig = ToolsSecret.decode(mEntity.getData());
							NSLog.e(this, "json is data:" + dataConfig);
							Object result = ToolsJson.parseObjecta(dataConfig, type);
							OnMessageResponse(url, result, status);
						}
					} catch (Exception e) {
						// Any exception in this block, including one thrown by a listener, leads
						// to OnMessageFailed, which delivers a null result to the listeners.
						OnMessageFailed(url, status);
					}
				}
			});
		} catch (Exception e) {
			// Only errors while building or sending the request land here, and they are rethrown
			// as ChannelProgramException with the model's context.
			throw new ChannelProgramException(mContext, e);
		}
	}
}
