/*
 * Ties the views of the search_ugc_rank_item layout to typed final fields so callers can reach
 * them without searching the tree themselves. inflate builds the view tree and passes its root to
 * bind. bind looks up each required child by id in a fixed order and wraps the rank_info subtree
 * in its own SearchLayoutRankBinding. It then passes everything to the private constructor. If any
 * lookup returns null, bind stops and throws a NullPointerException naming that id, so a binding
 * never exists with a missing view. The fields are final and set once, which means the binding
 * shows only the tree it was built from.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvonor.base.widget.FixedAspectRatioImageView;
import com.mb.library.ui.widget.user.view.AvatarWidget;
import com.mb.library.ui.widget.user.view.UserNameInfoContainer;

import de.com.belvonor.android.R;

public final class SearchUgcRankItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final FixedAspectRatioImageView guideIcon;

  @NonNull
  public final FrameLayout icon;

  @NonNull
  public final AppCompatCheckedTextView pribenexLike;

  @NonNull
  public final UserNameInfoContainer nameInfo;

  @NonNull
  public final FixedAspectRatioImageView postIcon;

  /**
   * Unlike the other fields, this holds a nested binding for the included rank layout, not a View.
   */
  @NonNull
  public final SearchLayoutRankBinding rankInfo;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AvatarWidget userIcon;

  @NonNull
  public final AppCompatTextView userName;

  @NonNull
  public final AppCompatTextView viewNum;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private SearchUgcRankItemBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull FixedAspectRatioImageView guideIcon, @NonNull FrameLayout icon,
      @NonNull AppCompatCheckedTextView pribenexLike, @NonNull UserNameInfoContainer nameInfo,
      @NonNull FixedAspectRatioImageView postIcon, @NonNull SearchLayoutRankBinding rankInfo,
      @NonNull AppCompatTextView title, @NonNull AvatarWidget userIcon,
      @NonNull AppCompatTextView userName, @NonNull AppCompatTextView viewNum) {
    this.rootView = rootView;
    this.divider = divider;
    this.guideIcon = guideIcon;
    this.icon = icon;
    this.pribenexLike = pribenexLike;
    this.nameInfo = nameInfo;
    this.postIcon = postIcon;
    this.rankInfo = rankInfo;
    this.title = title;
    this.userIcon = userIcon;
    this.userName = userName;
    this.viewNum = viewNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchUgcRankItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the root that comes back is the layout's own top view,
    // not the parent, and bind can read it. When attachToParent is true, parent must not be null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.search_ugc_rank_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchUgcRankItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error message can name the missing view.
    int id;
    // Any break out of this labeled block skips the return and falls through to the error path. At
    // that point id still holds the id of the first view that was not found.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.guide_icon;
      FixedAspectRatioImageView guideIcon = ViewBindings.findChildViewById(rootView, id);
      if (guideIcon == null) {
        break missingId;
      }

      id = androidx.media.R.id.icon;
      FrameLayout icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.pribenex_like;
      AppCompatCheckedTextView pribenexLike = ViewBindings.findChildViewById(rootView, id);
      if (pribenexLike == null) {
        break missingId;
      }

      id = R.id.name_info;
      UserNameInfoContainer nameInfo = ViewBindings.findChildViewById(rootView, id);
      if (nameInfo == null) {
        break missingId;
      }

      id = R.id.post_icon;
      FixedAspectRatioImageView postIcon = ViewBindings.findChildViewById(rootView, id);
      if (postIcon == null) {
        break missingId;
      }

      id = R.id.rank_info;
      // The include is located as a plain View and then handed to SearchLayoutRankBinding.bind.
      // Only the wrapped binding is kept for the constructor.
      View rankInfo = ViewBindings.findChildViewById(rootView, id);
      if (rankInfo == null) {
        break missingId;
      }
      SearchLayoutRankBinding binding_rankInfo = SearchLayoutRankBinding.bind(rankInfo);

      id = androidx.media.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_icon;
      AvatarWidget userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_name;
      AppCompatTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.view_num;
      AppCompatTextView viewNum = ViewBindings.findChildViewById(rootView, id);
      if (viewNum == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind throws ClassCastException if it is given a root
      // of any other type.
      return new SearchUgcRankItemBinding((LinearLayout) rootView, divider, guideIcon, icon,
          pribenexLike, nameInfo, postIcon, binding_rankInfo, title, userIcon, userName, viewNum);
    }
    // getResourceName turns the numeric id into its resource name, of the form package:id/name.
    // For example, a missing user_name view produces a message ending in id/user_name instead of a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
