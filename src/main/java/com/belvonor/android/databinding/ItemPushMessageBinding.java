/*
 * Declares the fourteen views that row code reads from an inflated item_push_message layout, plus
 * a nested LayoutPushMessageFromBinding for an included layout. The inflate overloads and bind
 * defer to ViewDataBinding, which resolves the layout id through the data binding mapper to the
 * concrete Impl and builds it. Callers therefore only ever hold this abstract type, and its
 * constructor just stores the references it is given.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

/**
 * Binding of item_push_message (a deal in the subscription messages): the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ItemPushMessageBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemBadge;

  @NonNull
  public final TextView itemCommandNum;

  @NonNull
  public final LinearLayout itemCommentLayout;

  @NonNull
  public final View itemDivider;

  @NonNull
  public final TextView itemGoodNum;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemLabel;

  @NonNull
  public final TextView itemLastDay;

  @NonNull
  public final TextView itemListPrice;

  @NonNull
  public final TextView itemPrice;

  @NonNull
  public final RecyclerView itemSpList;

  @NonNull
  public final TextView itemTag;

  @NonNull
  public final TextView itemTime;

  @NonNull
  public final TextView itemTitle;

  /**
   * This field is the binding of another layout rather than a plain view. The Impl builds it by
   * calling LayoutPushMessageFromBinding.bind on the view in slot 15, and passes null when that
   * slot is empty.
   */
  @NonNull
  public final LayoutPushMessageFromBinding layoutFrom;

  /**
   * _localFieldCount is the number of observable fields the base class tracks; the Impl shown
   * passes 0.
   */
  protected ItemPushMessageBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView itemBadge, TextView itemCommandNum, LinearLayout itemCommentLayout, View itemDivider, TextView itemGoodNum, ImageView itemImage, TextView itemLabel, TextView itemLastDay, TextView itemListPrice, TextView itemPrice, RecyclerView itemSpList, TextView itemTag, TextView itemTime, TextView itemTitle, LayoutPushMessageFromBinding layoutFrom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemBadge = itemBadge;
    this.itemCommandNum = itemCommandNum;
    this.itemCommentLayout = itemCommentLayout;
    this.itemDivider = itemDivider;
    this.itemGoodNum = itemGoodNum;
    this.itemImage = itemImage;
    this.itemLabel = itemLabel;
    this.itemLastDay = itemLastDay;
    this.itemListPrice = itemListPrice;
    this.itemPrice = itemPrice;
    this.itemSpList = itemSpList;
    this.itemTag = itemTag;
    this.itemTime = itemTime;
    this.itemTitle = itemTitle;
    this.layoutFrom = layoutFrom;
  }

  @NonNull
  public static ItemPushMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPushMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The trailing null means no custom DataBindingComponent is supplied for this row.
    return ViewDataBinding.<ItemPushMessageBinding>inflateInternal(inflater, R.layout.item_push_message, root, attachToRoot, null);
  }

  public static ItemPushMessageBinding bind(@NonNull View view) {
    // Binds a view already inflated from item_push_message; the layout id is what lets the mapper
    // pick the matching Impl class.
    return (ItemPushMessageBinding) ViewDataBinding.bind(null, view, R.layout.item_push_message);
  }
}
