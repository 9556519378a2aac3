package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;
import java.util.ArrayList;

/** A combo (set meal) a voucher covers: its title, description and products. */
public class ComboItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String desc;
    public ArrayList<ComboProduct> products;
}
