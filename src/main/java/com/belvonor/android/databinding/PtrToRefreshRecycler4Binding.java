/*
 * Binds a FrameLayout root holding a CustomLoadingBar and an included refresh container, so
 * callers reach the list as refreshContainer.recyclerView. bind() checks loading_bar first, then
 * refresh_container, and wraps the latter with RefreshRecyclerLayoutBinding.bind().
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
 * Holds the views of R.layout.ptr_to_refresh_recycler4: a refreshable list with its loading bar.
 */
public final class PtrToRefreshRecycler4Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomLoadingBar loadingBar;

  /**
   * Same nested binding type as in PtrToRefreshRecycler3Binding, so code written against
   * refreshContainer works with either.
   */
  @NonNull
  public final RefreshRecyclerLayoutBinding refreshContainer;

  private PtrToRefreshRecycler4Binding(@NonNull FrameLayout rootView, @NonNull CustomLoadingBar loadingBar, @NonNull RefreshRecyclerLayoutBinding refreshContainer) {
    this.rootView = rootView;
    this.loadingBar = loadingBar;
    this.refreshContainer = refreshContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PtrToRefreshRecycler4Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root keeps default layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PtrToRefreshRecycler4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ptr_to_refresh_recycler4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by its id; the first one missing throws NullPointerException naming it.
   */
  @NonNull
  public static PtrToRefreshRecycler4Binding bind(@NonNull View rootView) {
    // After a break, id is loading_bar or refresh_container, whichever lookup failed first.
    int id;
    missingId: {
      id = R.id.loading_bar;
      CustomLoadingBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.refresh_container;
      // Looked up as a plain View because its binding, not the view, is what the field keeps.
      View refreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (refreshContainer == null) {
        break missingId;
      }
      // This nested bind() casts the container to SmartRefreshLayout and requires recycler_view
      // inside it.
      RefreshRecyclerLayoutBinding binding_refreshContainer = RefreshRecyclerLayoutBinding.bind(refreshContainer);

      // Root is cast to FrameLayout, matching the type getRoot() declares.
      return new PtrToRefreshRecycler4Binding((FrameLayout) rootView, loadingBar, binding_refreshContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
