/*
 * Sends two form posts through BaseModel's send: a pay-password check and a request for a UnionPay
 * transaction number. Both go through post, which encodes the params with ToolsKit.getParams and
 * parses each reply into an Entity. Only a UnionPay reply with non-empty data is decoded with
 * ToolsSecret and handed on as a JSONObject. Every other reply is passed on as the Entity, which
 * may be null. A parse or decode error inside the callback is reported through OnMessageFailed.
 */
package com.telleria.shopping.model.protocol;

import android.content.Context;

import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BaseModel;
import com.telleria.shopping.model.async.BeeCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：支付密码验证、银联支付流水号
 */
public class PayProtocol extends BaseModel {

	public PayProtocol(Context context) {
		super(context);
	}

	/**
	 * 验证支付密码
	 */
	public void validatePwd(int userId, String pwd) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pwd", pwd);
		post("user/validateUserPayPwd", params);
	}

	/**
	 * 银联支付流水号, 监听收到 JSONObject {tn, result}; orderAmount 单位为分
	 */
	public void upPay(String subject, String orderNo, String orderAmount) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("subject", subject);
		params.put("orderNo", orderNo);
		params.put("orderAmount", orderAmount);
		post("pay/getUnionpayTN", params);
	}

	/**
	 * An exception thrown by send itself is wrapped in ChannelProgramException with the context,
	 * while one raised later in the callback only becomes a failed-message report.
	 */
	private void post(String url, Map<String, Object> params) {
		try {
			send(url, ToolsKit.getParams(params), new BeeCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
						// The url check limits decoding to the UnionPay endpoint, so password
						// replies keep their data field as received.
						if (mEntity == null || ToolsKit.isEmpty(mEntity.getData()) || !url.endsWith("pay/getUnionpayTN")) {
							OnMessageResponse(url, mEntity, status);
						} else {
							OnMessageResponse(url, new JSONObject(ToolsSecret.decode(mEntity.getData())), status);
						}
					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			});
		} catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
}
