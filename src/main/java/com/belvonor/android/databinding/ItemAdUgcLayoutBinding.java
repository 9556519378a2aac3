/*
 * Binds item_ad_ugc_layout, a LinearLayout root with a title TextView above a RecyclerView.
 * inflate builds the tree and calls bind, which finds the title and then the list by id and
 * returns both with the root. If either is missing, binding stops with a NullPointerException.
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
 * Holds the views of R.layout.item_ad_ugc_layout: a title (with the "more" link) over a horizontal
 * list of posts.
 */
public final class ItemAdUgcLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView recyclerView;

  private ItemAdUgcLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.title = title;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdUgcLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is returned detached, and any layout params it carries are not
    // built from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdUgcLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value for bind; attaching is done
    // afterwards by hand, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_ad_ugc_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by its id; the first one missing throws NullPointerException naming it.
   */
  @NonNull
  public static ItemAdUgcLayoutBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so the message after a break reports title or
    // recycler_view correctly.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Needs a LinearLayout root; any other root throws ClassCastException.
      return new ItemAdUgcLayoutBinding((LinearLayout) rootView, title, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
