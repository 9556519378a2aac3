/*
 * Exposes the simple title bar's five views as public final fields: a left icon, two right icons,
 * a right text and the title. inflate is the way in from code; DataBindingUtil inflates
 * view_title_bar_simple and returns the binding for that layout.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.com.belvonor.android.R;

/**
 * Binding of view_title_bar_simple: the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ViewTitleBarSimpleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivNavLeft;

  @NonNull
  public final ImageView ivNavRight;

  @NonNull
  public final ImageView ivNavRight2;

  @NonNull
  public final TextView tvNavRightText;

  @NonNull
  public final TextView tvNavTitle;

  protected ViewTitleBarSimpleBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivNavLeft, ImageView ivNavRight, ImageView ivNavRight2, TextView tvNavRightText, TextView tvNavTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivNavLeft = ivNavLeft;
    this.ivNavRight = ivNavRight;
    this.ivNavRight2 = ivNavRight2;
    this.tvNavRightText = tvNavRightText;
    this.tvNavTitle = tvNavTitle;
  }

  @NonNull
  public static ViewTitleBarSimpleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the bar is not added to root and only takes layout params from it; a
    // null root gives none.
    return DataBindingUtil.inflate(inflater, R.layout.view_title_bar_simple, root, attachToRoot);
  }
}
