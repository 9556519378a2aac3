package com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation;

import java.io.Serializable;

/** A tab title of a business's album: its name and how many pictures it holds. */
public class TabItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String num;
}
