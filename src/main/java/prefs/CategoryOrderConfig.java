package prefs;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The order the user gave the community categories, saved as category ids separated by commas.
 */
public class CategoryOrderConfig {

    private static final String PREFS_NAME = "pribenex_category_order";
    private static final String KEY_ORDER = "order";

    /**
     * The saved ids in their order; an empty list when nothing was saved.
     */
    public static List<String> getCategoryOrder(Context context) {
        List<String> order = new ArrayList<>();
        String saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ORDER, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String id : saved.split(",")) {
                order.add(id.trim());
            }
        }
        return order;
    }
}
