package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;

/** A category picked for a guide list request: channel, sub-category and tag ids, 0 for none. */
public class RequestCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private long firstId;
    private long secondId;
    private long thirdId;

    public RequestCategory() {
    }

    public RequestCategory(long firstId, long secondId, long thirdId) {
        this.firstId = firstId;
        this.secondId = secondId;
        this.thirdId = thirdId;
    }

    public long getFirstId() {
        return firstId;
    }

    public void setFirstId(long firstId) {
        this.firstId = firstId;
    }

    public long getSecondId() {
        return secondId;
    }

    public void setSecondId(long secondId) {
        this.secondId = secondId;
    }

    public long getThirdId() {
        return thirdId;
    }

    public void setThirdId(long thirdId) {
        this.thirdId = thirdId;
    }
}
