/*
 * Holds a RelativeLayout root for the ViewBinding contract; getRoot returns the stored rootView
 * field typed as RelativeLayout, so callers need no cast.
 */
package com.belvonor.android.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GaldaTixGeneralChannelGuideBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
