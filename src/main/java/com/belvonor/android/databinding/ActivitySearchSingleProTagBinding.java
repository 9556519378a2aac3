/*
 * Gives typed access to the views of the single-tag search screen. inflate builds the view tree
 * and passes its root to bind. bind finds each required view below that root and turns the
 * included search bar into a nested SearchBinding. It then hands everything to the private
 * constructor. A missing view stops construction with an exception rather than leaving a field
 * null.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.MyViewPager;

import de.com.belvonor.android.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds the views of R.layout.activity_search_single_pro_tag: title bar (back, search box, share), the tab strip with its tip, the pager and the loading bar.
 */
public final class ActivitySearchSingleProTagBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivTip;

  @NonNull
  public final CustomLoadingBar loadingBar;

  @NonNull
  public final MagicIndicator magicIndicator;

  /**
   * Binding of the layout included under R.id.search_bar; the views inside it are reached through
   * this object, not through fields here.
   */
  @NonNull
  public final SearchBinding searchBar;

  @NonNull
  public final RelativeLayout tabLayout;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final MyViewPager viewPager;

  private ActivitySearchSingleProTagBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnShare, @NonNull ImageView ivBack, @NonNull ImageView ivTip, @NonNull CustomLoadingBar loadingBar, @NonNull MagicIndicator magicIndicator, @NonNull SearchBinding searchBar, @NonNull RelativeLayout tabLayout, @NonNull RelativeLayout titleBar, @NonNull MyViewPager viewPager) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.ivBack = ivBack;
    this.ivTip = ivTip;
    this.loadingBar = loadingBar;
    this.magicIndicator = magicIndicator;
    this.searchBar = searchBar;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchSingleProTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchSingleProTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout_ attributes become LayoutParams for it; the
    // inflater is told not to attach, and the branch below attaches instead, which throws
    // NullPointerException at addView if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_search_single_pro_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by its id; the first one missing throws NullPointerException naming it.
   */
  @NonNull
  public static ActivitySearchSingleProTagBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that failed; if R.id.iv_tip
    // is absent, btn_share and iv_back have passed, id was just set to iv_tip, and the message
    // reports iv_tip.
    int id;
    // A failed lookup breaks out of this labeled block to the throw below, while full success
    // returns from inside it, so the code after the block runs only on failure.
    missingId: {
      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_tip;
      ImageView ivTip = ViewBindings.findChildViewById(rootView, id);
      if (ivTip == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      CustomLoadingBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.search_bar;
      // Taken as a plain View because it is the root of the included layout, which
      // SearchBinding.bind wraps on the next step.
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      SearchBinding binding_searchBar = SearchBinding.bind(searchBar);

      id = R.id.tab_layout;
      RelativeLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      MyViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new ActivitySearchSingleProTagBinding((FrameLayout) rootView, btnShare, ivBack, ivTip, loadingBar, magicIndicator, binding_searchBar, tabLayout, titleBar, viewPager);
    }
    // getResourceName gives the package:type/entry form of the id, so the message shows the id's
    // name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
