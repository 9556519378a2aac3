/*
 * Inflates fragment_search_single_pro under a FrameLayout root and resolves eight children. One of
 * them is an included filter-and-sort layout, which is wrapped in its own binding. inflate hands
 * the tree to bind, which checks the ids in a fixed order from layout_filter_sort to
 * recycler_view_correction and stops at the first absent one. The private constructor runs only
 * when every lookup succeeds, so each public field is non-null.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.CustomLoadingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

/**
 * Holds the views of fragment_search_single_pro, the products tab of search: suggestions, results with their sort bar, corrections when nothing matched.
 */
public final class FragmentSearchSingleProBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LayoutSearchFilterSortBinding layoutFilterSort;

  @NonNull
  public final CustomLoadingBar loadingBar;

  @NonNull
  public final RecyclerView recyclerViewSuggestion;

  @NonNull
  public final LinearLayout resultContainer;

  @NonNull
  public final LinearLayout layoutNoResult;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerViewProducts;

  @NonNull
  public final RecyclerView recyclerViewCorrection;

  private FragmentSearchSingleProBinding(@NonNull FrameLayout rootView, @NonNull LayoutSearchFilterSortBinding layoutFilterSort, @NonNull CustomLoadingBar loadingBar, @NonNull RecyclerView recyclerViewSuggestion, @NonNull LinearLayout resultContainer, @NonNull LinearLayout layoutNoResult, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerViewProducts, @NonNull RecyclerView recyclerViewCorrection) {
    this.rootView = rootView;
    this.layoutFilterSort = layoutFilterSort;
    this.loadingBar = loadingBar;
    this.recyclerViewSuggestion = recyclerViewSuggestion;
    this.resultContainer = resultContainer;
    this.layoutNoResult = layoutNoResult;
    this.refreshLayout = refreshLayout;
    this.recyclerViewProducts = recyclerViewProducts;
    this.recyclerViewCorrection = recyclerViewCorrection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchSingleProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_single_pro, parent, false);
    // This class has no one-argument overload, so callers always pass a parent argument. If
    // attachToParent is true, that parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchSingleProBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_filter_sort;
      View layoutFilterSort = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilterSort == null) {
        break missingId;
      }
      // The included layout is bound as soon as its root is found, so anything
      // LayoutSearchFilterSortBinding.bind throws surfaces before loading_bar is checked.
      LayoutSearchFilterSortBinding binding_layoutFilterSort = LayoutSearchFilterSortBinding.bind(layoutFilterSort);

      id = R.id.loading_bar;
      CustomLoadingBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.recycler_view_suggestion;
      RecyclerView recyclerViewSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSuggestion == null) {
        break missingId;
      }

      // The lookup does not depend on visibility. Both result_container and layout_no_result must
      // exist in the layout whichever one a caller shows.
      id = R.id.result_container;
      LinearLayout resultContainer = ViewBindings.findChildViewById(rootView, id);
      if (resultContainer == null) {
        break missingId;
      }

      id = R.id.layout_no_result;
      LinearLayout layoutNoResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoResult == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // Here refresh_layout is a SmartRefreshLayout itself, not an include, so it is stored
      // directly without a nested binding.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view_products;
      // The lookup starts from rootView, so this list is found even if it is nested inside
      // refreshLayout or resultContainer. The field gives direct access without walking through
      // them.
      RecyclerView recyclerViewProducts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProducts == null) {
        break missingId;
      }

      id = R.id.recycler_view_correction;
      RecyclerView recyclerViewCorrection = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCorrection == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type makes this cast throw
      // ClassCastException.
      return new FragmentSearchSingleProBinding((FrameLayout) rootView, binding_layoutFilterSort, loadingBar, recyclerViewSuggestion, resultContainer, layoutNoResult, refreshLayout, recyclerViewProducts, recyclerViewCorrection);
    }
    // Example: if the layout lacks recycler_view_correction, the seven earlier lookups succeed and
    // the message names recycler_view_correction.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
