package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;

/** The promotion a local deal takes part in, as the deal detail carries it (fastjson). */
public class DealActivity implements Serializable {
    private static final long serialVersionUID = 1L;
}
