/*
 * Holds typed references to the views of the activity_edit_rule layout so callers reach them
 * without repeated lookups. Callers either inflate the layout through one of the two inflate
 * methods, which hand the new root to bind, or call bind on a root they already hold. bind looks
 * up every required child by id and builds an instance only when all of them are found. The
 * references are fixed at construction, and getRoot returns the LinearLayout the binding was built
 * from.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ns.developer.tagview.widget.TagCloudLinkView;

import de.com.belvonor.android.R;

public final class ActivityEditRuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final EditText addKeyEdit;

  @NonNull
  public final TextView belvonorRuleKey;

  @NonNull
  public final TextView belvonorRuleStore;

  @NonNull
  public final TextView belvonorRuleType;

  @NonNull
  public final LinearLayout llTagHot;

  @NonNull
  public final LinearLayout moreLanguageLayout;

  @NonNull
  public final TextView ruleCategory;

  @NonNull
  public final TextView ruleStoreText;

  @NonNull
  public final LinearLayout storeLayout;

  @NonNull
  public final TagCloudLinkView tagviewHot;

  @NonNull
  public final RelativeLayout titleBarTrans;

  @NonNull
  public final TextView txtCancel;

  @NonNull
  public final TextView txtSave;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final LinearLayout typeLayout;

  /**
   * Private so that instances come only from bind, which passes a found, non-null view for every
   * argument.
   */
  private ActivityEditRuleBinding(@NonNull LinearLayout rootLayout, @NonNull EditText addKeyEdit,
      @NonNull TextView belvonorRuleKey, @NonNull TextView belvonorRuleStore,
      @NonNull TextView belvonorRuleType, @NonNull LinearLayout llTagHot,
      @NonNull LinearLayout moreLanguageLayout, @NonNull TextView ruleCategory,
      @NonNull TextView ruleStoreText, @NonNull LinearLayout storeLayout,
      @NonNull TagCloudLinkView tagviewHot, @NonNull RelativeLayout titleBarTrans,
      @NonNull TextView txtCancel, @NonNull TextView txtSave, @NonNull TextView txtTitle,
      @NonNull LinearLayout typeLayout) {
    this.rootLayout = rootLayout;
    this.addKeyEdit = addKeyEdit;
    this.belvonorRuleKey = belvonorRuleKey;
    this.belvonorRuleStore = belvonorRuleStore;
    this.belvonorRuleType = belvonorRuleType;
    this.llTagHot = llTagHot;
    this.moreLanguageLayout = moreLanguageLayout;
    this.ruleCategory = ruleCategory;
    this.ruleStoreText = ruleStoreText;
    this.storeLayout = storeLayout;
    this.tagviewHot = tagviewHot;
    this.titleBarTrans = titleBarTrans;
    this.txtCancel = txtCancel;
    this.txtSave = txtSave;
    this.txtTitle = txtTitle;
    this.typeLayout = typeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container,
   * and the caller must add getRoot() to a view hierarchy itself.
   */
  @NonNull
  public static ActivityEditRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout params for that parent without
    // attaching, so the view handed to bind is the inflated root rather than the parent. Attaching
    // happens below only on request, and attachToParent true needs a non-null parent because
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_edit_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the fifteen child ids in field order and stops at the first one not found. For example,
   * if add_key_edit and belvonor_rule_key exist but belvonor_rule_store does not, id still holds
   * R.id.belvonor_rule_store when the block is left, and that name appears in the exception.
   */
  @NonNull
  public static ActivityEditRuleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.add_key_edit;
      // The result type is inferred from the declared variable, so a view that has this id but
      // another class fails with a cast error rather than the missing-view message.
      EditText addKeyEdit = ViewBindings.findChildViewById(rootView, id);
      if (addKeyEdit == null) {
        break missingId;
      }

      id = R.id.belvonor_rule_key;
      TextView belvonorRuleKey = ViewBindings.findChildViewById(rootView, id);
      if (belvonorRuleKey == null) {
        break missingId;
      }

      id = R.id.belvonor_rule_store;
      TextView belvonorRuleStore = ViewBindings.findChildViewById(rootView, id);
      if (belvonorRuleStore == null) {
        break missingId;
      }

      id = R.id.belvonor_rule_type;
      TextView belvonorRuleType = ViewBindings.findChildViewById(rootView, id);
      if (belvonorRuleType == null) {
        break missingId;
      }

      id = R.id.ll_tag_hot;
      LinearLayout llTagHot = ViewBindings.findChildViewById(rootView, id);
      if (llTagHot == null) {
        break missingId;
      }

      id = R.id.more_language_layout;
      LinearLayout moreLanguageLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreLanguageLayout == null) {
        break missingId;
      }

      id = R.id.rule_category;
      TextView ruleCategory = ViewBindings.findChildViewById(rootView, id);
      if (ruleCategory == null) {
        break missingId;
      }

      id = R.id.rule_store_text;
      TextView ruleStoreText = ViewBindings.findChildViewById(rootView, id);
      if (ruleStoreText == null) {
        break missingId;
      }

      id = R.id.store_layout;
      LinearLayout storeLayout = ViewBindings.findChildViewById(rootView, id);
      if (storeLayout == null) {
        break missingId;
      }

      id = R.id.tagview_hot;
      TagCloudLinkView tagviewHot = ViewBindings.findChildViewById(rootView, id);
      if (tagviewHot == null) {
        break missingId;
      }

      id = R.id.title_bar_trans;
      RelativeLayout titleBarTrans = ViewBindings.findChildViewById(rootView, id);
      if (titleBarTrans == null) {
        break missingId;
      }

      id = R.id.txt_cancel;
      TextView txtCancel = ViewBindings.findChildViewById(rootView, id);
      if (txtCancel == null) {
        break missingId;
      }

      id = R.id.txt_save;
      TextView txtSave = ViewBindings.findChildViewById(rootView, id);
      if (txtSave == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.type_layout;
      LinearLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast requires the root passed in to
      // be a LinearLayout, otherwise a ClassCastException is thrown instead of the missing-view
      // error.
      return new ActivityEditRuleBinding((LinearLayout) rootView, addKeyEdit, belvonorRuleKey,
          belvonorRuleStore, belvonorRuleType, llTagHot, moreLanguageLayout, ruleCategory,
          ruleStoreText, storeLayout, tagviewHot, titleBarTrans, txtCancel, txtSave, txtTitle,
          typeLayout);
    }
    // Reached only through a break, so id names the first absent view; getResourceName turns it
    // into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
