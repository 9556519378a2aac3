package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;

/** A licence picture of a business, shown on its introduction page. */
public class DealLicense implements Serializable {
    private static final long serialVersionUID = 1L;

    public String imageUrl;
}
