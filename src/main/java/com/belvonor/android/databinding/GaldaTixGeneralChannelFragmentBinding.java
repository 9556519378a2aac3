/*
 * Holds a DrawerLayout root for the ViewBinding contract; getRoot returns the stored rootView
 * field typed as DrawerLayout, so callers need no cast.
 */
package com.belvonor.android.databinding;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

public final class GaldaTixGeneralChannelFragmentBinding implements ViewBinding {
  @NonNull
  private DrawerLayout rootView;

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }
}
