/*
 * Binds a FrameLayout holding a CustomLoadingBar and an included layout, which is wrapped in its
 * own SmartRefreshLayoutBinding. bind() finds both children by id, then passes the included view
 * to that binding's bind(), and any exception from that call propagates out of this bind().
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
 * Holds the views of R.layout.layout_push_message_list: a refreshable list with its loading bar over it.
 */
public final class LayoutPushMessageListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomLoadingBar loadingBar;

  /**
   * A nested binding rather than a view, built by SmartRefreshLayoutBinding.bind from the view
   * found under refresh_content.
   */
  @NonNull
  public final SmartRefreshLayoutBinding refreshContent;

  private LayoutPushMessageListBinding(@NonNull FrameLayout rootView,
      @NonNull CustomLoadingBar loadingBar,
      @NonNull SmartRefreshLayoutBinding refreshContent) {
    this.rootView = rootView;
    this.loadingBar = loadingBar;
    this.refreshContent = refreshContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPushMessageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPushMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so root is the layout's own top view; attaching afterwards
    // needs parent non-null.
    View root = inflater.inflate(R.layout.layout_push_message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPushMessageListBinding bind(@NonNull View rootView) {
    // Holds the id being searched, so a break reports the missing one.
    int id;
    missingId: {
      id = R.id.loading_bar;
      CustomLoadingBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.refresh_content;
      // Typed as plain View because only its presence is checked here; the nested bind() below
      // receives it.
      View refreshContent = ViewBindings.findChildViewById(rootView, id);
      if (refreshContent == null) {
        break missingId;
      }
      // Runs only after refresh_content was found; whatever SmartRefreshLayoutBinding.bind throws
      // is not caught here.
      SmartRefreshLayoutBinding binding_refreshContent = SmartRefreshLayoutBinding.bind(refreshContent);

      return new LayoutPushMessageListBinding((FrameLayout) rootView, loadingBar, binding_refreshContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
