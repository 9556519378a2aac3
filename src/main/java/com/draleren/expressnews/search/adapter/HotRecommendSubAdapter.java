/*
 * Lays out a hot-keyword section: an optional header row from a HeaderItem, at most ten keyword
 * cells, and an optional thin divider footer. getItemCount and getItemViewType derive each row's
 * kind from its position, header at 0 and footer last. onBindViewHolder maps keyword cells back to
 * dataList by subtracting the header. Keyword taps go to onItemClickListener with the data index;
 * the header's refresh button calls refreshListener and records an analytics click.
 */
package com.draleren.expressnews.search.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.HeaderItem;
import app.feed.HotKeyword;
import app.util.ScreenUtil;

import com.mb.library.ui.adapter.BaseSubAdapter;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.viewholder.other.Title2ViewHolder;
import com.draleren.expressnews.viewholder.search.HotWordViewHolder;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

public class HotRecommendSubAdapter extends BaseSubAdapter<HotKeyword> {
    private HeaderItem header;
    private boolean showRefreshButton = false;
    private boolean showFooter = false;
    private View.OnClickListener refreshListener;

    public HotRecommendSubAdapter(Context context, com.alibaba.android.vlayout.LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @Override
    public int getItemCount() {
        if (hidden) return 0;

        // Example: with a header, 5 words and no footer the count is 1 + min(5 + 1, 10) = 7; with
        // 13 words it is 1 + min(14, 10) = 11.
        int count = 0;
        if (header != null) {
            count++;
        }

        if (showFooter) {
            count++;
        }

        // Hot words are padded to an even count and capped at 10
        if (dataList != null) {
            count += Math.min(dataList.size() + dataList.size() % 2, 10);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first, so with a header position 0 is never the footer; every
        // other position is a keyword cell.
        if (header != null && position == 0) {
            return 20;
        } else if (showFooter && position == getItemCount() - 1) {
            return 306;
        } else {
            return 21;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 20:
                Title2ViewHolder titleHolder = (Title2ViewHolder) holder;
                titleHolder.moreView.setVisibility(View.GONE);
                // Margins change only when the layout params support them; the title is then
                // restyled on each bind.
                if (titleHolder.titleLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) titleHolder.titleLayout.getLayoutParams()).topMargin = DensityUtil.dp2px(10);
                    ((ViewGroup.MarginLayoutParams) titleHolder.titleLayout.getLayoutParams()).bottomMargin = DensityUtil.dp2px(7.5f);
                }

                titleHolder.titleView.setTextSize(16);
                titleHolder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleHolder.titleView.setTextColor(context.getResources().getColor(R.color.text_color_33));

                if (header != null) {
                    titleHolder.titleView.setText(header.text);
                } else {
                    titleHolder.titleView.setText("");
                }

                // Read on every bind, so setRefreshButtonVisible takes effect when the header is
                // next bound.
                if (showRefreshButton) {
                    titleHolder.refreshButton.setVisibility(View.VISIBLE);
                } else {
                    titleHolder.refreshButton.setVisibility(View.GONE);
                }

                titleHolder.refreshButton.setOnClickListener((view -> handleRefreshClick(view)));
                break;
            case 21:
                HotWordViewHolder wordViewHolder = (HotWordViewHolder) holder;
                // Index into dataList: the header row, when present, shifts keyword cells by one.
                int realPosition = position - (header != null ? 1 : 0);
                HotKeyword word = null;
                // The padding slot: with 5 words the sixth cell has realPosition 5, finds no word
                // and is hidden.
                if (realPosition < dataList.size()) {
                    word = dataList.get(realPosition);
                }
                if (word != null) {
                    wordViewHolder.itemView.setVisibility(View.VISIBLE);
                    wordViewHolder.wordView.setText(word.name);
                    int drawable = 0;
                    // hot 0 shows no icon, 1 the hot badge, and any other value the new badge.
                    if (word.hot != 0) {
                        if (word.hot == 1) {
                            drawable = R.drawable.svg_ic_search_tag_hot;
                        } else {
                            drawable = R.drawable.svg_ic_search_tag_new;
                        }
                    }
                    wordViewHolder.wordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
                    HotKeyword clickedWord = word;
                    // The index and word are captured at bind time, so the listener gets the
                    // values bound to this cell.
                    wordViewHolder.itemView.setOnClickListener(view -> onHotWordClick(realPosition, clickedWord, view));
                } else {
                    wordViewHolder.wordView.setText("");
                    wordViewHolder.itemView.setVisibility(View.GONE);
                }
                break;
            case 306:
                // Footer margins are 15 dp at the sides and 11 dp on top when the params allow
                // margins.
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = ScreenUtil.dp2px(context, 15);
                    ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = ScreenUtil.dp2px(context, 15);
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = ScreenUtil.dp2px(context, 11);
                }
                break;
        }
    }

    private void handleRefreshClick(View view) {
        // The listener runs first, then the click is tracked, even when no listener is set.
        if (refreshListener != null) {
            refreshListener.onClick(view);
        }
        AnalyticsEvent event = new AnalyticsEvent();
        event.brand = "dm";
        event.section = "search";
        AnalyticsTracker.EventSender.trackClick("dm-search-click", "click-dm-search-deal-change", AnalyticsParams.forPage("searchresult"), event);
    }

    private void onHotWordClick(int index, HotKeyword word, View view) {
        if (null != onItemClickListener) {
            onItemClickListener.onItemClick(index, word);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 20) {
            return new Title2ViewHolder(context, parent);
        } else if (viewType == 21) {
            return new HotWordViewHolder(context, parent);
        } else if (viewType == 306) {
            // The footer is built in code as a full-width 0.5 dp line in the dm_line colour, with
            // no layout file.
            View view = new View(context);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(0.5f));
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(context.getResources().getColor(R.color.dm_line));
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Read when the header is bound, so call it before binding or notify the adapter afterwards.
     */
    public void setRefreshButtonVisible(boolean show) {
        showRefreshButton = show;
    }

    public void setFooterVisible(boolean show) {
        showFooter = false;
    }

    public void setOnRefreshListener(View.OnClickListener listener) {
        this.refreshListener = listener;
    }

    /**
     * A non-null header adds one row at position 0 and shifts every keyword cell by one.
     */
    public void setHeader(HeaderItem header) {
        this.header = header;
    }
}
