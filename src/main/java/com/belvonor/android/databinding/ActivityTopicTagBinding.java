/*
 * Gives typed access to the topic tag screen, whose root is a CoordinatorLayout. It holds the app
 * bar, a collapsing header, two bars with back and share controls, the subcategory strip, the
 * pager, a compose button and a loading bar. inflate builds the tree and passes its root to bind.
 * bind looks up seventeen ids in a fixed order and wraps the two included layouts in their own
 * bindings. Only then does it call the private constructor, so each view stored in a field was
 * found.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.draleren.expressnews.pribenex.compose.post.topicTag.TopicTagActivityView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.user.view.UserFollowWidget;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.activity_topic_tag, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class ActivityTopicTagBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; it is the same object bind received, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingLayout;

  /**
   * Binding of the layout included under R.id.header; the views inside it are reached through this
   * object, not through fields here.
   */
  @NonNull
  public final LayoutTopicTagHeaderBinding header;

  @NonNull
  public final RelativeLayout topBar;

  /**
   * The layout holds two back/share pairs, one found by back_button and share_button and one by
   * the toolbar_ ids; they are distinct views, so changing one pair does not touch the other.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final ImageView toolbarBackButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView contentNumText;

  @NonNull
  public final UserFollowWidget toolbarFollowWidget;

  @NonNull
  public final ImageView toolbarShareButton;

  @NonNull
  public final TopicTagActivityView activityView;

  /**
   * Binding of the layout included under R.id.subcategories, built the same way as header.
   */
  @NonNull
  public final LayoutSubcategoriesBinding subcategories;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TextView composeButton;

  @NonNull
  public final CustomLoadingBar customLoadingBar;

  private ActivityTopicTagBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingLayout, @NonNull LayoutTopicTagHeaderBinding header, @NonNull RelativeLayout topBar, @NonNull ImageView backButton, @NonNull ImageView shareButton, @NonNull RelativeLayout toolbar, @NonNull ImageView toolbarBackButton, @NonNull TextView titleText, @NonNull TextView contentNumText, @NonNull UserFollowWidget toolbarFollowWidget, @NonNull ImageView toolbarShareButton, @NonNull TopicTagActivityView activityView, @NonNull LayoutSubcategoriesBinding subcategories, @NonNull ViewPager viewPager, @NonNull TextView composeButton, @NonNull CustomLoadingBar customLoadingBar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingLayout = collapsingLayout;
    this.header = header;
    this.topBar = topBar;
    this.backButton = backButton;
    this.shareButton = shareButton;
    this.toolbar = toolbar;
    this.toolbarBackButton = toolbarBackButton;
    this.titleText = titleText;
    this.contentNumText = contentNumText;
    this.toolbarFollowWidget = toolbarFollowWidget;
    this.toolbarShareButton = toolbarShareButton;
    this.activityView = activityView;
    this.subcategories = subcategories;
    this.viewPager = viewPager;
    this.composeButton = composeButton;
    this.customLoadingBar = customLoadingBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTopicTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopicTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout_ attributes turn into LayoutParams for it;
    // attaching is left to addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_topic_tag, parent, false);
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
  public static ActivityTopicTagBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so breaking out of this block leaves id on the
    // view that failed; if title_text is missing, every step before it succeeded and the message
    // names title_text.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsing_layout;
      CollapsingToolbarLayout collapsingLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingLayout == null) {
        break missingId;
      }

      id = R.id.header;
      // Taken as a plain View because it is the root of the included header layout, which
      // LayoutTopicTagHeaderBinding.bind resolves next; that nested bind runs before top_bar is
      // looked up.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      LayoutTopicTagHeaderBinding header = LayoutTopicTagHeaderBinding.bind(headerView);

      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_back_button;
      ImageView toolbarBackButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.content_num_text;
      TextView contentNumText = ViewBindings.findChildViewById(rootView, id);
      if (contentNumText == null) {
        break missingId;
      }

      id = R.id.toolbar_follow_widget;
      UserFollowWidget toolbarFollowWidget = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFollowWidget == null) {
        break missingId;
      }

      id = R.id.toolbar_share_button;
      ImageView toolbarShareButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShareButton == null) {
        break missingId;
      }

      id = R.id.activity_view;
      TopicTagActivityView activityView = ViewBindings.findChildViewById(rootView, id);
      if (activityView == null) {
        break missingId;
      }

      id = R.id.subcategories;
      // Same pattern as header: the included layout's root is found first, then wrapped by
      // LayoutSubcategoriesBinding.bind.
      View subcategoriesView = ViewBindings.findChildViewById(rootView, id);
      if (subcategoriesView == null) {
        break missingId;
      }
      LayoutSubcategoriesBinding subcategories = LayoutSubcategoriesBinding.bind(subcategoriesView);

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.compose_button;
      TextView composeButton = ViewBindings.findChildViewById(rootView, id);
      if (composeButton == null) {
        break missingId;
      }

      id = R.id.custom_loading_bar;
      CustomLoadingBar customLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (customLoadingBar == null) {
        break missingId;
      }

      // All seventeen lookups passed; the cast requires the root to be a CoordinatorLayout and
      // otherwise throws ClassCastException.
      return new ActivityTopicTagBinding((CoordinatorLayout) rootView, appBarLayout, collapsingLayout, header, topBar, backButton, shareButton, toolbar, toolbarBackButton, titleText, contentNumText, toolbarFollowWidget, toolbarShareButton, activityView, subcategories, viewPager, composeButton, customLoadingBar);
    }
    // Runs only after a break; getResourceName returns the package:type/entry name of the last id
    // tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
