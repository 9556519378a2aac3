/*
 * Carries one event's dimensions as public String fields and turns them into a map by reflection,
 * so a new String field becomes a dimension with no other change. AnalyticsTracker passes the map
 * to EventReporter, and sendView may add a url entry to it.
 */
package com.draleren.expressnews.analytics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The dimensions of one analytics event: callers fill the fields they know and leave the rest
 * null. AnalyticsTracker sends only the filled ones.
 */
public class AnalyticsEvent {

    /**
     * Each field name is sent as its key exactly as written, e.g. categoryId as "categoryId", so
     * renaming a field changes the key.
     */
    public String action;
    public String affiliateTags;
    public String app;
    public String appType;
    public String author;
    public String authorInfo;
    public String bannerId;
    public String brand;
    public String categories;
    public String category;
    public String categoryId;
    public String categoryName;
    public String categoryPath;
    public String channel;
    public String channelId;
    public String channelName;
    public String channelCategoryPath;
    public String city;
    public String collectionName;
    public String contentId;
    public String contentInfo;
    public String contentTitle;
    public String contentType;
    public String currentChannel;
    public String dealId;
    public String deviceId;
    public String dislike;
    public String distance;
    public String domain;
    public String editorId;
    public String extra;
    public String fixPosition;
    public String gaCategory;
    public String guideId;
    public String item;
    public String itemId;
    public String itemName;
    public String itemType;
    public String keyword;
    public String label;
    public String locationId;
    public String materialId;
    public String media;
    public String merchantId;
    public String module;
    public String name;
    public String objectId;
    public String page;
    public String pageCategory;
    public String pageId;
    public String pageName;
    public String pageTitle;
    public String platform;
    public String position;
    public String postId;
    public String previousChannel;
    public String product;
    public String productIds;
    public String productInfo;
    public String publicTestId;
    public String referId;
    public String resId;
    public String resType;
    public String resourceId;
    public String resourceType;
    public String resultType;
    public String section;
    public String site;
    public String source;
    public String status;
    public String store;
    public String storeName;
    public String subCategories;
    public String subCategory;
    public String subId;
    public String subPageCategory;
    public String tabName;
    public String title;
    public String type;
    public String ugcCategory;
    public String url;

    /** The filled fields by name; null and empty ones are left out. */
    public Map<String, String> toMap() {
        // LinkedHashMap keeps the order of getDeclaredFields, which the JVM does not promise to
        // match the source order.
        Map<String, String> values = new LinkedHashMap<>();
        // Only fields declared on this class are read, even when toMap runs on a subclass
        // instance.
        for (Field field : AnalyticsEvent.class.getDeclaredFields()) {
            // A static String field is skipped, as is a field of any other type.
            if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(this);
                // An empty string counts as unset: city = "" sends no city key.
                if (value != null && !((String) value).isEmpty()) {
                    values.put(field.getName(), (String) value);
                }
            } catch (IllegalAccessException ignored) {
                // Public fields of this class are always readable.
            }
        }
        // A new mutable map on every call, so callers may add to it without touching the event.
        return values;
    }
}
