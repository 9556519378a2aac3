/*
 * Lays out the cells of the hot events grid in code, without an XML layout. Each cell has a cover
 * with a height tied to half the parent width, a prize badge in the cover's top-start corner and a
 * one-line keyword. setData keeps the given list, and binding reads dataList. Taps pass the
 * section position and the event to the item click listener.
 */
package com.draleren.expressnews.pribenex.topic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.HotEvent;
import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The grid of hot events: each cell shows the event's cover with a "有奖" badge when it gives
 * prizes, and its keyword below. The adapter shows the list it is given, so the page changes that
 * list and then notifies the adapter. A tap hands the event to the item click listener.
 */
public class TopicListAdapterV2 extends BaseSubAdapter<HotEvent> {

    /**
     * Cover height is 0.75 of the cell width taken in onCreateViewHolder.
     */
    private static final float COVER_RATIO = 0.75f;

    public TopicListAdapterV2(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    /** Shows data itself (not a copy); a null list shows nothing. */
    @Override
    public void setData(List<HotEvent> data) {
        // dataList and items point at the same list, so they never disagree.
        dataList = data != null ? data : new ArrayList<>();
        items = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setBackgroundColor(Color.WHITE);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout coverFrame = new FrameLayout(context);
        // Half the parent width is used as the cell width. Example: a 1080px parent gives 540, so
        // the cover is 405px tall. Before the parent is laid out its width is 0, so half the
        // screen width is used instead.
        int width = parent.getWidth() > 0 ? parent.getWidth() / 2 : context.getResources().getDisplayMetrics().widthPixels / 2;
        coverFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(width * COVER_RATIO)));
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverFrame.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView prize = new TextView(context);
        prize.setText("有奖");
        prize.setTextColor(Color.WHITE);
        prize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        prize.setBackgroundColor(0xFFE62828);
        int badgePadding = Math.round(4 * density);
        prize.setPadding(badgePadding, 0, badgePadding, 0);
        coverFrame.addView(prize, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        cell.addView(coverFrame);

        TextView keyword = new TextView(context);
        keyword.setTextColor(0xFF333333);
        keyword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Long keywords stay on one line and end with an ellipsis.
        keyword.setMaxLines(1);
        keyword.setEllipsize(TextUtils.TruncateAt.END);
        int padding = Math.round(8 * density);
        keyword.setPadding(padding, padding, padding, padding);
        cell.addView(keyword);
        return new EventHolder(cell, cover, prize, keyword);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HotEvent event = dataList.get(position);
        EventHolder eventHolder = (EventHolder) holder;
        ImageLoader.load(context, R.drawable.image_placeholder_f6f5f4, eventHolder.cover, event.getImage());
        // The badge is set on every bind, so a reused cell never keeps the badge of an event
        // without prizes.
        eventHolder.prize.setVisibility(event.isHasPrize() ? android.view.View.VISIBLE : android.view.View.GONE);
        eventHolder.keyword.setText(event.getKeyword());
        // position is the cell's place in this section (not in the whole delegate list).
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, event);
            }
        });
    }

    /**
     * Keeps the views built in onCreateViewHolder, so binding needs no id lookups; the views have
     * no ids.
     */
    private static class EventHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView prize;
        final TextView keyword;

        EventHolder(LinearLayout cell, ImageView cover, TextView prize, TextView keyword) {
            super(cell);
            this.cover = cover;
            this.prize = prize;
            this.keyword = keyword;
        }
    }
}
