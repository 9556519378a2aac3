/*
 * Shows LocalItem rows through RowAdapter, plus one extra ad row at position 0 while a NativeAd is
 * held and there is at least one row. getItemCount and onBindViewHolder shift positions by one to
 * make room for the ad, so bindRow sees list positions. setNativeAd and destroy free the ad this
 * adapter holds.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalItem;
import com.alibaba.android.vlayout.LayoutHelper;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

import app.route.Navigator;

/**
 * The "guess you like" list under a deal: deals, posts, guides and local items; a loaded native ad
 * shows as an extra first row. A tap opens the item's scheme.
 */
public class RelativeDealsAdapter extends RowAdapter<LocalItem> {
    private String dealId;
    private AbTest abTest;
    private NativeAd nativeAd;

    public RelativeDealsAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public void setDeals(List<LocalItem> deals) {
        setData(deals);
    }

    public void setAbTest(AbTest abTest) {
        this.abTest = abTest;
    }

    public void setNativeAd(NativeAd nativeAd) {
        destroy();
        // Destroying first frees a replaced ad before the new one is kept; passing null just
        // removes the ad row.
        this.nativeAd = nativeAd;
        notifyDataSetChanged();
    }

    /** Frees the native ad. */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // The ad never shows alone; for example, 5 rows plus an ad give 6, while 0 rows give 0.
        return count > 0 && nativeAd != null ? count + 1 : count;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (nativeAd != null) {
            if (position == 0) {
                ((RowHolder) holder).set(null, nativeAd.getHeadline(), nativeAd.getBody());
                // Clears any row click left on a reused view, so the ad row does not open an item.
                holder.itemView.setOnClickListener(null);
                return;
            }
            // Shifts back to the list index; for example, adapter position 3 binds row 2.
            position--;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void bindRow(RowHolder holder, LocalItem item) {
        List<String> images = item.getCustomImages();
        // Only the first custom image is shown; a null or empty list gives no picture.
        holder.set(images == null || images.isEmpty() ? null : images.get(0), item.getCustomTitle(), null);
    }

    @Override
    protected void onRowClick(int position, LocalItem item) {
        Navigator.openScheme(context, item.getScheme());
    }
}
