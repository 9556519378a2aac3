package app.common;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;

import java.util.Collections;
import java.util.List;

import app.feed.TopicType;

/** Helpers for feeds that mix content and ads. */
public class FeedUtils {

    /** Orders the ad entries of a feed by the position each ad asks for, first position first. */
    public static void sortAds(List<FeedItem> ads) {
        Collections.sort(ads, (a, b) -> Integer.compare(position(a), position(b)));
    }

    private static int position(FeedItem item) {
        TopicType ad = item.getObj(TopicType.class);
        return ad == null ? Integer.MAX_VALUE : ad.getPosition();
    }
}
