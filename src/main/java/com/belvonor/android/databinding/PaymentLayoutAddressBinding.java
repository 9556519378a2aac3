/*
 * Implements ViewBinding for a view tree whose root is an AddressWidget, and getRoot returns that
 * widget typed as such.
 */
package com.belvonor.android.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.draleren.expressnews.local.payment.view.AddressWidget;

public final class PaymentLayoutAddressBinding implements ViewBinding {
  @NonNull
  private AddressWidget rootView;

  @Override
  @NonNull
  public AddressWidget getRoot() {
    return rootView;
  }
}
