package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;

/** A guide shown in a "guide" section of a deal collection (read with Gson from the section's items). */
public class GuideDeal implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String imgUrl;
}
