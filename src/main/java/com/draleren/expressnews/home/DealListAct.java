/*
 * Opens one category's deal list. It reads the title and id extras, shows the title with a back
 * button and no share button, and hosts a DealListFragment built from a CategoryConfig.
 */
package com.draleren.expressnews.home;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mb.library.ui.activity.BaseSimpleAppCompatAct;

import category.CategoryConfig;
import de.com.belvonor.android.R;

/** The deals of one category (extras "id" and "title"), in the deal feed's list under a title bar. */
public class DealListAct extends BaseSimpleAppCompatAct {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_layout);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_share).setVisibility(android.view.View.GONE);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second one.
        if (savedInstanceState == null) {
            CategoryConfig category = new CategoryConfig();
            // The single "id" extra fills both id and category_id.
            category.setId(getIntent().getStringExtra("id"));
            category.setCategory_id(getIntent().getStringExtra("id"));
            category.setName_ch(title);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_layout, DealListFragment.newInstance(category))
                    .commit();
        }
    }
}
