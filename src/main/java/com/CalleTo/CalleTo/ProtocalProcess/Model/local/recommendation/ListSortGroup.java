package com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation;

import java.io.Serializable;
import java.util.ArrayList;

/** An album tab of a business's pictures (environment, menu...): its name, count and pictures. */
public class ListSortGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int total;
    public ArrayList<HeadImage> data;
}
