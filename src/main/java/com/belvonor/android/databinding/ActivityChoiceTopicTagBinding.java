/*
 * Builds a typed holder for the activity_choice_topic_tag tree: a title bar with back and confirm
 * controls, a search input and a nested PtrToRefreshRecycler5Binding. inflate creates the tree and
 * passes it to bind, which checks six ids in order. bind returns a new instance only when all six
 * are present. Nothing is looked up after construction; callers read the final fields.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.EditTextWithDeleteButtonExt;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.activity_choice_topic_tag, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class ActivityChoiceTopicTagBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final EditTextWithDeleteButtonExt searchInput;

  @NonNull
  public final PtrToRefreshRecycler5Binding ptrToRefreshRecycler;

  private ActivityChoiceTopicTagBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout titleBar, @NonNull ImageButton backButton, @NonNull TextView titleText, @NonNull TextView confirmButton, @NonNull EditTextWithDeleteButtonExt searchInput, @NonNull PtrToRefreshRecycler5Binding ptrToRefreshRecycler) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.backButton = backButton;
    this.titleText = titleText;
    this.confirmButton = confirmButton;
    this.searchInput = searchInput;
    this.ptrToRefreshRecycler = ptrToRefreshRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChoiceTopicTagBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for an unattached tree with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChoiceTopicTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, so bind gets the right
    // view; the parent, if given, only shapes its layout params.
    View root = inflater.inflate(R.layout.activity_choice_topic_tag, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every id below must exist under rootView; the first one missing throws NullPointerException
   * naming its resource entry.
   */
  @NonNull
  public static ActivityChoiceTopicTagBinding bind(@NonNull View rootView) {
    int id;
    // id is declared outside the labeled block so its last value survives a break and names the
    // missing view.
    missingId: {
      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.search_input;
      // The generic lookup takes its type from the variable, so a view with this id but of another
      // class throws ClassCastException here rather than returning null.
      EditTextWithDeleteButtonExt searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.ptr_to_refresh_recycler;
      View ptrToRefreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ptrToRefreshRecyclerView == null) {
        break missingId;
      }
      // Only this sub-tree goes through a nested binding; the other five ids are plain views.
      PtrToRefreshRecycler5Binding ptrToRefreshRecycler = PtrToRefreshRecycler5Binding.bind(ptrToRefreshRecyclerView);

      return new ActivityChoiceTopicTagBinding((LinearLayout) rootView, titleBar, backButton, titleText, confirmButton, searchInput, ptrToRefreshRecycler);
    }
    // Example: if confirm_button is absent after title_bar, back_button and title_text were found,
    // id equals R.id.confirm_button and the message ends with id/confirm_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
