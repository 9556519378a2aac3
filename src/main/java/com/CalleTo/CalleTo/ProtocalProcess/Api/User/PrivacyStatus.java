package com.CalleTo.CalleTo.ProtocalProcess.Api.User;

import java.io.Serializable;

/** The user's privacy setting: whether others may see that the user is online. */
public class PrivacyStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean on;

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
