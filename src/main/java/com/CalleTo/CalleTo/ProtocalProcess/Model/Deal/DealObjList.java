package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;
import java.util.ArrayList;

import app.feed.Scheme;
import app.product.ProductDetail2;

/** The products recommended on a deal page, with the scheme that opens the full list. */
public class DealObjList implements Serializable {
    private static final long serialVersionUID = 1L;

    public Scheme scheme;
    public ArrayList<DealObjItem> objList;

    public Scheme getScheme() {
        return scheme;
    }

    public ArrayList<DealObjItem> getObjList() {
        return objList;
    }

    /** One entry of the list: a single product. */
    public static class DealObjItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public ProductDetail2 spEntity;

        public ProductDetail2 getSpEntity() {
            return spEntity;
        }
    }
}
