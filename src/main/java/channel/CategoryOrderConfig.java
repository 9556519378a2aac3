package channel;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** The goods channels the user chose, in order, saved as channel ids separated by commas. */
public class CategoryOrderConfig {
    private static final String PREFS_NAME = "sp_category_order";
    private static final String KEY_IDS = "custom_ids";

    /** The saved ids in their order; an empty list when nothing was saved. */
    public static List<String> getCustomCategoryIds(Context context) {
        List<String> ids = new ArrayList<>();
        if (context == null) {
            return ids;
        }
        String saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_IDS, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String id : saved.split(",")) {
                ids.add(id.trim());
            }
        }
        return ids;
    }
}
