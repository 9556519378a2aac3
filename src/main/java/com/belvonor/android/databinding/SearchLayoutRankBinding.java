/*
 * Wraps the rank badge layout, whose root is a lone TextView, so bind() needs no id lookups and
 * only casts the root. The deal and product rank rows call bind() on their included rank view.
 * inflate() serves callers that build the badge on its own.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.com.belvonor.android.R;

/**
 * Holds the rank badge of search_layout_rank, included in the search rank rows; the root is the badge's TextView.
 */
public final class SearchLayoutRankBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SearchLayoutRankBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLayoutRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_layout_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLayoutRankBinding bind(@NonNull View rootView) {
    // A root of any other view type throws ClassCastException; there is no missing-view path.
    return new SearchLayoutRankBinding((TextView) rootView);
  }
}
