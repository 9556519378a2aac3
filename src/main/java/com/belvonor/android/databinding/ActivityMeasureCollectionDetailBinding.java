/*
 * Gives typed access to the sixteen public views of activity_measure_collection_detail, all plain
 * views with no nested bindings. inflate creates the tree and passes its root to bind. bind
 * resolves sixteen ids in the order the fields are declared and returns a fully populated holder
 * when all exist; otherwise it throws naming the first missing id. Every field is final and
 * non-null, so a caller holding an instance needs no further lookup or null check.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mb.library.ui.slideback.SlideBackCompatibleViewPager;
import com.mb.library.ui.widget.CustomLoadingBar;
import net.lucode.hackware.magicindicator.MagicIndicator;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.activity_measure_collection_detail, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class ActivityMeasureCollectionDetailBinding implements ViewBinding {
  /**
   * The view handed to bind, narrowed to FrameLayout; unlike the other fields, it is not found by
   * id.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView bannerImage;

  /**
   * titleText, statsText, collapsedTitleText and collapsedStatsText are four separate views with
   * their own ids; bind requires all of them.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView statsText;

  /**
   * titleBar and collapsedTitleBar are likewise two distinct RelativeLayout lookups, both
   * mandatory.
   */
  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final RelativeLayout collapsedTitleBar;

  @NonNull
  public final TextView collapsedTitleText;

  @NonNull
  public final TextView collapsedStatsText;

  @NonNull
  public final TextView sectionTitle;

  /**
   * Typed RadioGroup, so the view under R.id.sort_group must be a RadioGroup or a subclass, or the
   * lookup throws ClassCastException.
   */
  @NonNull
  public final RadioGroup sortGroup;

  @NonNull
  public final MagicIndicator tabIndicator;

  @NonNull
  public final SlideBackCompatibleViewPager viewPager;

  @NonNull
  public final CustomLoadingBar loadingBar;

  private ActivityMeasureCollectionDetailBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ImageView bannerImage, @NonNull TextView titleText, @NonNull TextView statsText, @NonNull RelativeLayout titleBar, @NonNull ImageButton backButton, @NonNull ImageButton closeButton, @NonNull RelativeLayout collapsedTitleBar, @NonNull TextView collapsedTitleText, @NonNull TextView collapsedStatsText, @NonNull TextView sectionTitle, @NonNull RadioGroup sortGroup, @NonNull MagicIndicator tabIndicator, @NonNull SlideBackCompatibleViewPager viewPager, @NonNull CustomLoadingBar loadingBar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.bannerImage = bannerImage;
    this.titleText = titleText;
    this.statsText = statsText;
    this.titleBar = titleBar;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.collapsedTitleBar = collapsedTitleBar;
    this.collapsedTitleText = collapsedTitleText;
    this.collapsedStatsText = collapsedStatsText;
    this.sectionTitle = sectionTitle;
    this.sortGroup = sortGroup;
    this.tabIndicator = tabIndicator;
    this.viewPager = viewPager;
    this.loadingBar = loadingBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeasureCollectionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached tree with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeasureCollectionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root for bind; when a parent is
    // given, it still supplies layout params.
    View root = inflater.inflate(R.layout.activity_measure_collection_detail, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every id below must exist under rootView; the first one missing throws NullPointerException
   * naming its resource entry.
   */
  @NonNull
  public static ActivityMeasureCollectionDetailBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup that returns null breaks out with id naming it; falling out of the block is the
    // only way to reach the throw.
    missingId: {
      // findChildViewById searches the views below rootView, so an id on rootView itself would not
      // be found.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.banner_image;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.stats_text;
      TextView statsText = ViewBindings.findChildViewById(rootView, id);
      if (statsText == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.collapsed_title_bar;
      RelativeLayout collapsedTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (collapsedTitleBar == null) {
        break missingId;
      }

      id = R.id.collapsed_title_text;
      TextView collapsedTitleText = ViewBindings.findChildViewById(rootView, id);
      if (collapsedTitleText == null) {
        break missingId;
      }

      id = R.id.collapsed_stats_text;
      TextView collapsedStatsText = ViewBindings.findChildViewById(rootView, id);
      if (collapsedStatsText == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.sort_group;
      RadioGroup sortGroup = ViewBindings.findChildViewById(rootView, id);
      if (sortGroup == null) {
        break missingId;
      }

      id = R.id.tab_indicator;
      MagicIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // The generic lookup casts to SlideBackCompatibleViewPager; a different view class with this
      // id throws ClassCastException instead of reaching the missing-id path.
      SlideBackCompatibleViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      CustomLoadingBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed; the arguments follow field declaration
      // order, and the cast throws ClassCastException for a non-FrameLayout root.
      return new ActivityMeasureCollectionDetailBinding((FrameLayout) rootView, appBarLayout, collapsingToolbar, bannerImage, titleText, statsText, titleBar, backButton, closeButton, collapsedTitleBar, collapsedTitleText, collapsedStatsText, sectionTitle, sortGroup, tabIndicator, viewPager, loadingBar);
    }
    // Example: with close_button absent, app_bar_layout through back_button were found, id equals
    // R.id.close_button, the remaining eight ids are not searched, and the message names
    // close_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
