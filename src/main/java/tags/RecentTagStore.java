package tags;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import tag.TagItem;

/**
 * The tags last put on posts, newest first and at most MAX_TAGS, kept as JSON in the app's
 * preferences so the tag screen can offer them again.
 */
public class RecentTagStore {
    private static final String PREFS = "pribenex_recent_tags";
    private static final String KEY_TAGS = "tags";
    private static final int MAX_TAGS = 20;

    /** The stored tags, newest first; empty when none are stored or the stored text is unreadable. */
    public static List<TagItem> load(Context context) {
        String json = prefs(context).getString(KEY_TAGS, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<TagItem> tags = JSON.parseArray(json, TagItem.class);
            return tags != null ? tags : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Puts the given tags in front of the stored ones; a tag already stored moves to the front
     * instead of standing twice. A null or empty list changes nothing.
     */
    public static void saveTags(Context context, List<TagItem> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        List<TagItem> merged = new ArrayList<>(tags);
        for (TagItem old : load(context)) {
            if (!merged.contains(old)) {
                merged.add(old);
            }
        }
        if (merged.size() > MAX_TAGS) {
            merged = new ArrayList<>(merged.subList(0, MAX_TAGS));
        }
        prefs(context).edit().putString(KEY_TAGS, JSON.toJSONString(merged)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
