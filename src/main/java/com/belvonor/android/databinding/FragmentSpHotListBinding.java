/*
 * Inflates fragment_sp_hot_list and resolves a loading bar, an indicator, an included title layout
 * and a pager under a FrameLayout root. inflate passes the tree to bind, which checks loading_bar,
 * magic_indicator, title_layout and view_pager in that order. title_layout is wrapped in
 * TitleCustomerLayoutBinding, so that field exposes a binding while the others expose views.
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

import com.mb.library.ui.slideback.SlideBackCompatibleViewPager;
import com.mb.library.ui.widget.CustomLoadingBar;

import de.com.belvonor.android.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds the views of R.layout.fragment_sp_hot_list: the title, the tab strip of hot lists and their pager, with the loading bar.
 */
public final class FragmentSpHotListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomLoadingBar loadingBar;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final TitleCustomerLayoutBinding titleLayout;

  @NonNull
  public final SlideBackCompatibleViewPager viewPager;

  private FragmentSpHotListBinding(@NonNull FrameLayout rootView, @NonNull CustomLoadingBar loadingBar, @NonNull MagicIndicator magicIndicator, @NonNull TitleCustomerLayoutBinding titleLayout, @NonNull SlideBackCompatibleViewPager viewPager) {
    this.rootView = rootView;
    this.loadingBar = loadingBar;
    this.magicIndicator = magicIndicator;
    this.titleLayout = titleLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpHotListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is not attached, and its layout attributes are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpHotListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false leaves attaching to the check below, while the parent still supplies layout params for
    // the root.
    View root = inflater.inflate(R.layout.fragment_sp_hot_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by its id; the first one missing throws NullPointerException naming it.
   */
  @NonNull
  public static FragmentSpHotListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.title_layout;
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // The nested bind runs right after title_layout is found, so a failure inside it is raised
      // before view_pager is checked.
      TitleCustomerLayoutBinding binding_titleLayout = TitleCustomerLayoutBinding.bind(titleLayout);

      id = R.id.view_pager;
      SlideBackCompatibleViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException at this cast.
      return new FragmentSpHotListBinding((FrameLayout) rootView, loadingBar, magicIndicator, binding_titleLayout, viewPager);
    }
    // Example: if magic_indicator is absent, id holds R.id.magic_indicator, and title_layout and
    // view_pager are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
