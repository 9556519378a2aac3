/*
 * A binding whose root is a MayLikeUserView, where getRoot returns that rootView field typed as
 * MayLikeUserView, so callers need no cast to use it.
 */
package com.belvonor.android.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.draleren.expressnews.kol.view.MayLikeUserView;

public final class PribenexV2listLikeUsersItemBinding implements ViewBinding {
  @NonNull
  private MayLikeUserView rootView;

  @Override
  @NonNull
  public MayLikeUserView getRoot() {
    return rootView;
  }
}
