package com.CalleTo.CalleTo.ProtocalProcess.Model.Store;

import java.io.Serializable;

/** A suggested subscription condition (a hot keyword, store or category) offered as a tag. */
public class RuleCfg implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String condLabel;
    private String condType;
    private String condVal;

    public String getId() {
        return id;
    }

    public String getCondLabel() {
        return condLabel;
    }

    public String getCondType() {
        return condType;
    }

    public String getCondVal() {
        return condVal;
    }
}
