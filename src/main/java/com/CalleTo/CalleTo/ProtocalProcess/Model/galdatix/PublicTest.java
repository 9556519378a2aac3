/*
 * Serializable feed card whose id, title, image, counts and gold are public fields read directly,
 * while customTitle and customImages are private with getters only and no setters here.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;
import java.util.ArrayList;

/** A public test (product trial users apply for), as a feed card. */
public class PublicTest implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String image;
    public int applicantsCount;
    public int userCountLimit;
    public int gold;
    /**
     * Either custom field may be null; callers should check before use.
     */
    private String customTitle;
    private ArrayList<String> customImages;

    public String getCustomTitle() {
        return customTitle;
    }

    public ArrayList<String> getCustomImages() {
        return customImages;
    }
}
