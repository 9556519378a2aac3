/*
 * Holds one search reply as plain fields with a getter and a setter each. Setters store the list
 * they are given and getters return that same list, so a change made through either side is seen
 * by both. Any reference field is null until set. The class is Serializable, so every field's type
 * and its elements must be Serializable too, or writing an instance fails with
 * NotSerializableException.
 */
package com.draleren.expressnews.dataengine.search.model;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.feed.HotKeyword;
import app.feed.TopicType;
import app.product.ProductDetail2;

/**
 * One page of a deal search: the deals and their total count, the corrected keyword and
 * suggestions when little matched, whether only expired deals matched, an Amazon link, and what
 * stands in for an empty result (hot deals and keywords, related entries, products and posts).
 */
public class SearchDataResultV2Model implements Serializable {
    /**
     * The fixed serialVersionUID keeps earlier serialized forms readable after compatible changes
     * to the class; changing it makes those forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private ArrayList<Deal> deals;
    /**
     * A primitive int, so a reply without a total reads as 0, not null, and cannot be told apart
     * from a real zero.
     */
    private int counts;
    private String correctWord;
    /**
     * Typed as List rather than ArrayList like the other lists, so any List implementation can be
     * stored here.
     */
    private List<SuggestionModel> suggesters;
    private String amazonUrl;
    /**
     * False unless it is set.
     */
    private boolean expired;
    private ArrayList<TopicType> relationInfos;
    private ArrayList<HotKeyword> recommendsHot;
    private ArrayList<Deal> hots;
    private ArrayList<GaldaTixItem> oc;
    private ArrayList<ProductDetail2> sp;

    public ArrayList<Deal> getDeals() {
        return deals;
    }

    public void setDeals(ArrayList<Deal> deals) {
        this.deals = deals;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public String getCorrectWord() {
        return correctWord;
    }

    public void setCorrectWord(String correctWord) {
        this.correctWord = correctWord;
    }

    public List<SuggestionModel> getSuggesters() {
        return suggesters;
    }

    public void setSuggesters(List<SuggestionModel> suggesters) {
        this.suggesters = suggesters;
    }

    public String getAmazonUrl() {
        return amazonUrl;
    }

    public void setAmazonUrl(String amazonUrl) {
        this.amazonUrl = amazonUrl;
    }

    /**
     * Named getExpired rather than isExpired; it reads the same primitive field, which is false by
     * default.
     */
    public boolean getExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public ArrayList<TopicType> getRelationInfos() {
        return relationInfos;
    }

    public void setRelationInfos(ArrayList<TopicType> relationInfos) {
        this.relationInfos = relationInfos;
    }

    public ArrayList<HotKeyword> getRecommendsHot() {
        return recommendsHot;
    }

    public void setRecommendsHot(ArrayList<HotKeyword> recommendsHot) {
        this.recommendsHot = recommendsHot;
    }

    public ArrayList<Deal> getHots() {
        return hots;
    }

    public void setHots(ArrayList<Deal> hots) {
        this.hots = hots;
    }

    public ArrayList<GaldaTixItem> getOc() {
        return oc;
    }

    public void setOc(ArrayList<GaldaTixItem> oc) {
        this.oc = oc;
    }

    public ArrayList<ProductDetail2> getSp() {
        return sp;
    }

    /**
     * As with every setter here, passing null clears the list.
     */
    public void setSp(ArrayList<ProductDetail2> sp) {
        this.sp = sp;
    }
}
