/*
 * Gives typed access to the user collection screen, built on a LinearLayout root. Its top bar
 * holds close and edit-back icons, a header text, a tab indicator and a sort button; below it come
 * the pager and an edit bar with a select-all check, its label and a delete button. inflate builds
 * the tree and hands the root to bind, which finds the eleven views in order and passes them to
 * the private constructor. The fields are final and set once, so a binding always describes the
 * one tree it was built from.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import de.com.belvonor.android.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds the views of the activity_user_collection layout: the top bar with its tabs, the pager of collection pages and the edit bar (select all, delete).
 */
public final class ActivityUserCollectionBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the view passed to bind, so it must be the LinearLayout at the
     * top of the layout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout topBar;

    /**
     * closeButton and editBackButton are separate views with separate ids, and bind requires both
     * to be present in the tree.
     */
    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final ImageView editBackButton;

    @NonNull
    public final TextView pickerHeader;

    @NonNull
    public final MagicIndicator tabIndicator;

    @NonNull
    public final TextView sortButton;

    @NonNull
    public final ViewPager viewPager;

    /**
     * selectAllCheck, selectAllText and deleteButton are looked up from the root, not from
     * editBar, so bind keeps working as long as their ids stay somewhere under the root.
     */
    @NonNull
    public final LinearLayout editBar;

    @NonNull
    public final ImageView selectAllCheck;

    @NonNull
    public final TextView selectAllText;

    @NonNull
    public final TextView deleteButton;

    private ActivityUserCollectionBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout topBar, @NonNull ImageView closeButton, @NonNull ImageView editBackButton, @NonNull TextView pickerHeader, @NonNull MagicIndicator tabIndicator, @NonNull TextView sortButton, @NonNull ViewPager viewPager, @NonNull LinearLayout editBar, @NonNull ImageView selectAllCheck, @NonNull TextView selectAllText, @NonNull TextView deleteButton) {
        this.rootView = rootView;
        this.topBar = topBar;
        this.closeButton = closeButton;
        this.editBackButton = editBackButton;
        this.pickerHeader = pickerHeader;
        this.tabIndicator = tabIndicator;
        this.sortButton = sortButton;
        this.viewPager = viewPager;
        this.editBar = editBar;
        this.selectAllCheck = selectAllCheck;
        this.selectAllText = selectAllText;
        this.deleteButton = deleteButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUserCollectionBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root's layout_ attributes are not turned into LayoutParams, and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUserCollectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching; the attachToParent branch below does it instead
        // and needs a non-null parent, otherwise addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_user_collection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every view under rootView and fails on the first one that is absent.
     */
    @NonNull
    public static ActivityUserCollectionBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this labeled block with id still holding the id just
        // tried, so the exception after it names the first missing view in lookup order, from
        // top_bar through delete_button.
        missingId: {
            id = R.id.top_bar;
            RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.edit_back_button;
            ImageView editBackButton = ViewBindings.findChildViewById(rootView, id);
            if (editBackButton == null) {
                break missingId;
            }

            id = R.id.picker_header;
            TextView pickerHeader = ViewBindings.findChildViewById(rootView, id);
            if (pickerHeader == null) {
                break missingId;
            }

            id = R.id.tab_indicator;
            MagicIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
            if (tabIndicator == null) {
                break missingId;
            }

            id = R.id.sort_button;
            TextView sortButton = ViewBindings.findChildViewById(rootView, id);
            if (sortButton == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.edit_bar;
            LinearLayout editBar = ViewBindings.findChildViewById(rootView, id);
            if (editBar == null) {
                break missingId;
            }

            id = R.id.select_all_check;
            ImageView selectAllCheck = ViewBindings.findChildViewById(rootView, id);
            if (selectAllCheck == null) {
                break missingId;
            }

            id = R.id.select_all_text;
            TextView selectAllText = ViewBindings.findChildViewById(rootView, id);
            if (selectAllText == null) {
                break missingId;
            }

            id = R.id.delete_button;
            TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            // Reached only when all eleven views exist; a root that is not a LinearLayout throws
            // ClassCastException here.
            return new ActivityUserCollectionBinding((LinearLayout) rootView, topBar, closeButton, editBackButton, pickerHeader, tabIndicator, sortButton, viewPager, editBar, selectAllCheck, selectAllText, deleteButton);
        }
        // getResourceName gives the package:type/entry form, so a missing sort button reports a
        // name ending in id/sort_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
