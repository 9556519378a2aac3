/*
 * Binds layout_rule_hot_tag: a LinearLayout root with a header layout, a TagCloudLinkView and a
 * title TextView. The one-argument inflate delegates with no parent, and both inflate paths end in
 * bind, which resolves the three ids in order and throws on the first one missing. The constructor
 * stores the two header views under two field names each. So headerLayout and tagTitle, and
 * likewise tvRecommendTitle and tagDescription, always point at the same objects, and a change
 * through either name affects the one view.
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

import com.ns.developer.tagview.widget.TagCloudLinkView;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.layout_rule_hot_tag: the header and description above the cloud of suggested rules.
 */
public final class LayoutRuleHotTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TagCloudLinkView tagCloudView;

  @NonNull
  public final TextView tvRecommendTitle;

  /** headerLayout and tvRecommendTitle under the names the Java version of the rule list uses. */
  @NonNull
  public final LinearLayout tagTitle;

  @NonNull
  public final TextView tagDescription;

  private LayoutRuleHotTagBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerLayout,
      @NonNull TagCloudLinkView tagCloudView,
      @NonNull TextView tvRecommendTitle) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.tagCloudView = tagCloudView;
    this.tvRecommendTitle = tvRecommendTitle;
    // These two are assigned from the same parameters, not looked up again, so the layout needs no
    // extra ids for them.
    this.tagTitle = headerLayout;
    this.tagDescription = tvRecommendTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRuleHotTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRuleHotTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. With attachToParent true, addView then attaches
    // the root, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_rule_hot_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRuleHotTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.tag_cloud_view;
      TagCloudLinkView tagCloudView = ViewBindings.findChildViewById(rootView, id);
      if (tagCloudView == null) {
        break missingId;
      }

      id = R.id.tv_recommend_title;
      TextView tvRecommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendTitle == null) {
        break missingId;
      }

      return new LayoutRuleHotTagBinding((LinearLayout) rootView, headerLayout, tagCloudView, tvRecommendTitle);
    }
    // id names the lookup that broke out. For example, with the header present but the tag cloud
    // absent, the message ends in id/tag_cloud_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
