/*
 * Binds the fragment_user_collection layout: a LinearLayout root with a search toolbar (text
 * field, clear icon and cancel text) and a header row with a section title and filter and edit
 * actions. inflate builds the tree and passes it to bind, which finds the nine child views by id
 * in a fixed order and stores them with the root in final fields. Every view is required. If any
 * id is absent, binding stops with a NullPointerException, so a layout change that drops or
 * renames one of these views fails at bind time instead of at first use.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.com.belvonor.android.R;

/**
 * Holds the views of the fragment_user_collection layout: the search bar, the section header with its filter and edit actions, and the list container.
 */
public final class FragmentUserCollectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout toolbarLayout;

    @NonNull
    public final EditText searchEdit;

    @NonNull
    public final ImageView clearButton;

    @NonNull
    public final TextView cancelSearchButton;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final TextView sectionTitle;

    @NonNull
    public final LinearLayout actionsLayout;

    @NonNull
    public final TextView filterButton;

    @NonNull
    public final TextView editButton;

    /**
     * Private, so instances come only from bind, which passes a non-null view for every argument.
     */
    private FragmentUserCollectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout toolbarLayout, @NonNull EditText searchEdit, @NonNull ImageView clearButton, @NonNull TextView cancelSearchButton, @NonNull LinearLayout headerLayout, @NonNull TextView sectionTitle, @NonNull LinearLayout actionsLayout, @NonNull TextView filterButton, @NonNull TextView editButton) {
        this.rootView = rootView;
        this.toolbarLayout = toolbarLayout;
        this.searchEdit = searchEdit;
        this.clearButton = clearButton;
        this.cancelSearchButton = cancelSearchButton;
        this.headerLayout = headerLayout;
        this.sectionTitle = sectionTitle;
        this.actionsLayout = actionsLayout;
        this.filterButton = filterButton;
        this.editButton = editButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUserCollectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the layout's own root comes back for bind, and adds
        // it to parent by hand; parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_user_collection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every view under rootView and fails on the first one that is absent.
     */
    @NonNull
    public static FragmentUserCollectionBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. The checks run in field order, so if several
        // views are missing the message names the earliest, e.g. toolbar_layout before
        // search_edit.
        int id;
        missingId: {
            // ViewBindings.findChildViewById searches the children of rootView and below, not
            // rootView itself, so an id set on the root element is not found here.
            id = R.id.toolbar_layout;
            LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = R.id.search_edit;
            EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
            if (searchEdit == null) {
                break missingId;
            }

            id = R.id.clear_button;
            ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.cancel_search_button;
            TextView cancelSearchButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelSearchButton == null) {
                break missingId;
            }

            id = R.id.header_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.section_title;
            TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (sectionTitle == null) {
                break missingId;
            }

            id = R.id.actions_layout;
            LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionsLayout == null) {
                break missingId;
            }

            id = R.id.filter_button;
            TextView filterButton = ViewBindings.findChildViewById(rootView, id);
            if (filterButton == null) {
                break missingId;
            }

            id = R.id.edit_button;
            TextView editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            // The cast needs the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException, and this happens only after all nine lookups have succeeded.
            return new FragmentUserCollectionBinding((LinearLayout) rootView, toolbarLayout, searchEdit, clearButton, cancelSearchButton, headerLayout, sectionTitle, actionsLayout, filterButton, editButton);
        }
        // Reached only through a break; id still holds the failed lookup's id, which
        // getResourceName turns into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
