/*
 * Extends the album tab by flattening a list of dishes into the inherited image list, keeping the
 * dishes so that the start position can be found by dish.
 */
package com.draleren.expressnews.local.venue.recommendation;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.DishItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The dishes tab of a business's album: the pictures of every dish, dish after dish, opened at
 * the dish given by setDishId (or the picture given by setImageId).
 */
public class BizAlbumDishFragment extends BizAlbumListFragment {
    private final ArrayList<DishItem> dishes = new ArrayList<>();
    private int dishId;

    public static BizAlbumDishFragment newInstance(String sort, String businessId) {
        BizAlbumDishFragment fragment = new BizAlbumDishFragment();
        fragment.setArguments(arguments(sort, businessId));
        return fragment;
    }

    /**
     * Replaces both lists together so image positions stay aligned with dish order; call it before
     * the view is created, since the start position is computed then.
     */
    public void setDishes(List<DishItem> data) {
        dishes.clear();
        images.clear();
        if (data != null) {
            dishes.addAll(data);
            for (DishItem dish : data) {
                if (dish.getImages() != null) {
                    images.addAll(dish.getImages());
                }
            }
        }
    }

    public void setDishId(int dishId) {
        this.dishId = dishId;
    }

    @Override
    protected int positionToOpen() {
        // The position is the number of images in the dishes before the match: with dishes of 3
        // and 2 images, asking for the second opens at 3. Ids are compared as strings, and no
        // match falls back to the image id.
        if (dishId > 0) {
            int position = 0;
            for (DishItem dish : dishes) {
                if (String.valueOf(dishId).equals(dish.getId())) {
                    return position;
                }
                position += dish.getImages() != null ? dish.getImages().size() : 0;
            }
        }
        return super.positionToOpen();
    }
}
