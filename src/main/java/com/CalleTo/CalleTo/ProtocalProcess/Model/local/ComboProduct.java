package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;

/** A product of a combo: its name, how many portions and its price text. */
public class ComboProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int num;
    public String price;
}
