package homedata;

import java.util.ArrayList;

import app.feed.TopicType;

/** The ads of a deal feed category's home: the banner ads and the ads placed in the feed. */
public class HomeData {
    private ArrayList<TopicType> banners;
    private ArrayList<TopicType> advertisements;

    public ArrayList<TopicType> getBanners() {
        return banners;
    }

    public ArrayList<TopicType> getAdvertisements() {
        return advertisements;
    }
}
