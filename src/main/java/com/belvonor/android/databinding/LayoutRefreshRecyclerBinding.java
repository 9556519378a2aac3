/*
 * Inflates or wraps layout_refresh_recycler and exposes the root frame, its SmartRefreshLayout and
 * the RecyclerView. Every path ends in bind, which checks refresh_layout and then recycler_view,
 * returning a filled binding or throwing on the first gap. contentContainer is assigned from the
 * root cast, so it is the same object getRoot() returns and needs no id of its own.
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
 * Holds the views of the layout_refresh_recycler layout: a pull-to-refresh list in its container.
 */
public final class LayoutRefreshRecyclerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private LayoutRefreshRecyclerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentContainer, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutRefreshRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is this layout's root, not the
        // parent. The optional addView then attaches it, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_refresh_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every view under rootView and fails on the first one that is absent.
     */
    @NonNull
    public static LayoutRefreshRecyclerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root cannot be found through findChildViewById, which looks only at descendants.
            // Casting it here also means this step can never trigger the missing-view throw.
            FrameLayout contentContainer = (FrameLayout) rootView;

            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new LayoutRefreshRecyclerBinding((FrameLayout) rootView, contentContainer, refreshLayout, recyclerView);
        }
        // Reached only through a break, with id naming the failed lookup. If refresh_layout is
        // absent, the message reads "Missing required view with ID: " plus
        // package:id/refresh_layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
