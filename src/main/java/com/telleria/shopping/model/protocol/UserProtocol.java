/*
 * Wraps the user-account, coupon, G-code and G-shop server endpoints for the app. Most request
 * methods build a parameter map, flatten it with ToolsKit.getParams, encode it with
 * ToolsSecret.encode and post it as the single "params" field through aq.ajax. Most of them reuse
 * the shared mBeeCallback, overwriting its url and params just before sending; that callback picks
 * a branch by the response URL's suffix, while six methods create their own callback. A typical
 * response branch parses the body into an Entity and hands that Entity back when parsing gives
 * null or its data is empty. Otherwise it decodes the data with ToolsSecret.decode, parses it into
 * the endpoint's model type and delivers it through OnMessageResponse. Exceptions inside any
 * callback go to OnMessageFailed, while exceptions while building a request are rethrown as
 * ChannelProgramException.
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
import com.telleria.shopping.model.GShopModel;
import com.telleria.shopping.model.GcodeModel;
import com.telleria.shopping.model.MsgModel;
import com.telleria.shopping.model.QuestionParaModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.model.UserSafeModel;
import com.telleria.shopping.model.async.BaseModel;
import com.telleria.shopping.model.async.BeeCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：所有用户功能都归这
 */
public class UserProtocol extends BaseModel {
	

