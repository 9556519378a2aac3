/*
 * Binds item_message_local_biz, a message item whose LinearLayout root holds an included time
 * header, a title, three icons, a feature-tag line, and distance, city and share-count texts.
 * inflate creates the tree, and bind goes through the ids in field order, turning the time header
 * into its own LayoutMessageTimeBinding before checking the rest. Every view is required. The
 * first one absent stops binding with a NullPointerException naming its id, so a returned object
 * always has all nine fields set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.item_message_local_biz, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class ItemMessageLocalBizBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included time layout, built by LayoutMessageTimeBinding.bind from the
   * include's root view.
   */
  @NonNull
  public final LayoutMessageTimeBinding timeLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView couponIcon;

  @NonNull
  public final ImageView voucherIcon;

  @NonNull
  public final ImageView packageIcon;

  @NonNull
  public final TextView featureTags;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView cityName;

  @NonNull
  public final TextView shareNum;

  /**
   * Private, so it is called only from bind after every lookup has returned a non-null view.
   */
  private ItemMessageLocalBizBinding(@NonNull LinearLayout rootView, @NonNull LayoutMessageTimeBinding timeLayout, @NonNull TextView title, @NonNull ImageView couponIcon, @NonNull ImageView voucherIcon, @NonNull ImageView packageIcon, @NonNull TextView featureTags, @NonNull TextView distance, @NonNull TextView cityName, @NonNull TextView shareNum) {
    this.rootView = rootView;
    this.timeLayout = timeLayout;
    this.title = title;
    this.couponIcon = couponIcon;
    this.voucherIcon = voucherIcon;
    this.packageIcon = packageIcon;
    this.featureTags = featureTags;
    this.distance = distance;
    this.cityName = cityName;
    this.shareNum = shareNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageLocalBizBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent returns the root detached, without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageLocalBizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the item root bind expects; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_message_local_biz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every id below must exist under rootView; the first one missing throws NullPointerException
   * naming its resource entry.
   */
  @NonNull
  public static ItemMessageLocalBizBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so the message after a break names the view that was not found.
    int id;
    missingId: {
      id = R.id.time_layout;
      // Only the include's root is needed here, so it is found as a plain View. The nested bind
      // then resolves its children, before title is checked.
      View timeLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (timeLayoutView == null) {
        break missingId;
      }
      LayoutMessageTimeBinding timeLayout = LayoutMessageTimeBinding.bind(timeLayoutView);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.coupon_icon;
      ImageView couponIcon = ViewBindings.findChildViewById(rootView, id);
      if (couponIcon == null) {
        break missingId;
      }

      id = R.id.voucher_icon;
      ImageView voucherIcon = ViewBindings.findChildViewById(rootView, id);
      if (voucherIcon == null) {
        break missingId;
      }

      id = R.id.package_icon;
      ImageView packageIcon = ViewBindings.findChildViewById(rootView, id);
      if (packageIcon == null) {
        break missingId;
      }

      id = R.id.feature_tags;
      TextView featureTags = ViewBindings.findChildViewById(rootView, id);
      if (featureTags == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.city_name;
      TextView cityName = ViewBindings.findChildViewById(rootView, id);
      if (cityName == null) {
        break missingId;
      }

      id = R.id.share_num;
      TextView shareNum = ViewBindings.findChildViewById(rootView, id);
      if (shareNum == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemMessageLocalBizBinding((LinearLayout) rootView, timeLayout, title, couponIcon, voucherIcon, packageIcon, featureTags, distance, cityName, shareNum);
    }
    // Only a break reaches this; the stored id becomes a resource name such as ...:id/share_num in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
