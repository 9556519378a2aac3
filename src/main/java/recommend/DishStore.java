package recommend;

import android.text.TextUtils;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.Dish;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.DishItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.feed.ImageInfoRequest;
import imageinfo.ImageInfo;

/**
 * The dishes the user is recommending for one business, while the recommendation screen is open:
 * each dish with the pictures picked for it (local paths) and, once uploaded, their urls. It also
 * holds the business's known dishes; a dish whose name is not among them is new.
 */
public class DishStore {
    /** The most dishes one submission takes. */
    public static final int MAX_DISHES = 10;

    private static final DishStore INSTANCE = new DishStore();

    private final ArrayList<Dish> dishes = new ArrayList<>();
    private final ArrayList<ArrayList<String>> images = new ArrayList<>();
    private final ArrayList<String[]> imageUrls = new ArrayList<>();
    private final ArrayList<DishItem> knownDishes = new ArrayList<>();
    private String businessId;
    private int editingPosition = -1;

    private DishStore() {
    }

    public static DishStore getInstance() {
        return INSTANCE;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public int getEditingPosition() {
        return editingPosition;
    }

    public void setEditingPosition(int editingPosition) {
        this.editingPosition = editingPosition;
    }

    public List<Dish> getDishes() {
        return dishes;
    }

    public Dish getDish(int position) {
        return position >= 0 && position < dishes.size() ? dishes.get(position) : null;
    }

    /** The pictures picked for the dish (local paths). */
    public List<String> getImages(int position) {
        return position >= 0 && position < images.size() ? images.get(position) : new ArrayList<>();
    }

    /**
     * The business's known dishes; the dish with dishId (when above 0) is put in the list to
     * recommend.
     */
    public void setDishes(List<DishItem> list, int dishId) {
        knownDishes.clear();
        knownDishes.addAll(list);
        if (dishId > 0) {
            for (DishItem item : list) {
                if (String.valueOf(dishId).equals(item.getId())) {
                    Dish dish = new Dish();
                    dish.setName(item.getName());
                    if (indexOfDish(dish) < 0) {
                        addDish(dish);
                    }
                    break;
                }
            }
        }
    }

    public List<DishItem> getKnownDishes() {
        return knownDishes;
    }

    public void addDish(Dish dish) {
        dishes.add(dish);
        images.add(new ArrayList<>());
        imageUrls.add(null);
    }

    /** Adds a dish with only a name (empty for a blank editor). */
    public void addNewDish(String name) {
        Dish dish = new Dish();
        dish.setName(name);
        addDish(dish);
    }

    /** Replaces the dish at the position, keeping its pictures. */
    public void updateDish(int position, Dish dish) {
        if (position >= 0 && position < dishes.size()) {
            dishes.set(position, dish);
        }
    }

    public void removeDish(int position) {
        if (position >= 0 && position < dishes.size()) {
            dishes.remove(position);
            images.remove(position);
            imageUrls.remove(position);
        }
        editingPosition = -1;
    }

    /** The position of the dish with the same (non-empty) name, or -1. */
    public int indexOfDish(Dish dish) {
        if (dish == null || TextUtils.isEmpty(dish.getName())) {
            return -1;
        }
        for (int i = 0; i < dishes.size(); i++) {
            if (TextUtils.equals(dish.getName(), dishes.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Adds picked pictures to the dish; append false replaces the ones it had. */
    public void addImages(int position, List<String> paths, boolean append) {
        if (position < 0 || position >= images.size() || paths == null) {
            return;
        }
        if (!append) {
            images.get(position).clear();
        }
        images.get(position).addAll(paths);
        imageUrls.set(position, null);
    }

    public void setImageUrls(int position, String[] urls) {
        if (position >= 0 && position < imageUrls.size()) {
            imageUrls.set(position, urls);
        }
    }

    /** Whether any dish was started (named or given a picture). */
    public boolean hasDishes() {
        for (int i = 0; i < dishes.size(); i++) {
            if (!TextUtils.isEmpty(dishes.get(i).getName()) || !images.get(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean isFull() {
        return dishes.size() >= MAX_DISHES;
    }

    /** 0 when every dish has a name and a picture, 1 when one lacks a name, 2 when one lacks a picture. */
    public int getCompleteState() {
        for (int i = 0; i < dishes.size(); i++) {
            if (TextUtils.isEmpty(dishes.get(i).getName())) {
                return 1;
            }
            if (images.get(i).isEmpty()) {
                return 2;
            }
        }
        return 0;
    }

    /** How many named dishes are not among the business's known dishes. */
    public int getNewDishCount() {
        int count = 0;
        for (Dish dish : dishes) {
            if (TextUtils.isEmpty(dish.getName())) {
                continue;
            }
            boolean known = false;
            for (DishItem item : knownDishes) {
                if (TextUtils.equals(item.getName(), dish.getName())) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                count++;
            }
        }
        return count;
    }

    /** The upload of the pictures of the dish at the position. */
    public ImageInfoRequest buildUploadRequest(int position) {
        ImageInfoRequest request = new ImageInfoRequest();
        for (String path : getImages(position)) {
            ImageInfo info = ImageInfo.create(path, false);
            if (info != null) {
                request.addImage(path, info);
            }
        }
        return request;
    }

    /** The submission: the business and each dish with its uploaded picture urls. */
    public JSONObject getCommitList() {
        JSONObject commit = new JSONObject();
        try {
            commit.put("businessId", businessId);
            JSONArray list = new JSONArray();
            for (int i = 0; i < dishes.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("name", dishes.get(i).getName());
                JSONArray urls = new JSONArray();
                if (imageUrls.get(i) != null) {
                    for (String url : imageUrls.get(i)) {
                        urls.put(url);
                    }
                }
                item.put("images", urls);
                list.put(item);
            }
            commit.put("dishes", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commit;
    }

    public void clear() {
        dishes.clear();
        images.clear();
        imageUrls.clear();
        knownDishes.clear();
        editingPosition = -1;
        businessId = null;
    }
}
