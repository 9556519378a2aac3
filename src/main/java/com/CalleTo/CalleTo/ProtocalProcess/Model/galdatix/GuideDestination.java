package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;
import java.util.List;

/**
 * A travel destination of the guides channel: its name, the description shown under it and its
 * categories.
 */
public class GuideDestination implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private List<GuideCategory> children;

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

    public List<GuideCategory> getChildren() {
        return children;
    }

    public void setChildren(List<GuideCategory> children) {
        this.children = children;
    }
}
