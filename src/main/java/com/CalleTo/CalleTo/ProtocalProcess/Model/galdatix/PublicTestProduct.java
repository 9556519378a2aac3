package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;

/** The product a guide's public test hands out to its testers. */
public class PublicTestProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String image;
    public String price;
}
