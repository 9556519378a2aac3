package history;

import android.content.Context;

import java.util.ArrayList;

/**
 * The search history edits of the history list: clearing one search type's history and removing
 * one keyword from it. The history itself is kept by searchkit.AppStartupHelper.
 */
public final class AppStartupHelper {

    private AppStartupHelper() {
    }

    public static void clearSearchHistory(Context context, int type) {
        searchkit.AppStartupHelper.clearHistory(context, type);
    }

    /** Removes keyword from the history of type; the other keywords keep their order. */
    public static void removeSearchHistory(String keyword, Context context, int type) {
        ArrayList<String> keywords = searchkit.AppStartupHelper.getHistory(context, type);
        if (!keywords.remove(keyword)) {
            return;
        }
        searchkit.AppStartupHelper.clearHistory(context, type);
        // saveHistory puts each keyword first, so the oldest is saved first.
        for (int i = keywords.size() - 1; i >= 0; i--) {
            searchkit.AppStartupHelper.saveHistory(keywords.get(i), context, type);
        }
    }
}
