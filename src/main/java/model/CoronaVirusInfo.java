/*
 * Holds the coronavirus share data of an article as plain mutable beans. The outer holder keeps
 * the title, the app link, the link's image and one nested Statistics. Statistics carries the
 * region's figures already formatted as text. Both classes are Serializable with a fixed
 * serialVersionUID, so the class identity of the serialized form stays stable while fields change
 * only in compatible ways.
 */
package model;

import java.io.Serializable;

/**
 * The coronavirus figures an article shares: a title, the statistics of the region and the app
 * link (and its image) put on the shared card.
 */
public class CoronaVirusInfo implements Serializable {
    /**
     * Pinned to 1 so the serialized form does not rely on the computed default UID; an
     * incompatible field change without changing it makes older streams fail to read.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String androidAdjustUrl;
    private String androidAdjustImageUrl;
    /**
     * Null until set; getAllStatistics returns it as it is, so callers must check it before
     * reading counts.
     */
    private Statistics allStatistics;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAndroidAdjustUrl() { return androidAdjustUrl; }
    public void setAndroidAdjustUrl(String androidAdjustUrl) { this.androidAdjustUrl = androidAdjustUrl; }
    public String getAndroidAdjustImageUrl() { return androidAdjustImageUrl; }
    public void setAndroidAdjustImageUrl(String androidAdjustImageUrl) { this.androidAdjustImageUrl = androidAdjustImageUrl; }
    public Statistics getAllStatistics() { return allStatistics; }
    public void setAllStatistics(Statistics allStatistics) { this.allStatistics = allStatistics; }

    /** The counts as shown text, with the time (and time zone) and the country they are for. */
    public static class Statistics implements Serializable {
        /**
         * Statistics has its own UID because, as a static nested class, it holds no reference to
         * the outer holder and is serialized as a class of its own.
         */
        private static final long serialVersionUID = 1L;

        private String time;
        private String timeZone;
        private String countryName;
        /**
         * The show values are display strings, not numbers; no parsing or arithmetic is done on
         * them here.
         */
        private String showCountNum;
        private String showAddNum;
        private String showDeathNum;

        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public String getTimeZone() { return timeZone; }
        public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
        public String getCountryName() { return countryName; }
        public void setCountryName(String countryName) { this.countryName = countryName; }
        public String getShowCountNum() { return showCountNum; }
        public void setShowCountNum(String showCountNum) { this.showCountNum = showCountNum; }
        public String getShowAddNum() { return showAddNum; }
        public void setShowAddNum(String showAddNum) { this.showAddNum = showAddNum; }
        public String getShowDeathNum() { return showDeathNum; }
        public void setShowDeathNum(String showDeathNum) { this.showDeathNum = showDeathNum; }
    }
}
