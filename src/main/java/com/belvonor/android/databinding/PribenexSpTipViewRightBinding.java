/*
 * A binding with a FrameLayout root, where getRoot returns the rootView field, typed as
 * FrameLayout, as its only behaviour.
 */
package com.belvonor.android.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PribenexSpTipViewRightBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
