package com.draleren.expressnews.home.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.callback.Callback;
import app.feed.FeedObject;
import app.feed.Scheme;

/**
 * Base of the product lists inside the home feed's subject ad rows: the products, the ad's scheme
 * and slot, the page the row sits on, and the listener that opens a tapped product.
 */
public abstract class BaseSpSubjectItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final ArrayList<FeedObject> items = new ArrayList<>();
    protected Scheme scheme;
    protected int slotNum;
    protected String slotShowType;
    protected String analyticsPage;
    protected String fromPage;
    protected Callback onDealSpClickListener;

    public void setData(ArrayList<FeedObject> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public void setSlotInfo(int slotNum, String slotShowType) {
        this.slotNum = slotNum;
        this.slotShowType = slotShowType;
    }

    public void setAnalyticsPage(String analyticsPage) {
        this.analyticsPage = analyticsPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setOnDealSpClickListener(Callback listener) {
        this.onDealSpClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
