/*
 * Adds a link URL and a Scheme to LocalFeedItem's fields.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import app.feed.Scheme;

public class ActivityEntry extends LocalFeedItem {
    public String url;
    public Scheme scheme;
}
