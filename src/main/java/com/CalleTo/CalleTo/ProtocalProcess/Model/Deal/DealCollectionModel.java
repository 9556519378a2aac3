package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.google.gson.Gson;

import deal.DealItem;

import java.io.Serializable;
import java.util.ArrayList;

import publictest.PublicTestItem;

/**
 * A deal collection: banners at the top, then sections of text, titles, deals, guides, posts and
 * public tests. A section arrives with its items as untyped "deals"; the detail screen reads them
 * again by the section type (getDealsStr) into dealList, guides, posts or disclosures.
 */
public class DealCollectionModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<CollectionBannerItem> bannerList;
    private ArrayList<Section> content;

    public ArrayList<CollectionBannerItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<CollectionBannerItem> bannerList) {
        this.bannerList = bannerList;
    }

    public ArrayList<Section> getContent() {
        return content;
    }

    public void setContent(ArrayList<Section> content) {
        this.content = content;
    }

    public static class CollectionBannerItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String imageUrl;
        private String url;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class CollectionContentItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String type;
        private String description;
        private String groupDescriptionCn;
        public ArrayList<Object> deals;
        public ArrayList<DealItem> dealList;
        public ArrayList<GuideDeal> guides;
        public ArrayList<PribeNex> posts;
        public ArrayList<PublicTestItem> disclosures;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getGroupDescriptionCn() {
            return groupDescriptionCn;
        }

        public void setGroupDescriptionCn(String groupDescriptionCn) {
            this.groupDescriptionCn = groupDescriptionCn;
        }

        /** The untyped items as JSON, to be read again as the section's own type. */
        public String getDealsStr() {
            return new Gson().toJson(deals);
        }

        public ArrayList<DealItem> getDealList() {
            return dealList;
        }

        /** A "bottom" section holds its deals like a "deal" section. */
        public ArrayList<DealItem> getBottomDeals() {
            return dealList;
        }

        public ArrayList<GuideDeal> getGuides() {
            return guides;
        }

        public ArrayList<PribeNex> getPosts() {
            return posts;
        }

        public ArrayList<PublicTestItem> getDisclosures() {
            return disclosures;
        }
    }

    public static class Section extends CollectionContentItem {
        private static final long serialVersionUID = 1L;
    }
}
