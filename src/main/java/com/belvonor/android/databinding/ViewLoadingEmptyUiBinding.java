/*
 * Exposes the four views of the loading-empty layout as public final fields for the screens that
 * show the empty state; each field is set once, in the constructor, and
 * ViewLoadingEmptyUiBindingImpl passes them in already cast.
 */
package com.belvonor.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of view_loading_empty_ui: the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ViewLoadingEmptyUiBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPrompt;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvPromptLabelOne;

  @NonNull
  public final TextView tvPromptLabelTwo;

  /**
   * _localFieldCount is the number of observed fields; ViewLoadingEmptyUiBindingImpl passes 0.
   */
  protected ViewLoadingEmptyUiBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivPrompt, LinearLayout llRoot, TextView tvPromptLabelOne, TextView tvPromptLabelTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPrompt = ivPrompt;
    this.llRoot = llRoot;
    this.tvPromptLabelOne = tvPromptLabelOne;
    this.tvPromptLabelTwo = tvPromptLabelTwo;
  }
}
