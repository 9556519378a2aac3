package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;

/** A reason a user can give for not wanting a recommended deal; its name is sent back with the dislike. */
public class DislikeTag implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
}
