/*
 * Reserves and paints a header band above each row whose letter differs from the row before it,
 * reading letters from the same items list that the adapter positions index into. getItemOffsets
 * pushes such a row down by titleHeight, and onDraw fills that gap with a grey band and the
 * group's letter. Both decide through startsGroup, so they agree on which rows start a group. The
 * list is kept by reference, so it must stay in step with the adapter's data.
 */
package com.mb.library.ui.widget.waveSlider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import index.BrandIndexItem;

/** Draws a letter title above the first row of each letter group of an index list. */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Indexed by adapter position, so the order must match the rows the adapter shows.
     */
    private final List<BrandIndexItem> items;
    private final int titleHeight;
    private final int padding;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitleItemDecoration(Context context, List<BrandIndexItem> items) {
        this.items = items;
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, so the band keeps its size across screens; at density 3, 28dp
        // becomes 84px and 15dp of padding becomes 45px.
        titleHeight = (int) (28 * density);
        padding = (int) (15 * density);
        backgroundPaint.setColor(Color.rgb(0xF2, 0xF2, 0xF2));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics()));
    }

    /**
     * A position starts a group when it is the first row or its letter differs from the previous
     * row's letter. NO_POSITION (-1) and any position past the list give false, so rows being
     * removed get no header.
     */
    private boolean startsGroup(int position) {
        if (position < 0 || position >= items.size()) {
            return false;
        }
        return position == 0 || !items.get(position).getLetter().equals(items.get(position - 1).getLetter());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the top offset is set, which makes room for the band directly above the first row
        // of a group.
        outRect.set(0, startsGroup(position) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                // The band fills the gap that getItemOffsets opened, from titleHeight above the
                // child's top down to that top.
                int bottom = child.getTop();
                c.drawRect(parent.getPaddingLeft(), bottom - titleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // Centres the text vertically in the band: ascent is negative and descent
                // positive. With bottom 200, titleHeight 84, ascent -30 and descent 8, the
                // baseline is 200 - 42 + 11 = 169.
                float baseline = bottom - titleHeight / 2f - (fm.ascent + fm.descent) / 2f;
                // The letter is indented by padding from the list's own left padding, the same
                // edge where the band starts.
                c.drawText(items.get(position).getLetter(), parent.getPaddingLeft() + padding, baseline, textPaint);
            }
        }
    }
}
