/*
 * Builds a category tab strip and a ViewPager with one SingleProductListFragment page per
 * category, and puts a fixed "hot" entry in front of the loaded categories. The category list
 * comes from the cache when one is stored; otherwise a request is sent, and a successful response
 * is saved through ProductManager before the same onCategoriesLoaded path runs. Tapping a tab
 * moves the pager, and onPageSelected keeps the selected path, the tab highlight, the strip scroll
 * and the page's data in step. The categories, fragments and titles lists stay aligned by index,
 * and onPageSelected relies on that when it reads all three at one position.
 */
package com.draleren.expressnews.rank;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.CategoriesResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductAreaClient;
import com.alibaba.fastjson.JSON;
import com.belvonor.android.databinding.FragmentRankSpBinding;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.mb.library.ui.widget.MyViewPager;
import com.mb.library.ui.widget.SubcategoryCustomItemDecoration;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.singleproduct.SingleProductListFragment;
import com.draleren.expressnews.singleproduct.ProductManager;

import de.com.belvonor.android.R;


import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

import app.product.Category;

public class RankSpFragment extends BaseRecycleViewFragment implements ViewPager.OnPageChangeListener {
    /**
     * Set in onAttach; the response callbacks check it, together with isAdded, before touching
     * views.
     */
    private Activity activity;

    MyViewPager viewPager;

    RecyclerView recyclerView;

    private FragmentRankSpBinding binding;


    /**
     * Path and name of the selected category, reset to the "hot" entry whenever categories load
     * and updated on every page change.
     */
    private String currentPath = "hot";

    private String currentName = "Top榜";

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    private final List<Category> categories = new ArrayList<>();

    private RankCategoryAdapter categoryAdapter;

    /**
     * Pager index restored by setupPager when the pages are rebuilt, and updated both by tab taps
     * and by page changes.
     */
    private int currentIndex = 0;

    /**
     * Adds the fixed "hot" entry in front of the server categories, so it is always page 0.
     */
    private void addAllCategory() {
        Category category = new Category();
        category.setCategoryPath("hot");
        category.setCategoryName("Top榜");
        categories.add(0, category);
    }

    private void initCategoryList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        SubcategoryCustomItemDecoration itemDecoration = new SubcategoryCustomItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.pad4), 0);
        recyclerView.addItemDecoration(itemDecoration);
        categoryAdapter = new RankCategoryAdapter(activity);
        recyclerView.setAdapter(categoryAdapter);
        // A tab tap only moves the pager; the highlight and current path change later in
        // onPageSelected.
        categoryAdapter.setOnItemClickListener(this::selectPage);
    }

    private void loadCategories() {
        // Cached categories skip the network request, and an empty cached list is treated as no
        // cache.
        List<Category> cachedCategories = App.getInstance().getCacheManager().getSpCategories();
        if (cachedCategories != null && !cachedCategories.isEmpty()) {
            onCategoriesLoaded(cachedCategories);
            return;
        }

        requestCategories();
    }

    private void selectPage(int position) {
        currentIndex = position;
        viewPager.setCurrentItem(position);
    }

    private void setupPager() {
        fragments.clear();
        titles.clear();
        // Builds one page and one title per category, in the same order as categories, so a pager
        // position also indexes categories and fragments.
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            String categoryId = category.getCategoryPath();
            titles.add(category.getCategoryName());
            SingleProductListFragment fragment = SingleProductListFragment.newInstanceForTag(categoryId, category.getCategoryName(), 5, "chart_home|sp", category.getCategoryName(), 0, true);
            fragments.add(fragment);
        }

        // Clears the pager's child views before the new adapter replaces the old set of pages.
        viewPager.removeAllViews();
        viewPager.setAdapter(new BasePagerAdapter(getChildFragmentManager(), fragments, titles));
        viewPager.setCurrentItem(currentIndex);
    }

    private void requestCategories() {
        new SingleProductAreaClient(activity).getCategories(this, "request_sp_categories");
    }

    /**
     * Copies each server category's id into the path and its name into the name, after the "hot"
     * entry. The strip is then set to highlight "hot" before the new list is given to it, and the
     * pager is rebuilt last.
     */
    private void onCategoriesLoaded(List<Category> categoryList) {
        categories.clear();
        addAllCategory();
        for (Category category : categoryList) {
            Category item = new Category();
            item.setCategoryPath(category.getId());
            item.setCategoryName(category.getName());
            categories.add(item);
        }

        currentPath = "hot";
        currentName = "Top榜";
        categoryAdapter.setSelectedPath("hot");
        categoryAdapter.setCategories(categories);
        setupPager();
    }

    @Override
    protected void initView() {

        viewPager = binding.viewPager;
        recyclerView = binding.recyclerView;

        viewPager.addOnPageChangeListener(this);

        initCategoryList();

        loadCategories();
    }

    @Override
    public void onResponseSuccess(Object result, Object update) {
        // Hides the loading state shown in onViewCreated, whatever the response turns out to be.
        dismissLoading();
        // Results arriving after removal, or before attach, are dropped.
        if (isAdded() && activity != null) {
            // The tag must match the one passed in requestCategories; other results are ignored.
            if ("request_sp_categories".equals(update) && result instanceof CategoriesResponse) {
                CategoriesResponse data = (CategoriesResponse) result;
                if (data.getResponseData() != null) {
                    if (data.getResponseData().getCategories() != null) {
                        List<Category> categoryList = data.getResponseData().getCategories();
                        // Stores the raw server list as JSON, without the "hot" entry, for the
                        // cache read in loadCategories.
                        ProductManager.saveSpCategories(activity, JSON.toJSONString(categoryList));
                        onCategoriesLoaded(categoryList);
                    } else {
                        // A response without data or without categories shows the empty view; the
                        // network error path passes false instead of true.
                        showEmptyView(0, true);
                    }
                } else {
                    showEmptyView(0, true);
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentRankSpBinding.inflate(getLayoutInflater(), container, false);

        return binding.getRoot();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Looks up categories and fragments at the same index, which holds because setupPager
        // builds fragments in category order.
        currentPath = categories.get(position).getCategoryPath();
        currentName = categories.get(position).getCategoryName();
        Fragment fragment = fragments.get(position);
        if (fragment instanceof SingleProductListFragment) {
            SingleProductListFragment singleProductListFragment = (SingleProductListFragment) fragment;
            singleProductListFragment.setCategoryId(currentPath);
            // Gives the page its category again and loads it only if it has no data, so returning
            // to a page does not reload it.
            singleProductListFragment.reloadIfEmpty();
        }

        // Scrolls the strip so the selected tab has up to two tabs before it, e.g. page 5 scrolls
        // to tab 3.
        DensityUtil.scrollToPosition(recyclerView, position - 2);
        currentIndex = position;
        categoryAdapter.setSelectedPath(categories.get(position).getCategoryPath());
        // Redraws every tab so the previous highlight is cleared along with the new one.
        categoryAdapter.notifyDataSetChanged();
    }

    public static RankSpFragment newInstance() {
        return new RankSpFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.EventSender.trackPage("dm-sp-chart");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading state is hidden only by the two response callbacks.
        showLoading(0);
    }

    @Override
    public void onResponseError(Object result, Object update) {
        dismissLoading();
        if (isAdded() && activity != null) {
            showEmptyView(0, false);
        }
    }
}
