/*
 * Serializable bean for one dish and its user pictures. id and name have setters, while images has
 * only a getter and may be null.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation;

import java.io.Serializable;
import java.util.ArrayList;

/** A dish of a business with the pictures users took of it. */
public class DishItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private ArrayList<HeadImage> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the list itself, so a caller that edits it changes this dish.
     */
    public ArrayList<HeadImage> getImages() {
        return images;
    }
}
