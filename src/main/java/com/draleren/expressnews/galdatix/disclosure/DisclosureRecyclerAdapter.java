/*
 * Shows StoreDealInfo disclosures in a RecyclerView whose positions are an optional header, the
 * data items and an optional footer. getItemCount and getItemViewType derive from the header view
 * and footer info being set, onCreateViewHolder builds the header, footer or card holder, and
 * onBindViewHolder fills it. The setters only store values, so a change shows on the next bind or
 * notify. Binding the footer asks the Reloadable for the next page when load-more is enabled, and
 * card clicks report the index in the data list rather than the adapter position.
 */
package com.draleren.expressnews.galdatix.disclosure;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import de.com.belvonor.android.R;
import image.ImageLoader;
import image.ImageUrlUtil;
import loadmore.FooterInfo;
import model.StoreDealInfo;
import model.Subarea;
import tab.Reloadable;

/**
 * Disclosures as cards: a header row (view type 0), the cards (1) and a load-more footer (2).
 * Display type 1 is the header's horizontal strip of fixed-width cards; detailed mode adds the
 * description and the reporter. Clicks report the position in the data list.
 */
public class DisclosureRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final Activity activity;
    private ArrayList<StoreDealInfo> data;
    private View headerView;
    /**
     * Its presence decides whether a footer row exists; its text and background fill that row.
     */
    private FooterInfo footerInfo;
    private boolean loadMoreEnabled;
    private boolean detailedMode;
    private int displayType;
    private int spanCount = 1;
    /**
     * -1 marks no card as selected, since data indexes start at 0.
     */
    private int selectedPosition = -1;
    private Subarea subarea;
    private Reloadable reloadable;
    private AdapterView.OnItemClickListener onItemClickListener;

    public DisclosureRecyclerAdapter(Activity activity, ArrayList<StoreDealInfo> data) {
        this.activity = activity;
        // A null list becomes an empty one so that counts and lookups never meet null.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setData(ArrayList<StoreDealInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void addHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFooterInfo(FooterInfo footerInfo) {
        this.footerInfo = footerInfo;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setDetailedMode(boolean detailedMode) {
        this.detailedMode = detailedMode;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setSpanCount(int spanCount) {
        // Zero or a negative count is raised to 1.
        this.spanCount = Math.max(1, spanCount);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /** The tab the cards come from; cards of a subarea tab carry its name. */
    public void setSubarea(Subarea subarea) {
        this.subarea = subarea;
    }

    public void setReloadable(Reloadable reloadable) {
        this.reloadable = reloadable;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private int headerCount() {
        return headerView != null ? 1 : 0;
    }

    private int footerCount() {
        return footerInfo != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // E.g. a header, 10 cards and a footer give 12 positions.
        return headerCount() + data.size() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header, 1 to 10 are cards and 11 is the footer; without
        // one the cards start at 0.
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (position >= headerCount() + data.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Wraps the single stored header view, so there is only one header row.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            // The footer is a plain TextView built in code with padding on all sides and centred
            // text, spanning the full width.
            TextView footer = new TextView(activity);
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.dip17);
            footer.setPadding(padding, padding, padding, padding);
            footer.setGravity(android.view.Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        View itemView = LayoutInflater.from(activity).inflate(R.layout.disclosure_list_item, parent, false);
        // The strip display type fixes each card's width instead of using the layout's.
        if (displayType == 1) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Two fifths of the screen width: 1080 px across gives 432 px cards.
            lp.width = activity.getResources().getDisplayMetrics().widthPixels * 2 / 5;
            itemView.setLayoutParams(lp);
        }
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            // The header view arrives already filled, so it needs no binding.
            return;
        }
        if (type == TYPE_FOOTER) {
            TextView footer = (TextView) holder.itemView;
            footer.setText(footerInfo.footerInfo);
            // A background resource of 0 means none was given, so the background is left
            // unchanged.
            if (footerInfo.backgroundRes != 0) {
                footer.setBackgroundResource(footerInfo.backgroundRes);
            }
            if (loadMoreEnabled && reloadable != null) {
                // Runs each time the footer is bound, i.e. whenever it scrolls into view while
                // load-more is enabled.
                reloadable.loadMore();
            }
            return;
        }
        // Skips the header: with a header, position 3 is data index 2.
        final int dataPosition = position - headerCount();
        StoreDealInfo item = data.get(dataPosition);
        ItemHolder h = (ItemHolder) holder;
        ImageLoader.loadImage(activity, R.drawable.deal_placeholder, h.image, ImageUrlUtil.getResizedUrl(item.imgUrl, 320, ImageUrlUtil.MODE_CROP));
        h.title.setText(item.title);
        h.price.setText(item.titleEx);
        // Cards in the horizontal strip never show the description or reporter, even in detailed
        // mode.
        boolean showDetail = detailedMode && displayType != 1;
        h.desc.setVisibility(showDetail && !TextUtils.isEmpty(item.desc) ? View.VISIBLE : View.GONE);
        h.desc.setText(item.desc);
        h.user.setVisibility(showDetail && item.user != null ? View.VISIBLE : View.GONE);
        h.user.setText(item.user != null ? item.user.getName() : null);
        // The label shows for any subarea except the three ids listed here; a null subarea shows
        // none.
        boolean subareaTab = subarea != null && !"cherrypick".equals(subarea.id) && !"all".equals(subarea.id)
                && !"disclosure_star".equals(subarea.id);
        h.label.setVisibility(subareaTab ? View.VISIBLE : View.GONE);
        h.label.setText(subareaTab ? subarea.subareaName : null);
        // Selection is compared by data index, so the selected card keeps its highlight whether or
        // not a header is present.
        h.itemView.setSelected(dataPosition == selectedPosition);
        h.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The listener gets a null parent, the clicked view, and the data index as both
                // position and id.
                onItemClickListener.onItemClick(null, v, dataPosition, dataPosition);
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView price;
        final TextView desc;
        final TextView user;
        final TextView label;

        ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.disclosure_item_image);
            title = itemView.findViewById(R.id.disclosure_item_title);
            price = itemView.findViewById(R.id.disclosure_item_price);
            desc = itemView.findViewById(R.id.disclosure_item_desc);
            user = itemView.findViewById(R.id.disclosure_item_user);
            label = itemView.findViewById(R.id.disclosure_item_label);
        }
    }
}
