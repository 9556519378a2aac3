package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;

/** A guide listed under a destination category, as the category index request returns it. */
public class RelatedGuide implements Serializable {
    private static final long serialVersionUID = 1L;
}
