/*
 * Declares the data-binding form of item_message_topic_nomal. It exposes six views with ids as
 * final fields, one of them an included time layout held as its own LayoutMessageTimeBinding. The
 * static inflate and bind calls pass the layout id to ViewDataBinding, whose runtime builds the
 * concrete ItemMessageTopicNomalBindingImpl and its slot array.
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
 * Binding of item_message_topic_nomal (a post, guide, product subject or local business message of
 * a topic list): the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ItemMessageTopicNomalBinding extends ViewDataBinding {
  @NonNull
  public final LayoutMessageTimeBinding timeLayout;

  @NonNull
  public final TextView source;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView productCount;

  @NonNull
  public final TextView commentCount;

  /**
   * Receives views the subclass has already resolved; ItemMessageTopicNomalBindingImpl passes its
   * slots in this parameter order: timeLayout, source, title, subTitle, productCount,
   * commentCount.
   */
  protected ItemMessageTopicNomalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutMessageTimeBinding timeLayout, TextView source, TextView title, TextView subTitle,
      TextView productCount, TextView commentCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timeLayout = timeLayout;
    this.source = source;
    this.title = title;
    this.subTitle = subTitle;
    this.productCount = productCount;
    this.commentCount = commentCount;
  }

  @NonNull
  public static ItemMessageTopicNomalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageTopicNomalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The null last argument means no DataBindingComponent is supplied.
    return ViewDataBinding.<ItemMessageTopicNomalBinding>inflateInternal(inflater, R.layout.item_message_topic_nomal, root, attachToRoot, null);
  }

  public static ItemMessageTopicNomalBinding bind(@NonNull View view) {
    return (ItemMessageTopicNomalBinding) ViewDataBinding.bind(null, view, R.layout.item_message_topic_nomal);
  }
}
