package router;

import android.content.Context;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the behaviour-analytics recorder (views, buys, favourites, shares, search keywords,
 * log-ins of the user). Nothing is sent anywhere: each action goes to the debug log and the last
 * MAX_EVENTS actions stay readable in memory.
 */
public final class SourceRouter {

    static final int MAX_EVENTS = 50;

    private static final String TAG = "SourceRouter";
    private static final ArrayDeque<String> EVENTS = new ArrayDeque<>();

    private SourceRouter() {
    }

    private static synchronized void add(String action, String... values) {
        StringBuilder event = new StringBuilder(action);
        for (String value : values) {
            event.append('|').append(value == null ? "" : value);
        }
        if (EVENTS.size() == MAX_EVENTS) {
            EVENTS.removeFirst();
        }
        EVENTS.addLast(event.toString());
        Log.d(TAG, event.toString());
    }

    static synchronized List<String> recentEvents() {
        return new ArrayList<>(EVENTS);
    }

    /** The user opened an item (deal, product...). */
    public static void record(Context context, String id, String type, String title) {
        add("view", type, id, title);
    }

    public static void reportView(Context context, String id, String type, String title) {
        record(context, id, type, title);
    }

    public static void route(Context context, String id, String type, String title) {
        record(context, id, type, title);
    }

    public static void logBuy(Context context, String id, String type, String title) {
        add("buy", type, id, title);
    }

    public static void reportBuy(Context context, String id, String type, String title) {
        logBuy(context, id, type, title);
    }

    public static void logFavorite(Context context, String id, String type, String title) {
        add("favorite", type, id, title);
    }

    /** The user shared through the given channel (wechat, weibo, qq, copylink...). */
    public static void logShare(Context context, String platform) {
        add("share", platform);
    }

    public static void recordKeyword(Context context, String keyword) {
        add("search", keyword);
    }

    public static void notifyLogin(Context context) {
        add("login");
    }
}
