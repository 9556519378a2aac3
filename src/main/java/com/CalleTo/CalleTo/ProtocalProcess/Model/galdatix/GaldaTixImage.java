package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;

/** A picture of a product picked from a store page for a guide (sent with the product's image list). */
public class GaldaTixImage implements Serializable {
    private static final long serialVersionUID = 1L;
}
