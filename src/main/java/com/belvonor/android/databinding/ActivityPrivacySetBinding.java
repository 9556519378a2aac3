/*
 * Turns the inflated activity_privacy_set tree into an object with direct, final references to its
 * five identified views. The two inflate overloads inflate the layout, optionally add it to a
 * parent and pass it to bind. bind looks the views up one by one in field order and throws
 * NullPointerException with the resource name of the first absent id. Callers then read the fields
 * instead of searching the tree, and the binding stays tied to that one tree.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of the activity_privacy_set layout: the title bar, the privacy switch row and the privacy policy and do-not-sell links.
 */
public final class ActivityPrivacySetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout topTitleLayout;

    @NonNull
    public final RelativeLayout layoutPrivacySwitch;

    @NonNull
    public final Switch switchPrivacy;

    @NonNull
    public final TextView txtPrivacyPolicy;

    @NonNull
    public final TextView txtDonotSellMyInformation;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded.
     */
    private ActivityPrivacySetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout topTitleLayout, @NonNull RelativeLayout layoutPrivacySwitch, @NonNull Switch switchPrivacy, @NonNull TextView txtPrivacyPolicy, @NonNull TextView txtDonotSellMyInformation) {
        this.rootView = rootView;
        this.topTitleLayout = topTitleLayout;
        this.layoutPrivacySwitch = layoutPrivacySwitch;
        this.switchPrivacy = switchPrivacy;
        this.txtPrivacyPolicy = txtPrivacyPolicy;
        this.txtDonotSellMyInformation = txtDonotSellMyInformation;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPrivacySetBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflated root is left detached, and its XML layout attributes
        // have no container to build layout params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPrivacySetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when parent is given, so parent only supplies layout params.
        // addView below attaches only on request, so attachToParent true with a null parent fails
        // there.
        View root = inflater.inflate(R.layout.activity_privacy_set, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every view under rootView and fails on the first one that is absent.
     */
    @NonNull
    public static ActivityPrivacySetBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup so that, after a break, it holds the id that was not
        // found.
        missingId: {
            id = R.id.top_title_layout;
            LinearLayout topTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (topTitleLayout == null) {
                break missingId;
            }

            id = R.id.layout_privacy_switch;
            RelativeLayout layoutPrivacySwitch = ViewBindings.findChildViewById(rootView, id);
            if (layoutPrivacySwitch == null) {
                break missingId;
            }

            id = R.id.switch_privacy;
            Switch switchPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (switchPrivacy == null) {
                break missingId;
            }

            id = R.id.txt_privacy_policy;
            TextView txtPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (txtPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.txt_donot_sell_my_information;
            TextView txtDonotSellMyInformation = ViewBindings.findChildViewById(rootView, id);
            if (txtDonotSellMyInformation == null) {
                break missingId;
            }

            // The root must itself be a LinearLayout, or the cast throws ClassCastException.
            return new ActivityPrivacySetBinding((LinearLayout) rootView, topTitleLayout, layoutPrivacySwitch, switchPrivacy, txtPrivacyPolicy, txtDonotSellMyInformation);
        }
        // getResourceName turns the int id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
