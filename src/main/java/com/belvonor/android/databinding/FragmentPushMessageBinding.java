/*
 * Resolves the fragment_push_message layout into a PushMessageHeaderLayout and a nested binding
 * for an included list container. The inflate overloads build the tree and pass it to bind. bind
 * looks up filter_bar, then list_container, and wraps the latter in LayoutPushMessageListBinding
 * before constructing the instance.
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

import com.draleren.expressnews.push.ui.PushMessageHeaderLayout;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.fragment_push_message: the subscription filter bar above the message list.
 */
public final class FragmentPushMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PushMessageHeaderLayout filterBar;

  @NonNull
  public final LayoutPushMessageListBinding listContainer;

  private FragmentPushMessageBinding(@NonNull LinearLayout rootView,
      @NonNull PushMessageHeaderLayout filterBar,
      @NonNull LayoutPushMessageListBinding listContainer) {
    this.rootView = rootView;
    this.filterBar = filterBar;
    this.listContainer = listContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_push_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPushMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.filter_bar;
      PushMessageHeaderLayout filterBar = ViewBindings.findChildViewById(rootView, id);
      if (filterBar == null) {
        break missingId;
      }

      id = R.id.list_container;
      View listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }
      // list_container is an include, so the field holds a binding rather than the raw view.
      // Callers reach the inner views through that binding.
      LayoutPushMessageListBinding binding_listContainer = LayoutPushMessageListBinding.bind(listContainer);

      // The root must be a LinearLayout; otherwise the cast throws ClassCastException.
      return new FragmentPushMessageBinding((LinearLayout) rootView, filterBar, binding_listContainer);
    }
    // Example: if filter_bar is present and list_container is absent, id was last set to
    // R.id.list_container, so that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
