/*
 * Funnels each tracking call into send: most go through event, page, venueEvent, voucherEvent,
 * bizEvent or paramsEvent, which differ only in how they build the dimension map and pick the
 * label, while the ad-click and tracker-field overloads build the map themselves. Text values pass
 * through nullToEmpty or safeText, so the dimensions put here hold trimmed, non-null strings. The
 * adapter helpers append one SingleViewSubAdapter per view. The venue actions launch intents
 * through start, which turns a missing handler app into a toast. Every field is a static final
 * constant, so no state is kept between calls.
 */
package common;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.StatParam;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.calviro.EventReporter;
import de.com.belvonor.android.R;
import format.NumberFormatter;

/**
 * The local-services screens' tracking and small actions. Events go to EventReporter under the
 * category "local" with an action and a label (usually the city); page views go under "pageview"
 * with the page name built from parts (formatKeyPart rule: "-part"). It also holds the venue
 * actions (call, copy, mail, video) and adds plain views to a page's delegate adapter list.
 *
 * The screens reach the same jobs under many names; each comes down to one of the private
 * methods below.
 */
public class AdCacheManager {
    /**
     * The category of every event sent through event, venueEvent, voucherEvent, bizEvent and the
     * ad-click logEvent, and the fallback in paramsEvent.
     */
    public static final String CATEGORY = "local";
    /**
     * Page views are sent under this category, with the page name as the action.
     */
    public static final String CATEGORY_PAGE_VIEW = "pageview";
    /** The comment type of a local business's comments, which are tracked. */
    public static final String TRACK_TYPE = "local_business";
    /** The comment page of a local business. */
    public static final String commentPath = "local_business";
    /** View types of the plain views added to a page's adapter list. */
    private static final int VIEW_TYPE_BASE = 9000;

    // ---- sending

    private static void send(Context context, String category, String action, String label, Map<String, String> dimensions) {
        // Without a context the event is dropped quietly rather than failing.
        if (context == null) {
            return;
        }
        EventReporter.getInstance(context).report(category, action, label, dimensions);
    }

    /**
     * extra is either a list of params, whose StatParam entries each become a dimension, or any
     * other object, whose text goes under "extra". For example, 42 gives {"extra":"42"}, and an
     * object whose text is empty adds nothing.
     */
    private static void event(Context context, String action, String label, Object extra) {
        Map<String, String> dimensions = new HashMap<>();
        // The list case is checked first, so a list is split into dimensions instead of being sent
        // as one "extra" string.
        if (extra instanceof List) {
            putParams(dimensions, (List<?>) extra);
        } else if (extra != null && !TextUtils.isEmpty(extra.toString())) {
            dimensions.put("extra", extra.toString());
        }
        send(context, CATEGORY, action, label, dimensions);
    }

    private static void page(Context context, String page, String city, String extra, String distance) {
        Map<String, String> dimensions = new HashMap<>();
        // The city dimension is trimmed and non-null, while the label on the send line below is
        // the city as given; " Berlin " becomes the dimension "Berlin" but the label " Berlin ".
        dimensions.put("city", nullToEmpty(city));
        if (!TextUtils.isEmpty(extra)) {
            dimensions.put("extra", extra);
        }
        if (!TextUtils.isEmpty(distance)) {
            dimensions.put("distance", distance);
        }
        send(context, CATEGORY_PAGE_VIEW, page, city, dimensions);
    }

    private static void venueEvent(Context context, String action, DealVenue venue, String label, String extra) {
        Map<String, String> dimensions = venueDimensions(venue);
        if (!TextUtils.isEmpty(extra)) {
            dimensions.put("extra", extra);
        }
        // With no label given, the label falls back to the venue's id from the dimensions; with no
        // venue either, there is no "bid" entry and the label is null.
        send(context, CATEGORY, action, label != null ? label : dimensions.get("bid"), dimensions);
    }

