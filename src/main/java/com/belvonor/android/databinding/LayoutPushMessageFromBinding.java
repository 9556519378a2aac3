/*
 * Binds a LinearLayout with two TextViews: inflate() builds the tree, and bind() finds both by id
 * and throws NullPointerException with the resource name of the first one that is absent.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.layout_push_message_from: where a pushed deal comes from (来自订阅 and the matched subscription).
 */
public final class LayoutPushMessageFromBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtCategoryName;

  @NonNull
  public final TextView txtFromLabel;

  /**
   * Reached only through bind(), once both TextViews were found.
   */
  private LayoutPushMessageFromBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtCategoryName,
      @NonNull TextView txtFromLabel) {
    this.rootView = rootView;
    this.txtCategoryName = txtCategoryName;
    this.txtFromLabel = txtFromLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPushMessageFromBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPushMessageFromBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so bind() receives the layout's root; the optional addView below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_push_message_from, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPushMessageFromBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.txt_category_name;
      // Searches only rootView's descendants; a matching view that is not a TextView throws
      // ClassCastException.
      TextView txtCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (txtCategoryName == null) {
        break missingId;
      }

      id = R.id.txt_from_label;
      TextView txtFromLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtFromLabel == null) {
        break missingId;
      }

      // If txt_category_name is absent, txt_from_label is never looked up; the root cast to
      // LinearLayout runs last.
      return new LayoutPushMessageFromBinding((LinearLayout) rootView, txtCategoryName, txtFromLabel);
    }
    // Converts the id into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
