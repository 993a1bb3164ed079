/*
 * Sends two requests, one to follow or unfollow a shop and one to list followed shops, using the
 * inherited aq and the listener hooks OnMessageResponse and OnMessageFailed. Each method puts its
 * arguments in a map, turns the map into a string with ToolsKit.getParams and logs it. That string
 * is passed through ToolsSecret.encode and posted as the single field params. A callback then
 * parses the reply into an Entity. Setup errors are rethrown wrapped in ChannelProgramException,
 * while errors inside the reply handling go to OnMessageFailed instead.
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
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.FocusShopModel;
import com.telleria.shopping.model.async.BaseModel;
import com.telleria.shopping.model.async.BeeCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FocusProtocol extends BaseModel {

	public FocusProtocol(Context context) {
		super(context);
	}

	/**
	 * 关注、取消 关注店铺
	 * 
	 * @param shopId
	 *            店铺Id
	 * @param userId
	 *            用户id
	 * @param state
	 *            0取消关注/1关注
	 */

	public void addShopFocus(int shopId, int userId, int state) {
		try {

			String url = "user/changePhoneUserFavorite";
			// 绑定参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("shopId", shopId);
			// A userId of 0 leaves the userId key out of this request.
			if (userId != 0) {
				params.put("userId", userId);
			}
			params.put("state", state);

			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);

			// Only the encoded form is sent; the plain string logged above never leaves the
			// device.
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("params", paramVal);

			BeeCallback<String> beeCallBack = new BeeCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {

						Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
						// Both branches report the same object, so the listener sees either null
						// or the parsed Entity itself; its data field is not decoded for this
						// request.
						if (mEntity == null) {

							OnMessageResponse(url, mEntity, status);
						} else {
							OnMessageResponse(url, mEntity, status);
						}

					} catch (Exception e) {
						// Failures inside the reply handling reach the listener as a null reply.
						OnMessageFailed(url, status);
					}
				}
			};

			beeCallBack.url(url).type(String.class).params(postMap);
			aq.ajax(beeCallBack);

		} catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 获取用户关注的店铺列表
	 * 
	 * @param userId
	 */
	public void requestFocusShop(int userId, int page) {
		try {

			String url = "user/findPhoneUserFavorite";
			// 绑定参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("page", page);
			// With userId 0 the request carries no user.
			if (userId != 0) {
				params.put("userId", userId);
			}

			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);

			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("params", paramVal);

			BeeCallback<String> mBeeCallback = new BeeCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {

						Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
						// Three outcomes reach OnMessageResponse: null when no Entity is parsed,
						// the Entity itself when its data is empty, or a decoded
						// BasePageModel<FocusShopModel> otherwise. The listener has to tell them
						// apart by type.
						if (mEntity == null) {

							OnMessageResponse(url, mEntity, status);
						} else {
							String data = mEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mEntity, status);
							} else {
								// data arrives encoded, and ToolsSecret.decode turns it back into
								// the JSON that the TypeToken below maps to a page of
								// FocusShopModel.
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								Type type = new TypeToken<BasePageModel<FocusShopModel>>() {}.getType();
								BasePageModel<FocusShopModel> mFocusConfig = ToolsJson.parseObjecta(dataConfig, type);

								OnMessageResponse(url, mFocusConfig, status);
							}
						}

					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			};

			mBeeCallback.url(url).type(String.class).params(postMap);
			aq.ajax(mBeeCallback);

		} catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}

}