    private static void voucherEvent(Context context, String action, String voucherId, String voucherName,
                                     DealVenue venue, String page) {
        Map<String, String> dimensions = venueDimensions(venue);
        // The voucher dimension is "id-name", with the name passed through safeText so it holds no
        // label separators; id 12 and "Lunch: 2" give "12-Lunch  2".
        dimensions.put("voucher", voucherId + "-" + safeText(voucherName));
        dimensions.put("pgn", nullToEmpty(page));
        // The label of a voucher event is the voucher id.
        send(context, CATEGORY, action, voucherId, dimensions);
    }

    private static void bizEvent(Context context, String action, String bizId, String name, String nameEn,
                                 String city, String extra1, String extra2, String page, Object distance) {
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("bid", nullToEmpty(bizId));
        // The name and English name are joined with "-", and a missing part is empty, so a venue
        // without an English name gives "Café-".
        dimensions.put("name", nullToEmpty(name) + "-" + nullToEmpty(nameEn));
        dimensions.put("city", nullToEmpty(city));
        dimensions.put("pgn", nullToEmpty(page));
        if (!TextUtils.isEmpty(extra1)) {
            dimensions.put("extra1", extra1);
        }
        if (!TextUtils.isEmpty(extra2)) {
            dimensions.put("extra2", extra2);
        }
        if (distance != null) {
            // distance may be any object; its String.valueOf text is sent, and a null distance
            // leaves the key out.
            dimensions.put("distance", String.valueOf(distance));
        }
        send(context, CATEGORY, action, bizId, dimensions);
    }

    private static void paramsEvent(Context context, String action, String screen, String category,
                                    List<StatParam> labels, List<StatParam> dimensions) {
        Map<String, String> map = new HashMap<>();
        putParams(map, dimensions);
        map.put("screen", nullToEmpty(screen));
        // An empty or null category falls back to CATEGORY; the label is the label params joined
        // by joinParams, and the screen is added after the dimension params, so it replaces any
        // param named "screen".
        send(context, TextUtils.isEmpty(category) ? CATEGORY : category, action, joinParams(labels), map);
    }

    /**
     * A null venue gives an empty map, to which venueEvent and voucherEvent still add their own
     * entries.
     */
    private static Map<String, String> venueDimensions(DealVenue venue) {
        Map<String, String> dimensions = new HashMap<>();
        if (venue != null) {
            dimensions.put("bid", nullToEmpty(venue.getId()));
            dimensions.put("name", nullToEmpty(venue.getName()) + "-" + nullToEmpty(venue.getNameEn()));
            dimensions.put("city", nullToEmpty(venue.getRegionName()));
        }
        return dimensions;
    }

    /**
     * Entries that are not StatParam are skipped; a key given twice keeps its last value, because
     * HashMap.put replaces it.
     */
    private static void putParams(Map<String, String> map, List<?> params) {
        if (params == null) {
            return;
        }
        for (Object param : params) {
            if (param instanceof StatParam) {
                StatParam statParam = (StatParam) param;
                map.put(statParam.key, nullToEmpty(statParam.value));
            }
        }
    }

