/*
 * Builds analytics events as JSON and posts each one through sendLog to the "log/addLog" path of
 * the API base URL. Every payload has a top-level className and name, sometimes an empty appid,
 * and a "value" object. The value object usually holds the user id when a session is logged in, a
 * language flag, the caller's metric entries, a nested "data" object and, when an AbTest is
 * passed, an "extra.abtest" object made by fieldsToJson. Most public methods are aliases or
 * fixed-value wrappers that funnel into a few builders, chiefly the six-argument logEvent,
 * logPageEvent, logClick, logDealAction and logTypedEvent. Each call builds and sends its own
 * payload from scratch. The only shared state is the static currentPage.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draleren.expressnews.more.set.SettingsUtil;

import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import callback.ApiCallbackAdapter;
import callback.ResponseCallback;
import api.ApiUrls;

import request.ApiRequest;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import account.UserSession;

import app.qqlogin.AdTrackInfo;

/**
 * Relies on ApiClientBase for the inherited context field and for execute, which sendLog uses to
 * dispatch every request built here.
 */
public class AnalyticsLogger extends ApiClientBase {

    /**
     * These string keys are written into payloads as fromObj, ad_type or module values. For
     * example, AD is the fromObj of home-list ad events, RECOMMENDATIONS the fromObj of
     * logDealAdEvent and LOCAL_AD the ad_type of logLocalAdEvent.
     */
    public static String TITLE_IMAGE = "title_img";
    public static String TITLE_LINK = "title_link";
    public static String DEAL_CONTENT = "deal_content";
    public static String TXT_IMG_BUTTON = "txt_img_button";
    public static String BUY_BUTTON = "buy_button";
    public static String RECOMMENDATIONS = "recommendations";

    public static String BOX = "box";

    public static String BUTTON_ENTER = "button_enter";
    public static String ASSOCIATE = "associate";

    public static String HISTORY = "history";

    public static String AD = "ad";
    public static String LOCAL_AD = "local_ad";


    public static String BANNER = "banner";

    /** fromObj of a click on a buy button; the same as BUY_BUTTON. */
    public static String TRACK_BUY = BUY_BUTTON;

    /** The home category the user is on (set as the home tabs change), sent as rip_value by detail pages. */
    public static String currentPage;


    /**
     * The Context is passed to the base class and is later read as the inherited context by
     * sendLog and by the context-aware language and user-id lookups.
     */
    public AnalyticsLogger(Context context) {
        super(context);
    }

    /**
     * The single exit point for all events. It wraps the payload in an ApiRequest for the
     * "log/addLog" path, with the caller's tag, and hands it to the inherited execute with
     * ApiResponse as the expected response type.
     */
    private void sendLog(JSONObject data, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, ApiUrls.getBaseUrl(), "log/addLog", data, tag);
        // A null callback is replaced by an ApiCallbackAdapter, so execute always receives a
        // callback object. Many callers here pass null.
        if (callback == null) {
            callback = new ApiCallbackAdapter();
        }

