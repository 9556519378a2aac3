/*
 * Builds the rows of one place section from three inputs: the place list, whether location is on,
 * and the locate state. hasHint decides whether a single hint row replaces the place rows, and
 * titleCount adds a header row at position 0 only when some row follows it. getItemCount,
 * getItemViewType and onBindViewHolder all derive their results from these two checks, so
 * positions stay in step. setHeader, setShowTitle and setLocationEnabled don't redraw.
 * setLocateState redraws every time, and setVisible redraws when asked and the flag flips.
 */
package com.draleren.expressnews.pribenex.compose.post.geoAddress;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import app.feed.HeaderItem;

import de.com.belvonor.android.R;

/**
 * A section of places to tag: a title row, then one row per place (name, and its address when
 * showAddress). Without location permission it shows a row asking to turn location on instead;
 * while places are being found (locate state 0 or more) and none are known yet, it says so. A
 * tap on a place reports its position and the place.
 */
public class SearchAddressAdapter extends BaseSubAdapter<GeoAddress> {

    /** The "turn location on" row was tapped. */
    public interface OpenClickListener {
        void onOpenClick();
    }

    /**
     * View type ids. Only TYPE_TITLE has its own holder; hint and address rows share one layout
     * and are told apart when bound.
     */
    private static final int TYPE_TITLE = 24;
    private static final int TYPE_ADDRESS = 25;
    private static final int TYPE_HINT = 26;

    private final boolean showAddress;
    private HeaderItem header;
    private boolean showTitle;
    /**
     * Starts true, so a new adapter lists places rather than the turn-on row until told otherwise.
     */
    private boolean locationEnabled = true;
    private int locateState = -1;
    private OpenClickListener openClickListener;

    public SearchAddressAdapter(Context context, LayoutHelper layoutHelper, boolean showAddress) {
        super(context, layoutHelper);
        this.showAddress = showAddress;
    }

    public void setHeader(HeaderItem header) {
        this.header = header;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Unlike setLocateState, this does not notify, so the caller must redraw for the hint row to
     * appear or go.
     */
    public void setLocationEnabled(boolean enabled) {
        this.locationEnabled = enabled;
    }

    /** -1 when finding places is over, 0 or more while it goes on. */
    public void setLocateState(int state) {
        this.locateState = state;
        notifyDataSetChanged();
    }

    public void setOpenClickListener(OpenClickListener listener) {
        this.openClickListener = listener;
    }

    public void setVisible(boolean visible, boolean notify) {
        // The flag flips when hidden equals visible. For example, hidden false and visible false
        // gives changed true, and hidden becomes true.
        boolean changed = hidden == visible;
        hidden = !visible;
        if (notify && changed) {
            notifyDataSetChanged();
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    private boolean hasHint() {
        // Location off always shows the hint. While locating, the hint shows only if no places are
        // known. For example, locationEnabled true, locateState 0 and 3 places gives false, so the
        // places are shown.
        return !locationEnabled || (locateState >= 0 && dataList.isEmpty());
    }

    private int titleCount() {
        // The title counts only when a hint or place row sits under it, so an empty section has no
        // lone header.
        return showTitle && header != null && (hasHint() || !dataList.isEmpty()) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        if (hidden) {
            return 0;
        }
        // For example, with the title on and a header set, no hint and 3 places, this gives 3 + 1
        // = 4 rows. With no places and no hint it gives 0.
        int rows = hasHint() ? 1 : dataList.size();
        return rows == 0 ? 0 : rows + titleCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < titleCount()) {
            return TYPE_TITLE;
        }
        // After the title every row has the same type: one hint row, or only address rows.
        return hasHint() ? TYPE_HINT : TYPE_ADDRESS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(context, parent);
        }
        // Hint and address rows both use this layout with its address_name and address_detail
        // views.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_address, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_TITLE) {
            ((TitleViewHolder) holder).bind(header);
            return;
        }
        TextView name = holder.itemView.findViewById(R.id.address_name);
        TextView detail = holder.itemView.findViewById(R.id.address_detail);
        if (type == TYPE_HINT) {
            // With location on the hint says places are being found. With it off the hint asks to
            // turn location on, and the tap below reports that.
            name.setText(locationEnabled ? R.string.address_locating : R.string.address_open_location);
            detail.setVisibility(View.GONE);
            // The tap acts only while location is off. The listener is read at tap time, so one
            // set after binding still gets the call.
            holder.itemView.setOnClickListener(v -> {
                if (!locationEnabled && openClickListener != null) {
                    openClickListener.onOpenClick();
                }
            });
            return;
        }
        // Skips the title row, so the first place is dataList index 0. For example, with the title
        // shown, position 1 gives index 0.
        int index = position - titleCount();
        GeoAddress address = dataList.get(index);
        name.setText(address.getDisplayName());
        String line = address.getRelationAddress();
        // The detail line shows only when the adapter was built with showAddress and the place has
        // a non-empty line.
        detail.setVisibility(showAddress && !TextUtils.isEmpty(line) ? View.VISIBLE : View.GONE);
        detail.setText(line);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Reports the index into dataList captured at bind time, not the adapter position.
                onItemClickListener.onItemClick(index, address);
            }
        });
    }

    /** The title row of a search section: an icon and a text. */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;
        public final TextView titleView;

        public TitleViewHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.search_section_title, parent, false));
            iconView = itemView.findViewById(R.id.section_title_icon);
            titleView = itemView.findViewById(R.id.section_title_text);
        }

        void bind(HeaderItem header) {
            // A positive resId is drawn as the icon. Otherwise the icon is hidden, so a reused
            // holder never keeps an earlier icon.
            if (header != null && header.resId > 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(header.resId);
            } else {
                iconView.setVisibility(View.GONE);
            }
            // A null header gives empty text instead of leaving a previous title in place.
            titleView.setText(header == null ? "" : header.text);
        }
    }
}
