package homedata;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;

import java.util.ArrayList;

import app.feed.AdItem;

/** One page of a deal feed category: the banners shown above it and its deals. */
public class DealListData {
    private ArrayList<AdItem> banners;
    private ArrayList<Deal> deals;

    public ArrayList<AdItem> getBanners() {
        return banners;
    }

    public ArrayList<Deal> getDeals() {
        return deals;
    }
}