        execute(callback, request, ApiResponse.class);
    }

    /**
     * Passes a null AbTest, so no "extra" object is sent. Like logReadDetail, it sends nothing
     * when metric is null or empty.
     */
    public void logRead(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data) {
        logReadDetail(metric, data, null);
    }

    /**
     * Creates a fresh logger for each call. name becomes the payload's className and property
     * becomes its event name, because the six-argument logEvent takes them in that order.
     */
    public static void report(@NonNull final Context app, @NonNull final String name, @NonNull final String property, @Nullable final HashMap<String, Object> metric, @Nullable final HashMap<String, Object> data, final ResponseCallback responseCallback, @Nullable Object tag) {
        AnalyticsLogger analyticsLogger = new AnalyticsLogger(app);
        analyticsLogger.logEvent(name, property, metric, data, responseCallback, tag);
    }

    /**
     * Copies the declared fields of obj into a flat JSON object keyed by field name, with every
     * value stored as a string. obj must be non-null, since getClass runs before the try block.
     */
    public static JSONObject fieldsToJson(Object obj) {
        // 创建JSON对象
        JSONObject jsonObject = new JSONObject();

        // 获取对象类的所有字段（变量）
        Class<?> objClass = obj.getClass();
        // getDeclaredFields returns only the fields declared on obj's own class, static ones
        // included. Fields inherited from superclasses are not copied.
        Field[] fields = objClass.getDeclaredFields();

        try {
            // 循环遍历字段，将字段名和字段值添加到JSON对象中
            for (int i = 0; i < fields.length; i++) {
                String fieldName = fields[i].getName();
                fields[i].setAccessible(true);  // 设置可访问，即使是私有字段
                Object fieldValue = fields[i].get(obj);
                // Null fields are left out, and others are stored through toString. An int field
                // holding 3 becomes "3" and a nested object becomes whatever its toString returns.
                if (fieldValue != null) {
                    jsonObject.put(fieldName, fieldValue.toString());
                }
            }
        } catch (Exception ex) {
            // 出错时返回已收集的字段
        }
        // If a field cannot be read, the loop stops at that point and the fields gathered so far
        // are returned.
        return jsonObject;
    }

    /**
     * Sends a "read" event under "de.hot_deal". It returns without sending anything when metric is
     * null or empty, so a metric entry is needed for the event to be logged at all.
     */
    public void logReadDetail(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data, AbTest abTest) {
        if (metric == null || metric.size() == 0) return;
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("className", "de.hot_deal");
            jsonData.put("name", "read");
            // 构建value对象
            JSONObject valueObj = new JSONObject();
            // userId is added only for a logged-in session. Anonymous events carry no user key.
            if (UserSession.isLoggedIn()) {
                valueObj.put("userId", UserSession.getUserId());
            }
            // The language is "cn" when the Chinese setting is on and "en" otherwise.
            valueObj.put("lang", (SettingsUtil.isComNewsChEnabled() ? "cn" : "en"));
            if (!metric.isEmpty()) {
                // Metric entries are placed directly in value after userId and lang. A metric key
                // named "lang" or "userId" therefore replaces the computed one. Null or empty keys
                // are skipped.
                for (String key : metric.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        valueObj.put(key, metric.get(key));
                    }
                }
            }
            if (data != null && !data.isEmpty()) {
                JSONObject valueData = new JSONObject();
                // Data keys are not filtered. A null key makes put throw JSONException, which ends
                // the try block before "value" is attached.
                for (String key : data.keySet()) {
                    valueData.put(key, data.get(key));
                }
                // The length check matters because org.json's put removes the key when the value
                // is null. For example, a data map of {"a": null} leaves valueData empty, so no
                // "data" key is sent.
                if (valueData.length() > 0) {
                    valueObj.put("data", valueData);
                }
            }
            if (abTest != null) {
                JSONObject extra = new JSONObject();
                // The AbTest is flattened by fieldsToJson into string fields under extra.abtest.
                extra.put("abtest", fieldsToJson(abTest));
                valueObj.put("extra", extra);
            }
            // "value" is attached last. Any JSONException thrown earlier leaves the payload with
            // only className and name, and that payload is still sent below.
            jsonData.put("value", valueObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent with the default callback and no tag, so the caller gets no result.
        sendLog(jsonData, null, null);
    }

    /**
     * Builds the same payload shape as logReadDetail under the name "deal_view". It has no early
     * return, so an empty or null metric still sends an event with just userId and lang.
     */
    public void logDealView(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data, AbTest abTest) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("className", "de.hot_deal");
            jsonData.put("name", "deal_view");
            // 构建value对象
            JSONObject valueObj = new JSONObject();
            if (UserSession.isLoggedIn()) {
                valueObj.put("userId", UserSession.getUserId());
            }
            valueObj.put("lang", (SettingsUtil.isComNewsChEnabled() ? "cn" : "en"));
            if (metric != null && !metric.isEmpty()) {
                for (String key : metric.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        valueObj.put(key, metric.get(key));
                    }
                }
            }
            if (data != null && !data.isEmpty()) {
                JSONObject valueData = new JSONObject();
                for (String key : data.keySet()) {
                    valueData.put(key, data.get(key));
                }
                if (valueData.length() > 0) {
                    valueObj.put("data", valueData);
                }
            }
            if (abTest != null) {
                JSONObject extra = new JSONObject();
                extra.put("abtest", fieldsToJson(abTest));
                valueObj.put("extra", extra);
            }
            jsonData.put("value", valueObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, null, null);
    }

    /** Entering a deal page: a "deal_view" event, the same as logDealView. */
    public void logPageEnter(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data, AbTest abTest) {
        logDealView(metric, data, abTest);
    }

    /** Leaving a deal page: a "read" event, the same as logReadDetail. */
    public void logPageLeave(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data, AbTest abTest) {
        logReadDetail(metric, data, abTest);
    }

    /** A click on a search result; the same as logClickEvent. */
    public void logResultClick(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data) {
        logClickEvent(metric, data);
    }

    /**
     * Same behaviour as logResultClick: a "de.event" click event built from the two maps.
     */
    public void logItemClick(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data) {
        logClickEvent(metric, data);
    }

    /** Leaving a search result list without acting on it: a "search_event" of the search analysis. */
    public void logNoActionEvent(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data) {
        logEvent("de.search_analysis", "search_event", metric, data, null, null);
    }

    /**
     * Same as logPageExit: both go to logNoActionEvent.
     */
    public void logResultExit(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data) {
        logNoActionEvent(metric, data);
    }

    public void logPageExit(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data) {
        logNoActionEvent(metric, data);
    }

    /** Records the home category the user is on (currentPage). */
    public void setCategoryId(String categoryId) {
        // currentPage is static, so a value set through any logger instance is seen by all
        // instances.
        currentPage = categoryId;
    }

    /**
     * Same effect as setCategoryId.
     */
    public void syncCategory(String categoryId) {
        setCategoryId(categoryId);
    }

    public void logLocalView(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data) {
        // A null or empty metric sends nothing. Otherwise the maps go through the six-argument
        // logEvent as a "local_view" event.
        if (metric == null || metric.size() == 0) return;
        logEvent("de.hot_deal", "local_view", metric, data, null, null);
    }


    /**
     * Builds a "de.event" click without userId or lang. Top-level identifiers go into value, and
     * ad and resource details go into a nested data object that is always attached.
     */
    public void logClick(String id, int position, int setPosition, String type, String page, String module, String categoryValue,
                         String adType, String resId, String resType, String schemeType, String schemeValue, boolean isAd, String positionType) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("className", "de.event");
            jsonData.put("name", "click");
            // 构建value对象
            JSONObject valueObj = new JSONObject();
            valueObj.put("id", id);
            valueObj.put("type", type);
            valueObj.put("page", page);
            if (!TextUtils.isEmpty(module)) {
                valueObj.put("module", module);
            }
            // -1 works as "no set position": set_position is sent only for other values.
            if (setPosition != -1) {
                valueObj.put("set_position", setPosition);
            }
            // position is always sent, even 0 or a negative value, unlike set_position.
            valueObj.put("position", position);
            if (!TextUtils.isEmpty(categoryValue)) {
                valueObj.put("category_value", categoryValue);
            }
            // 构建data对象
            JSONObject dataObj = new JSONObject();
            if (!TextUtils.isEmpty(adType)) {
                dataObj.put("ad_type", adType);
            }
            // These values are put without checks. A null removes the key, while an empty string
            // is sent as "".
            dataObj.put("res_id", resId);
            dataObj.put("res_type", resType);
            // is_advertiser is always sent as a boolean.
            dataObj.put("is_advertiser", isAd);
            dataObj.put("scheme_type", schemeType);
            dataObj.put("scheme_value", schemeValue);
            if (!TextUtils.isEmpty(positionType)) {
                dataObj.put("position_type", positionType);
            }
            valueObj.put("data", dataObj);
            jsonData.put("value", valueObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, null, null);
    }

    /** A click in a module of a page; the same as logClickSimple. */
    public void logModuleClick(String id, int position, String type, String page, String module, String categoryValue, String resId, String resType) {
        logClickSimple(id, position, type, page, module, categoryValue, resId, resType);
    }

    public void logClickSimple(String id, int position, String type, String page, String module, String categoryValue, String resId, String resType) {
        // Fills the wider logClick with defaults. For example, logClickSimple("7", 2, "deal",
        // "home", null, null, "r1", "sp") sends id, type, page and position 2, with no
        // set_position, module, category_value, ad_type or position_type. data then holds res_id
        // "r1", res_type "sp", is_advertiser false, and scheme_type and scheme_value both "".
        logClick(id, position, -1, type, page, module, categoryValue, "", resId, resType, "", "", false, "");
    }

    public void logClickWithAd(String id, int position, String type, String page, String module, String categoryValue,
                               String resId, String resType, String schemeType, String schemeValue, boolean isAd) {
        // Like logClickSimple, but the scheme fields and advertiser flag come from the caller.
        logClick(id, position, -1, type, page, module, categoryValue, "", resId, resType, schemeType, schemeValue, isAd, "");
    }

    /**
     * Unlike the six-argument logEvent, this adds no userId or lang. value holds only the metric
     * entries and an optional data object.
     */
    public void logClickEvent(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("className", "de.event");
            jsonData.put("name", "click");
            // 构建value对象
            JSONObject valueObj = new JSONObject();
            if (metric != null && !metric.isEmpty()) {
                for (String key : metric.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        valueObj.put(key, metric.get(key));
                    }
                }
            }
            if (data != null && !data.isEmpty()) {
                JSONObject valueData = new JSONObject();
                for (String key : data.keySet()) {
                    valueData.put(key, data.get(key));
                }
                if (valueData.length() > 0) {
                    valueObj.put("data", valueData);
                }
            }
            jsonData.put("value", valueObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, null, null);
    }

    /**
     * Guarded like logLocalView. The maps are sent under "de.app" / "view".
     */
    public void logAppView(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data) {
        if (metric == null || metric.size() == 0) return;
        logEvent("de.app", "view", metric, data, null, null);
    }

    /**
     * Same as logSpView.
     */
    public void logView(HashMap<String, Object> metric, HashMap<String, Object> data) {
        logSpView(metric, data);
    }

    public void logSpView(HashMap<String, Object> metric, HashMap<String, Object> data) {
        // A null or empty metric sends nothing. Otherwise the event goes out as "de.sp" / "view".
        if (metric == null || metric.size() == 0) return;
        logEvent("de.sp", "view", metric, data, null, null);
    }

    /**
     * Turns local ad fields into the two maps used by the six-argument logEvent. valueData becomes
     * the top-level metric and data becomes the nested data object. The caller supplies the class
     * name, and the event name is always "event".
     */
    public void logLocalAdEvent(String className, String itemId, String type, String position, String opType, String categoryValue, String cityId, boolean isAd) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("ad_type", LOCAL_AD);
        data.put("category_value", categoryValue);
        data.put("is_advertiser", isAd);
        data.put("city_id", cityId);

        HashMap<String, Object> valueData = new HashMap<String, Object>();
        valueData.put("id", itemId);
        valueData.put("type", type);
        // rip is fixed to "local" for these events, while rip_position carries the caller's
        // position.
        valueData.put("rip", "local");
        valueData.put("rip_position", position);
        valueData.put("op_type", opType);

        logEvent(className, "event", valueData, data, null, null);
    }




    /**
     * Builds a "local_ad_click" under "de.hot_deal" with fixed page markers. fromPage and rip are
     * "home_list", fromObj is AD and op_type is "click". fromObjIndex is sent as rip_value.
     */
    public void logLocalAdClick(String itemId, String position, String fromObjIndex, String cityId, String adType, String categoryValue, String type, boolean isAd, AbTest abTest) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("className", "de.hot_deal");
            jsonData.put("name", "local_ad_click");

            // 构建value对象
            JSONObject valueObj = new JSONObject();
            if (UserSession.isLoggedIn()) {
                valueObj.put("userId", UserSession.getUserId());
            }
            valueObj.put("lang", (SettingsUtil.isComNewsChEnabled() ? "cn" : "en"));
            valueObj.put("id", itemId);
            valueObj.put("type", type);
            valueObj.put("fromPage", "home_list");
            valueObj.put("fromObj", AD);
            valueObj.put("rip", "home_list");
            valueObj.put("rip_position", position);
            valueObj.put("rip_value", fromObjIndex);
            valueObj.put("op_type", "click");

            // 构建data对象
            JSONObject dataObj = new JSONObject();
            dataObj.put("ad_type", adType);
            dataObj.put("city_id", cityId);
            dataObj.put("category_value", categoryValue);
            dataObj.put("is_advertiser", isAd);
            valueObj.put("data", dataObj);
            // An AbTest adds extra.abtest, as in the other detail events.
            if (abTest != null) {
                JSONObject extra = new JSONObject();
                extra.put("abtest", fieldsToJson(abTest));
                valueObj.put("extra", extra);
            }
            jsonData.put("value", valueObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, null, null);
    }


    /**
     * Sends an "sp" click as "de.sp" / "event". data holds res_type "sp_item", and everything else
     * goes into value through the metric map.
     */
    public void logSpClick(String id, String position, String rip, String fromObjIndex, String fromPage) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("res_type", "sp_item");

        HashMap<String, Object> metric = new HashMap<String, Object>();
        metric.put("id", id);
        metric.put("fromPage", fromPage);
        // fromObj is filled with the same fromPage argument, so both keys carry one value.
        metric.put("fromObj", fromPage);
        metric.put("rip", rip);
        metric.put("rip_position", position);
        metric.put("rip_value", fromObjIndex);
        metric.put("type", "sp");

        metric.put("op_type", "click");

        logEvent("de.sp", "event", metric, data, null, null);
    }

    /**
     * data is an empty map, so the six-argument logEvent attaches no "data" key. Only fromPage
     * "subscribe_rule" and op_type reach value.
     */
    public void logSubscribeRule(String opType) {
        HashMap<String, Object> data = new HashMap<String, Object>();

        HashMap<String, Object> metric = new HashMap<String, Object>();
        metric.put("fromPage", "subscribe_rule");
        metric.put("op_type", opType);

        logEvent("de.app", "event", metric, data, null, null);
    }

    /**
     * Guarded like the other view loggers, and sent as "de.ugc" / "page_view".
     */
    public void logUgcPageView(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data) {
        if (metric == null || metric.size() == 0) return;
        logEvent("de.ugc", "page_view", metric, data, null, null);
    }

    /**
     * The map is passed as metric with a null data, so id, fromPage, type and platform land
     * directly in value. id is left out when albumId is empty. The caller's callback and tag are
     * passed through to sendLog.
     */
    public void logAlbumView(String albumId, ResponseCallback callback, Object tag) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(albumId)) {
            data.put("id", albumId);
        }
        data.put("fromPage", "album_detail");
        data.put("type", "album");
        data.put("platform", "Android");

        logEvent("biz.ugc_album", "view", data, null, callback, tag);
    }

    /**
     * This seven-argument logClick differs from the fourteen-argument one above: it builds a deal
     * action through logDealAction, not a "de.event" click.
     */
    public void logClick(String name, String dealId, String fromPage, String fromObj, String itemId, ResponseCallback callback, Object tag) {
        logDealAction(name, dealId, fromPage, fromObj, itemId, callback, tag);
    }

    /**
     * Same as the seven-argument logClick: it forwards to logDealAction.
     */
    public void trackAction(String name, String dealId, String fromPage, String fromObj, String itemId, ResponseCallback callback, Object tag) {
        logDealAction(name, dealId, fromPage, fromObj, itemId, callback, tag);
    }

    /**
     * This string-only overload goes to logDealAction. It should not be confused with the
     * map-based logEvent overloads below.
     */
    public void logEvent(String name, String dealId, String fromPage, String fromObj, String itemId, ResponseCallback callback, Object tag) {
        logDealAction(name, dealId, fromPage, fromObj, itemId, callback, tag);
    }

    /**
     * Builds a "de.hot_deal" event whose name is the caller's. value holds userId when logged in,
     * dealId, lang, fromPage, fromObj and itemId. Null arguments drop their keys, because
     * org.json's put removes keys for null values.
     */
    public void logDealAction(String name, String dealId, String fromPage, String fromObj, String itemId, ResponseCallback callback, Object tag) {
        JSONObject jsonData = new JSONObject();
        try {
            // 构建value对象
            JSONObject valueObj = new JSONObject();
            if (UserSession.isLoggedIn()) {
                valueObj.put("userId", UserSession.getUserId());
            }
            valueObj.put("dealId", dealId);
            // lang here uses the context-aware setting check and takes the values "ch" or "en".
            valueObj.put("lang", (SettingsUtil.isComNewsChEnabledForContext(context) ? "ch" : "en"));
            valueObj.put("fromPage", fromPage);
            valueObj.put("fromObj", fromObj);
            valueObj.put("itemId", itemId);

            jsonData.put("value", valueObj);

            // appid is sent as an empty string.
            jsonData.put("appid", "");
            jsonData.put("className", "de.hot_deal");
            jsonData.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike most builders here, this passes the caller's callback and tag through to sendLog.
        sendLog(jsonData, callback, tag);
    }

    /**
     * Same as logDealEvent.
     */
    public void trackClick(String className, String name, String dealId, String fromPage, String fromObj, String itemId, HashMap<String, Object> data, ResponseCallback callback, Object tag) {
        logDealEvent(className, name, dealId, fromPage, fromObj, itemId, data, callback, tag);
    }

    /**
     * Like logDealAction, but the className is the caller's and an optional data map is added. The
     * data object is attached whenever the map is non-empty, even when null values leave it as {},
     * because there is no length check here.
     */
    public void logDealEvent(String className, String name, String dealId, String fromPage, String fromObj, String itemId, HashMap<String, Object> data, ResponseCallback callback, Object tag) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("className", className);
            jsonData.put("name", name);

            // 构建value对象
            JSONObject valueObj = new JSONObject();
            if (UserSession.isLoggedIn()) {
                valueObj.put("userId", UserSession.getUserId());
            }
            valueObj.put("dealId", dealId);
            valueObj.put("lang", (SettingsUtil.isComNewsChEnabled() ? "cn" : "en"));
            valueObj.put("fromPage", fromPage);
            valueObj.put("fromObj", fromObj);
            valueObj.put("itemId", itemId);
            if (data != null && !data.isEmpty()) {
                JSONObject dataObj = new JSONObject();
                for (String key : data.keySet()) {
                    dataObj.put(key, data.get(key));
                }
                valueObj.put("data", dataObj);
            }
            jsonData.put("value", valueObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, callback, tag);
    }

    /**
     * The most general builder. fromPage, fromObj and the optional rip go first, then metric
     * entries, which can overwrite them. No userId or lang is added. The caller's callback and tag
     * reach sendLog.
     */
    public void logPageEvent(@NonNull String className, @NonNull String name, @Nullable String fromPage, @Nullable String fromObj, @Nullable String rip, @Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data, @NonNull ResponseCallback callback, @Nullable Object tag) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("className", className);
            jsonData.put("name", name);

            // 构建value对象
            JSONObject valueObj = new JSONObject();
            valueObj.put("fromPage", fromPage);
            valueObj.put("fromObj", fromObj);
            // rip is added only when it is non-empty. A null fromPage or fromObj removes its key
            // through put.
            if (!TextUtils.isEmpty(rip)) {
                valueObj.put("rip", rip);
            }
            if (metric != null && !metric.isEmpty()) {
                for (String key : metric.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        valueObj.put(key, metric.get(key));
                    }
                }
            }
            if (data != null && !data.isEmpty()) {
                JSONObject dataObj = new JSONObject();
                for (String key : data.keySet()) {
                    dataObj.put(key, data.get(key));
                }
                if (dataObj.length() > 0) {
                    valueObj.put("data", dataObj);
                }
            }
            jsonData.put("value", valueObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, callback, tag);
    }

    /**
     * Same as the nine-argument logPageEvent.
     */
    public void logEvent(@NonNull String className, @NonNull String name, @Nullable String fromPage, @Nullable String fromObj, @Nullable String rip, @Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data, @NonNull ResponseCallback callback, @Nullable Object tag) {
        logPageEvent(className, name, fromPage, fromObj, rip, metric, data, callback, tag);
    }

    /**
     * Forwards to logPageEventNoRip, which sends no rip key.
     */
    public void logEvent(@NonNull String className, @NonNull String name, @Nullable String fromPage, @Nullable String fromObj, @Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data, @NonNull ResponseCallback callback, @Nullable Object tag) {
        logPageEventNoRip(className, name, fromPage, fromObj, metric, data, callback, tag);
    }

    /**
     * Same as the eight-argument logEvent.
     */
    public void log(@NonNull String className, @NonNull String name, @Nullable String fromPage, @Nullable String fromObj, @Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data, @NonNull ResponseCallback callback, @Nullable Object tag) {
        logPageEventNoRip(className, name, fromPage, fromObj, metric, data, callback, tag);
    }

    /**
     * Delegates to the six-argument logEvent, so unlike the nine-argument logPageEvent this adds
     * userId and lang and no fromPage or fromObj.
     */
    public void logPageEvent(@NonNull String className, @NonNull String name, @Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data, @Nullable ResponseCallback callback, @Nullable Object tag) {
        logEvent(className, name, metric, data, callback, tag);
    }

    public void logPageEventNoRip(@NonNull String className, @NonNull String name, @Nullable String fromPage, @Nullable String fromObj, @Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data, @NonNull ResponseCallback callback, @Nullable Object tag) {
        // A null rip is skipped by the isEmpty check, so the payload has no rip key.
        logPageEvent(className, name, fromPage, fromObj, null, metric, data, callback, tag);
    }

    /**
     * The main map-based builder that most wrappers call. It adds userId when logged in and lang,
     * then copies metric entries into value, then adds a data object when the filtered data is
     * non-empty. A null callback is replaced in sendLog.
     */
    public void logEvent(@NonNull String className, @NonNull String name, @Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data, @Nullable ResponseCallback callback, @Nullable Object tag) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("className", className);
            jsonData.put("name", name);

            // 构建value对象
            JSONObject valueObj = new JSONObject();
            if (UserSession.isLoggedIn()) {
                valueObj.put("userId", UserSession.getUserId());
            }
            valueObj.put("lang", (SettingsUtil.isComNewsChEnabled() ? "cn" : "en"));
            // Metric entries come after userId and lang, so a metric key of the same name replaces
            // them. Null or empty keys are skipped.
            if (metric != null && !metric.isEmpty()) {
                for (String key : metric.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        valueObj.put(key, metric.get(key));
                    }
                }
            }
            if (data != null && !data.isEmpty()) {
                JSONObject dataObj = new JSONObject();
                for (String key : data.keySet()) {
                    dataObj.put(key, data.get(key));
                }
                // Same as logReadDetail: a data map holding only null values produces no "data"
                // key.
                if (dataObj.length() > 0) {
                    valueObj.put("data", dataObj);
                }
            }
            jsonData.put("value", valueObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, callback, tag);
    }

    /**
     * Sends no rip_value, because the null index is dropped by the isEmpty check.
     */
    public void logReadingLeadin(String type, String dealId, String fromPage) {
        logHotPushReading(type, dealId, fromPage, null);
    }

    /**
     * The map is passed as metric with a null data, so type, dealId, fromPage and the optional
     * rip_value sit directly in value of a "hot_push_reading_leadin" event.
     */
    public void logHotPushReading(String type, String dealId, String fromPage, String fromObjIndex) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("type", type);
        data.put("dealId", dealId);
        data.put("fromPage", fromPage);
        if (!TextUtils.isEmpty(fromObjIndex)) {
            data.put("rip_value", fromObjIndex);
        }
        logEvent("de.hot_deal", "hot_push_reading_leadin", data, null, null, null);
    }

    /**
     * The scheme string travels inside data, while fromPage "push" goes into value. The event is
     * "de.app" / "event".
     */
    public void logPushScheme(String value) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("scheme", value);

        HashMap<String, Object> metric = new HashMap<String, Object>();
        metric.put("fromPage", "push");

        logEvent("de.app", "event", metric, data, null, null);
    }


    /**
     * Sends a "deal_click" under "de.search_analysis" with fromPage fixed to "deal_detail" and the
     * storeId argument as fromObj. Only fields from adTrackInfo that carry a value go into data.
     */
    public void logDealClick(String storeId, AdTrackInfo adTrackInfo, ResponseCallback callback, Object tag) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("appid", "");
            jsonData.put("className", "de.search_analysis");
            jsonData.put("name", "deal_click");

            // 构建value对象
            JSONObject valueObj = new JSONObject();
            if (UserSession.isLoggedIn()) {
                valueObj.put("userId", UserSession.getUserId());
            }
            valueObj.put("lang", (SettingsUtil.isComNewsChEnabled() ? "cn" : "en"));
            valueObj.put("fromPage", "deal_detail");
            valueObj.put("fromObj", storeId);
            // 构建data对象
            JSONObject dataObj = new JSONObject();
            if (adTrackInfo != null) {
                // A negative index is left out, so 0 is the smallest index sent.
                if (adTrackInfo.getIndex() >= 0) {
                    dataObj.put("index", adTrackInfo.getIndex());
                }
                if (!TextUtils.isEmpty(adTrackInfo.getKeyword())) {
                    dataObj.put("keyword", adTrackInfo.getKeyword());
                }
                if (!TextUtils.isEmpty(adTrackInfo.getStoreId())) {
                    dataObj.put("storeId", adTrackInfo.getStoreId());
                }
            }
            // data is always attached, even as {} when adTrackInfo is null or has no usable
            // fields.
            valueObj.put("data", dataObj);
            jsonData.put("value", valueObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, callback, tag);
    }

    /**
     * Shared builder for the "de.ugc" and "de.ugc_banner" events. It sets appid "", platform
     * "Android" and the context-aware lang ("ch"/"en"), and passes the caller's callback and tag
     * through.
     */
    public void logTypedEvent(String name, String type, String className, String id, String fromPage, String fromObj, ResponseCallback callback, Object tag) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("appid", "");
            jsonData.put("className", className);
            jsonData.put("name", name);

            // 构建value对象
            JSONObject valueObj = new JSONObject();
            if (UserSession.isLoggedIn()) {
                valueObj.put("userId", UserSession.getUserId());
            }
            // type is omitted when it is empty. id, fromPage and fromObj are always put, so a null
            // value drops its key.
            if (!TextUtils.isEmpty(type)) {
                valueObj.put("type", type);
            }
            valueObj.put("id", id);
            valueObj.put("platform", "Android");
            valueObj.put("lang", (SettingsUtil.isComNewsChEnabledForContext(context) ? "ch" : "en"));
            valueObj.put("fromPage", fromPage);
            valueObj.put("fromObj", fromObj);
            jsonData.put("value", valueObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, callback, tag);
    }

    /**
     * Same as logUgcEvent.
     */
    public void logUserAction(String name, String type, String id, String fromPage, String fromObj, ResponseCallback callback, Object tag) {
        logUgcEvent(name, type, id, fromPage, fromObj, callback, tag);
    }

    public void logUgcEvent(String name, String type, String id, String fromPage, String fromObj, ResponseCallback callback, Object tag) {
        // Fixes the class name to "de.ugc".
        logTypedEvent(name, type, "de.ugc", id, fromPage, fromObj, callback, tag);
    }

    public void logUgcBannerEvent(String name, String type, String id, String fromPage, String fromObj, ResponseCallback callback, Object tag) {
        // Same as logUgcEvent but under "de.ugc_banner".
        logTypedEvent(name, type, "de.ugc_banner", id, fromPage, fromObj, callback, tag);
    }


    public void logAppActive(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data) {
        // Guarded like the other view loggers, and sent as "de.app" / "active".
        if (metric == null || metric.size() == 0) return;
        logEvent("de.app", "active", metric, data, null, null);
    }

    public void logCommentListView(@Nullable HashMap<String, Object> metric, @Nullable HashMap<String, Object> data) {
        // A null or empty metric sends nothing. Otherwise the event goes out as "de.hot_deal" /
        // "comment_list_view".
        if (metric == null || metric.size() == 0) return;
        logEvent("de.hot_deal", "comment_list_view", metric, data, null, null);
    }

    /**
     * Writes userId, lang, data and extra into the caller's valueObj itself, so that object is
     * changed after the call. valueObj must be non-null, and any existing keys with these names
     * are replaced.
     */
    public void logDealAdClick(JSONObject valueObj, JSONObject dataObj, AbTest abTest) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("className", "de.hot_deal");
            jsonData.put("name", "deal_ad_click");
            if (UserSession.isLoggedIn()) {
                valueObj.put("userId", UserSession.getUserId());
            }
            valueObj.put("lang", (SettingsUtil.isComNewsChEnabled() ? "cn" : "en"));
            // A null dataObj removes the "data" key instead of sending null.
            valueObj.put("data", dataObj);
            if (abTest != null) {
                JSONObject extra = new JSONObject();
                extra.put("abtest", fieldsToJson(abTest));
                valueObj.put("extra", extra);
            }
            jsonData.put("value", valueObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, null, null);
    }


    /**
     * Same steps as logDealAdClick, but sent as "de.deal" / "event". The caller's valueObj is
     * likewise changed in place.
     */
    public void logDealEventData(JSONObject valueObj, JSONObject dataObj, AbTest abTest) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("className", "de.deal");
            jsonData.put("name", "event");

            // 构建value对象
            if (UserSession.isLoggedIn()) {
                valueObj.put("userId", UserSession.getUserId());
            }
            valueObj.put("lang", (SettingsUtil.isComNewsChEnabled() ? "cn" : "en"));
            // 构建data对象
            valueObj.put("data", dataObj);
            if (abTest != null) {
                JSONObject extra = new JSONObject();
                extra.put("abtest", fieldsToJson(abTest));
                valueObj.put("extra", extra);
            }
            jsonData.put("value", valueObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, null, null);
    }


    /**
     * Builds the metric map with fixed "deal_detail" page markers and RECOMMENDATIONS as fromObj,
     * then sends it through the six-argument logEvent under the caller's class name with the event
     * name "event".
     */
    public void logDealAdEvent(String className, String itemId, String position, String fromObjIndex, String type, String opType, String adType, AbTest abTest) {
        HashMap<String, Object> data = new HashMap<String, Object>();

        HashMap<String, Object> metric = new HashMap<String, Object>();
        metric.put("id", itemId);
        metric.put("fromPage", "deal_detail");
        metric.put("fromObj", RECOMMENDATIONS);
        metric.put("rip", "deal_detail");
        metric.put("rip_position", position);
        metric.put("rip_value", fromObjIndex);
        metric.put("op_type", opType);

        metric.put("type", type);

        // If adType is null, data holds only a null value, and the six-argument logEvent then
        // sends no "data" key.
        data.put("ad_type", adType);
        // The abtest object is stored in metric as a JSONObject, so it is copied as a nested
        // object into value.extra. If building it throws, extra is simply left out.
        if (abTest != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("abtest", fieldsToJson(abTest));
                metric.put("extra", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        logEvent(className, "event", metric, data, null, null);
    }


    /**
     * Uses the context-aware user-id and language lookups, so lang is "ch" or "en". The value
     * argument is sent as dealId.
     */
    public void logDealLeadinClick(String value, String fromPage, String fromObj) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("appid", "");
            jsonData.put("className", "de.hot_deal");
            jsonData.put("name", "deal_leadin_click");

            // 构建value对象
            JSONObject valueObj = new JSONObject();

            if (UserSession.isLoggedIn()) {
                valueObj.put("userId", UserSession.getUserIdForContext(context));
            }
            valueObj.put("lang", (SettingsUtil.isComNewsChEnabledForContext(context) ? "ch" : "en"));

            valueObj.put("dealId", value);
            valueObj.put("fromPage", fromPage);
            valueObj.put("fromObj", fromObj);
            jsonData.put("value", valueObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, null, null);
    }

    /**
     * Same as logListEvent.
     */
    public void reportAdEvent(String className, String id, String position, String index, String type, String opType, String adType, String categoryValue, boolean isAd, AbTest abTest) {
        logListEvent(className, id, position, index, type, opType, adType, categoryValue, isAd, abTest);
    }

    /**
     * Sends a home-list event under the caller's class name. fromPage and rip are "home_list", and
     * rip_position and rip_value come from position and index.
     */
    public void logListEvent(String className, String id, String position, String index, String type, String opType, String adType, String categoryValue, boolean isAd, AbTest abTest) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("className", className);
            jsonData.put("name", "event");

            // 构建value对象
            JSONObject valueObj = new JSONObject();
            if (UserSession.isLoggedIn()) {
                valueObj.put("userId", UserSession.getUserId());
            }
            valueObj.put("lang", (SettingsUtil.isComNewsChEnabled() ? "cn" : "en"));
            valueObj.put("id", id);
            valueObj.put("fromPage", "home_list");
            // A type of exactly "deal" sends no fromObj. Every other type, null included, gets AD.
            if (!"deal".equals(type)) {
                valueObj.put("fromObj", AD);
            }
            valueObj.put("rip", "home_list");
            valueObj.put("rip_position", position);
            valueObj.put("rip_value", index);
            valueObj.put("op_type", opType);
            // "sp_subject" is sent as "sp", and other types pass unchanged.
            String dataType = TextUtils.equals(type, "sp_subject") ? "sp" : type;
            valueObj.put("type", dataType);

            // Deal events carry no data object. For example, type "sp_subject" gets data with
            // ad_type, category_value and is_advertiser, while type "deal" gets none.
            if (!"deal".equals(dataType)) {
                // 构建data对象
                JSONObject dataObj = new JSONObject();
                dataObj.put("ad_type", adType);
                dataObj.put("category_value", categoryValue);
                dataObj.put("is_advertiser", isAd);
                valueObj.put("data", dataObj);
            }
            if (abTest != null) {
                JSONObject extra = new JSONObject();
                extra.put("abtest", fieldsToJson(abTest));
                valueObj.put("extra", extra);
            }
            jsonData.put("value", valueObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, null, null);
    }

    /**
     * Same as logHotDealResEvent.
     */
    public void reportSchemeAdEvent(String id, String position, String index, String type, String opType, String adType, String categoryValue, boolean isAd, String resType,
                                    String resId, AbTest abTest) {
        logHotDealResEvent(id, position, index, type, opType, adType, categoryValue, isAd, resType, resId, abTest);
    }

    /**
     * Like logListEvent but always under "de.hot_deal" / "event" with fromObj AD. It always
     * attaches data, which adds res_type and res_id.
     */
    public void logHotDealResEvent(String id, String position, String index, String type, String opType, String adType, String categoryValue, boolean isAd, String resType,
                                   String resId, AbTest abTest) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("className", "de.hot_deal");
            jsonData.put("name", "event");

            // 构建value对象
            JSONObject valueObj = new JSONObject();
            if (UserSession.isLoggedIn()) {
                valueObj.put("userId", UserSession.getUserId());
            }
            valueObj.put("lang", (SettingsUtil.isComNewsChEnabled() ? "cn" : "en"));
            valueObj.put("id", id);
            valueObj.put("fromPage", "home_list");
            valueObj.put("fromObj", AD);
            valueObj.put("rip", "home_list");
            valueObj.put("rip_position", position);
            valueObj.put("rip_value", index);
            valueObj.put("op_type", opType);
            valueObj.put("type", type);


            // 构建data对象
            JSONObject dataObj = new JSONObject();
            dataObj.put("ad_type", adType);
            dataObj.put("category_value", categoryValue);
            dataObj.put("res_type", resType);
            dataObj.put("res_id", resId);
            dataObj.put("is_advertiser", isAd);
            valueObj.put("data", dataObj);

            if (abTest != null) {
                JSONObject extra = new JSONObject();
                extra.put("abtest", fieldsToJson(abTest));
                valueObj.put("extra", extra);
            }
            jsonData.put("value", valueObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(jsonData, null, null);
    }

    /**
     * Sends a "de.app" / "event" home-list view with the given value as rip_value. The empty data
     * map means no "data" key is sent.
     */
    public void logHomeViewEvent(String value) {
        HashMap<String, Object> data = new HashMap<String, Object>();

        HashMap<String, Object> metric = new HashMap<String, Object>();
        metric.put("fromPage", "home_list");
        metric.put("rip", "home_list");
        metric.put("rip_value", value);
        metric.put("op_type", "view");

        logEvent("de.app", "event", metric, data, null, null);
    }
}
