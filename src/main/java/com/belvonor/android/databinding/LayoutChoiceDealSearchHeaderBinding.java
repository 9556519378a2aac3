/*
 * Binds the views of a header layout (a RelativeLayout, two RadioButtons, a TextView, a
 * LinearLayout and a Switch) to typed fields. inflate() creates the tree from the layout resource
 * and passes its root to bind(). bind() resolves the six children in a fixed order and fails on
 * the first one that is absent.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.layout_choice_deal_search_header, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class LayoutChoiceDealSearchHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout resultLayout;

  @NonNull
  public final RadioButton radioSortTypeGeneral;

  @NonNull
  public final RadioButton radioSortTypeLatest;

  @NonNull
  public final TextView filterEntrance;

  @NonNull
  public final LinearLayout expiredToggle;

  @NonNull
  public final Switch expiredSwitch;

  /**
   * Reached only from bind(), with every argument already checked non-null.
   */
  private LayoutChoiceDealSearchHeaderBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout resultLayout, @NonNull RadioButton radioSortTypeGeneral, @NonNull RadioButton radioSortTypeLatest, @NonNull TextView filterEntrance, @NonNull LinearLayout expiredToggle, @NonNull Switch expiredSwitch) {
    this.rootView = rootView;
    this.resultLayout = resultLayout;
    this.radioSortTypeGeneral = radioSortTypeGeneral;
    this.radioSortTypeLatest = radioSortTypeLatest;
    this.filterEntrance = filterEntrance;
    this.expiredToggle = expiredToggle;
    this.expiredSwitch = expiredSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChoiceDealSearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the result is detached and its root carries no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChoiceDealSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is only consulted for layout params at this point; attaching happens on the next
    // lines so that root stays the inflated layout's top view.
    View root = inflater.inflate(R.layout.layout_choice_deal_search_header, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every id below must exist under rootView; the first one missing throws NullPointerException
   * naming its resource entry.
   */
  @NonNull
  public static LayoutChoiceDealSearchHeaderBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the failure path can report which id was missing.
    int id;
    missingId: {
      id = R.id.result_layout;
      RelativeLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.radio_sort_type_general;
      RadioButton radioSortTypeGeneral = ViewBindings.findChildViewById(rootView, id);
      if (radioSortTypeGeneral == null) {
        break missingId;
      }

      id = R.id.radio_sort_type_latest;
      RadioButton radioSortTypeLatest = ViewBindings.findChildViewById(rootView, id);
      if (radioSortTypeLatest == null) {
        break missingId;
      }

      id = R.id.filter_entrance;
      TextView filterEntrance = ViewBindings.findChildViewById(rootView, id);
      if (filterEntrance == null) {
        break missingId;
      }

      // expiredToggle and expiredSwitch are each searched from rootView, so the switch is found
      // wherever it sits in the subtree; findChildViewById searches all of rootView's descendants.
      id = R.id.expired_toggle;
      LinearLayout expiredToggle = ViewBindings.findChildViewById(rootView, id);
      if (expiredToggle == null) {
        break missingId;
      }

      id = R.id.expired_switch;
      Switch expiredSwitch = ViewBindings.findChildViewById(rootView, id);
      if (expiredSwitch == null) {
        break missingId;
      }

      // rootView is cast last; a root that is not a LinearLayout throws ClassCastException only
      // once all six views were found.
      return new LayoutChoiceDealSearchHeaderBinding((LinearLayout) rootView, resultLayout, radioSortTypeGeneral, radioSortTypeLatest, filterEntrance, expiredToggle, expiredSwitch);
    }
    // Turns the int id back into its resource name, e.g. a missing R.id.expired_switch yields a
    // message ending in expired_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
