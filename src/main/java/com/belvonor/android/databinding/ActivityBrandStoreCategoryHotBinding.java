/*
 * View binding for the hot-category screen. inflate creates the layout and passes its root to
 * bind, which finds the content and title bar children and wraps each in its own nested binding.
 * The result keeps the root LinearLayout and both nested bindings as final fields. bind throws if
 * either child is absent, so the layout must contain both ids.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.activity_brand_store_category_hot: a title bar with share over a refreshable list.
 */
public final class ActivityBrandStoreCategoryHotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PtrToRefreshRecycler4Binding content;

  @NonNull
  public final LayoutTitleShareBarBinding titleBar;

  private ActivityBrandStoreCategoryHotBinding(@NonNull LinearLayout rootView, @NonNull PtrToRefreshRecycler4Binding content, @NonNull LayoutTitleShareBarBinding titleBar) {
    this.rootView = rootView;
    this.content = content;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrandStoreCategoryHotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrandStoreCategoryHotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand below, so parent still supplies
    // layout params while attaching stays optional. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_brand_store_category_hot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by its id; the first one missing throws NullPointerException naming it.
   */
  @NonNull
  public static ActivityBrandStoreCategoryHotBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, each lookup breaks out on a missing view with id still set to that
    // view's id, and the error after the block reports that id.
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      PtrToRefreshRecycler4Binding binding_content = PtrToRefreshRecycler4Binding.bind(content);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      LayoutTitleShareBarBinding binding_titleBar = LayoutTitleShareBarBinding.bind(titleBar);

      // The cast holds only because the layout's root is a LinearLayout.
      return new ActivityBrandStoreCategoryHotBinding((LinearLayout) rootView, binding_content, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
