/*
 * Provides at most one row, a section title, to a vlayout list, built from whichever setter was
 * called last. Each setter replaces title, subtitle and scheme together and refreshes the row. The
 * row disappears while the base adapter is hidden or the title is empty. Binding picks the title
 * colour from muted, and makes the row clickable only when showMore is on and a scheme is set.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import app.feed.Scheme;
import app.route.Navigator;
import de.com.belvonor.android.R;

/**
 * The title row of a section of the deal pages, with an optional subtitle. A muted title is shown
 * grey (e.g. "expired"); with showMore, a title given a scheme shows a "more" link that opens it.
 */
public class CollectionTitleAdapter extends BaseSubAdapter<String> {
    private final boolean muted;
    private final boolean showMore;
    private String title;
    private String subtitle;
    /**
     * Set only by setTitleWithScheme; the other setters clear it, which also removes the more
     * link.
     */
    private Scheme scheme;

    public CollectionTitleAdapter(Context context, LayoutHelper layoutHelper) {
        this(context, layoutHelper, false, false);
    }

    public CollectionTitleAdapter(Context context, LayoutHelper layoutHelper, boolean muted, boolean showMore) {
        super(context, layoutHelper);
        this.muted = muted;
        this.showMore = showMore;
    }

    public void setTitle(String title) {
        setTitleAndSubtitle(title, null);
    }

    public void setTitleAndSubtitle(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        // Clearing the scheme stops an earlier more link from outliving a title change.
        this.scheme = null;
        notifyDataSetChanged();
    }

    public void setTitleWithScheme(String title, Scheme scheme) {
        this.title = title;
        this.subtitle = null;
        this.scheme = scheme;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero rows for an empty or null title, so a section without a title takes no space.
        return hidden || TextUtils.isEmpty(title) ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_deal_section_title, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        TextView titleView = view.findViewById(R.id.txt_section_title);
        TextView subtitleView = view.findViewById(R.id.txt_section_subtitle);
        TextView moreView = view.findViewById(R.id.txt_section_more);
        titleView.setText(title);
        titleView.setTextColor(context.getResources().getColor(muted ? R.color.deal_detail_muted_text : R.color.deal_detail_title_text));
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        boolean more = showMore && scheme != null;
        moreView.setVisibility(more ? View.VISIBLE : View.GONE);
        // The listener is set to null when there is no more link, so a reused row does not keep a
        // click from an earlier bind. The base's item listener hears the tap before the scheme is
        // opened.
        view.setOnClickListener(more ? v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, scheme);
            }
            Navigator.openScheme(context, scheme);
        } : null);
    }
}
