package com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex;

import java.io.Serializable;
import java.util.ArrayList;

import app.product.ProductDetail2;

/** The public test (consumer report) a guide belongs to: its collection, store and goods. */
public class PublicTestInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String collectionName;
    private String storeId;
    private ArrayList<ProductDetail2> goods;

    public String getCollectionName() {
        return collectionName;
    }

    public String getStoreId() {
        return storeId;
    }

    public ArrayList<ProductDetail2> getGoods() {
        return goods;
    }
}
