/*
 * Binds activity_ptr_to_refresh_recyclerview, whose only identified view is content. inflate
 * inflates the layout and optionally attaches it. bind then finds the content view and hands it to
 * LayoutPushMessageListBinding.bind, so its inner views are reached through the nested content
 * field.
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
 * Holds the views of R.layout.activity_ptr_to_refresh_recyclerview, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class ActivityPtrToRefreshRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutPushMessageListBinding content;

  private ActivityPtrToRefreshRecyclerviewBinding(@NonNull LinearLayout rootView, @NonNull LayoutPushMessageListBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPtrToRefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPtrToRefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only lends layout params here. Attaching happens through addView when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ptr_to_refresh_recyclerview, parent, false);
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
  public static ActivityPtrToRefreshRecyclerviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }
      // The nested binding is built from contentView, so its lookups search that subtree rather
      // than the whole screen.
      LayoutPushMessageListBinding content = LayoutPushMessageListBinding.bind(contentView);

      // rootView must be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityPtrToRefreshRecyclerviewBinding((LinearLayout) rootView, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
