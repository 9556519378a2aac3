package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;

/** A dish users recommend at a restaurant. */
public class RecommendDish implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
}
