package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;
import java.util.ArrayList;

import app.product.ProductDetail2;

/**
 * A group of single products of a deal (a section of the product list, or a category of a product
 * vote). isVote is set by the screen on a copy when the group takes part in the vote.
 */
public class SpFilterParams implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public boolean isVote;
    public ArrayList<ProductDetail2> sps;

    public String getId() {
        return id;
    }

    public ArrayList<ProductDetail2> getSps() {
        return sps;
    }

    /** A copy whose product list can be changed without touching this group's. */
    @Override
    public SpFilterParams clone() {
        try {
            SpFilterParams copy = (SpFilterParams) super.clone();
            if (sps != null) {
                copy.sps = new ArrayList<>(sps);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
