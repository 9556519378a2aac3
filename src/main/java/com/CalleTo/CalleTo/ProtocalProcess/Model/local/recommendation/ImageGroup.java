package com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation;

/** A picture of a dish or a member shown in a picture pager, like a head image. */
public class ImageGroup extends HeadImage {
    private static final long serialVersionUID = 1L;
}
