/*
 * Binds layout_subcategories, a LinearLayout root holding a RecyclerView and a divider view.
 * Either inflate overload ends in bind, which requires both ids under the root and returns a
 * binding holding them, or throws.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.layout_subcategories, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class LayoutSubcategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as plain View, so any view class under the divider id passes. The typed fields would
   * instead throw ClassCastException on a mismatched class.
   */
  @NonNull
  public final View divider;

  private LayoutSubcategoriesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull View divider) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubcategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no parent to apply to, and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubcategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root for bind. Attaching is done
    // separately, only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_subcategories, parent, false);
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
  public static LayoutSubcategoriesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new LayoutSubcategoriesBinding((LinearLayout) rootView, recyclerView, divider);
    }
    // For example, with the RecyclerView present but the divider absent, id is R.id.divider and
    // the message ends in id/divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
