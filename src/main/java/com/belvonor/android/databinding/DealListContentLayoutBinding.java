/*
 * Gives typed access to a pull-to-refresh list layout whose root is a SmartRefreshLayout. bind
 * finds the JClassicsHeader and the RecyclerView below the root and reuses the root itself as
 * refreshLayout. Only the three-argument inflate exists, so callers must say whether to attach.
 * DealListFragmentBinding also reaches this class through bind on an included view.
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

import com.mb.library.ui.widget.updownwidget.JClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.deal_list_content_layout: the deal list with its pull-to-refresh header; the refresh frame is the root.
 */
public final class DealListContentLayoutBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final JClassicsHeader header;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same object as rootView; the root is the refresh layout, so it is not looked up by id.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private DealListContentLayoutBinding(@NonNull SmartRefreshLayout rootView, @NonNull JClassicsHeader header,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.header = header;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DealListContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.deal_list_content_layout, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by its id; the first one missing throws NullPointerException naming it.
   */
  @NonNull
  public static DealListContentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      JClassicsHeader header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Cast, not looked up, because the refresh layout is the root; a different root type throws
      // ClassCastException here, after header and recycler_view were found.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      return new DealListContentLayoutBinding((SmartRefreshLayout) rootView, header, recyclerView, refreshLayout);
    }
    // id still holds header or recycler_view, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
