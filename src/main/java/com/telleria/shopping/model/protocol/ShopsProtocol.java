/*
 * Sends shop-related requests to a remote server and turns each encrypted reply into typed model
 * objects for listeners of the inherited BaseModel. Each request method follows the same steps:
 * put its arguments in a map, serialize the map with ToolsKit.getParams, encode it with
 * ToolsSecret.encode, send it as the single form field "params" through the inherited aq, and
 * parse the reply in an anonymous BeeCallback. Each callback reads the reply as an Entity
 * envelope, decodes its data field, parses it into the type that request expects, and passes it to
 * OnMessageResponse together with the callback's url. Replies arrive asynchronously, so a method
 * returns before its result exists.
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
import com.telleria.shopping.model.EvaluateModel;
import com.telleria.shopping.model.NoticeModel;
import com.telleria.shopping.model.ShopDetailModel;
import com.telleria.shopping.model.ShopExpressModel;
import com.telleria.shopping.model.ShopHomeModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.async.BaseModel;
import com.telleria.shopping.model.async.BeeCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A listener of one instance can get replies from several endpoints, so it has to tell them apart
 * by the url passed to OnMessageResponse. It also has to check the runtime type of the reply
 * object, because the same url can deliver null, a bare Entity, or the parsed model.
 */
public class ShopsProtocol extends BaseModel {

	/**
	 * The context goes to BaseModel, and the request methods later use the inherited mContext when
	 * they wrap sending failures in ChannelProgramException.
	 */
	public ShopsProtocol(Context context) {
		super(context);
	}

