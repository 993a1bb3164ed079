/*
 * Sends the app's system, dictionary, lottery, sharing, banner and notice requests to the server
 * and turns each reply into a model for the listeners inherited from BaseModel. Each request
 * method builds a parameter map, flattens it with ToolsKit.getParams, encodes the result with
 * ToolsSecret.encode and posts it as one "params" field; some methods post no parameters. Most
 * methods hand the single shared callback field to aq.ajax, and that callback picks a parsing
 * branch from the ending of the reply's url. getBanner and getHomeNotice build their own callback
 * instead. Replies reach OnMessageResponse as null, as the raw Entity or as a decoded model, and
 * an exception thrown while handling a reply goes to OnMessageFailed.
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
import com.telleria.shopping.model.AddressModel;
import com.telleria.shopping.model.BannerModel;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.CityModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.LuckyModel;
import com.telleria.shopping.model.LuckyRecordModel;
import com.telleria.shopping.model.ShareModel;
import com.telleria.shopping.model.VersionModel;
import com.telleria.shopping.model.async.BaseModel;
import com.telleria.shopping.model.async.BeeCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no request state except the shared callback; mContext and aq, used by every request method
 * below, are inherited from BaseModel and are not declared here.
 */
public class SysProtocol extends BaseModel {

    /**
     * The context goes straight to the BaseModel constructor; each request method later passes
     * mContext into ChannelProgramException when building or sending fails.
     */
    public SysProtocol(final Context context) {
        super(context);
    }

