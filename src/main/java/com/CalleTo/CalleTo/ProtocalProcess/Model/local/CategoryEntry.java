/*
 * Extends LocalFeedItem with a Scheme, an alias and recommended FeedItems.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import app.feed.Scheme;

import java.util.ArrayList;

public class CategoryEntry extends LocalFeedItem {
    public Scheme scheme;
    public ArrayList<FeedItem> recommendations;
    public String alias;
}