    /** The params as a label: "key:value|key:value". */
    private static String joinParams(List<StatParam> params) {
        if (params == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (StatParam param : params) {
            // Adds a separator before every param but the first, so {a,"1"} and {b,null} give
            // "a:1|b:".
            if (builder.length() > 0) {
                builder.append('|');
            }
            builder.append(param.key).append(':').append(nullToEmpty(param.value));
        }
        return builder.toString();
    }

    // ---- events with a label (the city) and params or an extra value

    public static void trackEvent(Context context, String action, String label, Object paramsOrExtra) {
        // Both overloads on this key-and-label form send the same event; they differ only in name.
        event(context, action, label, paramsOrExtra);
    }

    public static void trackClick(Context context, String action, String label, Object paramsOrExtra) {
        event(context, action, label, paramsOrExtra);
    }

    // ---- events of the app's own tracker (category, action, label, event fields)

    public static void trackEvent(String category, String action, String label, AnalyticsEvent event) {
        logEvent(category, action, label, event);
    }

    public static void logEvent(String category, String action, String label, AnalyticsEvent event) {
        // A null event sends no dimensions. The application context from AppContextHolder is used,
        // so these calls need no caller context.
        Map<String, String> dimensions = event == null ? new HashMap<>() : event.toMap();
        send(app.util.AppContextHolder.getContext(), category, action, label, dimensions);
    }

    // ---- events with label params and dimension params

    public static void logEvent(Context context, String action, String screen, String category,
                                List<StatParam> labels, List<StatParam> dimensions) {
        // These three overloads all reach paramsEvent unchanged.
        paramsEvent(context, action, screen, category, labels, dimensions);
    }

    public static void onEvent(Context context, String action, String screen, String category,
                               List<StatParam> labels, List<StatParam> dimensions) {
        paramsEvent(context, action, screen, category, labels, dimensions);
    }

    public static void trackClick(Context context, String action, String screen, String category,
                                  List<StatParam> labels, List<StatParam> dimensions) {
        paramsEvent(context, action, screen, category, labels, dimensions);
    }

    /** An ad click: slot number, ad type and id, on page. */
    public static void logEvent(Context context, String action, String slot, String type, String id, String page) {
        // An ad click's label is the ad's id, with slot, type, id and page as trimmed dimensions.
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("slot", nullToEmpty(slot));
        dimensions.put("type", nullToEmpty(type));
        dimensions.put("id", nullToEmpty(id));
        dimensions.put("pgn", nullToEmpty(page));
        send(context, CATEGORY, action, id, dimensions);
    }

    // ---- venue events

    public static void trackEvent(Context context, String action, DealVenue venue, String extra) {
        // All the venue overloads pass a null label, so the event is labelled with the venue id;
        // only trackEventWithExtra passes its own label.
        venueEvent(context, action, venue, null, extra);
    }

    public static void trackVenueEvent(Context context, String action, DealVenue venue, String extra) {
        venueEvent(context, action, venue, null, extra);
    }

    public static void logVenueEvent(Context context, String action, DealVenue venue, String extra) {
        venueEvent(context, action, venue, null, extra);
    }

    public static void trackClick(Context context, String action, DealVenue venue, String extra) {
        venueEvent(context, action, venue, null, extra);
    }

    public static void trackEventWithExtra(Context context, String action, DealVenue venue, String label, String extra) {
        venueEvent(context, action, venue, label, extra);
    }

    public static void trackEvent(Context context, String action, VoucherInfo voucher, DealVenue venue, String page) {
        // The voucher must not be null here, because its id and name are read directly.
        voucherEvent(context, action, String.valueOf(voucher.id), voucher.voucherName, venue, page);
    }

    public static void trackVoucherEvent(Context context, String action, VoucherInfo voucher, DealVenue venue, String page) {
        voucherEvent(context, action, String.valueOf(voucher.id), voucher.voucherName, venue, page);
    }

    public static void logVoucherEvent(Context context, String action, VoucherItem item, DealVenue venue, String page) {
        VoucherInfo voucher = item.voucher;
        // A VoucherItem without a voucher still sends an event, with an empty label and the
        // voucher dimension "-", since the empty id and the safeText of null are joined by "-".
        voucherEvent(context, action, voucher == null ? "" : String.valueOf(voucher.id),
                voucher == null ? null : voucher.voucherName, venue, page);
    }

    public static void trackEvent(Context context, String action, String bizId, String name, String nameEn, String city,
                                  String extra1, String extra2, String page, Object distance) {
        bizEvent(context, action, bizId, name, nameEn, city, extra1, extra2, page, distance);
    }

    public static void trackBizEvent(Context context, String action, String bizId, String name, String nameEn, String city,
                                     String extra1, String extra2, String page, Object distance) {
        bizEvent(context, action, bizId, name, nameEn, city, extra1, extra2, page, distance);
    }

    public static void trackClick(Context context, String action, String bizId, String name, String nameEn, String city,
                                  String extra1, String extra2, String page) {
        // Unlike the other business overloads, this one never sends a distance.
        bizEvent(context, action, bizId, name, nameEn, city, extra1, extra2, page, null);
    }

    // ---- page views

    public static void trackPageView(Context context, String page, String city, String extra) {
        // Every page-view entry point reaches page; only the two five-argument overloads pass a
        // distance.
        page(context, page, city, extra, null);
    }

    public static void trackPageView(Context context, String page, String city, String extra, String distance) {
        page(context, page, city, extra, distance);
    }

    public static void trackPage(Context context, String page, String city, String extra) {
        page(context, page, city, extra, null);
    }

    public static void trackPage(Context context, String page, String city, String extra, String distance) {
        page(context, page, city, extra, distance);
    }

    public static void onPageView(Context context, String page, String city, String extra) {
        page(context, page, city, extra, null);
    }

    public static void logView(Context context, String page, String city, String extra) {
        page(context, page, city, extra, null);
    }

    public static void openSearchPage(Context context, String page, String city, String extra) {
        page(context, page, city, extra, null);
    }

    // ---- names and values in labels and page names

    /** The text, trimmed; empty for null. */
    public static String nullToEmpty(String text) {
        // Trims as well as replacing null, so " a " and "a" give the same value.
        return text == null ? "" : text.trim();
    }

    public static String formatStatValue(String text) {
        return nullToEmpty(text);
    }

    /** The text for a label value: trimmed, without the label's separators "|" and ":". */
    public static String safeText(String text) {
        // Replaces the separators joinParams uses, so a value cannot split a label; " a|b:c "
        // becomes "a b c".
        return nullToEmpty(text).replace('|', ' ').replace(':', ' ');
    }

    public static String formatName(String text) {
        return safeText(text);
    }

    public static String encodeName(String text) {
        return safeText(text);
    }

    public static String encodeTitle(String text) {
        return safeText(text);
    }

    public static String encodeLabel(String text) {
        return safeText(text);
    }

    public static String getTabKey(String text) {
        return safeText(text);
    }

    public static String formatTabValue(String text) {
        return safeText(text);
    }

    /** A channel type in event names: lower case; empty for none. */
    public static String getChannelKey(String channelType) {
        // Locale.US keeps lower-casing independent of the device's language, where rules such as
        // Turkish dotted i would change the result.
        return nullToEmpty(channelType).toLowerCase(java.util.Locale.US);
    }

    public static String formatChannelType(String channelType) {
        return getChannelKey(channelType);
    }

    public static String toEventKey(String channelType) {
        return getChannelKey(channelType);
    }

    /** One part of a page name (cache.AdCacheManager's rule): "-part", or "" for no text. */
    public static String formatKey(String part, boolean dashed) {
        // Calls the class of the same simple name in package cache, so this class's own name has
        // to be written out in full.
        return cache.AdCacheManager.formatKeyPart(part, dashed);
    }

    public static String formatLabelPart(String part, boolean dashed) {
        return formatKey(part, dashed);
    }

    public static String formatParam(String part, boolean dashed) {
        return formatKey(part, dashed);
    }

    public static String formatPathSegment(String part, boolean dashed) {
        return formatKey(part, dashed);
    }

    public static String pathSegment(String part, boolean dashed) {
        return formatKey(part, dashed);
    }

    public static String toPathSegment(String part, boolean dashed) {
        return formatKey(part, dashed);
    }

    public static String formatTitle(String part, boolean dashed) {
        return formatKey(part, dashed);
    }

    public static String formatSuffix(String part, boolean dashed) {
        return formatKey(part, dashed);
    }

    public static String getCitySuffix(String city, boolean dashed) {
        return formatKey(city, dashed);
    }

    public static String buildExtra(String part, boolean dashed) {
        return formatKey(part, dashed);
    }

    /** The parts as page-name parts: "-a-b-c". */
    public static String buildKey(List<?> parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                // Each part is turned into text first, and a null part is passed on as null; every
                // part is dashed.
                builder.append(formatKey(part == null ? null : part.toString(), true));
            }
        }
        return builder.toString();
    }

    public static String formatCount(int count) {
        return NumberFormatter.format(count);
    }

    /** The screen a context shows, by its class name. */
    public static String getScreenName(Context context) {
        // The simple class name of the context's class, such as an activity's class name; a null
        // context gives "".
        return context == null ? "" : context.getClass().getSimpleName();
    }

    public static String getPageId(Context context) {
        return getScreenName(context);
    }

    // ---- plain views in a page's adapter list

    private static void addView(Context context, List<DelegateAdapter.Adapter> adapters, View view) {
        // The view type is 9000 plus the list's size before the add, so views added one after
        // another to the same list get 9000, 9001, 9002 and so on.
        SingleViewSubAdapter adapter = new SingleViewSubAdapter(context, new LinearLayoutHelper(), VIEW_TYPE_BASE + adapters.size());
        adapter.setView(view);
        adapters.add(adapter);
    }

    public static void addAdAdapters(Context context, List<DelegateAdapter.Adapter> adapters, View view) {
        // All six adder names append the view in the same way.
        addView(context, adapters, view);
    }

    public static void addFooterView(Context context, List<DelegateAdapter.Adapter> adapters, View view) {
        addView(context, adapters, view);
    }

    public static void addHeaderToList(Context context, List<DelegateAdapter.Adapter> adapters, View view) {
        addView(context, adapters, view);
    }

    public static void addHeaderView(Context context, List<DelegateAdapter.Adapter> adapters, View view) {
        addView(context, adapters, view);
    }

    public static void addViewAdapter(Context context, List<DelegateAdapter.Adapter> adapters, View view) {
        addView(context, adapters, view);
    }

    public static void attachHeader(Context context, List<DelegateAdapter.Adapter> adapters, View view) {
        addView(context, adapters, view);
    }

    // ---- venue actions

    /** Opens the dialler with the number; without a number, says so on the anchor view. */
    public static void callPhone(Context context, String phone, View anchor) {
        // The no-number toast uses the given context, not the anchor's context.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, R.string.ad_cache_no_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_DIAL only opens the dialler with the number filled in, so no call is placed and
        // no call permission is needed; the number is trimmed first.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())), anchor);
    }

    public static void dial(Context context, String phone, View anchor) {
        callPhone(context, phone, anchor);
    }

    public static void copyAddress(Context context, String address, View anchor) {
        copy(context, "address", address);
    }

    public static void copyWechatId(Context context, String wechatId) {
        copy(context, "wechat", wechatId);
    }

    private static void copy(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Nothing is copied and no toast is shown when the clipboard service is missing or the
        // text is empty.
        if (clipboard == null || TextUtils.isEmpty(text)) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(context, R.string.ad_cache_copied, Toast.LENGTH_SHORT).show();
    }

    /** Opens the mail app with the address, subject and text filled in. */
    public static void sendEmail(Context context, String to, String subject, String body) {
        // A mailto ACTION_SENDTO intent is offered only to apps that handle mailto links; a null
        // address gives a bare "mailto:".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + nullToEmpty(to)));
        intent.putExtra(Intent.EXTRA_SUBJECT, nullToEmpty(subject));
        intent.putExtra(Intent.EXTRA_TEXT, nullToEmpty(body));
        start(context, intent, null);
    }

    /** Plays the video in a player app; original marks the uploaded file rather than a transcoded one. */
    public static void playVideo(Context context, String url, boolean original) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), original ? "video/*" : "video/mp4");
        start(context, intent, null);
    }

    /**
     * Only a missing handler app is caught and turned into a toast. The anchor's context is used
     * for that toast when an anchor is given.
     */
    private static void start(Context context, Intent intent, View anchor) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(anchor != null ? anchor.getContext() : context, R.string.ad_cache_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
