/*
 * Holds typed references to the views of the user profile fragment layout, so callers reach them
 * without repeated lookups. inflate builds the view tree and hands its root to bind. bind finds
 * each required child by id, wraps the included title bar in its own binding and passes everything
 * to the private constructor. Both entry points either return an instance with every public field
 * set to a non-null view, or throw. getRoot returns the same RelativeLayout the views were found
 * under.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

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

public final class UserProfileFragmentBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final ImageButton btnBackTrans;
    @NonNull
    public final ImageButton btnMoreTrans;
    @NonNull
    public final ImageButton btnSearchTrans;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final CoordinatorLayout content;
    @NonNull
    public final RelativeLayout rootContainer;
    @NonNull
    public final FrameLayout contentTitleLayout;
    @NonNull
    public final RelativeLayout contentTitleLayoutTrans;
    @NonNull
    public final CustomLoadingBar customLoadingBar;
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final FrameLayout tagHeader;
    /**
     * A binding for an included layout rather than a raw view, so the title bar's own children are
     * reached as fields of that binding.
     */
    @NonNull
    public final UgcActivityDetailTitleLayoutBinding titleBar;
    @NonNull
    public final SlideBackCompatibleViewPager viewPager;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null; the constructor just stores the references.
     */
    private UserProfileFragmentBinding(@NonNull RelativeLayout root, @NonNull AppBarLayout appBar,
            @NonNull ImageButton btnBackTrans, @NonNull ImageButton btnMoreTrans,
            @NonNull ImageButton btnSearchTrans, @NonNull CollapsingToolbarLayout collapsingToolbar,
            @NonNull CoordinatorLayout content, @NonNull RelativeLayout rootContainer,
            @NonNull FrameLayout contentTitleLayout,
            @NonNull RelativeLayout contentTitleLayoutTrans, @NonNull CustomLoadingBar customLoadingBar,
            @NonNull MagicIndicator magicIndicator, @NonNull FrameLayout tagHeader,
            @NonNull UgcActivityDetailTitleLayoutBinding titleBar,
            @NonNull SlideBackCompatibleViewPager viewPager) {
        this.root = root;
        this.appBar = appBar;
        this.btnBackTrans = btnBackTrans;
        this.btnMoreTrans = btnMoreTrans;
        this.btnSearchTrans = btnSearchTrans;
        this.collapsingToolbar = collapsingToolbar;
        this.content = content;
        this.rootContainer = rootContainer;
        this.contentTitleLayout = contentTitleLayout;
        this.contentTitleLayoutTrans = contentTitleLayoutTrans;
        this.customLoadingBar = customLoadingBar;
        this.magicIndicator = magicIndicator;
        this.tagHeader = tagHeader;
        this.titleBar = titleBar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static UserProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false, so the parent supplies layout params but the call
        // returns the layout's own root instead of the parent; attaching is done by hand below
        // when requested.
        View root = inflater.inflate(R.layout.user_profile_fragment, parent, false);
        if (attachToParent) {
            // A non-null parent is required whenever attachToParent is true.
            parent.addView(root);
        }
        // Lookups in bind start from the inflated root, so whether it was attached to a parent
        // does not change which views are found.
        return bind(root);
    }

    @NonNull
    public static UserProfileFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: any null lookup breaks out to the error path below while id still holds
        // the id that failed; the return at the end is reached only when every lookup succeeds.
        missingId: {
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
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

            id = R.id.btn_search_trans;
            ImageButton btnSearchTrans = ViewBindings.findChildViewById(rootView, id);
            if (btnSearchTrans == null) {
                break missingId;
            }

            id = R.id.collapsing_toolbar;
            CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = R.id.content;
            CoordinatorLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            // No lookup is needed here because rootContainer is the root view itself; a root that
            // is not a RelativeLayout fails this cast with ClassCastException before the remaining
            // ids are checked.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            id = R.id.content_title_layout;
            FrameLayout contentTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentTitleLayout == null) {
                break missingId;
            }

            id = R.id.content_title_layout_trans;
            RelativeLayout contentTitleLayoutTrans = ViewBindings.findChildViewById(rootView, id);
            if (contentTitleLayoutTrans == null) {
                break missingId;
            }

            id = R.id.custom_loading_bar;
            CustomLoadingBar customLoadingBar = ViewBindings.findChildViewById(rootView, id);
            if (customLoadingBar == null) {
                break missingId;
            }

            id = R.id.magic_indicator;
            MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (magicIndicator == null) {
                break missingId;
            }

            id = R.id.tag_header;
            FrameLayout tagHeader = ViewBindings.findChildViewById(rootView, id);
            if (tagHeader == null) {
                break missingId;
            }

            id = R.id.title_bar;
            // Found as a plain View because this id marks an included layout; the next line wraps
            // it in that layout's own binding class.
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            UgcActivityDetailTitleLayoutBinding binding_titleBar = UgcActivityDetailTitleLayoutBinding.bind(titleBar);

            id = R.id.view_pager;
            SlideBackCompatibleViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast again for the private root field, so root and rootContainer refer
            // to the same view.
            return new UserProfileFragmentBinding((RelativeLayout) rootView, appBar, btnBackTrans,
                    btnMoreTrans, btnSearchTrans, collapsingToolbar, content, rootContainer,
                    contentTitleLayout, contentTitleLayoutTrans, customLoadingBar, magicIndicator,
                    tagHeader, binding_titleBar, viewPager);
        }
        // Reached only through a break; getResourceName turns the numeric id into its full
        // resource name, so a missing view_pager, for example, is reported by name and not by
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
