/*
 * Binds the views of a filter panel layout to typed final fields: inflate() builds the view tree
 * and hands its root to bind(). bind() finds each child by id, stops at the first one that is
 * absent, and calls the private constructor only after all seven were found. A returned binding
 * therefore has every field set.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.layout_choice_deal_search_filter, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class LayoutChoiceDealSearchFilterBinding implements ViewBinding {
  /**
   * The view passed to bind(), cast to LinearLayout; getRoot() hands it back.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar filterProgress;

  @NonNull
  public final ImageButton categoryFilterExpander;

  @NonNull
  public final RecyclerView categoryRecycler;

  @NonNull
  public final ImageButton sellerFilterExpander;

  @NonNull
  public final RecyclerView sellerRecycler;

  @NonNull
  public final TextView btnResetFilter;

  @NonNull
  public final TextView btnConfirmFilter;

  /**
   * Private, so only bind() creates instances, and it calls this only after all seven lookups
   * succeeded.
   */
  private LayoutChoiceDealSearchFilterBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar filterProgress, @NonNull ImageButton categoryFilterExpander, @NonNull RecyclerView categoryRecycler, @NonNull ImageButton sellerFilterExpander, @NonNull RecyclerView sellerRecycler, @NonNull TextView btnResetFilter, @NonNull TextView btnConfirmFilter) {
    this.rootView = rootView;
    this.filterProgress = filterProgress;
    this.categoryFilterExpander = categoryFilterExpander;
    this.categoryRecycler = categoryRecycler;
    this.sellerFilterExpander = sellerFilterExpander;
    this.sellerRecycler = sellerRecycler;
    this.btnResetFilter = btnResetFilter;
    this.btnConfirmFilter = btnConfirmFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChoiceDealSearchFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container; use the three-argument form
    // when the view will sit in a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChoiceDealSearchFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so inflate returns the layout's own
    // top view for bind() rather than parent; parent only supplies layout params, and the add is
    // done by hand below.
    View root = inflater.inflate(R.layout.layout_choice_deal_search_filter, parent, false);
    // attachToParent true needs a non-null parent, or addView is called on null.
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
  public static LayoutChoiceDealSearchFilterBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names exactly the view that was not found.
    int id;
    missingId: {
      id = R.id.filter_progress;
      // findChildViewById searches the descendants of rootView, not rootView itself; a view found
      // with this id but of another class fails the cast with ClassCastException instead of taking
      // the break.
      ProgressBar filterProgress = ViewBindings.findChildViewById(rootView, id);
      if (filterProgress == null) {
        break missingId;
      }

      id = R.id.category_filter_expander;
      ImageButton categoryFilterExpander = ViewBindings.findChildViewById(rootView, id);
      if (categoryFilterExpander == null) {
        break missingId;
      }

      id = R.id.category_recycler;
      RecyclerView categoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecycler == null) {
        break missingId;
      }

      id = R.id.seller_filter_expander;
      ImageButton sellerFilterExpander = ViewBindings.findChildViewById(rootView, id);
      if (sellerFilterExpander == null) {
        break missingId;
      }

      id = R.id.seller_recycler;
      RecyclerView sellerRecycler = ViewBindings.findChildViewById(rootView, id);
      if (sellerRecycler == null) {
        break missingId;
      }

      id = R.id.btn_reset_filter;
      TextView btnResetFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnResetFilter == null) {
        break missingId;
      }

      id = R.id.btn_confirm_filter;
      TextView btnConfirmFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmFilter == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after every lookup, so a missing id is reported before a
      // wrong root type, which throws ClassCastException here.
      return new LayoutChoiceDealSearchFilterBinding((LinearLayout) rootView, filterProgress, categoryFilterExpander, categoryRecycler, sellerFilterExpander, sellerRecycler, btnResetFilter, btnConfirmFilter);
    }
    // If seller_recycler is absent, id still holds R.id.seller_recycler from the step before the
    // break, and the message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
