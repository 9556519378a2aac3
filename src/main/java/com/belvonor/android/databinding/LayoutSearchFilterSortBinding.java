/*
 * Binds layout_search_filter_sort and exposes final fields for the filter bar and its button, a
 * radio group with hot, latest and price sort buttons, and a deal switch with its container.
 * inflate creates the tree and always ends in bind, which looks up eight ids in a fixed order and
 * stops at the first one absent. The constructor runs only after all eight are found, so a
 * returned binding never holds a null view.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of layout_search_filter_sort, the sort and filter bar above the product search results.
 */
public final class LayoutSearchFilterSortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout filterBar;

  @NonNull
  public final TextView btnFilter;

  @NonNull
  public final RadioGroup radioGroupSort;

  @NonNull
  public final RadioButton radioSortTypeHot;

  @NonNull
  public final RadioButton radioSortTypeLatest;

  @NonNull
  public final RadioButton radioSortTypePrice;

  @NonNull
  public final LinearLayout dealSwitchLayout;

  @NonNull
  public final Switch dealSwitch;

  /**
   * bind must pass the views in exactly this order. The three RadioButtons share a type, as do the
   * two LinearLayouts, so a swap would still compile but bind the wrong views.
   */
  private LayoutSearchFilterSortBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout filterBar, @NonNull TextView btnFilter, @NonNull RadioGroup radioGroupSort, @NonNull RadioButton radioSortTypeHot, @NonNull RadioButton radioSortTypeLatest, @NonNull RadioButton radioSortTypePrice, @NonNull LinearLayout dealSwitchLayout, @NonNull Switch dealSwitch) {
    this.rootView = rootView;
    this.filterBar = filterBar;
    this.btnFilter = btnFilter;
    this.radioGroupSort = radioGroupSort;
    this.radioSortTypeHot = radioSortTypeHot;
    this.radioSortTypeLatest = radioSortTypeLatest;
    this.radioSortTypePrice = radioSortTypePrice;
    this.dealSwitchLayout = dealSwitchLayout;
    this.dealSwitch = dealSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchFilterSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only. With attachToParent true, addView attaches the
    // root afterwards and requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_search_filter_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchFilterSortBinding bind(@NonNull View rootView) {
    // id holds the id being checked, so after a break it names the view that failed. The labeled
    // block lets every check jump straight to the throw.
    int id;
    missingId: {
      // findChildViewById searches every descendant of the root, not only its direct children, so
      // nesting in the layout does not change these lookups.
      id = R.id.filter_bar;
      RelativeLayout filterBar = ViewBindings.findChildViewById(rootView, id);
      if (filterBar == null) {
        break missingId;
      }

      id = R.id.btn_filter;
      TextView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.radio_group_sort;
      RadioGroup radioGroupSort = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupSort == null) {
        break missingId;
      }

      id = R.id.radio_sort_type_hot;
      RadioButton radioSortTypeHot = ViewBindings.findChildViewById(rootView, id);
      if (radioSortTypeHot == null) {
        break missingId;
      }

      id = R.id.radio_sort_type_latest;
      RadioButton radioSortTypeLatest = ViewBindings.findChildViewById(rootView, id);
      if (radioSortTypeLatest == null) {
        break missingId;
      }

      id = R.id.radio_sort_type_price;
      RadioButton radioSortTypePrice = ViewBindings.findChildViewById(rootView, id);
      if (radioSortTypePrice == null) {
        break missingId;
      }

      id = R.id.deal_switch_layout;
      LinearLayout dealSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (dealSwitchLayout == null) {
        break missingId;
      }

      id = R.id.deal_switch;
      Switch dealSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dealSwitch == null) {
        break missingId;
      }

      return new LayoutSearchFilterSortBinding((LinearLayout) rootView, filterBar, btnFilter, radioGroupSort, radioSortTypeHot, radioSortTypeLatest, radioSortTypePrice, dealSwitchLayout, dealSwitch);
    }
    // For example, if the layout lacks deal_switch, seven checks pass, id ends as
    // R.id.deal_switch, and the message ends with id/deal_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
