/*
 * Inflates or wraps layout_refresh_list and exposes its root frame, the SmartRefreshLayout and the
 * RecyclerView as final fields. inflate builds the tree and then calls bind, which resolves each
 * child id in turn. bind either returns a binding with every view set or throws, so a binding
 * never holds a null view. contentLayout is the root itself, so it and getRoot() return one
 * object.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

/**
 * Holds the views of the layout_refresh_list layout: a pull-to-refresh list in its content frame.
 */
public final class LayoutRefreshListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final SmartRefreshLayout smartRefreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private LayoutRefreshListBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentLayout, @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.smartRefreshLayout = smartRefreshLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutRefreshListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root the parent's layout params while
        // inflate still returns the root. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.layout_refresh_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every view under rootView and fails on the first one that is absent.
     */
    @NonNull
    public static LayoutRefreshListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Taken by cast rather than lookup, because findChildViewById searches only below
            // rootView and would never match the root itself.
            FrameLayout contentLayout = (FrameLayout) rootView;

            id = R.id.smart_refresh_layout;
            SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (smartRefreshLayout == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new LayoutRefreshListBinding((FrameLayout) rootView, contentLayout, smartRefreshLayout, recyclerView);
        }
        // id still holds the last id tried. So if recycler_view is absent, the message ends with
        // its resource name in package:id/recycler_view form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
