package com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

/** The local business a dish recommendation belongs to. */
public class TopicMessage extends DealVenue {
    private static final long serialVersionUID = 1L;
}
