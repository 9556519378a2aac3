/*
 * The root here is an AppCompatTextView itself, so getRoot returns the text view directly rather
 * than a layout around it.
 */
package com.belvonor.android.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class NewsHomeSearchTextBinding implements ViewBinding {
  @NonNull
  private AppCompatTextView rootView;

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }
}
