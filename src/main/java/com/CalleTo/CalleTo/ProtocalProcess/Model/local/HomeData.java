/*
 * Bundles entrance configs, category and activity entries, local feed items, GaldaTix items and
 * share content into one Java-serializable object. Every field starts null.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import category.CategoryConfig;

import app.model.share.ShareContent2;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeData implements Serializable {
    public ArrayList<CategoryConfig> entrances;
    public ArrayList<CategoryEntry> categories;
    public ArrayList<ActivityEntry> activities;
    public ArrayList<LocalFeedItem> feeds;
    public ArrayList<GaldaTixItem> ugcFeeds;
    public ShareContent2 shareInfo;
}
