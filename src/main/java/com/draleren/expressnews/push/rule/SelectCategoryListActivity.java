/*
 * Lets the user pick categories from a list and returns the chosen ids and their display names.
 * Ids already chosen arrive in the "category_ids" extra and preselect rows. dispatchSave fills the
 * category list and posts a message whose handler builds the adapter, so confirm does nothing
 * until that has happened. Confirm sends RESULT_OK with both lists; cancel and the title's left
 * button finish with the RESULT_CANCELED set in onCreate.
 */
package com.draleren.expressnews.push.rule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvonor.android.databinding.ActivitySelectCategoryBinding;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.List;

import app.util.ScreenUtil;

import category.CategoryConfig;
import category.CategoryItem2;

public class SelectCategoryListActivity extends SlideBackAppCompatActivity {

    private static final String KEY_CATEGORY_IDS = "category_ids";
    private static final String KEY_CATEGORY_NAMES = "category_names";

    private ActivitySelectCategoryBinding binding;
    private ListView listView;
    private SelectableListAdapter adapter;
    private List<CategoryItem2> categories = new ArrayList<>();
    private ArrayList<String> selectedIds = new ArrayList<>();
    private final ArrayList<String> selectedNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySelectCategoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // With a translucent status bar, the title grows by the status bar height and pads its
        // content down by the same amount, so its buttons stay below the bar.
        if (ScreenUtil.isTranslucentStatusBar(this)) {
            View title = binding.titleLayout;
            ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
            layoutParams.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            title.setPadding(0, getStatusBarHeight(), 0, 0);
            setStatusBarTranslucent(true);
        }
        // Null when the caller sends no ids; it is passed to the adapter as it is.
        selectedIds = getIntent().getStringArrayListExtra(KEY_CATEGORY_IDS);

        // Default result, so any exit other than confirm reports a cancel with no data.
        setResult(RESULT_CANCELED, null);
        initListeners();
        startBackgroundTask(0);
    }

    @Override
    protected void handleMessage(Message msg) {
        // msg is not inspected. The adapter is recreated from categories, which dispatchSave has
        // just replaced, with the incoming ids preselected.
        adapter = new SelectableListAdapter(this, 0, categories);
        adapter.setSelectedIds(selectedIds);
        listView.setAdapter(adapter);
    }

    @Override
    protected void dispatchSave(int defaultValue) {
        // The list is built before the message is sent, so handleMessage sees it filled.
        categories = loadCategories();
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void initListeners() {
        binding.cancelButton.setOnClickListener(this::onCancelClick);
        listView = binding.listView;
        listView.setOnItemClickListener(this);
        binding.confirmButton.setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void onLeftTitleClick(View v) {
        finish();
    }

    private void onCancelClick(View v) {
        finish();
    }

    private void onConfirmClick(View v) {
        if (adapter == null) return;
        selectedIds = adapter.getSelectedIds();
        selectedNames.clear();
        // Names follow the order of categories, not the order of selection. For example, with
        // categories A (id 1) and B (id 2) and selected ids [2, 1], the names come back as [A, B].
        // With nothing selected, the names list comes back empty.
        if (selectedIds != null && selectedIds.size() > 0) {
            for (CategoryItem2 category : categories) {
                if (selectedIds.contains(category.getId()))
                    selectedNames.add(category.getCn());
            }
        }
        final Intent data = new Intent();
        data.putExtra(KEY_CATEGORY_IDS, selectedIds);
        data.putExtra(KEY_CATEGORY_NAMES, selectedNames);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Only configs for which shouldShowSubcribe returns true are listed. The one with category_id
     * "New" becomes a 全部/All row with no id or category_id set; every other row carries its names
     * and both ids.
     */
    private ArrayList<CategoryItem2> loadCategories() {
        final ArrayList<CategoryItem2> list = new ArrayList<>();
        final List<CategoryConfig> cfgs = ((App) getApplication()).getImageLoaderHolder().getCategories();
        for (CategoryConfig config : cfgs) {
            if (config.shouldShowSubcribe(this)) {
                CategoryItem2 item = new CategoryItem2();
                if (TextUtils.equals(config.getCategory_id(), "New")) {
                    item.setCn("全部");
                    item.setEn("All");
                } else {
                    item.setCn(config.getName_ch());
                    item.setEn(config.getName_en());
                    item.setId(config.getId());
                    item.setCategory_id(config.getCategory_id());
                }
                list.add(item);
            }
        }
        return list;
    }
}
