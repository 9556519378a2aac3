package com.draleren.expressnews.pribenex.compose.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.draleren.expressnews.pribenex.compose.post.topicTag.ChoiceTopicTagActivity;

import java.util.ArrayList;
import java.util.List;

import tag.TagItem;

/**
 * The topic row of the post composer: shows the chosen topics as "#name" and, when tapped, opens
 * ChoiceTopicTagActivity with them as JSON under "tag_list". The composer reads the answer under
 * request code REQUEST_ADD_TAG and hands the new selection back through setTagList.
 */
public class PribeNexAddTagLayout extends LinearLayout {

    /** The composer's RC_ADD_TAG. */
    public static final int REQUEST_ADD_TAG = 3;

    private final ArrayList<TagItem> tags = new ArrayList<>();
    private final TextView tagsText;
    private Activity activity;

    public PribeNexAddTagLayout(Context context) {
        this(context, null);
    }

    public PribeNexAddTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        TextView label = new TextView(context);
        label.setText("# 参与话题");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tagsText = new TextView(context);
        tagsText.setGravity(Gravity.END);
        tagsText.setSingleLine(true);
        addView(tagsText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(v -> openTopicChoice());
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<TagItem> getTagList() {
        return tags;
    }

    /** Replaces the chosen topics; null clears them. */
    public void setTagList(List<TagItem> list) {
        setTags(list, true);
    }

    /** With replace the list takes the place of the chosen topics, otherwise it is added to them. */
    public void setTags(List<TagItem> list, boolean replace) {
        if (replace) {
            tags.clear();
        }
        if (list != null) {
            for (TagItem tag : list) {
                if (tag != null && !tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }
        updateText();
    }

    /** Adds one topic unless it is chosen already. */
    public void addTag(TagItem tag) {
        if (tag != null && !tags.contains(tag)) {
            tags.add(tag);
            updateText();
        }
    }

    private void updateText() {
        StringBuilder text = new StringBuilder();
        for (TagItem tag : tags) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append('#').append(tag.getTitle());
        }
        tagsText.setText(text);
    }

    private void openTopicChoice() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ChoiceTopicTagActivity.class);
        intent.putExtra("tag_list", JSON.toJSONString(tags));
        activity.startActivityForResult(intent, REQUEST_ADD_TAG);
    }
}
