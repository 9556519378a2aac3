/*
 * Binds the pop_layout_article_add_content layout: two edit fields, a horizontal divider, a
 * LinearLayout container, and cancel, confirm and title texts, all under a LinearLayout root.
 * inflate creates the tree from the layout resource, optionally attaches it to a parent, then
 * calls bind. bind resolves the seven children by id in field order and either builds the binding
 * or throws, naming the first id not found. getRoot returns the root.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

public final class PopLayoutArticleAddContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText editView1;

  @NonNull
  public final AppCompatEditText editView2;

  /**
   * Typed as plain View, so the lookup accepts whatever view class carries that id.
   */
  @NonNull
  public final View lineHorizontal;

  @NonNull
  public final LinearLayout llNomal;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvTitle;

  private PopLayoutArticleAddContentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText editView1, @NonNull AppCompatEditText editView2,
      @NonNull View lineHorizontal, @NonNull LinearLayout llNomal, @NonNull AppCompatTextView tvCancel,
      @NonNull AppCompatTextView tvConfirm, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.editView1 = editView1;
    this.editView2 = editView2;
    this.lineHorizontal = lineHorizontal;
    this.llNomal = llNomal;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  /**
   * id is assigned before every lookup so the code after the labelled block can name the view that
   * failed. If edit_view1 and edit_view2 are found but lineHorizontal is not, the third check
   * breaks and the message names R.id.lineHorizontal.
   */
  @NonNull
  public static PopLayoutArticleAddContentBinding bind(@NonNull View rootView) {
    // id holds the view id last looked up, so a missing view can be reported
    int id;
    missingId: {
      id = R.id.edit_view1;
      AppCompatEditText editView1 = ViewBindings.findChildViewById(rootView, id);
      if (editView1 == null) {
        break missingId;
      }

      id = R.id.edit_view2;
      AppCompatEditText editView2 = ViewBindings.findChildViewById(rootView, id);
      if (editView2 == null) {
        break missingId;
      }

      id = R.id.lineHorizontal;
      View lineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (lineHorizontal == null) {
        break missingId;
      }

      id = R.id.ll_nomal;
      LinearLayout llNomal = ViewBindings.findChildViewById(rootView, id);
      if (llNomal == null) {
        break missingId;
      }

      // The id looked up here is tv_cancle while the field is tvCancel, so a search for one
      // spelling will not find the other.
      id = R.id.tv_cancle;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new PopLayoutArticleAddContentBinding((LinearLayout) rootView, editView1, editView2,
          lineHorizontal, llNomal, tvCancel, tvConfirm, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PopLayoutArticleAddContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root rather than the parent, which
    // bind needs; parent still supplies layout params.
    View root = inflater.inflate(R.layout.pop_layout_article_add_content, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopLayoutArticleAddContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from XML are not applied and the view is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
