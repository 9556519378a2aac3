/*
 * Gives typed access to the ten views of activity_edit_favorites, one of them the nested
 * LayoutReviewTipBinding. inflate creates the tree and passes its root to bind. bind resolves the
 * ten ids in order and constructs the holder only when every one is found; otherwise it throws
 * naming the first missing id. Callers then read final, non-null fields rather than calling
 * findViewById.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Holds the views of the activity_edit_favorites layout: the title bar with save, the name and summary inputs, the public switch and delete.
 */
public final class ActivityEditFavoritesBinding implements ViewBinding {
    /**
     * The view given to bind, narrowed to LinearLayout; getRoot returns it unchanged.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout titleBar;

    /**
     * Typed ImageView, so the view under R.id.back_button may be an ImageView or any subclass of
     * it.
     */
    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView saveButton;

    /**
     * A nested binding over the sub-tree rooted at R.id.review_tip, not a plain View.
     */
    @NonNull
    public final LayoutReviewTipBinding reviewTip;

    @NonNull
    public final EditText titleInput;

    @NonNull
    public final EditText summaryInput;

    /**
     * publicSwitchLayout and publicSwitch are separate lookups with separate ids; bind fails if
     * either is absent.
     */
    @NonNull
    public final LinearLayout publicSwitchLayout;

    @NonNull
    public final Switch publicSwitch;

    @NonNull
    public final TextView deleteButton;

    private ActivityEditFavoritesBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout titleBar, @NonNull ImageView backButton, @NonNull TextView titleText, @NonNull TextView saveButton, @NonNull LayoutReviewTipBinding reviewTip, @NonNull EditText titleInput, @NonNull EditText summaryInput, @NonNull LinearLayout publicSwitchLayout, @NonNull Switch publicSwitch, @NonNull TextView deleteButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.backButton = backButton;
        this.titleText = titleText;
        this.saveButton = saveButton;
        this.reviewTip = reviewTip;
        this.titleInput = titleInput;
        this.summaryInput = summaryInput;
        this.publicSwitchLayout = publicSwitchLayout;
        this.publicSwitch = publicSwitch;
        this.deleteButton = deleteButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEditFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): no parent, nothing attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditFavoritesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so the returned view is the layout root; with a
        // parent, it still receives that parent's layout params.
        View root = inflater.inflate(R.layout.activity_edit_favorites, parent, false);
        // Needs a non-null parent when true; the root is added at the end of parent's children.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every view under rootView and fails on the first one that is absent.
     */
    @NonNull
    public static ActivityEditFavoritesBinding bind(@NonNull View rootView) {
        int id;
        // Each break leaves this block with id set to the lookup that returned null; success
        // returns from inside, so the throw below runs only on failure.
        missingId: {
            id = R.id.title_bar;
            RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.save_button;
            TextView saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.review_tip;
            View reviewTip = ViewBindings.findChildViewById(rootView, id);
            if (reviewTip == null) {
                break missingId;
            }
            // The found view becomes the root of the nested binding; the constructor receives that
            // binding, not the raw View.
            LayoutReviewTipBinding binding_reviewTip = LayoutReviewTipBinding.bind(reviewTip);

            id = R.id.title_input;
            EditText titleInput = ViewBindings.findChildViewById(rootView, id);
            if (titleInput == null) {
                break missingId;
            }

            id = R.id.summary_input;
            EditText summaryInput = ViewBindings.findChildViewById(rootView, id);
            if (summaryInput == null) {
                break missingId;
            }

            id = R.id.public_switch_layout;
            LinearLayout publicSwitchLayout = ViewBindings.findChildViewById(rootView, id);
            if (publicSwitchLayout == null) {
                break missingId;
            }

            id = R.id.public_switch;
            // The declared Switch type drives the generic cast; a view of another type with this
            // id throws ClassCastException here.
            Switch publicSwitch = ViewBindings.findChildViewById(rootView, id);
            if (publicSwitch == null) {
                break missingId;
            }

            id = R.id.delete_button;
            TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            return new ActivityEditFavoritesBinding((LinearLayout) rootView, titleBar, backButton, titleText, saveButton, binding_reviewTip, titleInput, summaryInput, publicSwitchLayout, publicSwitch, deleteButton);
        }
        // Example: a missing summary_input stops the walk after title_input, leaving
        // public_switch_layout, public_switch and delete_button unchecked, and the message names
        // summary_input.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
