/*
 * Binds the top_title child and the root of a view tree whose root is a LinearLayout. bind finds
 * the TopTitleView by id and throws with the resource name if it is absent, then casts the root
 * itself to LinearLayout. That one root object fills both rootView and titleBarLayout, so getRoot
 * and titleBarLayout refer to the same view.
 */
package com.belvonor.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.TopTitleView;

import de.com.belvonor.android.R;

public final class NewsTopTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopTitleView topTitle;

  @NonNull
  public final LinearLayout titleBarLayout;

  private NewsTopTitleBinding(@NonNull LinearLayout rootView, @NonNull TopTitleView topTitle,
      @NonNull LinearLayout titleBarLayout) {
    this.rootView = rootView;
    this.topTitle = topTitle;
    this.titleBarLayout = titleBarLayout;
  }

  @NonNull
  public static NewsTopTitleBinding bind(@NonNull View rootView) {
    // id holds the view id last looked up, so a missing view can be reported
    int id;
    missingId: {
      id = R.id.top_title;
      TopTitleView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      // The title bar layout is not looked up by id: it is the root view itself, cast directly, so
      // a root that is not a LinearLayout throws ClassCastException.
      LinearLayout titleBarLayout = (LinearLayout) rootView;

      return new NewsTopTitleBinding(titleBarLayout, topTitle, titleBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
