/*
 * Wraps a layout that is a single FrameLayout: bind uses the root itself as contentFrame, so both
 * fields refer to the same view and no child lookup can fail.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.com.belvonor.android.R;

/**
 * Holds the view of R.layout.content_frame: a single frame, its root, that hosts one fragment.
 */
public final class ContentFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, the value getRoot returns.
   */
  @NonNull
  public final FrameLayout contentFrame;

  private ContentFrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentFrame) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_frame, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by its id; the first one missing throws NullPointerException naming it.
   */
  @NonNull
  public static ContentFrameBinding bind(@NonNull View rootView) {
    // No lookup happens; the cast requires rootView to be a FrameLayout and throws
    // ClassCastException otherwise.
    FrameLayout contentFrame = (FrameLayout) rootView;

    return new ContentFrameBinding((FrameLayout) rootView, contentFrame);
  }
}
