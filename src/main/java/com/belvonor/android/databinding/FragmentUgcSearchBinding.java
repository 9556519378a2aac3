/*
 * Inflates fragment_ugc_search and resolves ten children under a FrameLayout root. They are a
 * LinearLayout, a CustomHorizontalRecyclerView, a plain View, a TextView, a RadioGroup, a
 * RadioButton, a Switch, a RecyclerView, an included refresh layout and a CustomLoadingBar. Both
 * inflate overloads end in bind, which looks the ids up in declaration order and builds the
 * instance only after all ten succeed. refresh_layout is wrapped in SmartRefreshLayoutBinding, so
 * that field exposes a binding rather than a view.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.CustomHorizontalRecyclerView;
import com.mb.library.ui.widget.CustomLoadingBar;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.fragment_ugc_search, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class FragmentUgcSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llHead;

  @NonNull
  public final CustomHorizontalRecyclerView recycleHotKey;

  @NonNull
  public final View line2;

  @NonNull
  public final TextView filterEntrance;

  @NonNull
  public final RadioGroup radioGroupSortType;

  @NonNull
  public final RadioButton radioSortTypeGeneral;

  @NonNull
  public final Switch switchDisplayExpiredUgc;

  @NonNull
  public final RecyclerView rvErrorCorrection;

  @NonNull
  public final SmartRefreshLayoutBinding refreshLayout;

  @NonNull
  public final CustomLoadingBar customLoadingBar;

  private FragmentUgcSearchBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llHead, @NonNull CustomHorizontalRecyclerView recycleHotKey, @NonNull View line2, @NonNull TextView filterEntrance, @NonNull RadioGroup radioGroupSortType, @NonNull RadioButton radioSortTypeGeneral, @NonNull Switch switchDisplayExpiredUgc, @NonNull RecyclerView rvErrorCorrection, @NonNull SmartRefreshLayoutBinding refreshLayout, @NonNull CustomLoadingBar customLoadingBar) {
    this.rootView = rootView;
    this.llHead = llHead;
    this.recycleHotKey = recycleHotKey;
    this.line2 = line2;
    this.filterEntrance = filterEntrance;
    this.radioGroupSortType = radioGroupSortType;
    this.radioSortTypeGeneral = radioSortTypeGeneral;
    this.switchDisplayExpiredUgc = switchDisplayExpiredUgc;
    this.rvErrorCorrection = rvErrorCorrection;
    this.refreshLayout = refreshLayout;
    this.customLoadingBar = customLoadingBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUgcSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is left unattached and without container layout params, so the
    // caller must add it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUgcSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ugc_search, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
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
  public static FragmentUgcSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_head;
      LinearLayout llHead = ViewBindings.findChildViewById(rootView, id);
      if (llHead == null) {
        break missingId;
      }

      id = R.id.recycle_hot_key;
      CustomHorizontalRecyclerView recycleHotKey = ViewBindings.findChildViewById(rootView, id);
      if (recycleHotKey == null) {
        break missingId;
      }

      id = R.id.line2;
      // line2 is typed as a plain View. Any widget under this id satisfies the lookup, and only
      // View methods are available on the field without a cast.
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.filter_entrance;
      TextView filterEntrance = ViewBindings.findChildViewById(rootView, id);
      if (filterEntrance == null) {
        break missingId;
      }

      id = R.id.radio_group_sort_type;
      RadioGroup radioGroupSortType = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupSortType == null) {
        break missingId;
      }

      id = R.id.radio_sort_type_general;
      // The button is looked up from rootView, not from radioGroupSortType, so it is found
      // wherever it sits below the root.
      RadioButton radioSortTypeGeneral = ViewBindings.findChildViewById(rootView, id);
      if (radioSortTypeGeneral == null) {
        break missingId;
      }

      id = R.id.switch_display_expired_ugc;
      // The found view is cast to Switch at assignment. A layout that uses another widget type
      // under this id throws ClassCastException rather than taking the missing-view path.
      Switch switchDisplayExpiredUgc = ViewBindings.findChildViewById(rootView, id);
      if (switchDisplayExpiredUgc == null) {
        break missingId;
      }

      id = R.id.rv_error_correction;
      RecyclerView rvErrorCorrection = ViewBindings.findChildViewById(rootView, id);
      if (rvErrorCorrection == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      View refreshLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayoutView == null) {
        break missingId;
      }
      // As with the other includes, the nested bind runs as soon as the include root is found,
      // before custom_loading_bar is checked.
      SmartRefreshLayoutBinding refreshLayout = SmartRefreshLayoutBinding.bind(refreshLayoutView);

      id = R.id.custom_loading_bar;
      CustomLoadingBar customLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (customLoadingBar == null) {
        break missingId;
      }

      // Requires a FrameLayout root; any other root type throws ClassCastException.
      return new FragmentUgcSearchBinding((FrameLayout) rootView, llHead, recycleHotKey, line2, filterEntrance, radioGroupSortType, radioSortTypeGeneral, switchDisplayExpiredUgc, rvErrorCorrection, refreshLayout, customLoadingBar);
    }
    // Example: if only rv_error_correction is absent, the first seven lookups succeed and
    // refresh_layout and custom_loading_bar are skipped. The message then names
    // rv_error_correction.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
