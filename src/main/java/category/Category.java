package category;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import core.Logger;

public class Category implements Serializable {

    private static final String TAG = Category.class.getSimpleName();

    private int id;

    private String name;

    /** The entry kind, e.g. "UGC_CATEGORY", "HOT_RECOMMEND", "BRAND_AFFILIATE". */
    private String type;

    private int level;

    /** The child categories, handed on as one serializable list under "sub_categories". */
    private ArrayList<Category> subCategories;

    public int getId() {
        return id;
    }

    public ArrayList<Category> getSubCategories() {
        return subCategories;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubCategories(ArrayList<Category> subCategories) {
        this.subCategories = subCategories;
    }

    /**
     * The parsed list; the empty list when parsing throws (the exception is only logged).
     */
    public static List<Category> parseArray(String json) {
        List<Category> list = new ArrayList<>();
        try {
            list = JSON.parseArray(json, Category.class);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return list;
    }
}
