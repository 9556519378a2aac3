/*
 * Serializable holder for an aggregate page, filled through setters and read through the matching
 * getters. Besides title and subtitle it keeps the share link, three free-text descriptors and the
 * list of picture posts shown. Nothing in the class checks or links the values to each other.
 */
package app.product;

import java.io.Serializable;
import java.util.ArrayList;

import product.TopicType;

/**
 * An aggregate (a tag's page, or the fans' picks of a category): its tags, kind of aggregate, share
 * link and the users' picture posts it shows.
 */
public class FansSpData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    /**
     * spCount is stored apart from spList, so it may differ from the list's size; nothing here
     * keeps the two in step, and it reads 0 until set.
     */
    private int spCount;
    /**
     * The elements are TopicType items rather than products, matching the picture posts this
     * aggregate shows.
     */
    private ArrayList<TopicType> spList;
    private String subTitle;
    private String referUrl;
    /**
     * spFromTags, dealPrefixTags and aggregateInfo are kept as raw strings; this class neither
     * splits nor parses them.
     */
    private String spFromTags;
    private String dealPrefixTags;
    private String aggregateInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }

    public String getSpFromTags() {
        return spFromTags;
    }

    public void setSpFromTags(String spFromTags) {
        this.spFromTags = spFromTags;
    }

    public String getDealPrefixTags() {
        return dealPrefixTags;
    }

    public void setDealPrefixTags(String dealPrefixTags) {
        this.dealPrefixTags = dealPrefixTags;
    }

    public String getAggregateInfo() {
        return aggregateInfo;
    }

    public void setAggregateInfo(String aggregateInfo) {
        this.aggregateInfo = aggregateInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSpCount() {
        return spCount;
    }

    public void setSpCount(int spCount) {
        this.spCount = spCount;
    }

    public ArrayList<TopicType> getSpList() {
        return spList;
    }

    public void setSpList(ArrayList<TopicType> spList) {
        this.spList = spList;
    }
}