	/**
	 * Shared by most request methods: each one sets url, type and params on this same object and
	 * then passes it to aq.ajax, so its configuration is whatever the most recent request wrote. A
	 * response whose URL matches none of the suffixes below, such as the one sent by
	 * requestMsgRead, falls through every branch and triggers neither OnMessageResponse nor
	 * OnMessageFailed.
	 */
	private BeeCallback<String>	mBeeCallback	= new BeeCallback<String>() {

														@Override
														public void callback(String url, String object, AjaxStatus status) {
															// Any exception from parsing, decoding or JSON
															// access in a branch is logged and reported
															// through OnMessageResponse with a null object.
															try {
															// Branches are tested top to bottom with endsWith,
															// so only the trailing path of the response URL
															// chooses the handler. The address list is a JSON
															// array: decoded data such as "[{...},{...}]"
															// becomes a two-element ArrayList of
															// UserAddressModel.
															if (url.endsWith("user/getUserAddressList")) {
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
																// A null parse is forwarded as a null object with
																// the status, so listeners get null rather than an
																// Entity for this case.
																if(mEntity == null){
																	OnMessageResponse(url, mEntity, status);
																} else {
																	String		data	= mEntity.getData();
																	// Empty data short-circuits: the raw Entity is
																	// delivered in place of a model and
																	// ToolsSecret.decode is never called on empty input.
																	if (ToolsKit.isEmpty(data)) {
																		OnMessageResponse(url, mEntity, status);
																		return;
																	}
																	String dataConfig;
																	// The data field is an encoded payload, so it has to
																	// go through ToolsSecret.decode before any JSON
																	// parsing, mirroring the ToolsSecret.encode applied
																	// to outgoing params.
																	dataConfig = ToolsSecret.decode(data);
																	//返回数据解析
																	Type type = new TypeToken<ArrayList<UserAddressModel>>()
																	{}.getType();
																	// The anonymous TypeToken subclass keeps the generic
																	// element type available at runtime, which a plain
																	// class literal cannot express for a parameterized
																	// list.
																	List<UserAddressModel> mUserAddressModels = ToolsJson
																			.parseObjecta(dataConfig, type);
																	OnMessageResponse(url, mUserAddressModels, status);
																}
															}else if(url.endsWith("user/getUserCoupon")){
																// Coupon responses are paged: after the same null
																// and empty checks, the decoded data is parsed as
																// BasePageModel<CouponModel>.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
																if(mEntity == null){
																	OnMessageResponse(url, mEntity, status);
																} else {
																	String		data	= mEntity.getData();
																	if (ToolsKit.isEmpty(data)) {
																		OnMessageResponse(url, mEntity, status);
																		return;
																	}
																	String dataConfig;
																	dataConfig = ToolsSecret.decode(data);
																	NSLog.e(this, "json is data:" + dataConfig);
																	//返回数据解析
																	Type type = new TypeToken<BasePageModel<CouponModel>>()
																	{}.getType();
																	BasePageModel<CouponModel> mCouponConfig = ToolsJson
																			.parseObjecta(dataConfig, type);
																	OnMessageResponse(url, mCouponConfig, status);
																}
															}else if (url.endsWith("user/addUserAddress")
																	|| url.endsWith("user/updateUserAddress")) {
																// Address add and update share one branch and
																// deliver the parsed Entity as it is, null included,
																// without touching or decoding its data.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);

																OnMessageResponse(url, mEntity, status);
															} else if (url.endsWith("user/deleteUserAddress")) {
																// Delete and set-default below follow the same
																// pass-through pattern: parse the Entity and forward
																// it unchanged.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);

																OnMessageResponse(url, mEntity, status);
															} else if (url.endsWith("user/updateAddressDefault")) {
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);

																OnMessageResponse(url, mEntity, status);
															} else if (url.endsWith("user/getUserSafetyMark")) {
																// Safety mark data is a single JSON object, so it is
																// parsed with a class literal into UserSafeModel
																// rather than through a TypeToken.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
																if(mEntity == null){
																	OnMessageResponse(url, mEntity, status);
																} else {
																	String		data	= mEntity.getData();
																	if (ToolsKit.isEmpty(data)) {
																		OnMessageResponse(url, mEntity, status);
																		return;
																	}

																	String dataConfig;
																	dataConfig = ToolsSecret.decode(data);
																	NSLog.e(this, "json is data:" + dataConfig);
																	UserSafeModel mUserSafeModel = ToolsJson.parseObjecta(dataConfig,
																			UserSafeModel.class);
																	OnMessageResponse(url, mUserSafeModel, status);
																}
															} else if (url.endsWith("user/getUpdateUserTelCode")) {
																// The phone-code branch, unlike the list branches,
																// delivers the Entity itself in every non-null case,
																// after rewriting its data when data is present.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
																if (mEntity == null) {
																	OnMessageResponse(url, null, status);
																	return;
																}
																String string = mEntity.getData();

																// Only non-empty data is decoded; empty data leaves
																// the Entity untouched and it is delivered as
																// received.
																if (!ToolsKit.isEmpty(string)) {
																	String data = ToolsSecret.decode(string);
																	// Worked case: if the decoded text is
																	// {"secount":"60"}, the JSON object yields "60" for
																	// that key.
																	JSONObject jsObj = new JSONObject(data);
																	// getString throws JSONException if "secount" is
																	// missing. The outer catch then logs it and
																	// dispatches a null response.
																	String sec = jsObj.getString("secount");
																	// setData overwrites the encoded payload in place,
																	// so the listener reads the extracted "secount"
																	// value from the same Entity instead of a separate
																	// model.
																	mEntity.setData(sec);

																	NSLog.d(this, "data===" + data);
																}
																OnMessageResponse(url, mEntity, status);
															} else if(url.endsWith("user/valiUpdateUserTel")) {
																// Phone-binding validation and update are
																// pass-through branches: the Entity is delivered
																// with its data unread.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);

																OnMessageResponse(url, mEntity, status);
															}else  if(url.endsWith("user/updateUserTel")) {
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);

																OnMessageResponse(url, mEntity, status);
															}else if(url.endsWith("user/updateUserPayPwdSendTime")){
																// Same handling as the phone-code branch: a null
																// Entity is reported as null, and non-empty data is
																// decoded, its "secount" value replaces data, and a
																// missing key throws into the catch below, which
																// calls OnMessageFailed.
																Entity mEntity =ToolsJson.parseObjecta(object,Entity.class);
																if(mEntity==null){
																	OnMessageResponse(url, null, status);
																	return;
																}
																String string = mEntity.getData();
																if(!ToolsKit.isEmpty(string)){
																	String data=ToolsSecret.decode(string);
																	JSONObject js=new JSONObject(data);
																	String sec=js.getString("secount");
																	mEntity.setData(sec);
																	NSLog.d(this, "data===" + data);
																}
																OnMessageResponse(url, mEntity, status);
															} else if(url.endsWith("user/valiUpdateUserPayPwd")){
																// Pay-password validation, pay-password edit and
																// login-password edit branches all forward the
																// parsed Entity without reading its data.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);

																OnMessageResponse(url, mEntity, status);
															} else if(url.endsWith("user/editUserPayPwd")) {
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);

																OnMessageResponse(url, mEntity, status);
															} else if(url.endsWith("user/editUserPwd")) {
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);

