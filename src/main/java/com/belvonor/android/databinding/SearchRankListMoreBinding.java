/*
 * Wraps the trailing row of a rank list, a layout made of a single TextView, so bind() just casts
 * the root and has no missing-view path. inflate() creates it from search_rank_list_more and, when
 * asked, adds it to the parent before binding.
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
 * Holds the trailing "more" row of a search rank list (search_rank_list_more); the root is its TextView.
 */
public final class SearchRankListMoreBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SearchRankListMoreBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchRankListMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the root layout parameters suited to that parent without
    // attaching it, so the addView below adds it only once.
    View root = inflater.inflate(R.layout.search_rank_list_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchRankListMoreBinding bind(@NonNull View rootView) {
    return new SearchRankListMoreBinding((TextView) rootView);
  }
}
