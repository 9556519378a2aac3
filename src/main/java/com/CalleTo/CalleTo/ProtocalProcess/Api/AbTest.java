package com.CalleTo.CalleTo.ProtocalProcess.Api;

import java.io.Serializable;

/**
 * The A/B test bucket the server put this user in for a list ("abtest" of a response). The app
 * only hands it on: to the adapters, in the extras of a detail screen and in the impression logs.
 */
public class AbTest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String group;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
