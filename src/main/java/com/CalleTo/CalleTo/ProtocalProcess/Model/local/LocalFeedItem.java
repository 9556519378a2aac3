package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;

/** An entry of the local channel's home (a category tab, a menu entry): its id and its name. */
public class LocalFeedItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
}
