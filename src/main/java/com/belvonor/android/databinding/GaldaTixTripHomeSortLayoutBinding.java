/*
 * Holds the root view of a layout for the ViewBinding contract; getRoot returns the stored
 * rootView field unchanged.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GaldaTixTripHomeSortLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
