package model;

import java.io.Serializable;
import java.util.List;

import app.feed.TopicType;

/**
 * The ad slots of a feed page: Google native ad slots and the app's own ads, each placed at its
 * position in the list.
 */
public class AdListData implements Serializable {
    private List<TopicType> googleAdvertisements;
    private List<TopicType> localAdvertisements;

    public List<TopicType> getGoogleAdvertisements() {
        return googleAdvertisements;
    }

    public List<TopicType> getLocalAdvertisements() {
        return localAdvertisements;
    }
}