	/**
	 * 
	 * <p>
	 * 描述:请求推荐商家数据
	 * </p>
	 * 
	 * @param mapX
	 *            经度
	 * @param mapY
	 *            纬度
	 * @param page
	 *            页码
	 * @param shopType
	 *            商家类型，无则传-1
	 * @param areaId
	 *            商圈id
	 * @param cityId
	 *            城市code
	 * @throws RuntimeException
	 */
	public void requestRecommendShop(float mapX, float mapY, int page, int shopType, int areaId, String cityId) {
		// The try block covers only building and sending the request. Anything thrown inside
		// callback later is caught by the callback's own try block, not by this one.
		try {
			@SuppressWarnings("rawtypes")
			BeeCallback mBeeCallback;
			String url;
			// 请求地址
			url = "shop/getShopSpecial";
			// Keys are the server's field names. Numbers are autoboxed, so map_x and map_y carry
			// Float values and page, areaId and shopType carry Integer values.
			Map<String, Object> params =  new HashMap<String, Object>();
			params.put("map_x", mapX);
			params.put("map_y", mapY);
			params.put("page", page);
			params.put("areaId", areaId);
			// shopType takes -1 when there is no type filter, as the Javadoc says, and the value
			// is sent unchanged.
			params.put("shopType", shopType);
			params.put("areaCode", cityId);
			// This serialization is used only for the log line. The encoded value below serializes
			// the same map again, so both strings come from identical content.
			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postParams = new HashMap<String, String>();
			// The server receives one field named "params" that holds the encoded form of every
			// argument, not one form field per argument.
			postParams.put("params", paramVal);
			mBeeCallback = new BeeCallback<String>() {
				
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						// The raw body is first read as the generic Entity envelope. Only its data
						// field carries the real payload.
						Entity mShopsEntity = ToolsJson.parseObjecta(object, Entity.class);
						// When the body cannot be parsed into an Entity, the listener receives a
						// null object along with the AjaxStatus, which still describes the HTTP
						// outcome.
						if (mShopsEntity == null) {
							OnMessageResponse(url, mShopsEntity, status);
						}else {
							String data = mShopsEntity.getData();
							// A reply with empty data, for example an envelope whose data field is
							// "", is passed on as the Entity itself, so listeners get an Entity
							// instead of a BasePageModel for this url.
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mShopsEntity, status);
							}else {
								// The data field is encoded the same way the request was, so it
								// has to be decoded into plain JSON before Gson can parse it.
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								Type type;
								// An anonymous TypeToken subclass keeps the generic argument
								// ShopModel at runtime, which a plain class literal cannot do
								// because of erasure.
								type = new TypeToken<BasePageModel<ShopModel>>() {}.getType();
								BasePageModel<ShopModel> mShopConfig = ToolsJson.parseObjecta(dataConfig,type);
								OnMessageResponse(url, mShopConfig, status);
							}
						}
					} catch (Exception e) {
						// Any failure while parsing or decoding inside the callback reaches the
						// listener as a null reply.
						OnMessageFailed(url, status);
					}
				}
			};
			// type(String.class) makes the body arrive as a String, which matches the callback's
			// generic parameter. The request is queued only when aq.ajax runs, after url and
			// params have been set.
			mBeeCallback.url(url).type(String.class).params(postParams);
			aq.ajax(mBeeCallback);
		} catch (Exception e) {
			// Failures while building or sending the request reach the caller as
			// ChannelProgramException, which carries the context.
			throw new ChannelProgramException(mContext, e);
		}
	}
	
	/**
	 * 
	 * <p>
	 * 描述:请求推荐商家数据在手气不错页面
	 * </p>
	 * 
	 * @param mapX
	 *            经度
	 * @param mapY
	 *            纬度
	 * @throws RuntimeException
	 */
	public void requestRecommendShopInLucky(float mapX, float mapY) {
		try {
			@SuppressWarnings("rawtypes")
			BeeCallback mBeeCallback;
			String url;
			// 请求地址
			url = "shop/getShopRandomRecommend";
			Map<String, Object> params =  new HashMap<String, Object>();
			params.put("map_x", mapX);
			params.put("map_y", mapY);
			ToolsKit.getParams(params);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			mBeeCallback = new BeeCallback<String>() {
				
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mShopsEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mShopsEntity == null) {
							OnMessageResponse(url, mShopsEntity, status);
						}else {
							String data = mShopsEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mShopsEntity, status);
							}else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								Type type;
								// Unlike requestRecommendShop, the payload here is a plain list of
								// shops with no page wrapper, so listeners get a List<ShopModel>.
								type = new TypeToken<List<ShopModel>>() {}.getType();
								List<ShopModel> mShopConfig = ToolsJson.parseObjecta(dataConfig,type);
								OnMessageResponse(url, mShopConfig, status);
							}
						}
					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			};
			mBeeCallback.url(url).type(String.class).params(postParams);
			aq.ajax(mBeeCallback);
		} catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 
	 * <p>
	 * 描述:请求商家列表数据
	 * </p>
	 * 
	 * @param mapX
	 *            经度
	 * @param mapY
	 *            纬度
	 * @param areaId
	 *            商圈id
	 * @param cityId
	 *            城市code
	 * @throws RuntimeException
	 */
	public void requestShops(float mapX, float mapY,float personX,float personY, int areaId, String cityId,int shopModel) {
		// This overload sends no page or rows field, so the server's own defaults decide how many
		// shops come back.
		try {
			@SuppressWarnings("rawtypes")
			BeeCallback mBeeCallback;
			String url;
			// 请求地址
			url = "shop/shopList";
			Map<String, Object> params =  new HashMap<String, Object>();
			params.put("map_x", mapX);
			params.put("map_y", mapY);
			// person_x and person_y are sent next to map_x and map_y, so the server receives two
			// coordinate pairs that can differ.
			params.put("person_x", personX);
			params.put("person_y", personY);
			params.put("areaId", areaId);
			params.put("areaCode", cityId);
			params.put("shopModel", shopModel);
			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			mBeeCallback = new BeeCallback<String>() {
				
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mShopsEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mShopsEntity == null) {
							OnMessageResponse(url, mShopsEntity, status);
						}else {
							String data = mShopsEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mShopsEntity, status);
							}else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								Type type;
								// The reply is parsed into the same paged shape as the recommend
								// request, so list screens can handle both the same way.
								type = new TypeToken<BasePageModel<ShopModel>>() {}.getType();
								BasePageModel<ShopModel> mShopConfig = ToolsJson.parseObjecta(dataConfig,type);
								OnMessageResponse(url, mShopConfig, status);
							}
						}
					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			};
			mBeeCallback.url(url).type(String.class).params(postParams);
			aq.ajax(mBeeCallback);
		} catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
	
	
	/**
	 * 
	 * <p>
	 * 描述:请求商家列表数据
	 * </p>
	 * 
	 * @param mapX
	 *            经度
	 * @param mapY
	 *            纬度
	 * @param areaId
	 *            商圈id
	 * @param cityId
	 *            城市code
	 * @throws RuntimeException
	 */
	public void requestShops(float mapX, float mapY,float personX,float personY, int areaId, String cityId,int shopModel,int rows) {
		// This overload differs from the seven-argument requestShops only by the extra rows field.
		// Both call shop/shopList and parse the same BasePageModel<ShopModel>.
		try {
			@SuppressWarnings("rawtypes")
			BeeCallback mBeeCallback;
			String url;
			// 请求地址
			url = "shop/shopList";
			Map<String, Object> params =  new HashMap<String, Object>();
			params.put("map_x", mapX);
			params.put("map_y", mapY);
			params.put("person_x", personX);
			params.put("person_y", personY);
			params.put("areaId", areaId);
			params.put("areaCode", cityId);
			params.put("shopModel", shopModel);
			// rows is sent as an Integer with no bounds check, so 0 or a negative value goes to
			// the server unchanged.
			params.put("rows", rows);
			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			mBeeCallback = new BeeCallback<String>() {
				
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mShopsEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mShopsEntity == null) {
							OnMessageResponse(url, mShopsEntity, status);
						}else {
							String data = mShopsEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mShopsEntity, status);
							}else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								Type type;
								type = new TypeToken<BasePageModel<ShopModel>>() {}.getType();
								BasePageModel<ShopModel> mShopConfig = ToolsJson.parseObjecta(dataConfig,type);
								OnMessageResponse(url, mShopConfig, status);
							}
						}
					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			};
			mBeeCallback.url(url).type(String.class).params(postParams);
			aq.ajax(mBeeCallback);
		} catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
	

	/**
	 * 
	 * <p>
	 * 描述:请求商家列表数据
	 * </p>
	 * 
	 * @param mapX
	 *            经度
	 * @param mapY
	 *            纬度
	 * @throws RuntimeException
	 */
	public void requestShopsAll(float mapX, float mapY,float personX,float personY,int type,int page,String key,int baseType,String areaCode) {
		// This request combines a search key, a paging index and type filters at the shopListAll
		// endpoint.
		try {
			@SuppressWarnings("rawtypes")
			BeeCallback mBeeCallback;
			String url;
			// 请求地址
			url = "shop/shopListAll";
			Map<String, Object> params =  new HashMap<String, Object>();
			params.put("map_x", mapX);
			params.put("map_y", mapY);
			params.put("person_x", personX);
			params.put("person_y", personY);
			// The int argument named type is sent under the key findType, not "type".
			params.put("findType", type);
			params.put("page", page);
			// key is put into the map even when it is null. How a null value is serialized depends
			// on ToolsKit.getParams.
			params.put("key", key);
			params.put("areaCode", areaCode);
			params.put("baseType", baseType);
			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			mBeeCallback = new BeeCallback<String>() {
				
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mShopsEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mShopsEntity == null) {
							OnMessageResponse(url, mShopsEntity, status);
						}else {
							String data = mShopsEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mShopsEntity, status);
							}else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								// Inside the callback, this local Type named type hides the int
								// method argument of the same name. That is allowed because the
								// callback body is a separate anonymous-class method.
								Type type;
								type = new TypeToken<BasePageModel<ShopModel>>() {}.getType();
								BasePageModel<ShopModel> mShopConfig = ToolsJson.parseObjecta(dataConfig,type);
								OnMessageResponse(url, mShopConfig, status);
							}
						}
					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			};
			mBeeCallback.url(url).type(String.class).params(postParams);
			aq.ajax(mBeeCallback);
		} catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 
	 * <p>
	 * 描述:请求商家类型数据
	 * </p>
	 * 
	 * @throws RuntimeException
	 */
	public void requestShopsType() {
		// This is the only request here with no arguments, so no map is built and nothing is
		// encoded.
		try {
			@SuppressWarnings("rawtypes")
			BeeCallback mBeeCallback;
			String url;
			// 请求地址
			url = "shop/getShopBaseType";
			mBeeCallback = new BeeCallback<String>() {

				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mShopsEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mShopsEntity == null) {
							OnMessageResponse(url, mShopsEntity, status);
						} else {
							String data = mShopsEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mShopsEntity, status);
							} else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								Type type;
								// The fully qualified name is required because the simple name
								// BaseModel in this file refers to the imported async superclass,
								// not to the list element model.
								type = new TypeToken<List<com.telleria.shopping.model.BaseModel>>() {
								}.getType();
								List<com.telleria.shopping.model.BaseModel> mShopConfig = ToolsJson.parseObjecta(dataConfig, type);
								OnMessageResponse(url, mShopConfig, status);
							}
						}
					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			};
			// params(null) sends the request with no form fields. The reply still goes through the
			// same envelope and decoding steps.
			mBeeCallback.url(url).type(String.class).params(null);
			aq.ajax(mBeeCallback);
		} catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 
	 * <p>
	 * 描述:请求商家详情
	 * </p>
	 * 
	 * @param shopId
	 *            商家id
	 * @param userId
	 *            用户id,登陆用户必须传，未登陆的传0
	 * @throws RuntimeException
	 */
	public void requestShopDetail(int shopId, int userId) {
		try {
			@SuppressWarnings("rawtypes")
			BeeCallback mBeeCallback;
			String url;
			// 请求地址
			url = "shop/findShopDetial";
			Map<String, Object> params =  new HashMap<String, Object>();
			params.put("shopId", shopId);
			// A userId of 0 leaves the key out entirely. For example, shopId 12 with userId 0
			// sends only shopId, while userId 34 sends both fields.
			if (userId != 0) {
				params.put("userId", userId);
			}
			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			mBeeCallback = new BeeCallback<String>() {
				
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mShopsEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mShopsEntity == null) {
							OnMessageResponse(url, mShopsEntity, status);
						}else {
							String data = mShopsEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mShopsEntity, status);
							}else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								// The detail payload is a single object, so a class literal is
								// enough and no TypeToken is needed.
								ShopDetailModel mShopDetailModel = ToolsJson.parseObjecta(dataConfig, ShopDetailModel.class);
								OnMessageResponse(url, mShopDetailModel, status);
							}
						}
					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			};
			mBeeCallback.url(url).type(String.class).params(postParams);
			aq.ajax(mBeeCallback);
		} catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
	
	/**
	 * Requests the scene and template data for one shop and delivers a ShopHomeModel. Failures
	 * while sending are wrapped in a plain RuntimeException, not ChannelProgramException, so
	 * callers that catch only the latter will miss them.
	 */
	public void shopModelAndScene(int shopId){
		// Unlike the other methods, this one declares the callback as BeeCallback<String>, so no
		// raw-type suppression is needed.
		try {
			String url = "shop/getShopSeneAndTemplate";
			Map<String, Object> params =  new HashMap<String, Object>();
			params.put("shopId", shopId);
			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			BeeCallback<String> mBeeCallback = new BeeCallback<String>() {
				
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mShopsEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mShopsEntity == null) {
							OnMessageResponse(url, mShopsEntity, status);
						}else {
							String data = mShopsEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mShopsEntity, status);
							}else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								// ShopHomeModel is not generic, so this TypeToken gives the same
								// Type as ShopHomeModel.class. It is used only to pick the Type
								// overload of parseObjecta.
								Type type = new TypeToken<ShopHomeModel>() {}.getType();
								ShopHomeModel mShopHome = ToolsJson.parseObjecta(dataConfig, type);
								OnMessageResponse(url, mShopHome, status);
							}
						}
					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			};
			mBeeCallback.url(url).type(String.class).params(postParams);
			aq.ajax(mBeeCallback);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 
	 * <p>
	 * 描述:请求评价列表
	 * </p>
	 * 
	 * @throws RuntimeException
	 */
	public void requestEvaluate(int shopId,String evaType,int page) {
		try {
			@SuppressWarnings("rawtypes")
			BeeCallback mBeeCallback;
			String url;
			// 请求地址
			url = "shop/findShopOrderEva";
			Map<String, Object> params =  new HashMap<String, Object>();
			params.put("shopId", shopId);
			// evaType is passed through as a String with no check, so its allowed values are set
			// by the server.
			params.put("evaType", evaType);
			params.put("page", page);
			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			mBeeCallback = new BeeCallback<String>() {
				
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mShopsEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mShopsEntity == null) {
							OnMessageResponse(url, mShopsEntity, status);
						}else {
							String data = mShopsEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mShopsEntity, status);
							}else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								Type type;
								// Evaluations come back paged like the shop lists, and the page
								// argument above selects which page is requested.
								type = new TypeToken<BasePageModel<EvaluateModel>>() {}.getType();
								BasePageModel<EvaluateModel> mEvaConfig = ToolsJson.parseObjecta(dataConfig,type);
								OnMessageResponse(url, mEvaConfig, status);
							}
						}
					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			};
			mBeeCallback.url(url).type(String.class).params(postParams);
			aq.ajax(mBeeCallback);
		} catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 
	 * <p>
	 * 描述:请求店铺公告
	 * </p>
	 * 
	 * @throws RuntimeException
	 */
	public void requestNotice(int shopId,int page) {
		try {
			@SuppressWarnings("rawtypes")
			BeeCallback mBeeCallback;
			String url;
			// 请求地址
			url = "shop/findShopNotic";
			Map<String, Object> params =  new HashMap<String, Object>();
			params.put("shopId", shopId);
			// Notices are paged as well, and the page argument is sent unchanged as "page".
			params.put("page", page);
			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			mBeeCallback = new BeeCallback<String>() {
				
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mShopsEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mShopsEntity == null) {
							OnMessageResponse(url, mShopsEntity, status);
						}else {
							String data = mShopsEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mShopsEntity, status);
							}else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								Type type;
								// The reply is parsed as a page of NoticeModel entries.
								type = new TypeToken<BasePageModel<NoticeModel>>() {}.getType();
								BasePageModel<NoticeModel> mNoticeConfig = ToolsJson.parseObjecta(dataConfig,type);
								OnMessageResponse(url, mNoticeConfig, status);
							}
						}
					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			};
			mBeeCallback.url(url).type(String.class).params(postParams);
			aq.ajax(mBeeCallback);
		} catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * Asks for express pricing for several shops in one request and delivers a
	 * List<ShopExpressModel>. The ids are joined into one comma-separated string because the
	 * server takes them as a single field.
	 */
	public void requestShopExpress(int[] shopIds){
		try {
			@SuppressWarnings("rawtypes")
			BeeCallback mBeeCallback;
			String url;
			// 请求地址
			url = "shop/getShopExpressPrice";
			Map<String, Object> params =  new HashMap<String, Object>();
			String shopIdStr = "";
			// A separator goes after every id except the last. For example, {3, 7, 9} becomes
			// "3,7,9", a single id {5} becomes "5", and an empty array leaves the string empty. A
			// null array throws inside the loop, and that exception is wrapped by the catch below.
			for (int i = 0; i < shopIds.length; i++) {
				if (i == shopIds.length-1) {
					shopIdStr += shopIds[i];
				}else {
					shopIdStr += shopIds[i] + ",";
				}
			}
			// The joined ids are sent as a String, not an array, so the server receives the text
			// exactly as built above.
			params.put("shopIds", shopIdStr);
			String json = ToolsKit.getParams(params);
			NSLog.e(this, json);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			mBeeCallback = new BeeCallback<String>() {
				
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try {
						Entity mShopsEntity = ToolsJson.parseObjecta(object, Entity.class);
						if (mShopsEntity == null) {
							OnMessageResponse(url, mShopsEntity, status);
						}else {
							String data = mShopsEntity.getData();
							if (ToolsKit.isEmpty(data)) {
								OnMessageResponse(url, mShopsEntity, status);
							}else {
								String dataConfig = ToolsSecret.decode(data);
								NSLog.e(this, "json is data:" + dataConfig);
								Type type;
								// The payload is a plain list with no page wrapper, and it is
								// expected to hold one entry per requested shop.
								type = new TypeToken<List<ShopExpressModel>>() {}.getType();
								List<ShopExpressModel> mConfig = ToolsJson.parseObjecta(dataConfig,type);
								OnMessageResponse(url, mConfig, status);
							}
						}
					} catch (Exception e) {
						OnMessageFailed(url, status);
					}
				}
			};
			mBeeCallback.url(url).type(String.class).params(postParams);
			aq.ajax(mBeeCallback);
		} catch (Exception e) {
			// This covers a null shopIds array as well as encoding and sending failures, so each
			// of them reaches the caller as ChannelProgramException.
			throw new ChannelProgramException(mContext, e);
		}
	}


}
