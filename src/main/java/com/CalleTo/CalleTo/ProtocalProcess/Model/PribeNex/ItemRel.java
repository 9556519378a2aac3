package com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex;

import java.io.Serializable;

/** An item an article or post links to: its type (5: a single product) and its id. */
public class ItemRel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String itemId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
