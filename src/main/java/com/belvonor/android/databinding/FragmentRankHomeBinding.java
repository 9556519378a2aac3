/*
 * Inflates fragment_rank_home and resolves four child views of a LinearLayout root into final
 * fields. The checks run in the order btn_share, recycler_view, title_bar, view_pager. Both
 * inflate overloads funnel into bind, and bind calls the private constructor only after all four
 * lookups succeed, so the fields are never null once an instance exists.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.MyViewPager;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.fragment_rank_home: the title bar with its share button, the category strip and the pager of category rankings.
 */
public final class FragmentRankHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final MyViewPager viewPager;

  private FragmentRankHomeBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnShare, @NonNull RecyclerView recyclerView, @NonNull RelativeLayout titleBar, @NonNull MyViewPager viewPager) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from adding the root. The parent is still passed so the root's
    // layout attributes become layout params.
    View root = inflater.inflate(R.layout.fragment_rank_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by its id; the first one missing throws NullPointerException naming it.
   */
  @NonNull
  public static FragmentRankHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_share;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Each lookup searches below rootView regardless of nesting, so btn_share is found whether
      // or not it sits inside title_bar.
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      MyViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // A layout root that is not a LinearLayout throws ClassCastException here, even when every
      // child was found.
      return new FragmentRankHomeBinding((LinearLayout) rootView, btnShare, recyclerView, titleBar, viewPager);
    }
    // Example: if only view_pager is missing, id is R.id.view_pager and the exception text ends
    // with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
