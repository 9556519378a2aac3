package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;

/** A service a business offers: its name and icon. */
public class ServiceItem implements Serializable {
    public String tagName;
    public String tagImageUrl;
}
