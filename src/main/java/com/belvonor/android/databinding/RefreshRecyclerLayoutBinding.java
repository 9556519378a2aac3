/*
 * Binds a layout whose root is a SmartRefreshLayout wrapping a RecyclerView. bind() looks up
 * recycler_view as its only child and treats the root itself as the refresh layout;
 * PtrToRefreshRecycler3Binding and PtrToRefreshRecycler4Binding nest this binding for their
 * refresh_container.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.refresh_recycler_layout: a list in a pull-to-refresh frame; the frame, its root, is exposed as both refreshLayout and smartRefreshLayout.
 */
public final class RefreshRecyclerLayoutBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * rootView, refreshLayout and smartRefreshLayout are one object, so a setting made through one
   * is seen through the others.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  private RefreshRecyclerLayoutBinding(@NonNull SmartRefreshLayout rootView, @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout, @NonNull SmartRefreshLayout smartRefreshLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.smartRefreshLayout = smartRefreshLayout;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshRecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshRecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.refresh_recycler_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by its id; the first one missing throws NullPointerException naming it.
   */
  @NonNull
  public static RefreshRecyclerLayoutBinding bind(@NonNull View rootView) {
    // Only recycler_view is looked up, so after a break id is always recycler_view.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // No lookup for the refresh layout: the root is reused, and the cast throws
      // ClassCastException if the root is not a SmartRefreshLayout.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) rootView;

      // When nested, rootView is the container view found by the outer binding, so that container
      // itself must be a SmartRefreshLayout.
      return new RefreshRecyclerLayoutBinding((SmartRefreshLayout) rootView, recyclerView, refreshLayout, smartRefreshLayout);
    }
    // Reached only when the RecyclerView is absent; a wrong root type throws earlier, from the
    // casts.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
