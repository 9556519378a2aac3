/*
 * Shows a cloud of FilterTag chips with a tip text chosen by the "type" argument; tapping a chip
 * toggles it and records the matching ChannelOption by id. tags and selectedTags are paired by
 * list position, so both lists must be in the same order. The cloud is redrawn after every toggle
 * so the chip's new state becomes visible.
 */
package com.draleren.expressnews.singleproduct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mb.library.ui.activity.BaseSimpleFragment;
import com.ns.developer.tagview.widget.TagCloudLinkView;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import tag.FilterTag;
import app.product.ChannelOption;

public class PreferencesCategoriesFragment extends BaseSimpleFragment {

    private TagCloudLinkView tagCloud;
    private TextView tipsView;
    /**
     * Stays "category" without arguments; if arguments exist without a "type" key, the tags tip is
     * shown instead.
     */
    private String type = "category";
    private ArrayList<FilterTag> tags = new ArrayList<>();
    ArrayList<ChannelOption> selectedTags;
    /**
     * Keyed by option id, so selecting the same option twice keeps one entry.
     */
    private HashMap<Integer, ChannelOption> selectedTagMap = new HashMap<>();

    /**
     * Taps past the end of tags are ignored. The selected-option map changes only when
     * selectedTags has an entry at the same position, so a chip can toggle visually with nothing
     * recorded.
     */
    private void onTagClicked(TagCloudLinkView tagCloudLinkView, FilterTag filterTag, final int position) {
        if (tags == null || position >= tags.size())
            return;

        FilterTag item = tags.get(position);
        item.setSelected(!item.isSelected());

        if (selectedTags != null && position < selectedTags.size()) {
            ChannelOption tag = selectedTags.get(position);
            if (item.isSelected()) {
                selectedTagMap.put(tag.getId(), tag);
            } else {
                selectedTagMap.remove(tag.getId());
            }
        }

        tagCloud.drawTags();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_prodct_preferences_categories, container, false);

        tagCloud = view.findViewById(R.id.tag_cloud);
        tipsView = view.findViewById(R.id.tips_categories);

        // Any type other than "category" shows the tags tip.
        if ("category".equals(type)) {
            tipsView.setText(R.string.single_product_preferences_tips_categories);
        } else {
            tipsView.setText(R.string.single_product_preferences_tips_tags);
        }
        tagCloud.setShowFirstPadding(false);
        tagCloud.setTags(tags);
        tagCloud.drawTags();
        // Clicks are routed to onTagClicked, which toggles the tag and redraws the cloud.
        tagCloud.setOnTagSelectListener((cloudView, tag, position) -> onTagClicked(cloudView, tag, position));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }
}
