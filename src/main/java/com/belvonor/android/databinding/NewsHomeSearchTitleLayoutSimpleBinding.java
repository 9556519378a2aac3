/*
 * Holds one ConstraintLayout rootView, which getRoot returns with its ConstraintLayout type to
 * satisfy ViewBinding without needing a cast afterwards.
 */
package com.belvonor.android.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class NewsHomeSearchTitleLayoutSimpleBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
