/*
 * Inflates R.layout.fragment_default_select_deal_list, or wraps a tree already inflated from it,
 * and exposes its indicator, history list and pager as final fields. Both inflate overloads end in
 * bind, which checks magic_indicator, history_recycler_view and view_pager in that order. The
 * private constructor runs only after all three are found, so no instance ever holds a null view.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.slideback.SlideBackCompatibleViewPager;
import net.lucode.hackware.magicindicator.MagicIndicator;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.fragment_default_select_deal_list, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class FragmentDefaultSelectDealListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final RecyclerView historyRecyclerView;

  @NonNull
  public final SlideBackCompatibleViewPager viewPager;

  private FragmentDefaultSelectDealListBinding(@NonNull LinearLayout rootView, @NonNull MagicIndicator magicIndicator, @NonNull RecyclerView historyRecyclerView, @NonNull SlideBackCompatibleViewPager viewPager) {
    this.rootView = rootView;
    this.magicIndicator = magicIndicator;
    this.historyRecyclerView = historyRecyclerView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDefaultSelectDealListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDefaultSelectDealListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater turns the root's layout attributes into matching layout
    // params, while false stops the inflater from attaching the root; attaching is left to the
    // check below.
    View root = inflater.inflate(R.layout.fragment_default_select_deal_list, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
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
  public static FragmentDefaultSelectDealListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out to the single throw below, with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.history_recycler_view;
      RecyclerView historyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (historyRecyclerView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      SlideBackCompatibleViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentDefaultSelectDealListBinding((LinearLayout) rootView, magicIndicator, historyRecyclerView, viewPager);
    }
    // Reached only by a break. Example: if only view_pager is absent, id is R.id.view_pager, so
    // the message is "Missing required view with ID: " followed by its package:id/view_pager
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
