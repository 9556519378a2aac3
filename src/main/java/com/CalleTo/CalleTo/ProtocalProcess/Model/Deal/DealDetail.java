package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;

import app.model.share.ShareContent2;

/** A business's introduction page: the business with its licences, its introduction and share info. */
public class DealDetail implements Serializable {
    public DealVenue bizInfo;
    public DealIntroduction introductionInfo;
    public ShareContent2 shareInfo;
}
