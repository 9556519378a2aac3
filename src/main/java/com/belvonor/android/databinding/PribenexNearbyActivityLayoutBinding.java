/*
 * Binds the nearby screen: a LinearLayout root with a top bar, a back button, a title action view
 * and a FrameLayout with id fragment_container. bind() finds the four ids in that order and
 * returns the binding only when none is missing; the inflate() overloads produce the tree and
 * delegate to it.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * Holds the views of R.layout.pribenex_nearby_activity_layout, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class PribenexNearbyActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * topBar, backButton and titleActionView are each found by their own id anywhere under the root,
   * not relative to each other.
   */
  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView titleActionView;

  /**
   * Exposes only the container view; nothing in this class decides what fills it.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  private PribenexNearbyActivityLayoutBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout topBar, @NonNull ImageView backButton, @NonNull TextView titleActionView, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.backButton = backButton;
    this.titleActionView = titleActionView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PribenexNearbyActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PribenexNearbyActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used for layout params; returning the inflated root keeps bind()
    // working on the right view.
    View root = inflater.inflate(R.layout.pribenex_nearby_activity_layout, parent, false);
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
  public static PribenexNearbyActivityLayoutBinding bind(@NonNull View rootView) {
    // On a break this still holds the id that failed; e.g. if top_bar is missing, the message
    // names top_bar and the later ids are never checked.
    int id;
    missingId: {
      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title_action_view;
      TextView titleActionView = ViewBindings.findChildViewById(rootView, id);
      if (titleActionView == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // All four present; the root must be a LinearLayout or the cast throws.
      return new PribenexNearbyActivityLayoutBinding((LinearLayout) rootView, topBar, backButton, titleActionView, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
