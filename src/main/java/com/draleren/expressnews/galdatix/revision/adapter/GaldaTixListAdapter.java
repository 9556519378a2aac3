/*
 * Maps adapter positions onto an optional header row, the caller's guide list and an optional end
 * row. headerCount and footerCount give the offsets, and both are zero for an empty list, so an
 * empty list shows no rows at all. Header and end rows share one section layout, while guide rows
 * use one holder whose cover size and orientation are reset from the display type on every bind. A
 * guide tap goes to the item click listener if one is set; otherwise it opens the guide with the
 * source id in the extras. The setters only change fields, so callers must notify afterwards for
 * bound rows to change.
 */
package com.draleren.expressnews.galdatix.revision.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.List;

import app.feed.HeaderItem;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * A list of guides in a delegate list: an optional section header, the guides and an optional
 * end row. The list is the caller's own, so the caller adds to it and tells the adapter what it
 * inserted. Display type (or style) 2 shows large cover cards, 3 compact rows with a thumbnail.
 */
public class GaldaTixListAdapter extends BaseSubAdapter<GaldaTixItem> {

    /**
     * Distinct values keep the three row kinds apart when holders are recycled.
     */
    private static final int TYPE_HEADER = 0x6a01;
    private static final int TYPE_ITEM = 0x6a02;
    private static final int TYPE_FOOTER = 0x6a03;

    private HeaderItem header;
    private boolean showHeader = true;
    private boolean showFooter = true;
    private boolean showLabel = true;
    private boolean showDivider = true;
    /**
     * 3 is the compact default; onBindViewHolder only treats 2 specially, so any other value also
     * gives compact rows.
     */
    private int displayType = 3;
    private String sourceId;

    public GaldaTixListAdapter(Context context, List<GaldaTixItem> guides) {
        this(context, guides, new LinearLayoutHelper());
    }

    public GaldaTixListAdapter(Context context, List<GaldaTixItem> guides, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
        dataList = guides;
        items = guides;
    }

    public void setHeader(HeaderItem header) {
        this.header = header;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setDisplayStyle(int displayStyle) {
        setDisplayType(displayStyle);
    }

    /** The channel the guides are listed for; an opened guide is told it came from there. */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    private int headerCount() {
        // The header needs the flag, a HeaderItem and at least one guide.
        return showHeader && header != null && !dataList.isEmpty() ? 1 : 0;
    }

    private int footerCount() {
        // The end row needs no data of its own, only the flag and a non-empty list.
        return showFooter && !dataList.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // e.g. a shown header, 5 guides and a shown footer give 7 rows: position 0 is the header,
        // 1 to 5 the guides, 6 the end row.
        return hidden ? 0 : headerCount() + dataList.size() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // Any position past the guides is the footer, which is only reachable while footerCount is
        // 1.
        return position < headerCount() + dataList.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ITEM) {
            return new GuideHolder(inflater.inflate(R.layout.item_guide_list, parent, false));
        }
        // Header and footer both inflate the section layout, whose root must be a TextView for the
        // casts in onBindViewHolder.
        View row = inflater.inflate(R.layout.item_guide_list_section, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            ((TextView) holder.itemView).setText(header.text);
            return;
        }
        if (type == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(R.string.guides_list_end);
            return;
        }
        // e.g. with a header, position 3 is guide index 2; the index is captured for the click
        // listener.
        final int index = position - headerCount();
        final GaldaTixItem guide = dataList.get(index);
        GuideHolder h = (GuideHolder) holder;
        // Both branches set width, height and orientation, so a reused holder never keeps a size
        // from its previous bind.
        boolean large = displayType == 2;
        ViewGroup.LayoutParams lp = h.cover.getLayoutParams();
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp times density: large is full width by 180dp, compact 96 by 72dp, so at a
        // density of 2.0 a compact cover is 192 by 144 px.
        lp.width = large ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(96 * density);
        lp.height = Math.round((large ? 180 : 72) * density);
        h.cover.setLayoutParams(lp);
        h.body.setOrientation(large ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Only the first image is used; no images passes a null URL along with the placeholder
        // drawable.
        String image = guide.getImages() != null && !guide.getImages().isEmpty() ? guide.getImages().get(0).getUrl() : null;
        ImageLoader.loadImage(context, R.drawable.deal_placeholder, h.cover, image);
        h.title.setText(guide.getTitle());
        h.author.setText(guide.getAuthor() != null ? guide.getAuthor().getName() : null);
        String label = guide.getCategory() != null ? guide.getCategory().getName_chn() : null;
        // The label shows only when enabled and non-empty, but its text is set even while hidden.
        h.label.setVisibility(showLabel && !TextUtils.isEmpty(label) ? View.VISIBLE : View.GONE);
        h.label.setText(label);
        h.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so it always holds this row's guide and index.
        h.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(index, guide);
            } else {
                // sourceId stays null unless setSourceId was called, and is put into the extras as
                // it is.
                android.os.Bundle extras = new android.os.Bundle();
                extras.putString("source_id", sourceId);
                app.route.Navigator.openGuide(context, guide, extras);
            }
        });
    }

    static class GuideHolder extends RecyclerView.ViewHolder {
        final LinearLayout body;
        final ImageView cover;
        final TextView title;
        final TextView author;
        final TextView label;
        final View divider;

        GuideHolder(View itemView) {
            super(itemView);
            body = itemView.findViewById(R.id.guide_body);
            cover = itemView.findViewById(R.id.guide_cover);
            title = itemView.findViewById(R.id.guide_title);
            author = itemView.findViewById(R.id.guide_author);
            label = itemView.findViewById(R.id.guide_label);
            divider = itemView.findViewById(R.id.guide_divider);
        }
    }
}
