/*
 * Declares the typed view fields for the singleproduct_recycler_item layout in data-binding form.
 * The generated subclass fills these fields from the slots that mapBindings locates. The two
 * inflate overloads leave tree creation to ViewDataBinding.inflateInternal, which picks the
 * concrete binding class for the layout. The shorter overload uses the application's default
 * binding component. Every field is final and set once in the protected constructor, so each
 * instance is tied to one inflated tree.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mb.library.ui.widget.CircleImageView;
import com.mb.library.ui.widget.StrikeThroughTextView;
import com.mb.library.ui.widget.TimeDownView;
import com.mb.library.ui.widget.layout.WrapParentLayout;

import de.com.belvonor.android.R;

/**
 * Abstract because the concrete class that maps views and runs bindings is the generated subclass,
 * and inflateInternal chooses it.
 */
public abstract class SingleproductRecyclerItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgAward;

  @NonNull
  public final TextView itemDiscountDesc;

  @NonNull
  public final StrikeThroughTextView itemListPrice;

  @NonNull
  public final TextView itemUpValue;

  /**
   * Holds a nested binding for the included rank layout, not a raw View. The subclass builds it
   * with LayoutRankBinding.bind.
   */
  @NonNull
  public final LayoutRankBinding layoutRank;

  @NonNull
  public final RelativeLayout layoutTrendingInfo;

  @NonNull
  public final LinearLayout layoutUpInfo;

  @NonNull
  public final LinearLayout llMsg;

  @NonNull
  public final WrapParentLayout llOther;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final LinearLayout llUser;

  @NonNull
  public final ImageView selectIndicator;

  @NonNull
  public final TextView singleProductStatus;

  @NonNull
  public final TextView singleproductDescription;

  @NonNull
  public final RoundedImageView singleproductImg;

  /**
   * This public field is the LinearLayout taken from the mapped views. It is separate from the
   * root that ViewDataBinding's getRoot returns, which is the _root passed to the superclass
   * constructor.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView singleproductPrice;

  @NonNull
  public final TextView singleproductStore;

  @NonNull
  public final TextView singleproductViewNumTime;

  @NonNull
  public final TextView tvStore;

  @NonNull
  public final TextView txtDownPersent;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TimeDownView txtTimeDown;

  @NonNull
  public final CircleImageView userIcon;

  @NonNull
  public final TextView userName;

  /**
   * The parameters must stay in the same order as the arguments the subclass passes, because each
   * argument fills the field in the same position. _localFieldCount tells ViewDataBinding how many
   * observable fields to track.
   */
  protected SingleproductRecyclerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgAward, TextView itemDiscountDesc,
      StrikeThroughTextView itemListPrice, TextView itemUpValue, LayoutRankBinding layoutRank,
      RelativeLayout layoutTrendingInfo, LinearLayout layoutUpInfo, LinearLayout llMsg,
      WrapParentLayout llOther, LinearLayout llTitle, LinearLayout llUser,
      ImageView selectIndicator, TextView singleProductStatus, TextView singleproductDescription,
      RoundedImageView singleproductImg, LinearLayout rootView, TextView singleproductPrice,
      TextView singleproductStore, TextView singleproductViewNumTime, TextView tvStore,
      TextView txtDownPersent, TextView txtTime, TimeDownView txtTimeDown, CircleImageView userIcon,
      TextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgAward = imgAward;
    this.itemDiscountDesc = itemDiscountDesc;
    this.itemListPrice = itemListPrice;
    this.itemUpValue = itemUpValue;
    this.layoutRank = layoutRank;
    this.layoutTrendingInfo = layoutTrendingInfo;
    this.layoutUpInfo = layoutUpInfo;
    this.llMsg = llMsg;
    this.llOther = llOther;
    this.llTitle = llTitle;
    this.llUser = llUser;
    this.selectIndicator = selectIndicator;
    this.singleProductStatus = singleProductStatus;
    this.singleproductDescription = singleproductDescription;
    this.singleproductImg = singleproductImg;
    this.rootView = rootView;
    this.singleproductPrice = singleproductPrice;
    this.singleproductStore = singleproductStore;
    this.singleproductViewNumTime = singleproductViewNumTime;
    this.tvStore = tvStore;
    this.txtDownPersent = txtDownPersent;
    this.txtTime = txtTime;
    this.txtTimeDown = txtTimeDown;
    this.userIcon = userIcon;
    this.userName = userName;
  }

  @NonNull
  public static SingleproductRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes DataBindingUtil's default component to the four-argument overload, so both paths end
    // up in the same inflateInternal call.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SingleproductRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates R.layout.singleproduct_recycler_item through ViewDataBinding. It attaches to the
    // parent only when attachToParent is true, and it returns the binding class that matches the
    // layout.
    return ViewDataBinding.<SingleproductRecyclerItemBinding>inflateInternal(inflater, R.layout.singleproduct_recycler_item, parent, attachToParent, component);
  }
}
