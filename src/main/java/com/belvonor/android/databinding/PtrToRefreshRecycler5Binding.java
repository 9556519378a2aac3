/*
 * Binds a FrameLayout root with an included refresh layout and a CustomLoadingBar. bind() finds
 * refresh_layout, wraps it through SmartRefreshLayoutBinding.bind(), then finds
 * custom_loading_bar; the binding is built only after both succeed.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.CustomLoadingBar;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.ptr_to_refresh_recycler5, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class PtrToRefreshRecycler5Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Unlike PtrToRefreshRecycler4Binding, this nests SmartRefreshLayoutBinding under the id
   * refresh_layout, so callers reach the list through a different nested class.
   */
  @NonNull
  public final SmartRefreshLayoutBinding refreshLayout;

  @NonNull
  public final CustomLoadingBar customLoadingBar;

  private PtrToRefreshRecycler5Binding(@NonNull FrameLayout rootView, @NonNull SmartRefreshLayoutBinding refreshLayout, @NonNull CustomLoadingBar customLoadingBar) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.customLoadingBar = customLoadingBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PtrToRefreshRecycler5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PtrToRefreshRecycler5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout's root; attaching follows only if
    // asked.
    View root = inflater.inflate(R.layout.ptr_to_refresh_recycler5, parent, false);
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
  public static PtrToRefreshRecycler5Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.refresh_layout;
      // A plain View here; the included layout's own views are resolved by the nested bind() on
      // the next step.
      View refreshLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayoutView == null) {
        break missingId;
      }
      SmartRefreshLayoutBinding refreshLayout = SmartRefreshLayoutBinding.bind(refreshLayoutView);

      // Checked only after the nested bind() returned, so a failure inside the included layout
      // hides whether this one is missing too.
      id = R.id.custom_loading_bar;
      CustomLoadingBar customLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (customLoadingBar == null) {
        break missingId;
      }

      return new PtrToRefreshRecycler5Binding((FrameLayout) rootView, refreshLayout, customLoadingBar);
    }
    // Names refresh_layout or custom_loading_bar, whichever was not found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
