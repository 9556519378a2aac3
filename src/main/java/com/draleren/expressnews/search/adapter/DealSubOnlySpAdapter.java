/*
 * Supplies at most one list row that holds a strip of sponsored products, as a sub-adapter in a
 * vlayout DelegateAdapter. replaceSpSubjects rebuilds dataList from ProductDetail2 items and wraps
 * each in a FeedObject. bindSpSubject then gives the row's nested RecyclerView a fresh products
 * adapter fed from that list and forwards its clicks to spListener. Every row uses view type 189.
 */
package com.draleren.expressnews.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.Callback;
import app.feed.FeedObject;
import app.product.ProductDetail2;

import com.mb.library.ui.adapter.BaseSubAdapter;
import com.draleren.expressnews.home.adapter.DealHomeListAdSubjectProductsRVAdapter;
import com.draleren.expressnews.home.viewholder.DealHomeListAdSpSubjectAdViewHolder;

import torleza.DealSpImpression;

import de.com.belvonor.android.R;

import callback.AdapterCallbacks;
import java.util.ArrayList;

public class DealSubOnlySpAdapter extends BaseSubAdapter<DealSubOnlySpAdapter.SpSubjectEntry> {
    private Callback spListener;
    private AdapterCallbacks slideBackTouchListener;
    private DealSpImpression impression;

    /**
     * Pairs a view type with its payload; the payload is the ArrayList<FeedObject> built in
     * insertSpSubject, which bindSpSubject casts back.
     */
    static class SpSubjectEntry {
        public int viewType;
        public Object items;

        SpSubjectEntry(int viewType, Object items) {
            this.viewType = viewType;
            this.items = items;
        }
    }

    public DealSubOnlySpAdapter(Context context, com.alibaba.android.vlayout.LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @Override
    public int getItemCount() {
        // A hidden adapter reports no rows, whatever dataList holds.
        if (hidden) return 0;
        return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 189) {
            bindSpSubject((DealHomeListAdSpSubjectAdViewHolder) holder, position);
        }
    }

    private void bindSpSubject(DealHomeListAdSpSubjectAdViewHolder viewHolder, int position) {
        // Guards against a position that no longer matches dataList, for example after
        // replaceSpSubjects has emptied it.
        if (dataList == null || position < 0 || position >= dataList.size()) return;

        SpSubjectEntry entry = dataList.get(position);
        ArrayList<FeedObject> items = (ArrayList<FeedObject>) entry.items;
        viewHolder.productList.setSlideBackCompatibleViewTouchListener(slideBackTouchListener);
        // A new nested adapter is created on every bind, so a recycled row never keeps products
        // from a row bound earlier.
        DealHomeListAdSubjectProductsRVAdapter adapter = new DealHomeListAdSubjectProductsRVAdapter(context);
        viewHolder.productList.setAdapter(adapter);

        if (impression != null) {
            impression.attachRecyclerView(viewHolder.productList);
        }

        adapter.setOnDealSpClickListener(new Callback() {
            @Override
            public void onDone() {
                if (DealSubOnlySpAdapter.this.spListener != null) {
                    DealSubOnlySpAdapter.this.spListener.onDone();
                }
            }

            @Override
            public void onResult(int requestCode, Object resultObject) {
                // The outer row position replaces the nested requestCode, so the listener learns
                // the row rather than the product; for the single row this is onResult(0, item).
                if (DealSubOnlySpAdapter.this.spListener != null) {
                    DealSubOnlySpAdapter.this.spListener.onResult(position, resultObject);
                }
            }
        });
        adapter.setPositionInfo(position, "type_deal_search_sp");
        adapter.setItems(items);
        adapter.setSource("search_list");
    }

    @Override
    public int getItemViewType(int position) {
        return 189;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 189) {
            View view = LayoutInflater.from(context).inflate(R.layout.search_list_item_sp_subject_layout, parent, false);
            return new DealHomeListAdSpSubjectAdViewHolder(context, view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    public void setSpListener(Callback spListener) {
        this.spListener = spListener;
    }

    /**
     * Null or fewer than three products leave dataList empty, so getItemCount returns 0 and the
     * row disappears; notifyDataSetChanged runs either way.
     */
    public void replaceSpSubjects(ArrayList<ProductDetail2> spItems) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            dataList.clear();
        }

        if (spItems != null && spItems.size() >= 3) {
            insertSpSubject(spItems);
        }

        notifyDataSetChanged();
    }

    private void insertSpSubject(@NonNull ArrayList<ProductDetail2> spItems) {
        ArrayList<FeedObject> items = new ArrayList<>();
        for (ProductDetail2 spItem : spItems) {
            FeedObject feedObject = new FeedObject();
            feedObject.spEntity = spItem;
            items.add(feedObject);
        }

        // Reached only after replaceSpSubjects has cleared dataList, so the size check takes the
        // first branch and the entry goes to index 0.
        SpSubjectEntry spSubjectEntry = new SpSubjectEntry(189, items);
        // Placed at index 3 once the list has at least three entries
        if (dataList.size() < 3) {
            dataList.add(spSubjectEntry);
        } else {
            dataList.add(3, spSubjectEntry);
        }
    }
}
