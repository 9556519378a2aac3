package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;

/** An article page's request to scroll: the offset (in web pixels) of the heading to show. */
public class ScrollTop implements Serializable {
    private static final long serialVersionUID = 1L;

    private float top;

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }
}
