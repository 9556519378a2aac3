package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;
import java.util.ArrayList;

/** One page of posts and guides, with how many there are in all. */
public class ShopGuideResponseData implements Serializable {
    public int total;
    private ArrayList<GaldaTixItem> data;

    public ArrayList<GaldaTixItem> getData() {
        return data;
    }

    public void setData(ArrayList<GaldaTixItem> data) {
        this.data = data;
    }
}
