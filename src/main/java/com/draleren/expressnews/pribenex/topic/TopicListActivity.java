/*
 * Opens the page of community events: a title bar with a fixed title above a container that holds
 * the event list fragment. The fragment is added only on first creation.
 */
package com.draleren.expressnews.pribenex.topic;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.TopTitleView;

import de.com.belvonor.android.R;

/**
 * The page of community events (hot activities): a title bar over the event list.
 */
public class TopicListActivity extends SlideBackAppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        TopTitleView titleBar = findViewById(R.id.topic_list_title_bar);
        titleBar.setCenterText(R.string.topic_list_title);
        // After a configuration change the fragment manager restores the fragment, so adding again
        // would stack two lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.topic_list_container, TopicListFragmentV2.newInstance(false))
                    .commit();
        }
    }
}
