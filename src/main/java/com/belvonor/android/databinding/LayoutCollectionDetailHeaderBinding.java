/*
 * Binds a header layout with twelve child views, among them a custom AvatarWidget, to public final
 * fields. Only the three-argument inflate() exists here, so callers always state the parent and
 * whether to attach; it inflates the layout resource and passes the root to bind(). bind() looks
 * the children up one by one in a fixed order and builds the binding only when all twelve were
 * found; otherwise it throws with the first missing id's name.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.user.view.AvatarWidget;

import de.com.belvonor.android.R;

/**
 * Holds the views of the layout_collection_detail_header layout: a collection's cover, title, summary, author, item count, privacy switch and follow button.
 */
public final class LayoutCollectionDetailHeaderBinding implements ViewBinding {
    /**
     * Root as passed to bind(); getRoot() returns it as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgCover;

    @NonNull
    public final LinearLayout layoutInfo;

    @NonNull
    public final TextView txtTitle;

    @NonNull
    public final ImageView imgEdit;

    @NonNull
    public final TextView txtSummary;

    @NonNull
    public final LinearLayout layoutAuthor;

    /**
     * bind() only checks that a view with this id exists and is assignable to AvatarWidget; any
     * other class fails the cast.
     */
    @NonNull
    public final AvatarWidget avatar;

    @NonNull
    public final TextView txtAuthor;

    @NonNull
    public final TextView txtCount;

    @NonNull
    public final LinearLayout layoutPrivate;

    @NonNull
    public final Switch switchPrivate;

    @NonNull
    public final TextView follow;

    /**
     * Private: instances come only from bind(), after all twelve lookups returned non-null.
     */
    private LayoutCollectionDetailHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgCover, @NonNull LinearLayout layoutInfo, @NonNull TextView txtTitle, @NonNull ImageView imgEdit, @NonNull TextView txtSummary, @NonNull LinearLayout layoutAuthor, @NonNull AvatarWidget avatar, @NonNull TextView txtAuthor, @NonNull TextView txtCount, @NonNull LinearLayout layoutPrivate, @NonNull Switch switchPrivate, @NonNull TextView follow) {
        this.rootView = rootView;
        this.imgCover = imgCover;
        this.layoutInfo = layoutInfo;
        this.txtTitle = txtTitle;
        this.imgEdit = imgEdit;
        this.txtSummary = txtSummary;
        this.layoutAuthor = layoutAuthor;
        this.avatar = avatar;
        this.txtAuthor = txtAuthor;
        this.txtCount = txtCount;
        this.layoutPrivate = layoutPrivate;
        this.switchPrivate = switchPrivate;
        this.follow = follow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCollectionDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout's own root, not parent; parent,
        // when given, only supplies layout params.
        View root = inflater.inflate(R.layout.layout_collection_detail_header, parent, false);
        // A true flag with a null parent fails with NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every view under rootView and fails on the first one that is absent.
     */
    @NonNull
    public static LayoutCollectionDetailHeaderBinding bind(@NonNull View rootView) {
        // Holds the id currently being searched; a break leaves it pointing at the one not found.
        int id;
        missingId: {
            id = R.id.img_cover;
            // findChildViewById walks rootView's children, never rootView itself; if the id
            // matches a view of another class, the assignment throws ClassCastException instead of
            // taking the break.
            ImageView imgCover = ViewBindings.findChildViewById(rootView, id);
            if (imgCover == null) {
                break missingId;
            }

            id = R.id.layout_info;
            LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
            if (layoutInfo == null) {
                break missingId;
            }

            id = R.id.txt_title;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            id = R.id.img_edit;
            ImageView imgEdit = ViewBindings.findChildViewById(rootView, id);
            if (imgEdit == null) {
                break missingId;
            }

            id = R.id.txt_summary;
            TextView txtSummary = ViewBindings.findChildViewById(rootView, id);
            if (txtSummary == null) {
                break missingId;
            }

            // Containers such as layoutAuthor and views like avatar and txtAuthor are all searched
            // from rootView, so how they are nested in the layout does not change the order of
            // checks.
            id = R.id.layout_author;
            LinearLayout layoutAuthor = ViewBindings.findChildViewById(rootView, id);
            if (layoutAuthor == null) {
                break missingId;
            }

            id = R.id.avatar;
            AvatarWidget avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.txt_author;
            TextView txtAuthor = ViewBindings.findChildViewById(rootView, id);
            if (txtAuthor == null) {
                break missingId;
            }

            id = R.id.txt_count;
            TextView txtCount = ViewBindings.findChildViewById(rootView, id);
            if (txtCount == null) {
                break missingId;
            }

            id = R.id.layout_private;
            LinearLayout layoutPrivate = ViewBindings.findChildViewById(rootView, id);
            if (layoutPrivate == null) {
                break missingId;
            }

            id = R.id.switch_private;
            Switch switchPrivate = ViewBindings.findChildViewById(rootView, id);
            if (switchPrivate == null) {
                break missingId;
            }

            id = R.id.follow;
            TextView follow = ViewBindings.findChildViewById(rootView, id);
            if (follow == null) {
                break missingId;
            }

            // Checks stop at the first failure, so if both img_cover and follow are absent only
            // img_cover is reported; the cast to LinearLayout runs only after all twelve lookups
            // succeed.
            return new LayoutCollectionDetailHeaderBinding((LinearLayout) rootView, imgCover, layoutInfo, txtTitle, imgEdit, txtSummary, layoutAuthor, avatar, txtAuthor, txtCount, layoutPrivate, switchPrivate, follow);
        }
        // getResourceName yields the qualified name, e.g. one ending in id/follow when the last
        // lookup fails.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
