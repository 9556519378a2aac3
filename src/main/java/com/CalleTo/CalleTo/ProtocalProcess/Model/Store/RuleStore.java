package com.CalleTo.CalleTo.ProtocalProcess.Model.Store;

import java.io.Serializable;

/** A store that a push rule can be limited to. */
public class RuleStore implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
