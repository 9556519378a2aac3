package model;

import java.io.Serializable;
import java.util.List;

/** The Google ad slots of a page area: each slot's place in the feed and its ad unit. */
public class GoogleAdData implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<TopicType> googleAdList;
}
