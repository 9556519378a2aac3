package com.belvonor.android.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the included rank badge (layout_rank), whose getRoot returns the layout's root
 * FrameLayout.
 */
public final class LayoutRankBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutRankBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /** The cast requires the layout's root to be a FrameLayout. */
  @NonNull
  public static LayoutRankBinding bind(@NonNull View rootView) {
    return new LayoutRankBinding((FrameLayout) rootView);
  }
}
