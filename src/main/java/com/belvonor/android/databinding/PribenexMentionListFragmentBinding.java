/*
 * Binds the mention list fragment layout: a FrameLayout root with a MentionListHeaderLayout, an
 * included refresh container and a CustomLoadingBar. bind() looks up the header, then the
 * container, whose view is passed on to SmartRefreshLayoutBinding.bind() so its children are
 * reached through a nested binding, then the loading bar. Only when all three steps succeed is the
 * instance created.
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

import com.draleren.expressnews.pribenex.detail.MentionListHeaderLayout;
import com.mb.library.ui.widget.CustomLoadingBar;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.pribenex_mention_list_fragment, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class PribenexMentionListFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MentionListHeaderLayout mentionListHeader;

  /**
   * Not a view but the binding of an included layout; its own root and children are reached
   * through it.
   */
  @NonNull
  public final SmartRefreshLayoutBinding refreshContainer;

  @NonNull
  public final CustomLoadingBar customLoadingBar;

  private PribenexMentionListFragmentBinding(@NonNull FrameLayout rootView, @NonNull MentionListHeaderLayout mentionListHeader, @NonNull SmartRefreshLayoutBinding refreshContainer, @NonNull CustomLoadingBar customLoadingBar) {
    this.rootView = rootView;
    this.mentionListHeader = mentionListHeader;
    this.refreshContainer = refreshContainer;
    this.customLoadingBar = customLoadingBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PribenexMentionListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PribenexMentionListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pribenex_mention_list_fragment, parent, false);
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
  public static PribenexMentionListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mention_list_header;
      MentionListHeaderLayout mentionListHeader = ViewBindings.findChildViewById(rootView, id);
      if (mentionListHeader == null) {
        break missingId;
      }

      id = R.id.refresh_container;
      // Fetched as a plain View because it is the root of an included layout, wrapped in its own
      // binding below.
      View refreshContainerView = ViewBindings.findChildViewById(rootView, id);
      if (refreshContainerView == null) {
        break missingId;
      }
      // The nested bind() runs before the loading bar is checked, so whatever it throws propagates
      // from here first; nothing in this method catches it.
      SmartRefreshLayoutBinding refreshContainer = SmartRefreshLayoutBinding.bind(refreshContainerView);

      id = R.id.custom_loading_bar;
      CustomLoadingBar customLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (customLoadingBar == null) {
        break missingId;
      }

      // All three parts found; the cast to FrameLayout throws if the layout's root is another
      // type.
      return new PribenexMentionListFragmentBinding((FrameLayout) rootView, mentionListHeader, refreshContainer, customLoadingBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
