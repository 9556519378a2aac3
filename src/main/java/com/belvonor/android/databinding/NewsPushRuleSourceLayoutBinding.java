/*
 * Binds the views of the news_push_rule_source_layout layout to typed fields, so callers reach
 * them without repeated lookups. inflate builds the view tree from that layout resource,
 * optionally adds it to a parent, and passes the root to bind. bind looks up each child by id in a
 * fixed order and either returns a filled binding or throws, naming the first id it could not
 * find. The root must be a LinearLayout because bind casts it, and getRoot hands that root back.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.CustomLoadingBar;

import de.com.belvonor.android.R;

public final class NewsPushRuleSourceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomLoadingBar customLoadingBar;

  @NonNull
  public final ImageView iconSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView searchClose;

  @NonNull
  public final EditText searchEdittext;

  @NonNull
  public final RelativeLayout titleBarTrans;

  @NonNull
  public final TextView txtCancel;

  @NonNull
  public final TextView txtTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private NewsPushRuleSourceLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomLoadingBar customLoadingBar, @NonNull ImageView iconSearch,
      @NonNull RecyclerView recyclerView, @NonNull ImageView searchClose,
      @NonNull EditText searchEdittext, @NonNull RelativeLayout titleBarTrans,
      @NonNull TextView txtCancel, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.customLoadingBar = customLoadingBar;
    this.iconSearch = iconSearch;
    this.recyclerView = recyclerView;
    this.searchClose = searchClose;
    this.searchEdittext = searchEdittext;
    this.titleBarTrans = titleBarTrans;
    this.txtCancel = txtCancel;
    this.txtTitle = txtTitle;
  }

  /**
   * id is set before each lookup, so after a break the code below the labelled block reports the
   * view that failed. For example, if search_close is absent, id still holds R.id.search_close and
   * the message names that resource. Views are checked in field order, and the first miss ends the
   * search.
   */
  @NonNull
  public static NewsPushRuleSourceLayoutBinding bind(@NonNull View rootView) {
    // id holds the view id last looked up, so a missing view can be reported
    int id;
    missingId: {
      id = R.id.custom_loading_bar;
      CustomLoadingBar customLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (customLoadingBar == null) {
        break missingId;
      }

      id = R.id.icon_search;
      ImageView iconSearch = ViewBindings.findChildViewById(rootView, id);
      if (iconSearch == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_close;
      ImageView searchClose = ViewBindings.findChildViewById(rootView, id);
      if (searchClose == null) {
        break missingId;
      }

      id = R.id.search_edittext;
      EditText searchEdittext = ViewBindings.findChildViewById(rootView, id);
      if (searchEdittext == null) {
        break missingId;
      }

      id = R.id.title_bar_trans;
      RelativeLayout titleBarTrans = ViewBindings.findChildViewById(rootView, id);
      if (titleBarTrans == null) {
        break missingId;
      }

      id = R.id.txt_cancel;
      TextView txtCancel = ViewBindings.findChildViewById(rootView, id);
      if (txtCancel == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type throws
      // ClassCastException here, after all children were found.
      return new NewsPushRuleSourceLayoutBinding((LinearLayout) rootView, customLoadingBar,
          iconSearch, recyclerView, searchClose, searchEdittext, titleBarTrans, txtCancel,
          txtTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static NewsPushRuleSourceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root rather than the parent, which
    // bind needs; parent still supplies layout params.
    View root = inflater.inflate(R.layout.news_push_rule_source_layout, parent, false);
    if (attachToParent) {
      // parent is nullable, so attachToParent true with a null parent throws NullPointerException
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsPushRuleSourceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from XML are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
