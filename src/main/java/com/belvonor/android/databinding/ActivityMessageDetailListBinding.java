/*
 * Wraps an inflated activity_message_detail_list tree in an object whose fields point straight at
 * its views. Both inflate overloads end in bind. bind looks each required id up once and hands the
 * content_layout subtree to PtrToRefreshRecycler4Binding.bind, which gives that subtree its own
 * nested binding. It throws NullPointerException on the first id it cannot find. The instance
 * holds only final references, so it stays tied to the one tree it was built from.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.activity_message_detail_list: the title bar with its back button and filter title, and the refreshable message list with its loading bar.
 */
public final class ActivityMessageDetailListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final PtrToRefreshRecycler4Binding contentLayout;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView titleView;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private ActivityMessageDetailListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton,
      @NonNull PtrToRefreshRecycler4Binding contentLayout,
      @NonNull RelativeLayout titleBar,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentLayout = contentLayout;
    this.titleBar = titleBar;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageDetailListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageDetailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params. The view is added
    // by hand only when asked, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_message_detail_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageDetailListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block past the return. id still holds the id
    // being looked up, so the message below names the missing view: for example R.id.title_bar
    // when only that view is absent.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      PtrToRefreshRecycler4Binding binding_contentLayout = PtrToRefreshRecycler4Binding.bind(contentLayout);

      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityMessageDetailListBinding((LinearLayout) rootView, backButton, binding_contentLayout, titleBar, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
