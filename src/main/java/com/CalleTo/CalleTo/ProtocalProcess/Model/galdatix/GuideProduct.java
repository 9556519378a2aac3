package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;

/** A node of the guides' destination category tree, as the tree request returns it. */
public class GuideProduct implements Serializable {
    private static final long serialVersionUID = 1L;
}
