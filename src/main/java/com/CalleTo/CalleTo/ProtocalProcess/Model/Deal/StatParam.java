package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;

/** One key/value pair sent with an analytics event of the local channel. */
public class StatParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String key;
    public String value;

    public StatParam() {
    }

    public StatParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
