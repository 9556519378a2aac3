/*
 * Shows a place's display name followed by one text row per highlight prefix, reusing rows across
 * binds instead of rebuilding them. The constructors inflate the layout that supplies the two
 * leading children, one of them locationDetail. bindLocation first grows or trims the trailing
 * rows to the highlight count, then fills them in list order.
 */
package com.draleren.expressnews.pribenex.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.mb.library.ui.widget.layout.WrapParentLayout;

import de.com.belvonor.android.R;

import java.util.List;

public class PribeNexLocationLayout extends WrapParentLayout {

    private TextView locationDetail;

    public PribeNexLocationLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public PribeNexLocationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public PribeNexLocationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Each constructor calls this, so locationDetail and the fixed children exist before any
     * bindLocation call; the layout is attached to this view and attrs is not read.
     */
    private void initViews(Context context, @Nullable AttributeSet attrs) {
        inflate(context, R.layout.pribenex_location_layout, this);

        locationDetail = findViewById(R.id.location_detail);
    }

    public void bindLocation(GeoAddress geoAddress) {

        // the first two children are fixed, the rest are one view per highlight
        int childCount = getChildCount();
        // A null address or a null highlight list counts as zero highlights, so only the two fixed
        // children remain; for example, 3 highlights give totalChillCount 5.
        int highlightCount = geoAddress == null || geoAddress.getHighlights() == null ? 0 : geoAddress.getHighlights().size();
        int totalChillCount = highlightCount + 2;
        // Example: with 3 children and 5 needed, two highlight rows are inflated and appended;
        // with 7 children and 5 needed, two views starting at index 2 are removed, so indexes 0
        // and 1 stay.
        if (childCount < totalChillCount) {
            int diff = totalChillCount - childCount;
            for (int i = 0; i < diff; i++) {
                LayoutInflater.from(getContext()).inflate(R.layout.pribenex_location_highlight, this);
            }
        } else if (childCount > totalChillCount) {
            int diff = childCount - totalChillCount;
            removeViews(2, diff);
        }

        if (geoAddress == null) {
            locationDetail.setText(null);
        } else {
            locationDetail.setText(geoAddress.getDisplayName());

            List<GeoAddress.Highlight> highlights = geoAddress.getHighlights();

            if (highlights != null) {
                // The count is read again after the adjustment, and rows are filled only when it
                // matches; otherwise the rows keep their old text.
                childCount = getChildCount();

                if (childCount == totalChillCount) {
                    for (int i = 0; i < highlights.size(); i++) {
                        // Row i is child i + 2, just past the fixed children, and the break keeps
                        // i within the rows that exist.
                        if (i >= childCount - 2) break;

                        View childView = getChildAt(i + 2);
                        // Only TextView rows get the prefix; a child of any other type is left
                        // unchanged.
                        if (childView instanceof TextView) {
                            GeoAddress.Highlight highlight = highlights.get(i);
                            ((TextView) childView).setText(highlight.getPrefix());
                        }
                    }
                }
            }
        }
    }
}
