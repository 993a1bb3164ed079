/*
 * Issues one request method per goods or shop endpoint and delivers each decoded reply to the
 * listener hooks inherited from the async BaseModel. Each method except requestGoodsActivity puts
 * its arguments in a map, logs the ToolsKit.getParams string and posts its ToolsSecret.encode form
 * as the lone params field through the inherited aq. The BeeCallback passes OnMessageResponse
 * null, the bare Entity when its data is empty, or the decoded typed model. Exceptions in the
 * callback go to OnMessageFailed, and setup exceptions are rethrown to the caller.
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
import com.telleria.shopping.model.FoodsDetailModel;
import com.telleria.shopping.model.GoodsClassModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.async.BaseModel;
import com.telleria.shopping.model.async.BeeCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsProtocol extends BaseModel {

	public GoodsProtocol(Context context) {
		super(context);
	}

	/**
	 * 获取某一店铺商品分类
	 * 
	 * @param shopId
	 */
	public void requestClass(int shopId) {
		try {
			// Reply data is decoded into a list of GoodsClassModel. A setup error here is rethrown
			// as a plain RuntimeException, not as the ChannelProgramException most other methods
			// use.
			String url = "goods/getGoodClass";
			// 绑定参数
			Map<String, Object> params = new HashMap<String, Object>();
			// shopId is the only key posted to this endpoint.
			params.put("shopId", shopId);

			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);

			// Only this encoded string is posted, under the single key params; the plain string
			// above goes to the log.
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("params", paramVal);

			// Runs once per reply with the raw body as object. Its url parameter shadows the local
			// url of the enclosing method.
			BeeCallback<String> beeCallBack = new BeeCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mClassEntity = ToolsJson.parseObjecta(object, Entity.class);
						// A null Entity is still passed to OnMessageResponse rather than
						// OnMessageFailed, so the listener receives null through the success hook.
						if (mClassEntity == null) {

							OnMessageResponse(url, mClassEntity, status);
						} else {
							String data = mClassEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mClassEntity, status);
							} else {
								// Only a non-empty data string is decoded; ToolsSecret.decode
								// yields the JSON text that is then parsed with the generic type
								// captured by the TypeToken.
								String dataConfig = ToolsSecret.decode(data);
								// Here this is the anonymous BeeCallback, not the protocol, so the
								// log entry is tagged with the callback object.
								NSLog.e(this, "json is data:" + dataConfig);
								Type type = new TypeToken<ArrayList<GoodsClassModel>>() {}.getType();
								List<GoodsClassModel> mClassConfig = ToolsJson.parseObjecta(dataConfig, type);
								OnMessageResponse(url, mClassConfig, status);
							}

						}

					} catch (Exception e) {
						// Exceptions from parsing, decoding or the listener call itself land here,
						// because OnMessageResponse runs inside the same try block.
						OnMessageFailed(url, status);

					}
				}
			};

			// The callback object also carries the request: its url, the String reply type and the
			// post fields are set on it before aq.ajax receives it.
			beeCallBack.url(url).type(String.class).params(postMap);
			aq.ajax(beeCallBack);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 获取模板
	 * 
	 * @param shopId
	 */
	public void requestModel(int shopId) {
		try {
			// Reply handling matches requestClass, decoding into a List<GoodsClassModel>, and
			// setup errors are likewise wrapped in RuntimeException.
			String url = "shop/getShopTemplate";
			// 绑定参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("shopId", shopId);

			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);

			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("params", paramVal);

			BeeCallback<String> beeCallBack = new BeeCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mClassEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mClassEntity == null) {

							OnMessageResponse(url, mClassEntity, status);
						} else {
							String data = mClassEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								// The same three-way result as requestClass: null, the bare
								// Entity, or the decoded list.
								OnMessageResponse(url, mClassEntity, status);
							} else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								Type type = new TypeToken<ArrayList<GoodsClassModel>>() {}.getType();
								List<GoodsClassModel> mClassConfig = ToolsJson.parseObjecta(dataConfig, type);
								OnMessageResponse(url, mClassConfig, status);
							}

						}

					} catch (Exception e) {
						OnMessageFailed(url, status);

					}
				}
			};

			beeCallBack.url(url).type(String.class).params(postMap);
			aq.ajax(beeCallBack);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 商品搜索条件分类列表查询
	 * 
	 * @param shopId
	 *            店铺id
	 * @param classId
	 *            分类id
	 */
	public void requestClassThree(int shopId, int classId) {
		try {

			// Both ids are always sent, 0 included; unlike the user-id checks in the follow
			// requests, no key is dropped here.
			String url = "goods/getClassThree";
			// 绑定参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("shopId", shopId);
			params.put("classId", classId);

			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);

			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("params", paramVal);

			BeeCallback<String> beeCallBack = new BeeCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mClassEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mClassEntity == null) {
							OnMessageResponse(url, mClassEntity, status);
						} else {
							String data = mClassEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mClassEntity, status);
							} else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								// Uses TypeToken<List<...>> where requestClass uses ArrayList;
								// either way the result is held as a List<GoodsClassModel>.
								Type type = new TypeToken<List<GoodsClassModel>>() {}.getType();
								List<GoodsClassModel> mClassConfig = ToolsJson.parseObjecta(dataConfig, type);
								OnMessageResponse(url, mClassConfig, status);
							}
						}

					} catch (Exception e) {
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
	 * 获取店铺营销活动类型
	 */
	public void requestGoodsActivity() {
		try {

			// With no parameters there is nothing to log or encode, so this method goes straight
			// to the callback.
			String url = "goods/getShopSellType";

			BeeCallback<String> beeCallBack = new BeeCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {

						Entity mClassEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mClassEntity == null) {
							OnMessageResponse(url, mClassEntity, status);
						} else {
							String data = mClassEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mClassEntity, status);
							} else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								// The fully qualified name selects the model-package BaseModel,
								// because the simple name BaseModel in this file already means the
								// async superclass.
								Type type = new TypeToken<List<com.telleria.shopping.model.BaseModel>>() {}.getType();
								List<com.telleria.shopping.model.BaseModel> mScreenConfig = ToolsJson.parseObjecta(dataConfig, type);
								OnMessageResponse(url, mScreenConfig, status);
							}
						}

					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			};

			// 该接口不带请求参数
			beeCallBack.url(url).type(String.class).params(null);
			aq.ajax(beeCallBack);

		} catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 商品搜索条件分类列表查询:价格区间
	 * 
	 * @param shopId
	 *            店铺id
	 * @param level
	 *            类型
	 */
	public void requestPriceSection(int shopId, int level) {
		try {

			String url = "goods/getPriceSection";

			// 绑定参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("shopId", shopId);
			// The level argument is sent under the key type.
			params.put("type", level);

			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);

			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("params", paramVal);

			BeeCallback<String> beeCallBack = new BeeCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {

						Entity mClassEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mClassEntity == null) {
							OnMessageResponse(url, mClassEntity, status);
						} else {
							String data = mClassEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mClassEntity, status);
							} else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								// Decodes into the same model-package BaseModel list as
								// requestGoodsActivity.
								Type type = new TypeToken<List<com.telleria.shopping.model.BaseModel>>() {}.getType();
								List<com.telleria.shopping.model.BaseModel> mScreenConfig = ToolsJson.parseObjecta(dataConfig, type);
								OnMessageResponse(url, mScreenConfig, status);
							}
						}

					} catch (Exception e) {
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
	 * 通过商品搜索条件获取可访问的商品列表
	 * 
	 * @param shopId
	 *            店铺id
	 * @param sceneId
	 *            营销活动id
	 * @param templateId
	 *            模板Id
	 * @param goodsName
	 *            商品名称
	 * @param sort
	 *            排序方式
	 * @param page
	 *            页数
	 */
	public void requestGoodsList(int shopId, int sceneId, int templateId, String goodsName, int sort, int page) {
		try {

			// No rows key is sent here; the overload below adds one and is otherwise identical.
			String url = "goods/findGoodList";
			// 绑定参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("shopId", shopId);
			params.put("sort", sort);
			params.put("sceneId", sceneId);
			params.put("templateId", templateId);
			params.put("goodsName", goodsName);
			params.put("page", page);

			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);

			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("params", paramVal);

			BeeCallback<String> beeCallBack = new BeeCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {

						Entity mClassEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mClassEntity == null) {
							OnMessageResponse(url, mClassEntity, status);
						} else {
							String data = mClassEntity.getData();
							// An empty data field passes the Entity through instead of a page, so
							// a caller paging through results receives that type as well.
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mClassEntity, status);
							} else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								// Each page decodes to BasePageModel<ShopCarModel>, the same page
								// wrapper the followed-shops request uses, here holding
								// ShopCarModel items.
								Type type = new TypeToken<BasePageModel<ShopCarModel>>() {}.getType();
								BasePageModel<ShopCarModel> mScreenConfig = ToolsJson.parseObjecta(dataConfig, type);
								OnMessageResponse(url, mScreenConfig, status);
							}
						}

					} catch (Exception e) {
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
	 * 通过商品搜索条件获取可访问的商品列表
	 * 
	 * @param shopId
	 *            店铺id
	 * @param sceneId
	 *            营销活动id
	 * @param templateId
	 *            模板Id
	 * @param goodsName
	 *            商品名称
	 * @param sort
	 *            排序方式
	 * @param page
	 *            页数
	 * @param rows
	 *            每页条数
	 */
	public void requestGoodsList(int shopId, int sceneId, int templateId, String goodsName, int sort, int page,
			int rows) {
		try {
			// Uses the same endpoint and reply handling as the six-argument overload, plus rows.
			// For example, page 2 with rows 20 posts page=2 and rows=20 inside the encoded params.
			String url = "goods/findGoodList";
			// 绑定参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("shopId", shopId);
			params.put("sort", sort);
			params.put("sceneId", sceneId);
			params.put("templateId", templateId);
			params.put("goodsName", goodsName);
			params.put("page", page);
			params.put("rows", rows);

			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);

			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("params", paramVal);

			BeeCallback<String> beeCallBack = new BeeCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mClassEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mClassEntity == null) {
							OnMessageResponse(url, mClassEntity, status);
						} else {
							String data = mClassEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mClassEntity, status);
							} else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								Type type = new TypeToken<BasePageModel<ShopCarModel>>() {}.getType();

								BasePageModel<ShopCarModel> mScreenConfig = ToolsJson.parseObjecta(dataConfig, type);
								OnMessageResponse(url, mScreenConfig, status);
							}

						}

					} catch (Exception e) {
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
	 * 获取当前商品的详细信息
	 * 
	 * @param goodsId
	 *            商品Id
	 */
	public void requestFoodsDetail(int goodsId) {
		try {

			// The single goodsId key selects the item, and its reply decodes to one
			// FoodsDetailModel rather than a list or page.
			String url = "goods/getGoodsDetial";
			// 绑定参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("goodsId", goodsId);

			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);

			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("params", paramVal);
			BeeCallback<String> beeCallBack = new BeeCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {

						Entity mClassEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mClassEntity == null) {
							OnMessageResponse(url, mClassEntity, status);
						} else {
							String data = mClassEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mClassEntity, status);
							} else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								// FoodsDetailModel is not generic, so this TypeToken yields just
								// the class; the Type overload of parseObjecta is used as in the
								// other callbacks.
								Type type = new TypeToken<FoodsDetailModel>() {}.getType();
								FoodsDetailModel mFoodsDetailModel = ToolsJson.parseObjecta(dataConfig, type);
								OnMessageResponse(url, mFoodsDetailModel, status);
							}
						}

					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			};
			beeCallBack.url(url).type(String.class).params(postMap);
			aq.ajax(beeCallBack);
		} catch (Exception e) {
			// Setup errors, for example one thrown by ToolsSecret.encode, reach the caller as a
			// ChannelProgramException built with the inherited mContext.
			throw new ChannelProgramException(mContext, e);
		}
	}
}
