/*
 * Binds a LinearLayout-rooted tree holding a close_tips image, a notice text and a tips_icon image
 * to typed fields. bind looks each one up by id in that order and throws NullPointerException
 * naming the first absent id. Otherwise it returns a binding whose getRoot gives back the root it
 * was handed.
 */
package com.belvonor.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

public final class PaymentLayoutNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView closeTips;

  @NonNull
  public final AppCompatTextView notice;

  @NonNull
  public final AppCompatImageView tipsIcon;

  private PaymentLayoutNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView closeTips, @NonNull AppCompatTextView notice,
      @NonNull AppCompatImageView tipsIcon) {
    this.rootView = rootView;
    this.closeTips = closeTips;
    this.notice = notice;
    this.tipsIcon = tipsIcon;
  }

  /**
   * id is set before every lookup, so the failure path reads the id of the lookup that broke out.
   * With close_tips and notice present but tips_icon absent, the message names R.id.tips_icon.
   */
  @NonNull
  public static PaymentLayoutNoticeBinding bind(@NonNull View rootView) {
    // id holds the view id last looked up, so a missing view can be reported
    int id;
    missingId: {
      id = R.id.close_tips;
      AppCompatImageView closeTips = ViewBindings.findChildViewById(rootView, id);
      if (closeTips == null) {
        break missingId;
      }

      id = R.id.notice;
      AppCompatTextView notice = ViewBindings.findChildViewById(rootView, id);
      if (notice == null) {
        break missingId;
      }

      id = R.id.tips_icon;
      AppCompatImageView tipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tipsIcon == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout; otherwise ClassCastException is
      // thrown.
      return new PaymentLayoutNoticeBinding((LinearLayout) rootView, closeTips, notice, tipsIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
