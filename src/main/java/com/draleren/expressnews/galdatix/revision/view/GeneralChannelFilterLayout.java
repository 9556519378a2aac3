/*
 * Edits, in place, the checked state of the sub-category and tag objects it is given, and draws
 * them as one header per sub-category with an "all" switch and a row of tag chips. render throws
 * away and rebuilds every group view from that state. The all switch and reset change the state
 * first and then call render, while a tag tap only updates its own chip and the all switch. The
 * done button changes nothing and only notifies the track listener.
 */
package com.draleren.expressnews.galdatix.revision.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import categoryfilter.CategoryPickListener;
import de.com.belvonor.android.R;

/**
 * The guide channel's tag filter: for each sub-category its tags, each tag checked or not, and an
 * "all" switch per sub-category; reset clears every tag and done confirms. Each change is told to
 * the track listener.
 */
public class GeneralChannelFilterLayout extends LinearLayout {

    /**
     * Holds the caller's item objects, not copies, so checking a tag here changes the same object
     * the caller reads back.
     */
    private final List<GuideCategory.GaldaTixChild> filterCategoryList = new ArrayList<>();
    private LinearLayout groupsView;
    private CategoryPickListener trackListener;

    public GeneralChannelFilterLayout(Context context) {
        this(context, null);
    }

    public GeneralChannelFilterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        inflate(context, R.layout.guides_channel_filter_layout, this);
        groupsView = findViewById(R.id.filter_groups);
        findViewById(R.id.filter_reset).setOnClickListener(v -> reset());
        findViewById(R.id.filter_done).setOnClickListener(v -> {
            if (trackListener != null) {
                trackListener.onDone();
            }
        });
    }

    public void setTrackListener(CategoryPickListener listener) {
        this.trackListener = listener;
    }

    public void setFilterCategoryList(List<GuideCategory.GaldaTixChild> list) {
        filterCategoryList.clear();
        if (list != null) {
            filterCategoryList.addAll(list);
        }
        render();
    }

    /** The sub-categories with their tags' checked state as the user left them. */
    public List<GuideCategory.GaldaTixChild> getFilterCategoryList() {
        // The live internal list, not a copy.
        return filterCategoryList;
    }

    private void reset() {
        // Clears every group and every tag, then redraws, then tells the listener.
        for (GuideCategory.GaldaTixChild group : filterCategoryList) {
            setAllChecked(group, false);
        }
        render();
        if (trackListener != null) {
            trackListener.onReset();
        }
    }

    /**
     * The group flag and all its tags are set alike; a group with no children just gets its own
     * flag.
     */
    private static void setAllChecked(GuideCategory.GaldaTixChild group, boolean checked) {
        group.setChecked(checked);
        if (group.getChildren() != null) {
            for (GuideCategory.GaldaTixChild tag : group.getChildren()) {
                tag.setChecked(checked);
            }
        }
    }

    private void render() {
        // Each call drops all group views, so any view kept from an earlier render is no longer
        // shown.
        groupsView.removeAllViews();
        for (GuideCategory.GaldaTixChild group : filterCategoryList) {
            View header = inflate(getContext(), R.layout.guides_channel_filter_group, null);
            ((TextView) header.findViewById(R.id.filter_group_name)).setText(group.getName());
            TextView all = header.findViewById(R.id.filter_group_all);
            all.setSelected(group.isChecked());
            all.setOnClickListener(v -> {
                // Reading the flag from the data rather than the view keeps the switch correct
                // after a tag tap has cleared it.
                boolean checked = !group.isChecked();
                setAllChecked(group, checked);
                render();
                if (trackListener != null) {
                    // Checking the whole group reports onCategorySelected; clearing it reports
                    // onChildSelected with the same group.
                    if (checked) {
                        trackListener.onCategorySelected(group);
                    } else {
                        trackListener.onChildSelected(group);
                    }
                }
            });
            FlexboxLayout tags = header.findViewById(R.id.filter_group_tags);
            if (group.getChildren() != null) {
                for (GuideCategory.GaldaTixChild tag : group.getChildren()) {
                    TextView tagView = (TextView) inflate(getContext(), R.layout.guides_channel_filter_tag, null);
                    tagView.setText(tag.getName());
                    tagView.setSelected(tag.isChecked());
                    tagView.setOnClickListener(v -> {
                        // Only this chip, and the all switch when unchecking, are updated, without
                        // a full render.
                        tag.setChecked(!tag.isChecked());
                        v.setSelected(tag.isChecked());
                        // Unchecking any tag clears the group's all flag; checking the last
                        // unchecked tag does not set it again.
                        if (!tag.isChecked()) {
                            group.setChecked(false);
                            all.setSelected(false);
                        }
                        if (trackListener != null) {
                            trackListener.onFilterChanged(tag, group, 2);
                        }
                    });
                    tags.addView(tagView);
                }
            }
            groupsView.addView(header);
        }
    }
}