																OnMessageResponse(url, mEntity, status);
															} else if(url.endsWith("user/getPublicMessageDetial")) {
																// Public messages are paged: the decoded data
																// becomes BasePageModel<MsgModel>, with the same
																// null and empty short-circuits as the address list.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
																if(mEntity == null) {
																	OnMessageResponse(url, mEntity, status);
																	return;
																}

																String		data	= mEntity.getData();
																if(ToolsKit.isEmpty(data)) {
																	OnMessageResponse(url, mEntity, status);
																	return;
																}

																String dataConfig;
																dataConfig = ToolsSecret.decode(data);
																NSLog.e(this, "json is data:" + dataConfig);
																//返回数据解析
																Type type = new TypeToken<BasePageModel<MsgModel>>()
																{}.getType();
																BasePageModel<MsgModel> mMsgConfig = ToolsJson.parseObjecta(dataConfig,type);
																OnMessageResponse(url, mMsgConfig, status);
															} else if(url.endsWith("user/getUSerBrowseShopHistory")) {
																// Browse history is paged like messages, parsed as
																// BasePageModel<ShopModel>.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
																if(mEntity == null) {
																	OnMessageResponse(url, mEntity, status);
																	return;
																}
																
																String		data	= mEntity.getData();
																if(ToolsKit.isEmpty(data)) {
																	OnMessageResponse(url, mEntity, status);
																	return;
																}
																
																String dataConfig;
																dataConfig = ToolsSecret.decode(data);
																NSLog.e(this, "json is data:" + dataConfig);
																//返回数据解析
																Type type = new TypeToken<BasePageModel<ShopModel>>()
																{}.getType();
																BasePageModel<ShopModel> mShopConfig = ToolsJson.parseObjecta(dataConfig,type);
																OnMessageResponse(url, mShopConfig, status);
															} else if(url.endsWith("user/getUserQuerstion")) {
																// The question list uses the model package's
																// BaseModel, written fully qualified because the
																// simple name BaseModel already refers to the
																// imported async superclass of this class.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
																if(mEntity == null) {
																	OnMessageResponse(url, mEntity, status);
																	return;
																}
																
																String		data	= mEntity.getData();
																if(ToolsKit.isEmpty(data)) {
																	OnMessageResponse(url, mEntity, status);
																	return;
																}
																
																String dataConfig;
																dataConfig = ToolsSecret.decode(data);
																NSLog.e(this, "json is data:" + dataConfig);
																//返回数据解析
																Type type = new TypeToken<List<com.telleria.shopping.model.BaseModel>>() {
																}.getType();
																List<com.telleria.shopping.model.BaseModel> mConfig = ToolsJson.parseObjecta(dataConfig,type);
																OnMessageResponse(url, mConfig, status);
															} else if(url.endsWith("user/addUserQuerstion")) {
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);

																OnMessageResponse(url, mEntity, status);
															} else if(url.endsWith("user/getOneBelongUserQuerstion")) {
																// A single question is one JSON object, parsed into
																// the model package's BaseModel with a class
																// literal.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
																if(mEntity == null) {
																	OnMessageResponse(url, mEntity, status);
																	return;
																}
																
																String		data	= mEntity.getData();
																if(ToolsKit.isEmpty(data)) {
																	OnMessageResponse(url, mEntity, status);
																	return;
																}
																
																String dataConfig;
																dataConfig = ToolsSecret.decode(data);
																NSLog.e(this, "json is data:" + dataConfig);
																//返回数据解析
																com.telleria.shopping.model.BaseModel mConfig = ToolsJson.parseObjecta(dataConfig,com.telleria.shopping.model.BaseModel.class);
																OnMessageResponse(url, mConfig, status);
															} else if(url.endsWith("user/validateUserQuestion")) {
																// Question validation and nickname update forward
																// the parsed Entity without decoding anything.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);

																OnMessageResponse(url, mEntity, status);
															} else if(url.endsWith("user/updateUserName")) {
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);

																OnMessageResponse(url, mEntity, status);
															} else if(url.endsWith("user/getIsMyShareUser")) {
																// Share-user data is decoded and parsed as a list of
																// integer arrays; decoded text such as [[1,0],[2,1]]
																// yields two arrays of two Integers each.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
																if(mEntity == null) {
																	OnMessageResponse(url, mEntity, status);
																	return;
																}
																
																String		data	= mEntity.getData();
																if(ToolsKit.isEmpty(data)) {
																	OnMessageResponse(url, mEntity, status);
																	return;
																}
																
																String dataConfig;
																dataConfig = ToolsSecret.decode(data);
																//返回数据解析
																Type type = new TypeToken<List<Integer[]>>() {
																}.getType();
																List<Integer[]> mConfig = ToolsJson.parseObjecta(dataConfig,type);
																OnMessageResponse(url, mConfig, status);
															} else if(url.endsWith("user/getUserMessageCountNoRead")) {
																// Unread-count responses keep the null and empty
																// checks, but the data string is then delivered as
																// received, without ToolsSecret.decode or JSON
																// parsing.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
																if(mEntity == null) {
																	OnMessageResponse(url, mEntity, status);
																	return;
																}
																
																String		data	= mEntity.getData();
																if(ToolsKit.isEmpty(data)) {
																	OnMessageResponse(url, mEntity, status);
																	return;
																}
																
																OnMessageResponse(url, data, status);
															} else if(url.endsWith("user/deletePublicMessageById")) {
																// Both outcomes deliver mEntity, so the null check
																// here returns early without changing what listeners
																// receive.
																Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
																if(mEntity == null) {
																	OnMessageResponse(url, mEntity, status);
																	return;
																}
																
																OnMessageResponse(url, mEntity, status);
															}
														} catch (Exception e) {
															// Any exception from parsing, decoding or JSON
															// access in any branch is logged here and reported
															// through OnMessageFailed, so that request gets no
															// OnMessageResponse.
															NSLog.e(this, "response error:" + e);
															OnMessageFailed(url, status);
														}
													}
												};
	

	
	/**
	 * aq and mContext, used by every request method, are not declared here and come from the
	 * superclass that receives this context.
	 */
	public UserProtocol(Context context) {
		super(context);
	}

	/**
	 * 给顾客发优惠劵
	 */

	public void requestCoupon(int shopId,int userId,int page){
		// Each request method wraps building and sending in one try block, so an exception
		// anywhere before or during aq.ajax reaches the caller as ChannelProgramException rather
		// than as a callback.
		try{
			final String url = "user/getUserCoupon";
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("shopId", shopId);
			params.put("page", page);
			// A userId of 0 is not sent: the map then holds only shopId and page, so the key is
			// absent rather than zero.
			if(userId!=0){
				params.put("userId", userId);
			}
			
			// getParams runs twice on the same map, once for this log line and once for encoding,
			// so both see identical content.
			String str = ToolsKit.getParams(params);
			NSLog.e(this, str);
			// The encoded string is the only POST field; every parameter travels inside the single
			// "params" key.
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			
				// url, type and params all have to be set on the shared callback before aq.ajax,
				// since the callback object carries the request configuration.
				mBeeCallback.url(url).type(String.class).params(postParams);
			
			aq.ajax(mBeeCallback);
		}catch (Exception e) {
			// The original exception and the context are wrapped together; the shared callback is
			// not notified of this failure.
			throw new ChannelProgramException(mContext, e);
		}
	}
	
	/**
	 * 通过扫描获取二维码信息信息
	 */

	public void scanCoupon(String para,int userId){
		// The scan request uses its own callback because none of the shared callback's suffixes
		// covers this URL.
		try{
			final String url = "user/a";
			
			Map<String, Object> params = new HashMap<String, Object>();
			// para is split on "&": for "2&ABC123", scanType becomes "2" and code becomes
			// "ABC123". Without an "&", paras[1] throws ArrayIndexOutOfBoundsException, which the
			// outer catch turns into ChannelProgramException.
			String [] paras = para.split("&");
			params.put("scanType", paras[0]);
			params.put("code", paras[1]);
			params.put("userId", userId);
			
			String str = ToolsKit.getParams(params);
			NSLog.e(this, str);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			
			BeeCallback<String> beeCallBack = new BeeCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try{
				  Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
					// Both branches make the same call, so a null parse reaches listeners as a
					// null object and a non-null one as the Entity.
					if(mEntity == null){
						OnMessageResponse(url, mEntity, status);
					} else {
						OnMessageResponse(url, mEntity, status);
					}
				  }catch (Exception e) {
					OnMessageFailed(url, status);
					}
			 }
		   };
		   beeCallBack.url(url).type(String.class).params(postParams);
			
			aq.ajax(beeCallBack);
		}catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
	
	/**
	 * 用户得G码
	 */

	public void requestGcode(int gTicketType,int userId){
		// The G-code request builds its own callback, which decodes the data into a single
		// GcodeModel.
		try{
			final String url = "user/getUserGTicket";
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("gTicketType", gTicketType);
			// Same rule as requestCoupon: a zero userId is left out, leaving gTicketType as the
			// only parameter.
			if(userId!=0){
				params.put("userId", userId);
			}
			
			String str = ToolsKit.getParams(params);
			NSLog.e(this, str);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			
			BeeCallback<String> beeCallBack = new BeeCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try{
				  Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
					if(mEntity == null){
						OnMessageResponse(url, mEntity, status);
					} else {
						String		data	= mEntity.getData();
						// An empty data field delivers the raw Entity and skips decoding, like the
						// shared address branch.
						if (ToolsKit.isEmpty(data)) {
							OnMessageResponse(url, mEntity, status);
							return;
						}

						String dataConfig;
						dataConfig = ToolsSecret.decode(data);
						NSLog.e(this, "json is data:" + dataConfig);
						//返回数据解析
						GcodeModel mGcodeConfig = ToolsJson.parseObjecta(dataConfig, GcodeModel.class);
						// The decoded JSON object arrives as GcodeModel; a decode or parse
						// exception goes to OnMessageFailed instead.
						OnMessageResponse(url, mGcodeConfig, status);
					}
				  }catch (Exception e) {
					OnMessageFailed(url, status);
					}
			 }
		   };
		   beeCallBack.url(url).type(String.class).params(postParams);
			
			aq.ajax(beeCallBack);
		}catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
	
	/**
	 * 分享G码
	 */

	public void shareGcode(String para,int userId,int scanType){
		// Sharing takes the ticket code and the owner's id from para and sends the caller's own id
		// separately.
		try{
			final String url = "user/editGTicket";
			
			Map<String, Object> params = new HashMap<String, Object>();
			// For para "G123&45", gTicketCode is "G123" and userId is the string "45", while the
			// userId argument is sent as oppositeUserId.
			String [] paras = para.split("&");
			params.put("gTicketCode", paras[0]);
			params.put("userId", paras[1]);
			params.put("scanType", scanType);
			params.put("oppositeUserId", userId);
			
			String str = ToolsKit.getParams(params);
			NSLog.e(this, str);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			
			BeeCallback<String> beeCallBack = new BeeCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try{
				  Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
					// Both branches forward mEntity unchanged, so the null check does not alter
					// what listeners receive.
					if(mEntity == null){
						OnMessageResponse(url, mEntity, status);
					} else {
						OnMessageResponse(url, mEntity, status);
					}
				  }catch (Exception e) {
					OnMessageFailed(url, status);
					}
			 }
		   };
		   beeCallBack.url(url).type(String.class).params(postParams);
			
			aq.ajax(beeCallBack);
		}catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
	
	/**
	 * 得到G商家种类
	 */

	public void requestGshopType(){
		// The G-shop class request carries no parameters, so no map is built and nothing is
		// encoded.
		try{
			final String url = "shop/getGShopClass";

			BeeCallback<String> beeCallBack = new BeeCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try{
				  Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
					if(mEntity == null){
						OnMessageResponse(url, mEntity, status);
					} else {
						String		data	= mEntity.getData();
						if (ToolsKit.isEmpty(data)) {
							OnMessageResponse(url, mEntity, status);
							return;
						}

						String dataConfig;
						dataConfig = ToolsSecret.decode(data);
						NSLog.e(this, "json is data:" + dataConfig);
						//返回数据解析
						Type type = new TypeToken<List<com.telleria.shopping.model.BaseModel>>() {
						}.getType();
						// Decoded class data is a JSON array parsed into a list of the model
						// package's BaseModel.
						List<com.telleria.shopping.model.BaseModel> mConfig = ToolsJson.parseObjecta(dataConfig,type);
						OnMessageResponse(url, mConfig, status);
					}
				  }catch (Exception e) {
					OnMessageFailed(url, status);
					}
			 }
		   };
		   // params(null) sends the request with no "params" field at all.
		   beeCallBack.url(url).type(String.class).params(null);
			
			aq.ajax(beeCallBack);
		}catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * Paged G-shop list filtered by gClassType; the response becomes BasePageModel<GShopModel>.
	 */
	public void requestGShops(int gClassType,int page){
		try{
			final String url = "shop/getGShopList";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("gClassType", gClassType);
			params.put("page", page);
			
			String str = ToolsKit.getParams(params);
			NSLog.e(this, str);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			
			// This local callback shadows the shared field of the same name, so this request
			// leaves the shared callback's url and params untouched.
			BeeCallback<String> mBeeCallback = new BeeCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try{
				  Entity mGShopsEntity = ToolsJson.parseObjecta(object, Entity.class);
					if(mGShopsEntity == null){
						OnMessageResponse(url, mGShopsEntity, status);
					} else {
						String		data	= mGShopsEntity.getData();
						// Empty data delivers the Entity and skips decoding, the same
						// short-circuit as the shared branches.
						if (ToolsKit.isEmpty(data)) {
							OnMessageResponse(url, mGShopsEntity, status);
							return;
						}

						String dataConfig;
						dataConfig = ToolsSecret.decode(data);
						NSLog.e(this, "json is data:" + dataConfig);
						//返回数据解析
						Type type = new TypeToken<BasePageModel<GShopModel>>() {
						} .getType();
						BasePageModel<GShopModel> mGShopConfig = ToolsJson.parseObjecta(dataConfig,type);
						OnMessageResponse(url, mGShopConfig, status);
					}
				  }catch (Exception e) {
					OnMessageFailed(url, status);
					}
			 }
		   };
		   mBeeCallback.url(url).type(String.class).params(postParams);
			
			aq.ajax(mBeeCallback);
		}catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
	
	/**
	 * 关于G码的  规则
	 */

	public void gCodeRule(){
		// The rule text request sends a fixed type of 1 and returns the decoded text itself rather
		// than a parsed model.
		try{
			final String url = "sys/getBaseExplain";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("type", 1);
			String str = ToolsKit.getParams(params);
			NSLog.e(this, str);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);

			BeeCallback<String> mBeeCallback = new BeeCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					try{
				  Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
					if(mEntity == null){
						OnMessageResponse(url, mEntity, status);
					} else {
						String		data	= mEntity.getData();
						if (ToolsKit.isEmpty(data)) {
							OnMessageResponse(url, mEntity, status);
							return;
						}

						String dataConfig;
						dataConfig = ToolsSecret.decode(data);
						// The decoded string is delivered directly to OnMessageResponse, so
						// listeners receive plain text instead of an Entity or model.
						NSLog.e(this, "json is data:" + dataConfig);
						//返回数据解析
						OnMessageResponse(url, dataConfig, status);
					}
				  }catch (Exception e) {
					OnMessageFailed(url, status);
					}
			 }
		   };
		   mBeeCallback.url(url).type(String.class).params(postParams);
			
			aq.ajax(mBeeCallback);
		}catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
	
	/**
	 * 获取用户的地址列表
	 */

	public void requestAddressList(String userId){
		// userId is a String here while most other methods take an int; the map holds Object
		// values, so either form goes through getParams.
		try{
			final String url = "user/getUserAddressList";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			String str = ToolsKit.getParams(params);
			NSLog.e(this, str);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			
				mBeeCallback.url(url).type(String.class).params(postParams);
			
			aq.ajax(mBeeCallback);
		}catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 添加用户的新地址
	 */

	public void requestAddressAdd(UserAddressModel userAddress){
		try{
			final String url = "user/addUserAddress";

			Map<String, Object> params = new HashMap<String, Object>();
			// All six values are read from userAddress, so a null argument throws
			// NullPointerException, which surfaces as ChannelProgramException.
			params.put("userId", userAddress.getUserId());
			params.put("areaId", userAddress.getAreaId());
			// The key "name" is filled from getUserName.
			params.put("name", userAddress.getUserName());
			params.put("tel", userAddress.getTel());
			params.put("address", userAddress.getAddress());
			params.put("postalcode", userAddress.getPostalcode());
			
			String str = ToolsKit.getParams(params);
			NSLog.e(this, str);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			
				mBeeCallback.url(url).type(String.class).params(postParams);
				
			aq.ajax(mBeeCallback);
		}catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
	
	/**
	 * 删除地址
	 */

	public void requestAddressDelete(int id){
		try{
			// The response is handled by the shared deleteUserAddress branch, which forwards the
			// Entity unchanged.
			final String url = "user/deleteUserAddress";
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("addressId", id);
			String str = ToolsKit.getParams(params);
			NSLog.e(this, str);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			
				mBeeCallback.url(url).type(String.class).params(postParams);
				
			aq.ajax(mBeeCallback);
		}catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
	
	/**
	 * 更新默认地址
	 */

	public void requestAddressUpdateDef(int id,int userId){
		try{
			// Sends both addressId and userId; the reply goes through the shared set-default
			// pass-through branch.
			final String url = "user/updateAddressDefault";
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("addressId", id);
			params.put("userId", userId);
			String str = ToolsKit.getParams(params);
			NSLog.e(this, str);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			
				mBeeCallback.url(url).type(String.class).params(postParams);
				
			aq.ajax(mBeeCallback);
		}catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
	
	/**
	 * 修改用户地址
	 */

	public void requestAddressUpdate(UserAddressModel userAddress){
		try{
			// Same fields as requestAddressAdd plus addressId; the response shares the add branch
			// in the callback.
			final String url = "user/updateUserAddress";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("addressId", userAddress.getAddressId());
			params.put("userId", userAddress.getUserId());
			params.put("areaId", userAddress.getAreaId());
			params.put("name", userAddress.getUserName());
			params.put("tel", userAddress.getTel());
			params.put("address", userAddress.getAddress());
			params.put("postalcode", userAddress.getPostalcode());
			
			String str = ToolsKit.getParams(params);
			NSLog.e(this, str);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			
				mBeeCallback.url(url).type(String.class).params(postParams);
				
			aq.ajax(mBeeCallback);
		}catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
	
	/**
	 * 获取安全品质
	 */

	public void SafeMark(int userId){
		try{
			// The reply is decoded by the shared callback into a UserSafeModel.
			final String url = "user/getUserSafetyMark";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			String str = ToolsKit.getParams(params);
			NSLog.e(this, str);
			String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("params", paramVal);
			
				mBeeCallback.url(url).type(String.class).params(postParams);
			
			aq.ajax(mBeeCallback);
		}catch (Exception e) {
			throw new ChannelProgramException(mContext, e);
		}
	}
	
		/**
		 * The reply to this request reaches the phone-code branch, which replaces the Entity's
		 * data with the decoded "secount" value.
		 */
		public void bindPhoneVcode(String tel,int sendType) {
			try {
				final String url = "user/getUpdateUserTelCode";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("tel", tel);
				params.put("sendType", sendType);
				String str = ToolsKit.getParams(params);
				NSLog.e(this, str);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
					
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}
		
		/**
		 * Sends the phone number together with the code received; the reply is forwarded as an
		 * unread Entity.
		 */
		public void bindPhoneValicode(String tel,String code) {
			try {
				final String url = "user/valiUpdateUserTel";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("tel", tel);
				params.put("code", code);
				String str = ToolsKit.getParams(params);
				NSLog.e(this, str);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
					
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}
		
		/**
		 * Binding sends userId, tel and code together in one encoded "params" string.
		 */
		public void bindPhone(int userId, String tel, String code) {
			try {
				final String url = "user/updateUserTel";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userId);
				params.put("tel", tel);
				params.put("code", code);
				String str = ToolsKit.getParams(params);
				NSLog.e(this, str);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
					
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}
		
		/**
		 * Its reply reaches the pay-password-code branch, which also swaps data for the decoded
		 * "secount" value.
		 */
		public void payPwdVCode(String tel) {
			try {
				final String url = "user/updateUserPayPwdSendTime";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("tel", tel);
				String str = ToolsKit.getParams(params);
				NSLog.e(this, str);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
				
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
			
		}
		
		/**
		 * Validation sends tel and code; the reply is a pass-through Entity.
		 */
		public void payPwdValiCode(String tel, String code) {
			try {
				final String url = "user/valiUpdateUserPayPwd";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("tel", tel);
				params.put("code", code);
				String str = ToolsKit.getParams(params);
				NSLog.e(this, str);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
				
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}

		/**
		 * pwd goes into the map as given and then through ToolsSecret.encode; this method encodes
		 * the parameter string without logging it first.
		 */
		public void updatePayPwd(int userId, String pwd) {
			try {
				final String url = "user/editUserPayPwd";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userId);
				params.put("pwd", pwd);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
				
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}
		
		/**
		 * Paged message request; the response is parsed into BasePageModel<MsgModel> by the shared
		 * callback.
		 */
		public void requestMsg(int userId, int shopId, int page) {
			try {
				final String url = "user/getPublicMessageDetial";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userId);
				params.put("shopId", shopId);
				params.put("page", page);
				String str = ToolsKit.getParams(params);
				NSLog.e(this, str);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
				
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}
		
		/**
		 * The unread count arrives as the raw data string from the Entity, without decoding.
		 */
		public void requestMsgCounts(int userId) {
			try {
				final String url = "user/getUserMessageCountNoRead";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userId);
				String str = ToolsKit.getParams(params);
				NSLog.e(this, str);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
				
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}

		/**
		 * No branch of the shared callback ends with this URL, so its reply produces no
		 * OnMessageResponse or OnMessageFailed call.
		 */
		public void requestMsgRead(int messageId) {
			try {
				final String url = "user/updatePublicMessageIsRead";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("messageId", messageId);
				String str = ToolsKit.getParams(params);
				NSLog.e(this, str);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
				
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}
		
		/**
		 * The reply is delivered as the parsed Entity, or as null when parsing yields null.
		 */
		public void requestMsgDelete(int messageId) {
			try {
				final String url = "user/deletePublicMessageById";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("messageId", messageId);
				String str = ToolsKit.getParams(params);
				NSLog.e(this, str);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
				
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}
		
		/**
		 * The four float coordinates are put into the map as Float objects and serialized by
		 * getParams alongside userId and page.
		 */
		public void recordShop(int userId, float person_x, float person_y, float map_x, float map_y, int page) {
			try {
				final String url = "user/getUSerBrowseShopHistory";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userId);
				params.put("person_x", person_x);
				params.put("person_y", person_y);
				params.put("map_x", map_x);
				params.put("map_y", map_y);
				params.put("page", page);
				String str = ToolsKit.getParams(params);
				NSLog.e(this, str);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
				
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}
		
		/**
		 * 访问安全问题列表。
		 */
		public void requestSafeQuestion() {
			// The question list request posts no parameters; params is null, as in
			// requestGshopType.
			try {
				final String url = "user/getUserQuerstion";
				
				mBeeCallback.url(url).type(String.class).params(null);
				
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}

		/**
		 * 设置安全答案
		 */
		public void setQuestion(int userId, List<com.telleria.shopping.model.BaseModel> list) {
			// Unlike the map-based methods, this one serializes a QuestionParaModel holding userId
			// and the answer list with ToolsJson.toJson, and encodes that JSON as the "params"
			// value.
			try {
				final String url = "user/addUserQuerstion";
				
				HashMap<String, String> postParams = new HashMap<String, String>();
				QuestionParaModel mQuestionParaModel = new QuestionParaModel();
				mQuestionParaModel.setListPb(list);
				mQuestionParaModel.setUserId(userId);
				String json = ToolsJson.toJson(mQuestionParaModel);
				String paramVal = ToolsSecret.encode(json);
				postParams.put("params", paramVal);
				mBeeCallback.url(url).type(String.class).params(postParams);
				aq.ajax(mBeeCallback);
				
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}

		/**
		 * Fetches the user's own question; the reply is parsed into a single model-package
		 * BaseModel.
		 */
		public void getOneQuestion(int userId) {
			try {
				final String url = "user/getOneBelongUserQuerstion";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userId);
				String str = ToolsKit.getParams(params);
				NSLog.e(this, str);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
				
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}

		/**
		 * Sends the question id and the answer as "name"; the parameter string is encoded without
		 * being logged first.
		 */
		public void validateQuestion(int id, String name) {
			try {
				final String url = "user/validateUserQuestion";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", id);
				params.put("name", name);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
				
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}

		/**
		 * The new name is sent under "userName"; the reply is a pass-through Entity.
		 */
		public void setNickName(int userId, String userName) {
			try {
				final String url = "user/updateUserName";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userId);
				params.put("userName", userName);
				String str = ToolsKit.getParams(params);
				NSLog.e(this, str);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
				
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}

		/**
		 * phones is sent as one string value; the shared callback parses the decoded reply as a
		 * list of integer arrays.
		 */
		public void shareContacts(String phones) {
			try {
				final String url = "user/getIsMyShareUser";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("phones", phones);
				String str = ToolsKit.getParams(params);
				NSLog.e(this, str);
				String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));

				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("params", paramVal);
				
					mBeeCallback.url(url).type(String.class).params(postParams);
				
				aq.ajax(mBeeCallback);
			} catch (Exception e) {
				throw new ChannelProgramException(mContext, e);
			}
		}
}
