/*
 * Binds a LinearLayout with three children, a LinearLayout, a TextView and an AndroidX
 * SwitchCompat, to public fields. inflate() builds the tree, and bind() resolves each child by id
 * in a fixed order and throws with the first missing id's name.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.layout_push_message_top: the unread-only switch and the log-in prompt.
 */
public final class LayoutPushMessageTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final TextView loginTip;

  /**
   * Declared as SwitchCompat, so a view under push_switch that is not a SwitchCompat fails the
   * cast in bind().
   */
  @NonNull
  public final SwitchCompat pushSwitch;

  /**
   * Private; bind() calls it after all three lookups succeed.
   */
  private LayoutPushMessageTopBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout loginLayout,
      @NonNull TextView loginTip,
      @NonNull SwitchCompat pushSwitch) {
    this.rootView = rootView;
    this.loginLayout = loginLayout;
    this.loginTip = loginTip;
    this.pushSwitch = pushSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPushMessageTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPushMessageTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's root rather than parent; attaching is
    // done below and requires parent non-null.
    View root = inflater.inflate(R.layout.layout_push_message_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPushMessageTopBinding bind(@NonNull View rootView) {
    // Each step stores its id here first, so a break leaves the missing one.
    int id;
    missingId: {
      id = R.id.login_layout;
      LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.login_tip;
      TextView loginTip = ViewBindings.findChildViewById(rootView, id);
      if (loginTip == null) {
        break missingId;
      }

      id = R.id.push_switch;
      SwitchCompat pushSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pushSwitch == null) {
        break missingId;
      }

      // Reached only when login_layout, login_tip and push_switch all exist; the root cast to
      // LinearLayout comes last.
      return new LayoutPushMessageTopBinding((LinearLayout) rootView, loginLayout, loginTip, pushSwitch);
    }
    // The message ends with the resource name, e.g. push_switch when only the switch is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
