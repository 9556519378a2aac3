/*
 * A read-only page of collection entries. With no setters and no constructor, only reflection,
 * such as a JSON parser, fills its fields.
 */
package com.draleren.expressnews.dataengine.user.model;

import java.util.ArrayList;

/** One page of a collection's entries. */
public class CollectionResponse {

    private boolean success;
    private boolean hasMore;
    private ArrayList<CollectionItem> data;

    public boolean isSuccess() {
        return success;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Null when the reply carried no data, whatever success says.
     */
    public ArrayList<CollectionItem> getData() {
        return data;
    }
}
