/*
 * Exposes the divider and three TextViews of an item_push_message_sp_subject row to the code that
 * fills them. The inflate overloads and bind are static entry points that hand the layout id to
 * ViewDataBinding, which constructs the generated Impl. The constructor here only stores the four
 * references.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.com.belvonor.android.R;

/**
 * Binding of item_push_message_sp_subject (a product subject in the subscription messages, with its topic_image_1..3 grid): the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ItemPushMessageSpSubjectBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so only View methods such as setVisibility are available on it without
   * a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView txtSpNum;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTitle;

  /**
   * The views arrive already found by the subclass; nothing is looked up here.
   */
  protected ItemPushMessageSpSubjectBinding(Object _bindingComponent, View _root, int _localFieldCount, View divider, TextView txtSpNum, TextView txtTime, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.txtSpNum = txtSpNum;
    this.txtTime = txtTime;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static ItemPushMessageSpSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPushMessageSpSubjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The trailing null means no custom DataBindingComponent is used.
    return ViewDataBinding.<ItemPushMessageSpSubjectBinding>inflateInternal(inflater, R.layout.item_push_message_sp_subject, root, attachToRoot, null);
  }

  public static ItemPushMessageSpSubjectBinding bind(@NonNull View view) {
    // Casts the mapper's result to this type, so the view must come from
    // item_push_message_sp_subject.
    return (ItemPushMessageSpSubjectBinding) ViewDataBinding.bind(null, view, R.layout.item_push_message_sp_subject);
  }
}
