/*
 * Gives typed access to a sheet layout with a close icon, a create button and a title. Its list
 * area is made of a container, a progress bar, a refresh layout and a RecyclerView. inflate builds
 * the tree from R.layout.dialog_manager_collection and hands the root to bind. bind looks up the
 * seven views in a fixed order and passes them to the private constructor with the LinearLayout
 * root.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.dialog_manager_collection (the favourites-folder picker sheet), each looked up once in bind().
 */
public final class DialogManagerCollectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView createButton;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final ContentLoadingProgressBar loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Unlike in DealListContentLayoutBinding, the refresh layout here is a child found by
   * R.id.refresh_layout, not the root.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView titleText;

  private DialogManagerCollectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton, @NonNull TextView createButton, @NonNull FrameLayout listContainer, @NonNull ContentLoadingProgressBar loadingView, @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.createButton = createButton;
    this.listContainer = listContainer;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogManagerCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_ attributes are not applied as LayoutParams and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogManagerCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_manager_collection, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Every id below must exist under rootView; the first one missing throws NullPointerException naming it. */
  @NonNull
  public static DialogManagerCollectionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break leaves it on the first missing view in the order
    // close_button, create_button, list_container, loading_view, recycler_view, refresh_layout,
    // title_text; if only title_text is absent, six lookups succeed and the message names
    // title_text.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.create_button;
      TextView createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.list_container;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ContentLoadingProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // recycler_view is also used by DealListContentLayoutBinding; findChildViewById searches
      // only below this rootView, so the shared id picks this layout's list.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new DialogManagerCollectionBinding((LinearLayout) rootView, closeButton, createButton, listContainer, loadingView, recyclerView, refreshLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
