package com.draleren.expressnews.dataengine.user.model;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealWithStore;

import java.util.ArrayList;

import app.feed.Scheme;
import app.product.ProductDetail2;

/** The ranking board of the user page: top deals and top products, and where the board opens. */
public class HomeData {
    public ArrayList<DealWithStore> deals;
    public ArrayList<ProductDetail2> spList;
    public Scheme scheme;
}