    /**
     * Every request method except getBanner and getHomeNotice sets url, type and params on this
     * one object and then passes it to aq.ajax. The reply is matched with endsWith rather than
     * equals, so a url that carries a prefix in front of the path still reaches the right branch.
     * No listed ending is the tail of another, so the order of the branches does not change which
     * one runs.
     */
    BeeCallback<String> mBeeCallback = new BeeCallback<String>() {

        @Override
        public void callback(String url, String object, AjaxStatus status) {

            try {
                // Opinion replies have no payload to decode: whatever ToolsJson returns for the
                // body, an Entity or null, goes to the listeners unchanged.
                if (url.endsWith("sys/addMessage")) {
                    Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                    if (mEntity == null) {
                        SysProtocol.this.OnMessageResponse(url, mEntity, status);
                    } else {
                        SysProtocol.this.OnMessageResponse(url, mEntity, status);
                    }

                } else if (url.endsWith("dic/getBaseArea")) {
                    // Most branches below follow the same three steps: null when ToolsJson yields
                    // no Entity, the Entity itself when its data field is empty, and otherwise the
                    // data run through ToolsSecret.decode and parsed into a typed model. For area
                    // lookups the decoded text becomes a list of AddressModel.
                    Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                    if (mEntity == null) {
                        SysProtocol.this.OnMessageResponse(url, null, status);
                    } else {
                        String data = mEntity.getData();
                        if (ToolsKit.isEmpty(data)) {
                            SysProtocol.this.OnMessageResponse(url, mEntity, status);
                        } else {
                            String jsonData = ToolsSecret.decode(data);
                            // The anonymous TypeToken subclass records the full generic type, so
                            // the parser is told the element type; a plain ArrayList.class would
                            // lose it to erasure.
                            Type type = new TypeToken<ArrayList<AddressModel>>() {
                            }.getType();
                            List<AddressModel> mBaseModels = ToolsJson.parseObjecta(jsonData, type);
                            SysProtocol.this.OnMessageResponse(url, mBaseModels, status);
                        }
                    }

                } else if (url.endsWith("dic/getServerPhone")) {
                    Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                    if (mEntity == null) {
                        SysProtocol.this.OnMessageResponse(url, null, status);
                    } else {
                        String data = mEntity.getData();
                        if (ToolsKit.isEmpty(data)) {
                            SysProtocol.this.OnMessageResponse(url, mEntity, status);
                        } else {
                            // The service phone reply is decoded but not parsed; listeners get the
                            // decoded string exactly as ToolsSecret.decode returns it.
                            String jsonData = ToolsSecret.decode(data);
                            SysProtocol.this.OnMessageResponse(url, jsonData, status);
                        }
                    }

                } else if (url.endsWith("sys/getSearchHot")) {
                    Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                    if (mEntity == null) {
                        SysProtocol.this.OnMessageResponse(url, null, status);
                    } else {
                        String data = mEntity.getData();
                        if (ToolsKit.isEmpty(data)) {
                            SysProtocol.this.OnMessageResponse(url, mEntity, status);
                        } else {
                            String jsonData = ToolsSecret.decode(data);
                            // Hot search terms are read as a JSON array of plain strings.
                            Type type = new TypeToken<List<String>>() {
                            }.getType();
                            List<String> mTagList = ToolsJson.parseObjecta(jsonData, type);
                            SysProtocol.this.OnMessageResponse(url, mTagList, status);
                        }
                    }

                } else if (url.endsWith("sys/getSysLotteryInfo")) {
                    Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                    if (mEntity == null) {
                        SysProtocol.this.OnMessageResponse(url, null, status);
                    } else {
                        String data = mEntity.getData();
                        if (ToolsKit.isEmpty(data)) {
                            SysProtocol.this.OnMessageResponse(url, mEntity, status);
                        } else {
                            String jsonData = ToolsSecret.decode(data);
                            // Today's lottery state is a single object, so the class literal is
                            // enough and no TypeToken is needed.
                            LuckyModel mLucky = ToolsJson.parseObjecta(jsonData, LuckyModel.class);
                            SysProtocol.this.OnMessageResponse(url, mLucky, status);
                        }
                    }

                } else if (url.endsWith("user/addLogSysLottery")) {
                    // Submitting a lottery entry returns only the status Entity, or null when none
                    // could be parsed, and nothing is decoded.
                    Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                    if (mEntity == null) {
                        SysProtocol.this.OnMessageResponse(url, null, status);
                    } else {
                        SysProtocol.this.OnMessageResponse(url, mEntity, status);
                    }

                } else if (url.endsWith("user/getUserLogLottery")) {
                    Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                    if (mEntity == null) {
                        SysProtocol.this.OnMessageResponse(url, null, status);
                    } else {
                        String data = mEntity.getData();
                        if (ToolsKit.isEmpty(data)) {
                            SysProtocol.this.OnMessageResponse(url, mEntity, status);
                        } else {
                            String jsonData = ToolsSecret.decode(data);
                            // Lottery history comes back paged, wrapped in BasePageModel with
                            // LuckyRecordModel items; the page is the one sent by luckyRecord.
                            Type type = new TypeToken<BasePageModel<LuckyRecordModel>>() {
                            }.getType();
                            BasePageModel<LuckyRecordModel> mLucky = ToolsJson.parseObjecta(jsonData, type);
                            SysProtocol.this.OnMessageResponse(url, mLucky, status);
                        }
                    }

                } else if (url.endsWith("sys/getBaseMessage")) {
                    // From here on most branches test the raw body for emptiness before parsing,
                    // so an empty or null body gives listeners a null reply without calling
                    // ToolsJson.
                    if (ToolsKit.isEmpty(object)) {
                        SysProtocol.this.OnMessageResponse(url, null, status);
                    } else {
                        Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                        String data = mEntity.getData();
                        if (ToolsKit.isEmpty(data)) {
                            SysProtocol.this.OnMessageResponse(url, mEntity, status);
                        } else {
                            String jsonData = ToolsSecret.decode(data);
                            // The model-package BaseModel is fully qualified because the simple
                            // name BaseModel in this file refers to the imported async base class.
                            Type type = new TypeToken<List<com.telleria.shopping.model.BaseModel>>() {
                            }.getType();
                            List<com.telleria.shopping.model.BaseModel> mConfig = ToolsJson.parseObjecta(jsonData, type);
                            SysProtocol.this.OnMessageResponse(url, mConfig, status);
                        }
                    }

                } else if (url.endsWith("user/userShare")) {
                    // Only a null body is turned away here; an empty string goes on to parsing. A
                    // decoded share payload becomes a ShareModel.
                    if (object == null) {
                        SysProtocol.this.OnMessageResponse(url, object, status);
                    } else {
                        Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                        String data = mEntity.getData();
                        if (ToolsKit.isEmpty(data)) {
                            SysProtocol.this.OnMessageResponse(url, mEntity, status);
                        } else {
                            String jsonData = ToolsSecret.decode(data);
                            ShareModel mConfig = ToolsJson.parseObjecta(jsonData, ShareModel.class);
                            SysProtocol.this.OnMessageResponse(url, mConfig, status);
                        }
                    }

                } else if (url.endsWith("sys/getOpenArea")) {
                    // Open cities are decoded as a list of CityModel, the same list shape as the
                    // other array replies.
                    if (ToolsKit.isEmpty(object)) {
                        SysProtocol.this.OnMessageResponse(url, null, status);
                    } else {
                        Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                        String data = mEntity.getData();
                        if (ToolsKit.isEmpty(data)) {
                            SysProtocol.this.OnMessageResponse(url, mEntity, status);
                        } else {
                            String jsonData = ToolsSecret.decode(data);
                            Type type = new TypeToken<List<CityModel>>() {
                            }.getType();
                            List<CityModel> mConfig = ToolsJson.parseObjecta(jsonData, type);
                            SysProtocol.this.OnMessageResponse(url, mConfig, status);
                        }
                    }

                } else if (url.endsWith("sys/getOpenCityArea1")) {
                    // Districts of a city use the same model-package BaseModel list as
                    // sys/getBaseMessage, so listeners read both replies the same way.
                    if (ToolsKit.isEmpty(object)) {
                        SysProtocol.this.OnMessageResponse(url, null, status);
                    } else {
                        Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                        String data = mEntity.getData();
                        if (ToolsKit.isEmpty(data)) {
                            SysProtocol.this.OnMessageResponse(url, mEntity, status);
                        } else {
                            String jsonData = ToolsSecret.decode(data);
                            Type type = new TypeToken<List<com.telleria.shopping.model.BaseModel>>() {
                            }.getType();
                            List<com.telleria.shopping.model.BaseModel> mConfig = ToolsJson.parseObjecta(jsonData, type);
                            SysProtocol.this.OnMessageResponse(url, mConfig, status);

                        }
                    }

                } else if (url.endsWith("sys/getAppInfo")) {
                    // A TypeToken of a non-generic class gives the same Type as
                    // VersionModel.class, so this parse reads one VersionModel object.
                    if (ToolsKit.isEmpty(object)) {
                        SysProtocol.this.OnMessageResponse(url, null, status);
                    } else {
                        Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                        String data = mEntity.getData();
                        if (ToolsKit.isEmpty(data)) {
                            SysProtocol.this.OnMessageResponse(url, mEntity, status);
                        } else {
                            String jsonData = ToolsSecret.decode(data);
                            Type type = new TypeToken<VersionModel>() {
                            }.getType();
                            VersionModel mConfig = ToolsJson.parseObjecta(jsonData, type);
                            SysProtocol.this.OnMessageResponse(url, mConfig, status);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while parsing or dispatching reaches the listeners as a null reply.
                SysProtocol.this.OnMessageFailed(url, status);
            }
        }
    };

    /**
     * 意见反馈
     */
    public void sendOpinion(String userId, int shopId, String message) {
        try {
            String url = "sys/addMessage";
            Map<String, Object> params = new HashMap<String, Object>();
            // userId is run through ToolsSecret.decode before it is sent, so callers pass it in
            // the encoded form. When it is null or empty, the "userId" key is left out of the
            // request entirely rather than sent blank.
            if (!ToolsKit.isEmpty(userId))
                params.put("userId", ToolsSecret.decode(userId));
            params.put("shopId", shopId);
            params.put("message", message);
            // Logs the flattened parameter string before it is encoded, using NSLog.e.
            NSLog.e(this, ToolsKit.getParams(params));
            // The whole map becomes one string and is encoded as a unit; the server gets it only
            // under the "params" key added on the next lines.
            String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("params", paramVal);
            // Reconfigures the shared callback right before sending, so the reply for this url
            // comes back through the sys/addMessage branch.
            mBeeCallback.url(url).type(String.class).params(postParams);
            aq.ajax(mBeeCallback);
        } catch (Exception e) {
            // Any exception while building or sending is rethrown wrapped with the context. The
            // method declares no throws clause, so ChannelProgramException reaches callers as an
            // unchecked exception.
            throw new ChannelProgramException(mContext, e);
        }

    }

    /**
     * 服务电话
     *
     * @param phoneType 电话类型
     */
    public void requestServicePhone(int phoneType) {
        try {
            String url = "dic/getServerPhone";
            Map<String, Object> params = new HashMap<String, Object>();
            // phoneType is sent as given; the reply is the decoded string delivered by the
            // dic/getServerPhone branch.
            params.put("phoneType", phoneType);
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
     * 地区city
     *
     * @param area:地区编码
     */
    public void requestAddressCity(int area) {
        try {
            String url = "dic/getBaseArea";
            Map<String, Object> params = new HashMap<String, Object>();
            // The argument is sent under the key "areaPid", and the matching reply arrives as a
            // list of AddressModel.
            params.put("areaPid", area);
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
     * 获取热门搜索关键字列表
     */
    public void requestHotTag(int shopId) {
        try {
            String url = "sys/getSearchHot";
            Map<String, Object> params = new HashMap<String, Object>();
            // The shop id selects the hot terms; the reply is the list of strings built in the
            // sys/getSearchHot branch. Unlike the methods around it, this method does not rethrow
            // a failure caught while sending.
            params.put("shopId", shopId);
            String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("params", paramVal);
            mBeeCallback.url(url).type(String.class).params(postParams);
            aq.ajax(mBeeCallback);
        } catch (Exception e) {

        }

    }

    /**
     * 获取用户当天抽奖信息
     */
    public void luckyToday(int userId) {
        try {
            String url = "sys/getSysLotteryInfo";
            Map<String, Object> params = new HashMap<String, Object>();
            // The reply is one LuckyModel, or the bare Entity when its data is empty.
            params.put("userId", userId);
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
     * 用户抽奖领取礼物
     */
    public void submitLucky(int userId, int lottdeyId) {
        try {
            String url = "user/addLogSysLottery";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", userId);
            // Both ids go in the same encoded map. The reply carries only the Entity, with nothing
            // decoded.
            params.put("lottdeyId", lottdeyId);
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
     * 用户抽奖记录
     *
     * @param userId 用户编码
     * @param page   页数
     */
    public void luckyRecord(int userId, int page) {
        try {
            String url = "user/getUserLogLottery";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", userId);
            // page is passed through unchanged and the reply is a BasePageModel of
            // LuckyRecordModel.
            params.put("page", page);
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
     * 获取基础信息（常见问题）
     */
    public void requestOrderRefundQuestion() {
        try {
            String url = "sys/getBaseMessage";
            // Sends no parameters: params is set to null explicitly on the shared callback rather
            // than left as the previous request configured it.
            mBeeCallback.url(url).type(String.class).params(null);
            aq.ajax(mBeeCallback);
        } catch (Exception e) {
            throw new ChannelProgramException(mContext, e);
        }
    }

    /**
     * 用户分享
     */
    public void share(int userId, int shareType, int lottdeyId, String gTicketCode, String shopName) {
        try {
            String url = "user/userShare";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", userId);
            params.put("shareType", shareType);
            params.put("lottdeyId", lottdeyId);
            // All five values share one encoded map, whatever their types; the decoded reply
            // becomes a ShareModel.
            params.put("gTicketCode", gTicketCode);
            params.put("shopName", shopName);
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
     * 获取开通的城市
     */
    public void citys() {
        try {
            String url = "sys/getOpenArea";
            // Like requestOrderRefundQuestion, this posts no parameters and sets params to null on
            // the shared callback.
            mBeeCallback.url(url).type(String.class).params(null);
            aq.ajax(mBeeCallback);
        } catch (Exception e) {
            throw new ChannelProgramException(mContext, e);
        }
    }

    /**
     * 获取开通的城市下的区
     */
    public void areasFromCity(String areaId) {
        try {
            String url = "sys/getOpenCityArea1";
            Map<String, Object> params = new HashMap<String, Object>();
            // areaId is sent as a string here, not an int as in requestAddressCity; the reply is a
            // list of model-package BaseModel.
            params.put("areaId", areaId);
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
     * banner
     */
    public void getBanner(int shopId, int bannerType, String areaId) {
        try {
            // This url has no branch in the shared callback, so it gets its own callback below.
            String url = "index/getBannerByBannerType1";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("shopId", shopId);
            params.put("bannerType", bannerType);
            params.put("areaId", areaId);
            String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("params", paramVal);
            // This local variable hides the shared field of the same name, so the banner reply is
            // parsed here and never passes through the shared chain of url checks.
            BeeCallback<String> mBeeCallback = new BeeCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    try {
                        // Same three outcomes as the shared branches: null for an empty body, the
                        // Entity when data is empty, otherwise the decoded list of BannerModel.
                        if (ToolsKit.isEmpty(object)) {
                            SysProtocol.this.OnMessageResponse(url, null, status);
                        } else {
                            Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                            String data = mEntity.getData();
                            if (ToolsKit.isEmpty(data)) {
                                SysProtocol.this.OnMessageResponse(url, mEntity, status);
                            } else {
                                String jsonData = ToolsSecret.decode(data);
                                Type type = new TypeToken<List<BannerModel>>() {
                                }.getType();
                                List<BannerModel> mConfig = ToolsJson.parseObjecta(jsonData, type);
                                SysProtocol.this.OnMessageResponse(url, mConfig, status);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from parsing, including ToolsJson returning no Entity so
                        // that getData is called on null, is reported as a failure for this url.
                        SysProtocol.this.OnMessageFailed(url, status);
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
     * 首页通知
     */
    public void getHomeNotice() {
        try {
            // The notice type is fixed at 2 and callers cannot change it.
            String url = "sys/getSysNoticByType";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("type", 2);
            String paramVal = ToolsSecret.encode(ToolsKit.getParams(params));
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("params", paramVal);
            // A local callback again hides the shared field, because this url has no branch in the
            // shared dispatcher.
            BeeCallback<String> mBeeCallback = new BeeCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    try {
                        if (ToolsKit.isEmpty(object)) {
                            SysProtocol.this.OnMessageResponse(url, null, status);
                        } else {
                            Entity mEntity = ToolsJson.parseObjecta(object, Entity.class);
                            String data = mEntity.getData();
                            if (ToolsKit.isEmpty(data)) {
                                SysProtocol.this.OnMessageResponse(url, mEntity, status);
                            } else {
                                String jsonData = ToolsSecret.decode(data);
                                // The raw ArrayList class passes no element type to the parser,
                                // and the assignment to List<String> is an unchecked conversion
                                // that is not checked when it runs.
                                List<String> mConfig = ToolsJson.parseObjecta(jsonData, ArrayList.class);
                                SysProtocol.this.OnMessageResponse(url, mConfig, status);
                            }
                        }
                    } catch (Exception e) {
                        // Parsing errors go to OnMessageFailed, the same way the shared callback
                        // reports them.
                        SysProtocol.this.OnMessageFailed(url, status);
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
     * 更新用户登录记录
     */
    public void logLogin(int userId) {
        try {
            String url = "log/logLogin";
            Map<String, Object> params = new HashMap<String, Object>();
            // The user id goes through the same encoded "params" field as the other requests, and
            // the reply is delivered to the shared callback.
            params.put("userId", userId);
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
     * 获取软件信息
     */
    public void update(int compVersion) {
        try {
            String url = "sys/getAppInfo";
            Map<String, Object> params = new HashMap<String, Object>();
            // The caller's version number is sent together with a fixed "from" value of 1. The
            // reply comes back through the sys/getAppInfo branch as a VersionModel.
            params.put("compVersion", compVersion);
            params.put("from", 1);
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
