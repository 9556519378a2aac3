package category;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import core.Logger;

public class Category implements Serializable {

    private static final String TAG = Category.class.getSimpleName();

    private int id;

    /**
     * Holds an app.product.Category, which is a different type from this category.Category class.
     */
    private app.product.Category subCategories;

    public int getId() {
        return id;
    }

    public app.product.Category getSubCategories() {
        return subCategories;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubCategories(app.product.Category subCategories) {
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
