package com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation;

import java.io.Serializable;

/** The dish a recommendation is about, as the business lists it. */
public class BusinessDishInfo implements Serializable {
    private static final long serialVersionUID = 1L;

}
