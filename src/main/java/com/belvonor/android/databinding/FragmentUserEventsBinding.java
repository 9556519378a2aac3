/*
 * Binds fragment_user_events: a FrameLayout root with an included refreshable-list layout and a
 * CustomLoadingBar. bind finds the include's root by id and passes that subtree to
 * LayoutRefreshListBinding.bind, so the nested binding resolves its own views from there. It then
 * finds the loading bar and wraps all three in one object.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.CustomLoadingBar;

import de.com.belvonor.android.R;

/**
 * Holds the views of the fragment_user_events layout: a refreshable list and its empty state.
 */
public final class FragmentUserEventsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LayoutRefreshListBinding refreshContainer;

    @NonNull
    public final CustomLoadingBar emptyView;

    private FragmentUserEventsBinding(@NonNull FrameLayout rootView, @NonNull LayoutRefreshListBinding refreshContainer, @NonNull CustomLoadingBar emptyView) {
        this.rootView = rootView;
        this.refreshContainer = refreshContainer;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUserEventsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that bind gets the inflated root and not parent; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_user_events, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every view under rootView and fails on the first one that is absent.
     */
    @NonNull
    public static FragmentUserEventsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.refresh_container;
            // Found as a plain View because only the include's root is needed here. Its children
            // are bound by LayoutRefreshListBinding.bind, which runs before empty_view is looked
            // up.
            View refreshContainer = ViewBindings.findChildViewById(rootView, id);
            if (refreshContainer == null) {
                break missingId;
            }
            LayoutRefreshListBinding binding_refreshContainer = LayoutRefreshListBinding.bind(refreshContainer);

            id = R.id.empty_view;
            CustomLoadingBar emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            return new FragmentUserEventsBinding((FrameLayout) rootView, binding_refreshContainer, emptyView);
        }
        // Reached only through a break; id names whichever of the two lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
