package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sub categories a list is filtered by, each with the tags chosen under it. Made from a sub
 * category id and a tag id, it holds that one sub category (with that tag when there is one); a
 * missing or non-numeric sub category id gives no filter.
 */
public class GaldaTixCategoryFilter implements Serializable {
    public ArrayList<GaldaTixFilterItem> subCategories = new ArrayList<>();

    public GaldaTixCategoryFilter(String subId, String tagId) {
        Long sub = parseId(subId);
        if (sub != null) {
            GaldaTixFilterItem item = new GaldaTixFilterItem();
            item.id = sub;
            Long tag = parseId(tagId);
            if (tag != null) {
                item.tags.add(tag);
            }
            subCategories.add(item);
        }
    }

    private static Long parseId(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static class GaldaTixFilterItem implements Serializable {
        public long id;
        public ArrayList<Long> tags = new ArrayList<>();
    }
}
