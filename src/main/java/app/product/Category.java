/*
 * Models a product category parsed from JSON with fastjson, along with string constants that pair
 * Chinese display labels with the id strings listed beside them. The static parse methods turn
 * JSON text into one Category or a list, and they log failures instead of throwing. Equality and
 * hashing both key on id alone, so categories with the same id collapse in sets and maps even when
 * their names, levels or subcategories differ. A Category can hold child categories through
 * subcategories, which forms a tree that serializes along with its parent.
 */
package app.product;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import core.Logger;

/**
 * 品类信息
 */

public class Category implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = Category.class.getSimpleName();
    /**全部分类*/
    public static final String VALUE_CATEGORY_ALLCATEGORY = "全部分类";
    /** 我看过的 */
    public static final String VALUE_CATEGORY_SEEN = "我看过的";
    /**猜你喜欢*/
    public static final String VALUE_CATEGORY_GUESSLIKE = "猜你喜欢";
    /**单品收藏*/
    public static final String VALUE_CATEGORY_MYFAV = "单品收藏";
    /**Top榜*/
    public static final String VALUE_CATEGORY_HOT = "Top榜";
    /**品牌*/
    public static final String VALUE_CATEGORY_BRAND = "品牌";
    /**最新*/
    public static final String VALUE_CATEGORY_NEW = "最新";
    /**飙升榜*/
    public static final String VALUE_CATEGORY_SP_TRENDING = "飙升榜";
    /**推荐好货*/
    public static final String VALUE_CATEGORY_RECOMMEND = "推荐好货";
    /**相似同款*/
    public static final String VALUE_CATEGORY_SAME = "相似同款";
    /**商家 */
    public static final String VALUE_CATEGORY_STORE = "商家";
    /**精选好货*/
    public static final String VALUE_CATEGORY_GOOD = "精选好货";
    /**今日推荐*/
    public static final String VALUE_CATEGORY_TODAY = "今日推荐";
    /**您可能喜欢的商品*/
    public static final String VALUE_CATEGORY_LIKE = "您可能喜欢的商品";

    /**==================ID=================**/

    /** 精选好货*/
    public static final String VALUE_CATEGORY_ID_GOOD = "Good";
    /** 推荐好货*/
    public static final String VALUE_CATEGORY_ID_RECOMMEND = "Recommend";
    /** 您可能喜欢的商品 */
    public static final String VALUE_CATEGORY_ID_LIKE = "Like";
    /** 我看过的 */
    public static final String VALUE_CATEGORY_ID_SEEN = "Seen";
    /** 相似商品 */
    public static final String VALUE_CATEGORY_ID_SAME = "Same";
    /** 标签 */
    public static final String VALUE_CATEGORY_ID_TAG = "Tag";

    /** 最新 */
    public static final String VALUE_CATEGORY_ID_NEW = "new";
    /** top榜 */
    public static final String VALUE_CATEGORY_ID_HOT = "hot";
    /** 品牌 */
    public static final String VALUE_CATEGORY_ID_BRAND = "brand";
    /** 飙升榜 */
    public static final String VALUE_CATEGORY_ID_SP_TRENDING = "spTrending";
    /** 今日推荐 */
    public static final String VALUE_CATEGORY_ID_TODAY = "Today";
    /** 猜你喜欢 */
    public static final String VALUE_CATEGORY_ID_GUESSLIKE = "GuessLike";
    /** 价格 */
    public static final String VALUE_CATEGORY_ID_PRICE = "price";
    /** 全部分类 */
    public static final String VALUE_CATEGORY_ID_ALLCATEGORY = "allcategory";
    /**单品收藏*/
    public static final String VALUE_CATEGORY_ID_MYFAV = "myfav";
    /**商家 */
    public static final String VALUE_CATEGORY_ID_STORE = "store";

    /**
     * Public, and also reachable through getId and setId. It starts as "" rather than null, but
     * setId(null) can still make it null, and both equals and hashCode handle that case.
     */
    public String id = "";

    /** Name and path of a ranking category (charts). */
    private String categoryName;
    private String categoryPath;
    private String name = "";
    private int level; // 层级
    /**
     * Held as a string, so sorting these values as text puts "10" before "9" unless a caller
     * converts them to numbers first.
     */
    private String sortNum = "";
    /** 品类图片链接 */
    private String imgUrl;
    /**
     * Separate from imgUrl: each has its own getter and setter, and neither falls back to the
     * other. imageUrl defaults to "" while imgUrl defaults to null.
     */
    private String imageUrl = "";
    /**
     * Public and also wrapped by isSelected and setSelected; it takes no part in equals or
     * hashCode.
     */
    public boolean isSelected = false;
    private int type = 0;

    /**
     * Child categories. The list starts empty, but setSubcategories stores whatever list it is
     * given, including null. getSubcategories hands out this same list, so a caller's edits change
     * this category.
     */
    private ArrayList<Category> subcategories = new ArrayList<>();

    /**
     * Starts from an empty list, so only a parse exception yields that empty list. When parsing
     * succeeds, the list fastjson returns is passed through unchanged.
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

    /**
     * On a parse exception this returns a fresh Category with default fields (empty id and name,
     * no subcategories) rather than null. Otherwise it returns fastjson's result.
     */
    public static Category parseObject(String json) {
        Category category = new Category();
        try {
            category = JSON.parseObject(json, Category.class);
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return category;
    }

    /**
     * Logs each id at debug level; a null or empty list logs nothing.
     */
    public static void printCategoryList(List<Category> list) {
        if (list != null && list.size() > 0) {
            for (Category category : list) {
                Logger.debug(TAG, "cat : " + category.id);
            }
        }
    }

    /**
     * Two categories are equal when TextUtils.equals matches their ids, and it also treats two
     * null ids as equal. For example, two categories with id "hot" are equal even if their names
     * and levels differ.
     */
    @Override
    public boolean equals(Object other) {
        // 判断类型
        if (other instanceof Category) {
            Category temp = (Category)other;
            if (TextUtils.equals(temp.id, this.id)) {
                return true;
            }
        }
        if (other == this) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes id alone to stay consistent with equals, and every null-id category hashes to 1.
        // This matches equals treating null ids as equal.
        return id != null ? id.hashCode() : 1;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryPath() {
        return categoryPath;
    }

    public void setCategoryPath(String categoryPath) {
        this.categoryPath = categoryPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ArrayList<Category> getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(ArrayList<Category> subcategories) {
        this.subcategories = subcategories;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
