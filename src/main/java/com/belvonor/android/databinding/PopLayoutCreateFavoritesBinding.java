/*
 * Wraps the dialog layout, a LinearLayout root holding cancel and confirm text views, a checkbox,
 * a publicLayout row and a title input. inflate() only builds the tree; bind() finds the five
 * views in the order cancel, confirm, check, row, input and returns a binding only when all exist.
 * The fields are final, so a binding always refers to the tree it was built from.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.pop_layout_create_favorites (the new-folder dialog), each looked up once in bind().
 */
public final class PopLayoutCreateFavoritesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  /**
   * The checkbox and publicLayout are looked up separately, so both must carry their own ids in
   * the layout.
   */
  @NonNull
  public final CheckBox publicCheck;

  @NonNull
  public final LinearLayout publicLayout;

  @NonNull
  public final EditText titleInput;

  private PopLayoutCreateFavoritesBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton, @NonNull TextView confirmButton, @NonNull CheckBox publicCheck, @NonNull LinearLayout publicLayout, @NonNull EditText titleInput) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.publicCheck = publicCheck;
    this.publicLayout = publicLayout;
    this.titleInput = titleInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopLayoutCreateFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflate(inflater, null, false): no parent, so no layout params from a container
    // and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopLayoutCreateFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from returning the parent, so bind() always receives the
    // dialog's own root.
    View root = inflater.inflate(R.layout.pop_layout_create_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Every id below must exist under rootView; the first one missing throws NullPointerException naming it. */
  @NonNull
  public static PopLayoutCreateFavoritesBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks to the code after this block; success ends in the return
    // inside it, so the throw is reached only on a missing view.
    missingId: {
      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.public_check;
      CheckBox publicCheck = ViewBindings.findChildViewById(rootView, id);
      if (publicCheck == null) {
        break missingId;
      }

      id = R.id.public_layout;
      LinearLayout publicLayout = ViewBindings.findChildViewById(rootView, id);
      if (publicLayout == null) {
        break missingId;
      }

      id = R.id.title_input;
      EditText titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; any other root type fails here with ClassCastException.
      return new PopLayoutCreateFavoritesBinding((LinearLayout) rootView, cancelButton, confirmButton, publicCheck, publicLayout, titleInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
