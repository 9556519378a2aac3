package com.draleren.expressnews.singleproduct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvonor.android.databinding.ActivityFragmentLayoutBinding;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import app.product.Category;

/**
 * A full product list ("最新好货", "相似同款", "我看过的"...) under a title bar: the list of the
 * category key it is started with (mCategoryId, with its title in name).
 */
public class SingleProTagActivity extends SlideBackAppCompatActivity {

    private ActivityFragmentLayoutBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFragmentLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        String categoryId = intent.getStringExtra("mCategoryId");
        String name = intent.getStringExtra("name");
        binding.titleBar.tvTitle.setText(name);
        binding.titleBar.tvSubTitle.setVisibility(View.GONE);
        binding.titleBar.btnShare.setVisibility(View.GONE);
        binding.titleBar.btnBack.setOnClickListener(v -> finish());

        if (savedInstanceState == null) {
            SingleProductListFragment fragment = SingleProductListFragment.newInstanceForCategory(categoryId, name, false, true);
            // the list's filter screen narrows this category (the new and hot lists: by the product categories)
            Category category = new Category();
            category.setId(categoryId);
            category.setName(name);
            fragment.setCategoryFilter(App.getInstance().getCacheManager().getSpCategories(), category);
            getSupportFragmentManager().beginTransaction()
                    .add(binding.fragmentLayout.getId(), fragment)
                    .commitAllowingStateLoss();
        }
    }
}
