/*
 * Gives typed access to the six views of activity_hash_tag, including a nested SearchBinding.
 * inflate creates the tree and hands its root to bind. bind checks the six ids in a fixed order
 * and constructs the holder only if each lookup returns a view; otherwise it throws naming the
 * first missing id. The fields are final and non-null, so callers need no further lookups.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.MyViewPager;

import de.com.belvonor.android.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds the views of R.layout.activity_hash_tag: back button and search box, the tab strip and the pager of tabs.
 */
public final class ActivityHashTagBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageBtnBack;

  @NonNull
  public final MagicIndicator magicIndicator;

  /**
   * A binding object for the sub-tree rooted at R.id.search_bar, not a View.
   */
  @NonNull
  public final SearchBinding searchBar;

  @NonNull
  public final RelativeLayout tabLayout;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final MyViewPager viewPager;

  private ActivityHashTagBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageBtnBack, @NonNull MagicIndicator magicIndicator, @NonNull SearchBinding searchBar, @NonNull RelativeLayout tabLayout, @NonNull LinearLayout titleLayout, @NonNull MyViewPager viewPager) {
    this.rootView = rootView;
    this.imageBtnBack = imageBtnBack;
    this.magicIndicator = magicIndicator;
    this.searchBar = searchBar;
    this.tabLayout = tabLayout;
    this.titleLayout = titleLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHashTagBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and nothing attached, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHashTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root, which is what bind needs; the parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.activity_hash_tag, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by its id; the first one missing throws NullPointerException naming it.
   */
  @NonNull
  public static ActivityHashTagBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so its value is still readable after a break.
    int id;
    missingId: {
      id = R.id.image_btn_back;
      ImageView imageBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBtnBack == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.search_bar;
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      // Built only after the search_bar view is known to exist; its bind receives that view as
      // root.
      SearchBinding binding_searchBar = SearchBinding.bind(searchBar);

      id = R.id.tab_layout;
      RelativeLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // The generic lookup casts to MyViewPager; a view of another class with this id throws
      // ClassCastException rather than taking the missing-id path.
      MyViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityHashTagBinding((LinearLayout) rootView, imageBtnBack, magicIndicator, binding_searchBar, tabLayout, titleLayout, viewPager);
    }
    // Example: if tab_layout is missing, id equals R.id.tab_layout, title_layout and view_pager
    // are never searched, and the message names tab_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
