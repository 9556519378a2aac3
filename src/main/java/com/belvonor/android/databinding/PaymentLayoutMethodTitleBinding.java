/*
 * Implements ViewBinding where the root is an AppCompatTextView, and getRoot returns it with that
 * type to callers.
 */
package com.belvonor.android.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class PaymentLayoutMethodTitleBinding implements ViewBinding {
  @NonNull
  private AppCompatTextView rootView;

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }
}
