package com.draleren.expressnews.singleproduct;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import app.product.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the product categories the server last sent, as JSON in the app's preferences, so the
 * product pages can show them before (or without) a new request. The home categories and the
 * ranking categories are kept apart.
 */
public class ProductManager {

    private static final String PREFS = "com.belvonor.set.single.product";
    private static final String KEY_CATEGORIES = "com.belvonor.sp.categories";
    private static final String KEY_SP_CATEGORIES = "com.belvonor.sp.rank.categories";

    private final Context context;

    public ProductManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the home categories, given as a JSON array of categories. */
    public static void saveCategories(Context context, String json) {
        prefs(context).edit().putString(KEY_CATEGORIES, json).apply();
    }

    /** Stores the ranking categories, given as a JSON array of categories. */
    public static void saveSpCategories(Context context, String json) {
        prefs(context).edit().putString(KEY_SP_CATEGORIES, json).apply();
    }

    /** The stored home categories; an empty list when none are stored or they cannot be read. */
    public List<Category> getCategories() {
        return readCategories(KEY_CATEGORIES);
    }

    /** The stored ranking categories; an empty list when none are stored or they cannot be read. */
    public List<Category> getSpCategories() {
        return readCategories(KEY_SP_CATEGORIES);
    }

    private List<Category> readCategories(String key) {
        String json = prefs(context).getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<Category> categories = JSON.parseArray(json, Category.class);
            return categories != null ? categories : new ArrayList<>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public List<Category> getLocalCategories() {
        return getCategories();
    }
}
