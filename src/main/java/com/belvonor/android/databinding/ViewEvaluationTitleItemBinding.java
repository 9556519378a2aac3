/*
 * Declares the title item's four bound views and three String variables, with abstract setters and
 * plain getters. The Impl's setters store into mTitle, mSubtitle and mTextColor and schedule a
 * rebind. Its executeBindings copies those values into the text views. A getter therefore returns
 * the last value set, or null before any set.
 */
package com.belvonor.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of view_evaluation_title_item: the views with ids and the variables title, subtitle and textColor (a colour string) that the Impl writes into tvTitle and tvSubtitle.
 */
public abstract class ViewEvaluationTitleItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivTitleImage;

  @NonNull
  public final LinearLayout llTitleContainer;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Protected so the Impl can write it in setTitle and read it when binding.
   */
  @Bindable
  protected String mTitle;

  @Bindable
  protected String mSubtitle;

  /**
   * Read only during binding; a null value leaves the TextView colours as the layout defines them.
   */
  @Bindable
  protected String mTextColor;

  protected ViewEvaluationTitleItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivTitleImage, LinearLayout llTitleContainer, TextView tvSubtitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivTitleImage = ivTitleImage;
    this.llTitleContainer = llTitleContainer;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setSubtitle(@Nullable String subtitle);

  @Nullable
  public String getSubtitle() {
    return mSubtitle;
  }

  public abstract void setTextColor(@Nullable String textColor);

  @Nullable
  public String getTextColor() {
    return mTextColor;
  }
}
