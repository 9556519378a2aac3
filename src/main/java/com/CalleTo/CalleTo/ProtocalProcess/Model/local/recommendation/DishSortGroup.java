package com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation;

import java.io.Serializable;
import java.util.ArrayList;

/** The album tab of a business's dishes: its name and the dishes with their pictures. */
public class DishSortGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public ArrayList<DishItem> data;
}
