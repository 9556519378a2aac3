/*
 * Gives typed access to the deal list fragment layout, whose root is a FrameLayout. inflate builds
 * the tree, and bind finds the included content layout and wraps it with
 * DealListContentLayoutBinding.bind. bind then finds the subcategory header, the loading bar and
 * the subcategory list below the root. Only the three-argument inflate exists.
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

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.deal_list_fragment: the deal list (content), the sticky subcategory bar over it and the loading bar.
 */
public final class DealListFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding for the view under R.id.content; its header, recyclerView and refreshLayout are
   * reached through it.
   */
  @NonNull
  public final DealListContentLayoutBinding content;

  @NonNull
  public final LinearLayout headerSubcategories;

  @NonNull
  public final CustomLoadingBar loadingBar;

  /**
   * A separate RecyclerView from content.recyclerView; the two are found by different ids,
   * subcategories_recycler_view and recycler_view.
   */
  @NonNull
  public final RecyclerView subcategoriesRecyclerView;

  private DealListFragmentBinding(@NonNull FrameLayout rootView, @NonNull DealListContentLayoutBinding content,
      @NonNull LinearLayout headerSubcategories, @NonNull CustomLoadingBar loadingBar,
      @NonNull RecyclerView subcategoriesRecyclerView) {
    this.rootView = rootView;
    this.content = content;
    this.headerSubcategories = headerSubcategories;
    this.loadingBar = loadingBar;
    this.subcategoriesRecyclerView = subcategoriesRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DealListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.deal_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by its id; the first one missing throws NullPointerException naming it.
   */
  @NonNull
  public static DealListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      // Plain View because DealListContentLayoutBinding.bind casts it to SmartRefreshLayout
      // itself; if the view with this id is some other type, that cast throws ClassCastException.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // Runs before header_subcategories is checked, so a missing header or recycler_view inside
      // content is reported by the nested bind, with that layout's own message, ahead of this
      // layout's later ids.
      DealListContentLayoutBinding binding_content = DealListContentLayoutBinding.bind(content);

      id = R.id.header_subcategories;
      LinearLayout headerSubcategories = ViewBindings.findChildViewById(rootView, id);
      if (headerSubcategories == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      CustomLoadingBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.subcategories_recycler_view;
      RecyclerView subcategoriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (subcategoriesRecyclerView == null) {
        break missingId;
      }

      // All views found; the root must be a FrameLayout or this cast throws ClassCastException.
      return new DealListFragmentBinding((FrameLayout) rootView, binding_content, headerSubcategories, loadingBar, subcategoriesRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
