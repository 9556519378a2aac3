/*
 * Wraps an inflated native-ad list item so the NativeAdView, its MediaView and the two TextViews
 * can be reached as fields. Both inflate overloads end in bind, which walks the ids in a fixed
 * order and fails fast on the first one it cannot find. getRoot hands back the outer FrameLayout,
 * which holds the ad view as a descendant.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.item_pribe_nex_explore_ad, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class ItemPribeNexExploreAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NativeAdView adView;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final TextView adTitle;

  @NonNull
  public final TextView adDescription;

  private ItemPribeNexExploreAdBinding(@NonNull FrameLayout rootView, @NonNull NativeAdView adView, @NonNull MediaView adMedia, @NonNull TextView adTitle, @NonNull TextView adDescription) {
    this.rootView = rootView;
    this.adView = adView;
    this.adMedia = adMedia;
    this.adTitle = adTitle;
    this.adDescription = adDescription;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPribeNexExploreAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPribeNexExploreAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The parent is passed only so the root's layout params are
    // built from it, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_pribe_nex_explore_ad, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every id below must exist under rootView; the first one missing throws NullPointerException
   * naming its resource entry.
   */
  @NonNull
  public static ItemPribeNexExploreAdBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's id, so
    // the code after the block reports exactly that one. Reaching the return means all four views
    // were found.
    missingId: {
      id = R.id.ad_view;
      NativeAdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.ad_media;
      MediaView adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.ad_title;
      TextView adTitle = ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      id = R.id.ad_description;
      TextView adDescription = ViewBindings.findChildViewById(rootView, id);
      if (adDescription == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ItemPribeNexExploreAdBinding((FrameLayout) rootView, adView, adMedia, adTitle, adDescription);
    }
    // getResourceName turns the int id into its package:type/entry name, so the exception text is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
