/*
 * Binds layout_topic_activity_detail: title, state and time texts, a prize flag, an
 * ExpandableTextView description with an arrow image, a prize layout with its RecyclerView, and a
 * view-more text. inflate creates the tree and always ends in bind, which checks nine ids in a
 * fixed order. The binding is built only after all nine are found, so its fields are never null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draleren.expressnews.pribenex.view.ExpandableTextView;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.layout_topic_activity_detail, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class LayoutTopicActivityDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final ImageView prizeFlag;

  @NonNull
  public final TextView timeText;

  /**
   * If the view under description_text is not an ExpandableTextView, the assignment in bind throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final ExpandableTextView descriptionText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final LinearLayout prizeLayout;

  @NonNull
  public final RecyclerView prizeRecyclerView;

  @NonNull
  public final TextView viewMoreButton;

  /**
   * bind must pass the views in this order. The four TextViews and two ImageViews share types, so
   * swapping any of them would compile and wire the wrong view to a field.
   */
  private LayoutTopicActivityDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView stateText, @NonNull ImageView prizeFlag, @NonNull TextView timeText, @NonNull ExpandableTextView descriptionText, @NonNull ImageView arrowImage, @NonNull LinearLayout prizeLayout, @NonNull RecyclerView prizeRecyclerView, @NonNull TextView viewMoreButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.stateText = stateText;
    this.prizeFlag = prizeFlag;
    this.timeText = timeText;
    this.descriptionText = descriptionText;
    this.arrowImage = arrowImage;
    this.prizeLayout = prizeLayout;
    this.prizeRecyclerView = prizeRecyclerView;
    this.viewMoreButton = viewMoreButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTopicActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTopicActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root, the view bind expects.
    // addView attaches it afterwards only on request and requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_topic_activity_detail, parent, false);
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
  public static LayoutTopicActivityDetailBinding bind(@NonNull View rootView) {
    // id records the id under test, so the throw after the labeled block can name the lookup that
    // broke out.
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.state_text;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      id = R.id.prize_flag;
      ImageView prizeFlag = ViewBindings.findChildViewById(rootView, id);
      if (prizeFlag == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.description_text;
      ExpandableTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.arrow_image;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.prize_layout;
      LinearLayout prizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (prizeLayout == null) {
        break missingId;
      }

      id = R.id.prize_recycler_view;
      RecyclerView prizeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (prizeRecyclerView == null) {
        break missingId;
      }

      id = R.id.view_more_button;
      TextView viewMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreButton == null) {
        break missingId;
      }

      return new LayoutTopicActivityDetailBinding((LinearLayout) rootView, titleText, stateText, prizeFlag, timeText, descriptionText, arrowImage, prizeLayout, prizeRecyclerView, viewMoreButton);
    }
    // For example, if only view_more_button is absent, eight lookups succeed, id is
    // R.id.view_more_button, and the message ends with id/view_more_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
