/*
 * Builds a RecyclerView in code with a CyCatrgoryAdapter and requests the categories once the view
 * exists. When the request succeeds, the category whose id equals selectId is moved to the front
 * and the list is handed to the adapter. Tapping a category starts SingleProTagActivity with that
 * category's id and name.
 */
package com.draleren.expressnews.singleproduct;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.CategoriesResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductAreaClient;
import com.draleren.expressnews.singleproduct.adapter.CyCatrgoryAdapter;
import com.mb.library.ui.activity.BaseSimpleFragment;

import java.util.ArrayList;
import java.util.List;

import app.product.Category;

/**
 * The "分类" page of a brand/store/category screen: the product categories, the one given by
 * selectId first; a tap opens that category's product list.
 */
public class SPCategoryListFragment extends BaseSimpleFragment {

    private String selectId;
    private CyCatrgoryAdapter adapter;

    /**
     * selectId is kept in the fragment's arguments, so it survives re-creation of the fragment;
     * onCreateView reads it back.
     */
    public static SPCategoryListFragment newInstance(String selectId) {
        SPCategoryListFragment fragment = new SPCategoryListFragment();
        Bundle args = new Bundle();
        args.putString("selectId", selectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            selectId = getArguments().getString("selectId");
        }
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new CyCatrgoryAdapter(inflater.getContext());
        // The adapter calls openCategory with the tapped Category.
        adapter.setSortViewOnClickListener(this::openCategory);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is sent each time the view is created. Its reply arrives in
        // onRequestSuccess.
        new SingleProductAreaClient(getActivity()).getCategories(this, "request_sp_categories");
    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {
        super.onRequestSuccess(result, tag);
        // Any other result, or a reply with no response data, leaves the list as it was.
        if (result instanceof CategoriesResponse && ((CategoriesResponse) result).getResponseData() != null) {
            List<Category> categories = ((CategoriesResponse) result).getResponseData().getCategories();
            List<Category> ordered = new ArrayList<>();
            if (categories != null) {
                for (Category category : categories) {
                    // A match goes to index 0 and the others keep server order; for example, [A,
                    // B, C] with selectId B gives [B, A, C]. If several categories share the id,
                    // the last one matched ends up first.
                    if (TextUtils.equals(category.getId(), selectId)) {
                        ordered.add(0, category);
                    } else {
                        ordered.add(category);
                    }
                }
            }
            // A reply whose category list is null clears the adapter with an empty list.
            adapter.setCategories(ordered);
        }
    }

    private void openCategory(@NonNull Category category) {
        Intent intent = new Intent(getActivity(), SingleProTagActivity.class);
        // These extra keys are the ones SingleProTagActivity reads.
        intent.putExtra("mCategoryId", category.getId());
        intent.putExtra("name", category.getName());
        startActivity(intent);
    }
}
