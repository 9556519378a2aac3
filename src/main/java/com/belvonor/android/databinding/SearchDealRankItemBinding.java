/*
 * Binds one row of the deal rank list. inflate() builds search_deal_rank_item, and bind() resolves
 * its image, text and rank views by id into final fields. The rank view is not kept as a plain
 * View: bind() wraps it in SearchLayoutRankBinding, so the row reaches the badge through that
 * nested binding. Lookups run in a fixed order and stop at the first missing id, which is reported
 * by its resource name.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of search_deal_rank_item, one deal of the search rank list; rank is the included badge's binding.
 */
public final class SearchDealRankItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SearchLayoutRankBinding rank;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView listPrice;

  @NonNull
  public final TextView comment;

  @NonNull
  public final ImageView positionUpIcon;

  @NonNull
  public final TextView positionUpText;

  private SearchDealRankItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull SearchLayoutRankBinding rank, @NonNull TextView title, @NonNull TextView price, @NonNull TextView listPrice, @NonNull TextView comment, @NonNull ImageView positionUpIcon, @NonNull TextView positionUpText) {
    this.rootView = rootView;
    this.icon = icon;
    this.rank = rank;
    this.title = title;
    this.price = price;
    this.listPrice = listPrice;
    this.comment = comment;
    this.positionUpIcon = positionUpIcon;
    this.positionUpText = positionUpText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchDealRankItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's XML layout parameters are made for it, while attaching is
    // left to the addView below. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.search_deal_rank_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchDealRankItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break carries the id of the first view that was
    // absent to the throw after the block.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.rank;
      // rank is fetched as a plain View because it is the root of an included layout; its own
      // binding is built from it next.
      View rank = ViewBindings.findChildViewById(rootView, id);
      if (rank == null) {
        break missingId;
      }
      // SearchLayoutRankBinding.bind only casts the view to TextView, so a rank view of another
      // type throws ClassCastException here rather than the missing-view error.
      SearchLayoutRankBinding binding_rank = SearchLayoutRankBinding.bind(rank);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.list_price;
      TextView listPrice = ViewBindings.findChildViewById(rootView, id);
      if (listPrice == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.position_up_icon;
      ImageView positionUpIcon = ViewBindings.findChildViewById(rootView, id);
      if (positionUpIcon == null) {
        break missingId;
      }

      id = R.id.position_up_text;
      TextView positionUpText = ViewBindings.findChildViewById(rootView, id);
      if (positionUpText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the row's root is not a LinearLayout.
      return new SearchDealRankItemBinding((LinearLayout) rootView, icon, binding_rank, title, price, listPrice, comment, positionUpIcon, positionUpText);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
