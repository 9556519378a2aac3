/*
 * Opens the deal list of one category whose CategoryConfig arrives in the "category" extra. With
 * no category the activity finishes at once, before any layout is set. Otherwise it titles the bar
 * with the Chinese or English name and puts a DealListFragment for that category into the content
 * frame.
 */
package com.draleren.expressnews.pribenex.tagdetail;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.draleren.expressnews.home.DealListFragment;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.TopTitleView;

import category.CategoryConfig;
import de.com.belvonor.android.R;

/**
 * The deals of one category (the "category" extra, a CategoryConfig) opened from a tag page,
 * titled with the category's name.
 */
public class TagCategActivity extends SlideBackAppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CategoryConfig category = (CategoryConfig) getIntent().getSerializableExtra("category");
        // Without a category there is nothing to list, so the page closes instead of showing an
        // empty screen.
        if (category == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_tag_categ);
        TopTitleView title = findViewById(R.id.tag_categ_title);
        // The name is chosen by isChineseEnabled(), so the same category shows Name_ch or Name_en.
        title.setCenterText(isChineseEnabled() ? category.getName_ch() : category.getName_en());
        // On recreation the fragment manager restores the list fragment itself; replacing it again
        // would reload the list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tag_categ_content, DealListFragment.newInstance(category))
                    .commit();
        }
    }
}
