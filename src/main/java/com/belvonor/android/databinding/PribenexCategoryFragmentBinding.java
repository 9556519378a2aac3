/*
 * Binds the category fragment layout: a FrameLayout root with an indicatorLayout, a
 * MagicIndicator, a ViewPager and a CustomLoadingBar. bind() resolves the four ids in that order
 * and constructs the binding only when each is present; inflate() just produces the tree first.
 * Because the fields are final and assigned once, a recreated view tree needs a new binding.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.mb.library.ui.widget.CustomLoadingBar;
import net.lucode.hackware.magicindicator.MagicIndicator;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.pribenex_category_fragment, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class PribenexCategoryFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout indicatorLayout;

  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final ViewPager viewPager;

  /**
   * bind() requires it like the other views, so a layout without a custom_loading_bar id cannot be
   * bound at all.
   */
  @NonNull
  public final CustomLoadingBar customLoadingBar;

  private PribenexCategoryFragmentBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout indicatorLayout, @NonNull MagicIndicator indicator, @NonNull ViewPager viewPager, @NonNull CustomLoadingBar customLoadingBar) {
    this.rootView = rootView;
    this.indicatorLayout = indicatorLayout;
    this.indicator = indicator;
    this.viewPager = viewPager;
    this.customLoadingBar = customLoadingBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PribenexCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PribenexCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with attachToRoot false returns the layout root even when a parent is given.
    View root = inflater.inflate(R.layout.pribenex_category_fragment, parent, false);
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
  public static PribenexCategoryFragmentBinding bind(@NonNull View rootView) {
    // Holds the id of the view being searched for; after a break it names the missing one, e.g.
    // R.id.view_pager if the pager is absent while indicator_layout and indicator exist.
    int id;
    missingId: {
      id = R.id.indicator_layout;
      FrameLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = R.id.indicator;
      MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.custom_loading_bar;
      CustomLoadingBar customLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (customLoadingBar == null) {
        break missingId;
      }

      return new PribenexCategoryFragmentBinding((FrameLayout) rootView, indicatorLayout, indicator, viewPager, customLoadingBar);
    }
    // Reported as NullPointerException with the resource name appended, not the raw int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
