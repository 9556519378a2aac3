/*
 * Gives typed access to the two views of activity_fragment_layout: a FrameLayout found by id and a
 * nested LayoutTitleShareBarBinding. inflate creates the tree and passes its root to bind, which
 * looks up both ids in order and builds the holder only when both exist.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.activity_fragment_layout: a title bar with share over the frame hosting one fragment.
 */
public final class ActivityFragmentLayoutBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout; it is not looked up by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentLayout;

  @NonNull
  public final LayoutTitleShareBarBinding titleBar;

  private ActivityFragmentLayoutBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout fragmentLayout, @NonNull LayoutTitleShareBarBinding titleBar) {
    this.rootView = rootView;
    this.fragmentLayout = fragmentLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning the layout root rather than parent, which bind needs;
    // attaching is done explicitly below.
    View root = inflater.inflate(R.layout.activity_fragment_layout, parent, false);
    // A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by its id; the first one missing throws NullPointerException naming it.
   */
  @NonNull
  public static ActivityFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_layout;
      FrameLayout fragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLayout == null) {
        break missingId;
      }

      // Checked only after fragment_layout was found; if fragment_layout is missing, the error
      // names it and this id is never searched.
      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The field holds this nested binding, built with the found view as its root.
      LayoutTitleShareBarBinding binding_titleBar = LayoutTitleShareBarBinding.bind(titleBar);

      return new ActivityFragmentLayoutBinding((LinearLayout) rootView, fragmentLayout, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
