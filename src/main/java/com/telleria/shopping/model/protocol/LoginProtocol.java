/*
 * Sends the account requests for login, quick login, registration, password recovery and user
 * info. Each public method fills a parameter map and calls post, which sends it through
 * BaseModel.send. In the callback, post parses an Entity, decodes its data with ToolsSecret and
 * uses the url suffix to pick what the listeners receive. Any failure while handling a reply
 * reaches the listeners as a null result through OnMessageFailed.
 */
package com.telleria.shopping.model.protocol;

import android.content.Context;

import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.UserInfoModel;
import com.telleria.shopping.model.async.BaseModel;
import com.telleria.shopping.model.async.BeeCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：登录、注册、找回密码、用户信息
 */
public class LoginProtocol extends BaseModel {

	public LoginProtocol(Context context) {
		super(context);
	}

	/**
	 * 登录, 成功时监听收到用户id字符串
	 */
	public void login(String userName, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginName", userName);
		params.put("pwd", password);
		post("phone/login", params);
	}

	/**
	 * 快捷登录验证码
	 */
	public void quickLoginCode(String phone) {
		post("phone/loginSendCode", telParams(phone, null));
	}

	/**
	 * 快捷登录, 成功时监听收到用户id字符串
	 */
	public void quickLogin(String phone, String vcode) {
		post("phone/fastLogin", telParams(phone, vcode));
	}

	/**
	 * 注册验证码
	 */
	public void registerCode(String phone) {
		post("user/regSendCode", telParams(phone, null));
	}

	/**
	 * 验证注册验证码
	 */
	public void valiRegCode(String phone, String code) {
		post("user/valiRegCode", telParams(phone, code));
	}

	/**
	 * 注册, 成功时 Entity 的 data 为用户id
	 */
	public void register(String phone, String pwd) {
		Map<String, Object> params = telParams(phone, null);
		params.put("pwd", pwd);
		post("user/register", params);
	}

	/**
	 * 找回密码验证码
	 */
	public void forgetPwd(String phone) {
		post("user/forgetPwd", telParams(phone, null));
	}

	/**
	 * 验证找回密码验证码
	 */
	public void valiForgetPwdCode(String phone, String code) {
		post("user/valiForgetPwdCode", telParams(phone, code));
	}

	/**
	 * 修改密码
	 */
	public void updatePwd(String phone, String newPwd) {
		Map<String, Object> params = telParams(phone, null);
		params.put("pwd", newPwd);
		post("user/updatePwd", params);
	}

	/**
	 * 用户信息, userId 为加密后的用户id
	 */
	public void userInfo(String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The id is decoded before it goes into the map, and send then encodes the whole JSON. An
		// empty id leaves the userId key out entirely.
		if (!ToolsKit.isEmpty(userId))
			params.put("userId", ToolsSecret.decode(userId));
		post("user/getUserBaseInfo", params);
	}

	/**
	 * Shared by every phone-code call: tel is always set, and code is added only when it is
	 * non-null, so passing null sends just the phone number.
	 */
	private Map<String, Object> telParams(String tel, String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel", tel);
		if (code != null)
			params.put("code", code);
		return params;
	}

	private void post(String url, Map<String, Object> params) {
		try {
			send(url, ToolsKit.getParams(params), new BeeCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
						// A missing reply, an unparsable reply or empty data goes to the listeners
						// unchanged, so they may receive a null Entity.
						if (mEntity == null || ToolsKit.isEmpty(mEntity.getData())) {
							OnMessageResponse(url, mEntity, status);
							return;
						}
						String data = ToolsSecret.decode(mEntity.getData());
						NSLog.e(this, "json is data:" + data);
						// Login and fastLogin deliver the decoded data string itself, the user
						// info call delivers a parsed UserInfoModel, and every other call delivers
						// the Entity.
						if (url.endsWith("phone/login") || url.endsWith("phone/fastLogin")) {
							OnMessageResponse(url, data, status);
						} else if (url.endsWith("user/getUserBaseInfo")) {
							OnMessageResponse(url, ToolsJson.parseObjecta(data, UserInfoModel.class), status);
						} else {
							// send-code replies carry {"secount":n}; register carries the user id
							if (data.startsWith("{") && new JSONObject(data).has("secount"))
								data = new JSONObject(data).getString("secount");
							// For a send-code reply whose data is {"secount":5}, the listeners get
							// an Entity with data 5; any other data is passed on decoded.
							mEntity.setData(data);
							OnMessageResponse(url, mEntity, status);
						}
					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			});
		} catch (Exception e) {
			// A failure while setting up the request, as opposed to handling its reply, is
			// rethrown wrapped in ChannelProgramException.
			throw new ChannelProgramException(mContext, e);
		}
	}
}
