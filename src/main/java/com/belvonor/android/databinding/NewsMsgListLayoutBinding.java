/*
 * Looks up the views of news_msg_list_layout by resource id and keeps them in final fields, with a
 * nested PtrToRefreshRecycler5Binding for the refresh_recycler child. inflate builds the view tree
 * and hands it to bind, which throws a NullPointerException naming the first required id it cannot
 * find.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

public final class NewsMsgListLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout notifyLoginLayout;

  @NonNull
  public final TextView notifyLoginText;

  @NonNull
  public final TextView notifyText;

  @NonNull
  public final PtrToRefreshRecycler5Binding refreshRecyclerBinding;

  private NewsMsgListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout notifyLoginLayout, @NonNull TextView notifyLoginText,
      @NonNull TextView notifyText, @NonNull PtrToRefreshRecycler5Binding refreshRecyclerBinding) {
    this.rootView = rootView;
    this.notifyLoginLayout = notifyLoginLayout;
    this.notifyLoginText = notifyLoginText;
    this.notifyText = notifyText;
    this.refreshRecyclerBinding = refreshRecyclerBinding;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsMsgListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false and added afterwards, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.news_msg_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsMsgListLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores id before its lookup, so a break leaves id holding the first missing view,
    // for example notify_text when the first two were found.
    missingId: {
      id = R.id.notify_login_layout;
      RelativeLayout notifyLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (notifyLoginLayout == null) {
        break missingId;
      }

      id = R.id.notify_login_text;
      TextView notifyLoginText = ViewBindings.findChildViewById(rootView, id);
      if (notifyLoginText == null) {
        break missingId;
      }

      id = R.id.notify_text;
      TextView notifyText = ViewBindings.findChildViewById(rootView, id);
      if (notifyText == null) {
        break missingId;
      }

      id = R.id.refresh_recycler;
      View refreshRecycler = ViewBindings.findChildViewById(rootView, id);
      if (refreshRecycler == null) {
        break missingId;
      }
      // refresh_recycler is wrapped in its own binding object rather than kept as a bare View.
      PtrToRefreshRecycler5Binding refreshRecyclerBinding = PtrToRefreshRecycler5Binding.bind(refreshRecycler);

      // The cast requires the root passed to bind to be a RelativeLayout, or it throws
      // ClassCastException.
      return new NewsMsgListLayoutBinding((RelativeLayout) rootView, notifyLoginLayout,
          notifyLoginText, notifyText, refreshRecyclerBinding);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
