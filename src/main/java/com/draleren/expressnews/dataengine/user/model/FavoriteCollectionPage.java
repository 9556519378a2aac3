/*
 * One page of favorites folders, shaped like CollectionResponse. It has getters only, so success,
 * hasMore and data stay false, false and null when the parsed reply lacks them.
 */
package com.draleren.expressnews.dataengine.user.model;

import java.util.ArrayList;

/** One page of a user's favorites folders. */
public class FavoriteCollectionPage {

    private boolean success;
    private boolean hasMore;
    private ArrayList<FavoriteCollection> data;

    public boolean isSuccess() {
        return success;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public ArrayList<FavoriteCollection> getData() {
        return data;
    }
}
