/*
 * Inflates fragment_select_user_history and resolves an included refresh layout, a TextView and a
 * CustomLoadingBar under a FrameLayout root. Both inflate overloads end in bind. bind finds
 * refresh_layout first and wraps it in SmartRefreshLayoutBinding before checking the remaining
 * ids. The nested binding is exposed as refreshLayout, so callers reach the views inside the
 * include through it.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.CustomLoadingBar;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.fragment_select_user_history, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class FragmentSelectUserHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SmartRefreshLayoutBinding refreshLayout;

  @NonNull
  public final TextView floatingHeader;

  @NonNull
  public final CustomLoadingBar customLoadingBar;

  private FragmentSelectUserHistoryBinding(@NonNull FrameLayout rootView, @NonNull SmartRefreshLayoutBinding refreshLayout, @NonNull TextView floatingHeader, @NonNull CustomLoadingBar customLoadingBar) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.floatingHeader = floatingHeader;
    this.customLoadingBar = customLoadingBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectUserHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectUserHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_user_history, parent, false);
    if (attachToParent) {
      // addView is called only here, so passing true with a null parent fails with
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every id below must exist under rootView; the first one missing throws NullPointerException
   * naming its resource entry.
   */
  @NonNull
  public static FragmentSelectUserHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.refresh_layout;
      View refreshLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayoutView == null) {
        break missingId;
      }
      // The include's root is found by its id and bound through its own class. Anything that bind
      // throws propagates before floating_header is looked up.
      SmartRefreshLayoutBinding refreshLayout = SmartRefreshLayoutBinding.bind(refreshLayoutView);

      id = R.id.floating_header;
      TextView floatingHeader = ViewBindings.findChildViewById(rootView, id);
      if (floatingHeader == null) {
        break missingId;
      }

      id = R.id.custom_loading_bar;
      CustomLoadingBar customLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (customLoadingBar == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root and throws ClassCastException otherwise.
      return new FragmentSelectUserHistoryBinding((FrameLayout) rootView, refreshLayout, floatingHeader, customLoadingBar);
    }
    // Example: if only custom_loading_bar is missing, id holds R.id.custom_loading_bar and its
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
