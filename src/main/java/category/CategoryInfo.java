/*
 * A serializable category record with English and Chinese display names and a public list of child
 * categories. The display helpers pick between name_chn and name_eng from the Chinese setting for
 * a Context, and treat a null Context as English. The first-subcategory helpers fall back to this
 * category's own fields when there are no children. name_ch and name_en are separate fields with
 * their own accessors, and no helper reads them.
 */
package category;

import android.content.Context;
import android.text.TextUtils;

import com.draleren.expressnews.more.set.SettingsUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id = "";
    private String name_eng = "";
    private String name_chn = "";
    private String category_id = "";
    private String category_type = "";
    private String name_en = "";
    private String name_ch = "";
    /**
     * Public and assigned directly; the helpers read only element 0, and only
     * getFirstSubCategoryId4Ga tolerates a null list.
     */
    public ArrayList<CategoryInfo> subcategories = new ArrayList<CategoryInfo>();

    public String getName_chn() {
        return name_chn;
    }

    public void setName_chn(String name_chn) {
        this.name_chn = name_chn;
    }

    public String getName_eng() {
        return name_eng;
    }

    public void setName_eng(String name_eng) {
        this.name_eng = name_eng;
    }


    /**
     * A null context is treated as English mode, so the setting lookup is never handed null.
     */
    public String getDisplayName(Context context) {
        if (context != null && SettingsUtil.isComNewsChEnabledForContext(context))
            return name_chn;
        else
            return name_eng;
    }

    /**
     * Delegates to the first-subcategory name getters; with no children, the result is this
     * category's own name.
     */
    public String getFirstSubCategoryDisplayName(Context context) {
        if (context != null && SettingsUtil.isComNewsChEnabledForContext(context))
            return getFirstSubCategoryNameCh();
        else
            return getFirstSubCategoryNameEn();
    }

    /**
     * For example, with children [A, B] this returns A's id, and with no children it returns this
     * category's own id; a null list makes it throw.
     */
    public String getFirstSubCategoryId() {
        if (subcategories.isEmpty()) {
            return id;
        }
        return subcategories.get(0).id;
    }

    public String getFirstSubCategoryNameCh() {
        if (subcategories.isEmpty()) {
            return name_chn;
        }

        return subcategories.get(0).name_chn;
    }

    public String getFirstSubCategoryNameEn() {
        if (subcategories.isEmpty()) {
            return name_eng;
        }

        return subcategories.get(0).name_eng;
    }

    /**
     * The emptiness check returns false for a null id before equals is reached.
     */
    public boolean isBuyingGuide() {
        return !TextUtils.isEmpty(id) && id.equals("Buying-Guide");
    }

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_type() {
        return category_type;
    }

    public String getName_en() {
        return name_en;
    }

    public String getName_ch() {
        return name_ch;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName_ch(String name_ch) {
        this.name_ch = name_ch;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    /**
     * Unlike getFirstSubCategoryId, this returns the fixed string "0" instead of this category's
     * id when there are no children. It also accepts a null list.
     */
    public String getFirstSubCategoryId4Ga() {
        if (subcategories == null || subcategories.isEmpty()) return "0";
        return subcategories.get(0).id;
    }
}
