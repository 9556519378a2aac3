/*
 * Binds the pull-to-refresh list layout: a FrameLayout root together with a SmartRefreshLayout, a
 * header, a RecyclerView and a footer. bind() takes the root itself as the container and looks up
 * the other four views by id. The constructor then stores each of two objects under two field
 * names, so code using either name reads the same view. inflate() creates the tree from
 * R.layout.smart_refresh_layout before binding.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.updownwidget.JClassicsFooter;
import com.mb.library.ui.widget.updownwidget.JClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.smart_refresh_layout, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class SmartRefreshLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /** The root, also read as contentLayout. */
  @NonNull
  public final FrameLayout refreshContainer;

  @NonNull
  public final FrameLayout contentLayout;

  /** The refresh layout, also read as refreshLayout. */
  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final JClassicsHeader header;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final JClassicsFooter footer;

  private SmartRefreshLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout refreshContainer,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull JClassicsHeader header,
      @NonNull RecyclerView recyclerView, @NonNull JClassicsFooter footer) {
    // bind() passes the same object as rootView and refreshContainer, so getRoot(),
    // refreshContainer and contentLayout all return one view.
    this.rootView = rootView;
    this.refreshContainer = this.contentLayout = refreshContainer;
    this.smartRefreshLayout = this.refreshLayout = smartRefreshLayout;
    this.header = header;
    this.recyclerView = recyclerView;
    this.footer = footer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmartRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the returned view the layout's own root; attachToParent true needs
    // a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.smart_refresh_layout, parent, false);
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
  public static SmartRefreshLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is the root itself, so it needs no lookup and cannot be missing. A root that
      // is not a FrameLayout throws ClassCastException here, before any id is tried.
      FrameLayout refreshContainer = (FrameLayout) rootView;

      // From here on, id is set before each lookup so a break leaves it naming the absent view.
      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      id = R.id.header;
      JClassicsHeader header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.footer;
      JClassicsFooter footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // This cast repeats the one above on the same object, so it cannot fail once the first one
      // passed.
      return new SmartRefreshLayoutBinding((FrameLayout) rootView, refreshContainer, smartRefreshLayout,
          header, recyclerView, footer);
    }
    // getResourceName gives the package:type/entry form, so a missing footer, for example, yields
    // a message ending in id/footer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
