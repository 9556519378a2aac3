package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;

/** A travel destination of the guides channel: its name and the description shown under it. */
public class GuideDestination implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
