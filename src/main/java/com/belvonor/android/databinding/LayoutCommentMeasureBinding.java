/*
 * Binds a small layout with a RecyclerView and a title TextView under a LinearLayout root:
 * inflate() creates the tree, and bind() looks up both children and throws with the missing id's
 * name if either is absent.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.layout_comment_measure (one comment collection row: title and its measures), each looked up once in bind().
 */
public final class LayoutCommentMeasureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  /**
   * Only bind() calls this, after both lookups succeeded.
   */
  private LayoutCommentMeasureBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommentMeasureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommentMeasureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so root is this layout's top view; the optional add to parent
    // follows and needs parent non-null.
    View root = inflater.inflate(R.layout.layout_comment_measure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Every id below must exist under rootView; the first one missing throws NullPointerException naming it. */
  @NonNull
  public static LayoutCommentMeasureBinding bind(@NonNull View rootView) {
    // After a break, id is the one that was not found: recycler_view if that lookup failed,
    // otherwise title_text.
    int id;
    missingId: {
      id = R.id.recycler_view;
      // Searches rootView's descendants only; a view with this id that is not a RecyclerView
      // throws ClassCastException.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The LinearLayout cast comes after both lookups, so a missing id is reported before a wrong
      // root type.
      return new LayoutCommentMeasureBinding((LinearLayout) rootView, recyclerView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
