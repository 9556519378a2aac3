/*
 * One section of a vlayout DelegateAdapter: a linear list of FeedItems copied in by setItems or
 * setData. getItemViewType picks the row kind from the item's type: "ad" rows get a
 * LocalFeedADHolder bound to the item's TopicType object, and all others get a
 * LocalFeedNormalHolder using the LocalEventViewHolder layout. The city, category and page name
 * are only stored here. After changing the items, the caller must notify the adapter.
 */
package com.draleren.expressnews.local.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

import app.feed.TopicType;
import de.com.belvonor.android.R;

/**
 * The feed of a local home tab: ads and local deals, events and businesses, in the order given.
 * The city, category and page name are those of the tab, for the rows' tracking.
 */
public class LocalHomeFeedAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values only tell the two row kinds apart in onCreateViewHolder.
     */
    private static final int TYPE_AD = 1;
    private static final int TYPE_NORMAL = 2;

    private final Context context;
    /**
     * getData returns this list itself, so changes made through it change the rows.
     */
    private final ArrayList<FeedItem> items = new ArrayList<>();
    private String cityId;
    private String categoryId;
    private String categoryName;
    private String pageName;

    public LocalHomeFeedAdapter(Context context) {
        this.context = context;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCategory(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    /**
     * setPgn and setPageName write the same field, so the later call wins.
     */
    public void setPgn(String pageName) {
        this.pageName = pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setItems(List<FeedItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setData(List<FeedItem> items) {
        setItems(items);
    }

    public List<FeedItem> getData() {
        return items;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The rows are stacked one per line within this section.
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a type equal to "ad" makes an ad row; a null type or any other type gives a normal
        // row.
        return TextUtils.equals(items.get(position).getType(), "ad") ? TYPE_AD : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_AD) {
            return new LocalFeedADHolder(inflater.inflate(R.layout.item_local_feed_ad, parent, false));
        }
        return new LocalFeedNormalHolder(inflater.inflate(LocalEventViewHolder.getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeedItem item = items.get(position);
        // The holder's class follows from getItemViewType, so the cast in the else branch holds.
        // If the item's payload does not yield a TopicType, bind receives null and the ad row
        // hides itself.
        if (holder instanceof LocalFeedADHolder) {
            ((LocalFeedADHolder) holder).bind(context, item.getObj(TopicType.class));
        } else {
            ((LocalFeedNormalHolder) holder).bind(context, item);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the copied list, so it changes only through setItems or setData.
        return items.size();
    }
}
