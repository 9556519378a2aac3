/*
 * Holds the two category path strings as a serializable bean, set and read through plain getters
 * and setters; each stays null until it is set.
 */
package com.draleren.expressnews.analytics;

import java.io.Serializable;

/** The category paths the server gives a deal, product or article for analytics. */
public class GoogleAnalyticsInfo implements Serializable {
    /**
     * Fixed version for Java serialization: changing it makes instances serialized before the
     * change fail to read back.
     */
    private static final long serialVersionUID = 1L;

    private String categoryPath;
    private String channelCategoryPath;

    public String getCategoryPath() {
        return categoryPath;
    }

    public void setCategoryPath(String categoryPath) {
        this.categoryPath = categoryPath;
    }

    public String getChannelCategoryPath() {
        return channelCategoryPath;
    }

    public void setChannelCategoryPath(String channelCategoryPath) {
        this.channelCategoryPath = channelCategoryPath;
    }
}
