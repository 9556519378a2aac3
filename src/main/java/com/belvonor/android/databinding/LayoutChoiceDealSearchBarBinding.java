/*
 * Wraps the search bar layout. inflate creates the view tree under an optional parent and hands
 * the root to bind, which resolves four required child views by id and builds the binding from
 * them. Callers then use getRoot for the root LinearLayout and the public fields for the bar, its
 * two image buttons and the text input.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.layout_choice_deal_search_bar, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class LayoutChoiceDealSearchBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView clearButton;

  private LayoutChoiceDealSearchBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout topBar, @NonNull ImageView backButton, @NonNull EditText searchInput, @NonNull ImageView clearButton) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.backButton = backButton;
    this.searchInput = searchInput;
    this.clearButton = clearButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChoiceDealSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChoiceDealSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added by hand rather than by inflate, so bind gets the inflated root even when
    // attaching. A null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_choice_deal_search_bar, parent, false);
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
  public static LayoutChoiceDealSearchBarBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id holding the id of the lookup that returned null, which the code after
    // the block reports.
    missingId: {
      // top_bar is searched among descendants only, so it is a child LinearLayout, distinct from
      // rootView.
      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.clear_button;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups succeed. A root that is not a
      // LinearLayout throws ClassCastException rather than the missing-view error.
      return new LayoutChoiceDealSearchBarBinding((LinearLayout) rootView, topBar, backButton, searchInput, clearButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
