/*
 * Binds a bar of filter and sort controls and a count TextView, whose root LinearLayout is also
 * exposed as the public field layoutFilterSort. inflate() builds the tree, and bind() resolves
 * five children by id in order and throws with the first missing id's name. The root itself needs
 * no lookup.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.layout_filter_sort: the product count and the sort and filter buttons above a product list; the root is layoutFilterSort.
 */
public final class LayoutFilterSortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFilter;

  /**
   * Same object as rootView and getRoot(); it is the root, not a child found by id.
   */
  @NonNull
  public final LinearLayout layoutFilterSort;

  @NonNull
  public final LinearLayout spCategoryFilter;

  @NonNull
  public final LinearLayout spCategorySort;

  @NonNull
  public final TextView tvFilter;

  @NonNull
  public final TextView tvSort;

  @NonNull
  public final TextView tvTotalCount;

  /**
   * Private; bind() passes rootView both as the root and as layoutFilterSort.
   */
  private LayoutFilterSortBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFilter, @NonNull LinearLayout layoutFilterSort, @NonNull LinearLayout spCategoryFilter, @NonNull LinearLayout spCategorySort, @NonNull TextView tvFilter, @NonNull TextView tvSort, @NonNull TextView tvTotalCount) {
    this.rootView = rootView;
    this.ivFilter = ivFilter;
    this.layoutFilterSort = layoutFilterSort;
    this.spCategoryFilter = spCategoryFilter;
    this.spCategorySort = spCategorySort;
    this.tvFilter = tvFilter;
    this.tvSort = tvSort;
    this.tvTotalCount = tvTotalCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFilterSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFilterSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout's own root for bind(); parent only lends layout
    // params, and adding it is a separate step that needs parent non-null.
    View root = inflater.inflate(R.layout.layout_filter_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by its id; the first one missing throws NullPointerException naming it.
   */
  @NonNull
  public static LayoutFilterSortBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the failure path names the view that was missing.
    int id;
    missingId: {
      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      // The root is cast rather than searched, since findChildViewById only looks below rootView;
      // a non-LinearLayout root throws ClassCastException here, after iv_filter was found and
      // before the remaining lookups.
      LinearLayout layoutFilterSort = (LinearLayout) rootView;

      id = R.id.sp_category_filter;
      LinearLayout spCategoryFilter = ViewBindings.findChildViewById(rootView, id);
      if (spCategoryFilter == null) {
        break missingId;
      }

      id = R.id.sp_category_sort;
      LinearLayout spCategorySort = ViewBindings.findChildViewById(rootView, id);
      if (spCategorySort == null) {
        break missingId;
      }

      id = R.id.tv_filter;
      TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.tv_sort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      // Checked last, so tv_total_count is reported only when every earlier lookup succeeded.
      id = R.id.tv_total_count;
      TextView tvTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCount == null) {
        break missingId;
      }

      return new LayoutFilterSortBinding((LinearLayout) rootView, ivFilter, layoutFilterSort, spCategoryFilter, spCategorySort, tvFilter, tvSort, tvTotalCount);
    }
    // e.g. a layout lacking sp_category_sort puts that entry name at the end of the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
