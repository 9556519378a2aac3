/*
 * Holds a LinearLayout root for the ViewBinding contract; getRoot returns the stored rootView
 * field typed as LinearLayout, so callers need no cast.
 */
package com.belvonor.android.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GaldaTixTripHomeActivityLayoutBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
