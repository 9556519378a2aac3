package model;

import java.io.Serializable;
import java.util.List;

import app.feed.TopicType;

/** The ad slots of a feed: which ad goes at which position. */
public class GoogleAdResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<TopicType> googleAdList;

    public List<TopicType> getGoogleAdList() {
        return googleAdList;
    }
}
