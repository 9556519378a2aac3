package com.CalleTo.CalleTo.ProtocalProcess.Api.User;

/** A banner link of the me tab (from the stored report-banner setting): image and where it leads. */
public class LinkConfig {
    public String imageUrl;
    public String activityUrl;
    public String type;
}
