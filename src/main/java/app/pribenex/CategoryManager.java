/*
 * Keeps the ordered category list. loadCategories reads the saved JSON from internal storage and
 * falls back to the bundled asset when that yields nothing. It then parses the JSON into Category
 * objects and reorders them: ids listed by CategoryOrderConfig come first, other non-negative ids
 * follow, and the special ids -2, -1 and -3 are pinned to the top and -4 to the bottom. categories
 * and categoryIds are rebuilt together under the instance lock. saveCategoryList only writes the
 * file, so the new list appears on the next load.
 */
package app.pribenex;

import android.content.Context;
import android.text.TextUtils;

import com.mb.library.app.App;

import api.ApiUrls;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import storage.FileUtils;

import category.Category;

import core.Logger;

import prefs.CategoryOrderConfig;

public class CategoryManager {

    private final static String TAG = "n";

    /**
     * One name serves the asset, the internal file and the external copy, so the saved file
     * shadows the asset whenever it parses to a non-empty list.
     */
    private static final String SAVE_FILENAME = "belvonor_pribenex_category_list.json";

    private Context context;
    /**
     * Ids already placed in categories, cleared with it, so each id is added at most once per
     * load.
     */
    LinkedHashSet<Integer> categoryIds = new LinkedHashSet<>();
    private ArrayList<Category> categories;

    public CategoryManager(Context context) {
        this.context = context;
        categories = new ArrayList<>();
        loadCategories();
    }

    private static String loadCategoriesFromAsset(Context context) {
        String listStr = "";
        if (context != null) {
            listStr = FileUtils.readAsset(context, SAVE_FILENAME);
            Logger.debug(TAG, "getListStringFromAsset");
        }
        return listStr;
    }

    private static String loadCategoriesFromFile(Context context) {
        String listStr = "";
        if (context != null) {
            listStr = FileUtils.readFile(context, SAVE_FILENAME);
            Logger.debug(TAG, "getListStringFromFile");
        }
        return listStr;
    }

    /**
     * Rebuilds categories in three passes and removes ordered matches from mList itself. Example:
     * order ["5", "-1"] and ids [3, 5, -1, -2, -4] give [5, -1], then [5, -1, 3] (-2 and -4 are
     * dropped as negative and unlisted), then [-1, 5, 3] after pinning. A null or empty list
     * changes nothing.
     */
    private synchronized void applyCategoryOrder(List<Category> mList) {
        if (mList != null && mList.size() > 0) {
            categories.clear();
            categoryIds.clear();
            List<String> categoryOrders = CategoryOrderConfig.getCategoryOrder(context);
            for (String catId : categoryOrders) {
                if (!TextUtils.isEmpty(catId)) {
                    Logger.debug(TAG, "Try cat : " + catId);
                    for (Category category : mList) {
                        // Ids are compared as decimal strings, and the contains check keeps a
                        // second category with an already placed id out.
                        if (catId.equals("" + category.getId()) && !categoryIds.contains(category.getId())) {
                            Logger.debug(TAG, "Find cat : " + catId);
                            // The removal inside the for-each is followed at once by break, so the
                            // iterator is not advanced after the change.
                            mList.remove(category);
                            categories.add(category);
                            categoryIds.add(category.getId());
                            break;
                        }
                    }
                }
            }

            for (Category category : mList) {
                // Negative ids reach the result only through the order config.
                if (category.getId() >= 0 && !categoryIds.contains(category.getId())) {
                    categoryIds.add(category.getId());
                    categories.add(category);
                }
            }

            //特殊分类固定位置：-2、-1、-3 依次置顶，-4 置底
            Category lastCat = null;
            Category firstCat = null;
            Category secondCat = null;
            Category thirdCat = null;
            // The loop iterates over a copy because it removes items from categories.
            for (Category item : new ArrayList<>(categories)) {
                if (item.getId() == -2) {
                    categories.remove(item);
                    firstCat = item;
                } else if (item.getId() == -1) {
                    categories.remove(item);
                    secondCat = item;
                } else if (item.getId() == -3) {
                    categories.remove(item);
                    thirdCat = item;
                } else if (item.getId() == -4) {
                    categories.remove(item);
                    lastCat = item;
                }
            }
            // topPos advances after each pinned item, so whichever of -2, -1 and -3 are present
            // keep that order at the front.
            int topPos = 0;
            if (firstCat != null) {
                categories.add(topPos++, firstCat);
            }
            if (secondCat != null) {
                categories.add(topPos++, secondCat);
            }
            if (thirdCat != null) {
                categories.add(topPos, thirdCat);
            }
            if (lastCat != null) {
                categories.add(lastCat);
            }
        }
    }


    /**
     * Returns an empty list, never null: empty text or text that is not a JSON array logs a
     * warning and yields nothing.
     */
    private static List<Category> parseCategories(String listStr) {
        List<Category> result = new ArrayList<>();
        if (!TextUtils.isEmpty(listStr)) {
            try {
                JSONArray jsonArray = new JSONArray(listStr);

                List<Category> mList = Category.parseArray(jsonArray.toString());
                if (mList != null) {
                    result.addAll(mList);
                }
            } catch (JSONException e) {
                Logger.warn(TAG, "JSONException", e);
            }
        }
        return result;
    }


    /**
     * Ignores a null context or empty text, and updates no in-memory list.
     */
    public static void saveCategoryList(Context context, String listStr) {
        if (context != null && !TextUtils.isEmpty(listStr)) {
            FileUtils.writeFile(context, SAVE_FILENAME, listStr);
            //非正式版本额外保存一份到外部目录
            if (ApiUrls.EnvMode.RELEASE != App.buildType) {
                FileUtils.writeBytes(FileUtils.externalDir, SAVE_FILENAME, listStr.getBytes());
            }
        }
    }

    /**
     * Reloads on every call and returns the internal list itself, which the next load clears and
     * refills.
     */
    public synchronized ArrayList<Category> getCategories() {
        loadCategories();
        return this.categories;
    }


    /**
     * Both fields are cleared first, so a failed load leaves an empty list, not the previous one.
     */
    public synchronized void loadCategories() {
        if (this.categories == null) {
            this.categories = new ArrayList<>();
            categoryIds.clear();
        } else {
            categories.clear();
            categoryIds.clear();
        }

        String listStr = "";

        //先读本地保存的文件，没有再读 assets
        List<Category> mList = parseCategories(loadCategoriesFromFile(context));

        if (mList == null || mList.size() <= 0) {
            listStr = loadCategoriesFromAsset(context);

            Logger.error(TAG, listStr);

            mList = parseCategories(listStr);
        }

        if (mList != null && mList.size() > 0) {
            applyCategoryOrder(mList);
        } else {
            Logger.error(TAG, "Load category list faild!");
        }
    }


}
