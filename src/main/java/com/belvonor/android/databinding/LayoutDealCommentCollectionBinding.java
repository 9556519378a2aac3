/*
 * Wraps a layout whose root LinearLayout is the only view kept: there are no child lookups, so
 * bind() just casts the root and constructs the binding.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.com.belvonor.android.R;

/**
 * Holds R.layout.layout_deal_comment_collection: the column the comment collection rows are added to.
 */
public final class LayoutDealCommentCollectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutDealCommentCollectionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDealCommentCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDealCommentCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout's root; attaching to parent, which
    // must then be non-null, happens below.
    View root = inflater.inflate(R.layout.layout_deal_comment_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Every id below must exist under rootView; the first one missing throws NullPointerException naming it. */
  @NonNull
  public static LayoutDealCommentCollectionBinding bind(@NonNull View rootView) {
    // No id is checked here; a rootView that is not a LinearLayout throws ClassCastException.
    return new LayoutDealCommentCollectionBinding((LinearLayout) rootView);
  }
}
