package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;

/** The kind of a guide (fastjson), whose name the feed shows as the guide's tag. */
public class GuideType implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
