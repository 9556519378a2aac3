/*
 * Pairs an image URL, empty by default, with a bound flag and a Scheme.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import app.feed.Scheme;

import java.io.Serializable;

public class ImageBinding implements Serializable {
    public String imageUrl = "";
    public boolean bound = false;
    public Scheme scheme;
}
