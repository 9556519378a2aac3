package com.draleren.expressnews.galdatix.revision.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;

import java.util.List;

import categoryfilter.CategoryPickListener;
import de.com.belvonor.android.R;

/**
 * The tag filter as a drop-down: a pointer at the top (moved under the tapped tab), the filter,
 * and the dimmed empty area below it, which closes the drop-down.
 */
public class ChannelCategoryPopLayout extends RelativeLayout {

    private final GeneralChannelFilterLayout filterLayout;

    public ChannelCategoryPopLayout(Context context) {
        super(context);
        inflate(context, R.layout.guides_channel_category_pop_layout, this);
        filterLayout = findViewById(R.id.pop_filter_layout);
        setFocusableInTouchMode(true);
    }

    public View getTopAnchor() {
        return findViewById(R.id.pop_top_anchor);
    }

    public View getEmptyView() {
        return findViewById(R.id.pop_empty_view);
    }

    public void setTrackListener(CategoryPickListener listener) {
        filterLayout.setTrackListener(listener);
    }

    public void setFilterCategoryList(List<GuideCategory.GaldaTixChild> list) {
        filterLayout.setFilterCategoryList(list);
    }

    public List<GuideCategory.GaldaTixChild> getFilterCategoryList() {
        return filterLayout.getFilterCategoryList();
    }
}
