/*
 * Screen that lets the user pick one deal category and hands the choice back to the caller.
 * onCreate reads the category list and current selection from intent extras, puts a made-up 'all'
 * entry first and keeps only the categories whose shouldShow passes. initView titles the screen
 * after the current selection; tapping a row finishes with RESULT_OK and the tapped category in
 * the 'mDealCategorySelected' extra. The back button finishes without setting a result.
 */
package com.draleren.expressnews.galdatix.disclosure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.library.ui.activity.BaseListAppCompatAct;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import app.util.ScreenUtil;

import category.CategoryConfig;

import java.util.ArrayList;
import java.util.List;

import adapters.SubcategoryAdapter;

public class SetCategoryActivity extends BaseListAppCompatAct {
    private static final String TAG = SetCategoryActivity.class.getSimpleName();

    private TextView categoryNameView;

    CategoryConfig selectedCategory;
    private List<CategoryConfig> categories = new ArrayList<>();

    @Override
    protected void initView() {
        // Top container
        this.findViewById(R.id.subcategory_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.categoryNameView = (TextView) this.findViewById(R.id.category_name);
        // Relies on selectedCategory having been read from the extras in onCreate. No selection,
        // or the 'all' entry, gives a generic title; otherwise the Chinese or English name is
        // used, depending on the settings flag.
        CategoryConfig currentCategory = this.selectedCategory;
        if(currentCategory == null || "all".equals(currentCategory.getCategory_id())) {
            this.categoryNameView.setText(SettingsUtil.isComNewsChEnabledForContext(this) ? "查看分类" : "All");
        } else {
            this.categoryNameView.setText(SettingsUtil.isComNewsChEnabledForContext(this) ? currentCategory.getName_ch() : currentCategory.getName_en());
        }

        // List view
        ListView listView = (ListView) this.findViewById(R.id.subcategory_listview);
        listView.setDividerHeight(0);

        SubcategoryAdapter adapter = new SubcategoryAdapter(this, 0, this.categories, this.selectedCategory);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting the header count maps list positions to category indexes. With no
                // headers, position 0 is the 'all' entry, which is returned like any real category
                // with id 'all'.
                int headerViewCount = listView.getHeaderViewsCount();
                selectedCategory = categories.get(position - headerViewCount);

                Intent i = new Intent();
                if (selectedCategory != null) {
                    i.putExtra("mDealCategorySelected", selectedCategory);
                }

                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.title_listview);
        // With an immersive status bar, the title bar grows by the status bar height and is padded
        // down by it, so its content stays below the status bar.
        if (ScreenUtil.hasImmersiveStatusBar(this)) {
            View titleBar = this.findViewById(R.id.title_bar);
            titleBar.getLayoutParams().height = this.getStatusBarHeight() + this.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleBar.setPadding(0, this.getStatusBarHeight(), 0, 0);
            this.setStatusBarImmersive(true);
        }

        ArrayList<CategoryConfig> categories = null;
        if(getIntent().hasExtra("mCategoryDatas")) {
            categories = (ArrayList<CategoryConfig>) getIntent().getSerializableExtra("mCategoryDatas");
        }
        if(getIntent().hasExtra("mDealCategorySelected")) {
            this.selectedCategory = (CategoryConfig) getIntent().getSerializableExtra("mDealCategorySelected");
        }
        // The 'all' entry is always at index 0, even when no category extra was passed.
        CategoryConfig allCategory = new CategoryConfig();
        allCategory.setCategory_id("all");
        allCategory.setName_ch("全部");
        allCategory.setName_en("all");
        this.categories.add(0, allCategory);
        if(categories != null && categories.size() > 0) {
            for(CategoryConfig config : categories) {
                if(config.shouldShow(this)) {
                    this.categories.add(config);
                }
            }
        }

        // init(0) runs only after the list and selection are set up; an exception is printed and
        // the activity stays open.
        try {
            this.init(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
