/*
 * Binds a list of FeedItem rows into LocalEventViewHolder views as one section of a vlayout
 * DelegateAdapter. A row click first opens the item's scheme, if it has one. When the item carries
 * a local deal, the click then passes the row index and that deal to the registered listener.
 */
package com.draleren.expressnews.local.lawyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import listener.OnItemClickListener;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.draleren.expressnews.local.main.LocalEventViewHolder;

import app.route.Navigator;

import java.util.ArrayList;

public class LawyerEventAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<FeedItem> items = new ArrayList<>();

    private OnItemClickListener itemClickListener;
    private Context context;

    public LawyerEventAdapter(Context context) {
        this.context = context;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        // Every view type inflates the same LocalEventViewHolder layout.
        View view = LayoutInflater.from(context).inflate(LocalEventViewHolder.getLayoutId(),
                parent, false);
        return new LocalEventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof LocalEventViewHolder) {
            LocalEventViewHolder localEventViewHolder = (LocalEventViewHolder) holder;
            FeedItem itemSource = items.get(i);
            localEventViewHolder.bindData(context, items.get(i));
            // The click lambda captures the item and position from bind time.
            localEventViewHolder.itemLayout.setOnClickListener(v -> {
                onItemClick(itemSource, i, v);
            });
        }
    }

    private void onItemClick(FeedItem item, final int index, final View view) {
        // Scheme navigation and the listener are independent, so an item with both a scheme and a
        // deal opens the scheme and also notifies the listener.
        if (item.getScheme() != null) {
            Navigator.openScheme(context, item.getScheme());
        }
        final DealDetail feedDetailBean = item.getLocalDeal();
        if (feedDetailBean != null) {

            if (itemClickListener != null) {
                itemClickListener.onItemClick(index, feedDetailBean);
            }
        }
    }


    public void setItems(ArrayList<FeedItem> items) {
        // Stores the caller's list reference without calling any notify method. A null list gives
        // an item count of zero.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
