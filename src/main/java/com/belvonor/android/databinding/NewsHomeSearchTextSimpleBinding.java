/*
 * In this binding the whole layout is one AppCompatTextView, and getRoot returns that rootView
 * typed so text calls need no cast.
 */
package com.belvonor.android.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class NewsHomeSearchTextSimpleBinding implements ViewBinding {
  @NonNull
  private AppCompatTextView rootView;

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }
}
