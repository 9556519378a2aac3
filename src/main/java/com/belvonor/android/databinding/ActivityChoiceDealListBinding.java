/*
 * Builds a typed holder for the activity_choice_deal_list view tree: a drawer plus four nested
 * bindings. Calls run inflate, then bind, then the private constructor. inflate creates the tree
 * and may attach it, and bind finds each id below the root in a fixed order and hands sub-trees to
 * their own binding classes. The constructor stores the results in final fields, and getRoot
 * returns the very view bind received.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.activity_choice_deal_list, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class ActivityChoiceDealListBinding implements ViewBinding {
  /**
   * Private and read only through getRoot; it is the view handed to bind, narrowed to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LayoutChoiceDealSearchBarBinding searchBar;

  @NonNull
  public final LayoutChoiceDealSearchHeaderBinding searchHeader;

  @NonNull
  public final PtrToRefreshRecycler5Binding listContainer;

  @NonNull
  public final LayoutChoiceDealSearchFilterBinding searchFilter;

  private ActivityChoiceDealListBinding(@NonNull FrameLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull LayoutChoiceDealSearchBarBinding searchBar, @NonNull LayoutChoiceDealSearchHeaderBinding searchHeader, @NonNull PtrToRefreshRecycler5Binding listContainer, @NonNull LayoutChoiceDealSearchFilterBinding searchFilter) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.searchBar = searchBar;
    this.searchHeader = searchHeader;
    this.listContainer = listContainer;
    this.searchFilter = searchFilter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChoiceDealListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to apply to, and the tree
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChoiceDealListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching so that inflate returns the layout's own root instead of
    // parent; the parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_choice_deal_list, parent, false);
    // attachToParent true needs a non-null parent; the root is appended as parent's last child
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every id below must exist under rootView; the first one missing throws NullPointerException
   * naming its resource entry.
   */
  @NonNull
  public static ActivityChoiceDealListBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block while id still holds the resource that was not
    // found, which the code after the block reports.
    missingId: {
      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.search_bar;
      View searchBarView = ViewBindings.findChildViewById(rootView, id);
      if (searchBarView == null) {
        break missingId;
      }
      // The nested binding's bind receives the found view as its root; the field keeps that
      // binding object, not the View.
      LayoutChoiceDealSearchBarBinding searchBar = LayoutChoiceDealSearchBarBinding.bind(searchBarView);

      id = R.id.search_header;
      View searchHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (searchHeaderView == null) {
        break missingId;
      }
      LayoutChoiceDealSearchHeaderBinding searchHeader = LayoutChoiceDealSearchHeaderBinding.bind(searchHeaderView);

      id = R.id.list_container;
      View listContainerView = ViewBindings.findChildViewById(rootView, id);
      if (listContainerView == null) {
        break missingId;
      }
      PtrToRefreshRecycler5Binding listContainer = PtrToRefreshRecycler5Binding.bind(listContainerView);

      id = R.id.search_filter;
      View searchFilterView = ViewBindings.findChildViewById(rootView, id);
      if (searchFilterView == null) {
        break missingId;
      }
      LayoutChoiceDealSearchFilterBinding searchFilter = LayoutChoiceDealSearchFilterBinding.bind(searchFilterView);

      // Reached only after all five lookups succeed; the cast throws ClassCastException if
      // rootView is not a FrameLayout.
      return new ActivityChoiceDealListBinding((FrameLayout) rootView, drawerLayout, searchBar, searchHeader, listContainer, searchFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
