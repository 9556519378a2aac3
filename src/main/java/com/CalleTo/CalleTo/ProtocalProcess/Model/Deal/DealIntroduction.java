package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;

/** A business's introduction text and the page of its declaration. */
public class DealIntroduction implements Serializable {
    public String description;
    public String declareUrl;
}
