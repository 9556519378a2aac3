/*
 * Wraps one item_rule_suggest row with direct fields for its divider and keywordText, each found
 * once by id. inflate builds the row and then calls bind, which checks both ids in order and
 * throws on the first one absent. getRoot returns the outer LinearLayout for the caller to place.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.item_rule_suggest: one suggested keyword and the divider under it.
 */
public final class ItemRuleSuggestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView keywordText;

  private ItemRuleSuggestBinding(@NonNull LinearLayout rootView,
      @NonNull View divider,
      @NonNull TextView keywordText) {
    this.rootView = rootView;
    this.divider = divider;
    this.keywordText = keywordText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRuleSuggestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRuleSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment happens below through addView.
    View root = inflater.inflate(R.layout.item_rule_suggest, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRuleSuggestBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so on a break it names the missing view. If divider is found but
    // keyword_text is not, the message names keyword_text.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.keyword_text;
      TextView keywordText = ViewBindings.findChildViewById(rootView, id);
      if (keywordText == null) {
        break missingId;
      }

      // Succeeds only when the root itself is a LinearLayout; otherwise the cast throws.
      return new ItemRuleSuggestBinding((LinearLayout) rootView, divider, keywordText);
    }
    // Turns the numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
