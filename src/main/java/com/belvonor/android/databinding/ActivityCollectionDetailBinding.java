/*
 * Gives typed access to the fifteen public views of activity_collection_detail, one of them a
 * nested header binding. inflate builds the tree from the resource and optionally attaches it.
 * bind then resolves fifteen ids under the root, in the order the fields are declared, and either
 * returns a fully populated instance or throws for the first id it cannot find. Every field is
 * final and checked non-null in bind, so a caller holding an instance can use any field without a
 * null check.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mb.library.ui.slideback.SlideBackCompatibleViewPager;
import com.mb.library.ui.widget.CustomLoadingBar;

import de.com.belvonor.android.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds the views of the activity_collection_detail layout: the collapsing header of one collection, its two title bars, the sort tabs and their pager.
 */
public final class ActivityCollectionDetailBinding implements ViewBinding {
    /**
     * Not resolved by id: it is the view passed to bind, so it need not carry one of the ids
     * below.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    /**
     * Holds a binding object for the header sub-tree, not a View; its root is the view found under
     * R.id.header.
     */
    @NonNull
    public final LayoutCollectionDetailHeaderBinding header;

    /**
     * toolbarTrans, titleBarTrans and the two Trans buttons are distinct views from titleBar,
     * btnBack and btnMore; bind requires both sets to be present.
     */
    @NonNull
    public final RelativeLayout toolbarTrans;

    @NonNull
    public final RelativeLayout titleBarTrans;

    @NonNull
    public final ImageButton btnBackTrans;

    @NonNull
    public final ImageButton btnMoreTrans;

    @NonNull
    public final RelativeLayout titleBar;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final ImageButton btnMore;

    @NonNull
    public final MagicIndicator magicIndicator;

    @NonNull
    public final SlideBackCompatibleViewPager viewPager;

    @NonNull
    public final TextView txtAddContent;

    @NonNull
    public final CustomLoadingBar loadingBar;

    private ActivityCollectionDetailBinding(@NonNull FrameLayout rootView, @NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout appBar, @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull LayoutCollectionDetailHeaderBinding header, @NonNull RelativeLayout toolbarTrans, @NonNull RelativeLayout titleBarTrans, @NonNull ImageButton btnBackTrans, @NonNull ImageButton btnMoreTrans, @NonNull RelativeLayout titleBar, @NonNull ImageButton btnBack, @NonNull ImageButton btnMore, @NonNull MagicIndicator magicIndicator, @NonNull SlideBackCompatibleViewPager viewPager, @NonNull TextView txtAddContent, @NonNull CustomLoadingBar loadingBar) {
        this.rootView = rootView;
        this.coordinatorLayout = coordinatorLayout;
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.header = header;
        this.toolbarTrans = toolbarTrans;
        this.titleBarTrans = titleBarTrans;
        this.btnBackTrans = btnBackTrans;
        this.btnMoreTrans = btnMoreTrans;
        this.titleBar = titleBar;
        this.btnBack = btnBack;
        this.btnMore = btnMore;
        this.magicIndicator = magicIndicator;
        this.viewPager = viewPager;
        this.txtAddContent = txtAddContent;
        this.loadingBar = loadingBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCollectionDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the tree detached and without a parent for layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCollectionDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument stays false so the layout's own root is returned and passed to bind;
        // attaching, when asked, happens separately below.
        View root = inflater.inflate(R.layout.activity_collection_detail, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws here, before any binding is built.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every view under rootView and fails on the first one that is absent.
     */
    @NonNull
    public static ActivityCollectionDetailBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run top to bottom and stop at the first null; later ids are never searched once
        // an earlier one is missing, so only one missing view is reported per call.
        missingId: {
            // findChildViewById searches the descendants of rootView, so the root's own id does
            // not count as a match.
            id = R.id.coordinator_layout;
            CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
            if (coordinatorLayout == null) {
                break missingId;
            }

            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.collapsing_toolbar;
            CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // Only the header goes through a nested binding; the separate variable name keeps it
            // apart from the View found under the same id.
            LayoutCollectionDetailHeaderBinding binding_header = LayoutCollectionDetailHeaderBinding.bind(header);

            id = R.id.toolbar_trans;
            RelativeLayout toolbarTrans = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTrans == null) {
                break missingId;
            }

            id = R.id.title_bar_trans;
            RelativeLayout titleBarTrans = ViewBindings.findChildViewById(rootView, id);
            if (titleBarTrans == null) {
                break missingId;
            }

            id = R.id.btn_back_trans;
            ImageButton btnBackTrans = ViewBindings.findChildViewById(rootView, id);
            if (btnBackTrans == null) {
                break missingId;
            }

            id = R.id.btn_more_trans;
            ImageButton btnMoreTrans = ViewBindings.findChildViewById(rootView, id);
            if (btnMoreTrans == null) {
                break missingId;
            }

            id = R.id.title_bar;
            RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.btn_back;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_more;
            ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
            if (btnMore == null) {
                break missingId;
            }

            id = R.id.magic_indicator;
            MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }

            id = R.id.view_pager;
            // The generic lookup casts to the declared type, so a view with this id but another
            // class throws ClassCastException instead of leading to the missing-id path.
            SlideBackCompatibleViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.txt_add_content;
            TextView txtAddContent = ViewBindings.findChildViewById(rootView, id);
            if (txtAddContent == null) {
                break missingId;
            }

            id = R.id.loading_bar;
            CustomLoadingBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            // Arguments follow field declaration order; rootView is cast to FrameLayout, which
            // throws ClassCastException for any other root type.
            return new ActivityCollectionDetailBinding((FrameLayout) rootView, coordinatorLayout, appBar, collapsingToolbar, binding_header, toolbarTrans, titleBarTrans, btnBackTrans, btnMoreTrans, titleBar, btnBack, btnMore, magicIndicator, viewPager, txtAddContent, loadingBar);
        }
        // After a break, id is the first absent resource; for example, with btn_more missing it
        // equals R.id.btn_more and the message names btn_more, while magic_indicator and later ids
        // stay unchecked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
