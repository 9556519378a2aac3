/*
 * Turns the topic-tag header layout into one object whose final fields point at its background
 * image and six text views. Both inflate() overloads end in bind(), which resolves each id in a
 * fixed order and builds the instance only when all seven are found, so every public field of a
 * built binding is non-null.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.layout_topic_tag_header, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class LayoutTopicTagHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView contentNumText;

  @NonNull
  public final TextView joinNumText;

  @NonNull
  public final TextView viewNumText;

  @NonNull
  public final TextView followButton;

  /**
   * Called only from bind(), after every lookup has succeeded.
   */
  private LayoutTopicTagHeaderBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgImage, @NonNull TextView nameText, @NonNull TextView descriptionText, @NonNull TextView contentNumText, @NonNull TextView joinNumText, @NonNull TextView viewNumText, @NonNull TextView followButton) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.nameText = nameText;
    this.descriptionText = descriptionText;
    this.contentNumText = contentNumText;
    this.joinNumText = joinNumText;
    this.viewNumText = viewNumText;
    this.followButton = followButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTopicTagHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTopicTagHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root, which bind() needs; the
    // parent, if given, only supplies layout params here.
    View root = inflater.inflate(R.layout.layout_topic_tag_header, parent, false);
    if (attachToParent) {
      // Attached by hand after inflating; with attachToParent true, parent must be non-null since
      // addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every id below must exist under rootView; the first one missing throws NullPointerException
   * naming its resource entry.
   */
  @NonNull
  public static LayoutTopicTagHeaderBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it holds the id of the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.bg_image;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.content_num_text;
      TextView contentNumText = ViewBindings.findChildViewById(rootView, id);
      if (contentNumText == null) {
        break missingId;
      }

      id = R.id.join_num_text;
      TextView joinNumText = ViewBindings.findChildViewById(rootView, id);
      if (joinNumText == null) {
        break missingId;
      }

      id = R.id.view_num_text;
      TextView viewNumText = ViewBindings.findChildViewById(rootView, id);
      if (viewNumText == null) {
        break missingId;
      }

      id = R.id.follow_button;
      TextView followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a FrameLayout, for example a child
      // of the header instead of its root.
      return new LayoutTopicTagHeaderBinding((FrameLayout) rootView, bgImage, nameText, descriptionText, contentNumText, joinNumText, viewNumText, followButton);
    }
    // The int id becomes its resource name, so a missing name_text yields a message ending in
    // id/name_text rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
