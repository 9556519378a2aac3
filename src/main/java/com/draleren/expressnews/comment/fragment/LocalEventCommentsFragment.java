/*
 * Creates the comments page of a local event: the factory hands its ids, its extras and the type
 * tag "local_event" to the inherited arguments helper, and the override names
 * LocalEventDetailActivity as the detail page these comments go with.
 */
package com.draleren.expressnews.comment.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draleren.expressnews.local.detail.LocalEventDetailActivity;

/** The comments page of a local event (the second page of LocalEventDetailActivity). */
public class LocalEventCommentsFragment extends LocalCommentsFragment {

    public static LocalEventCommentsFragment newInstance(@NonNull String eventDealId, @Nullable String commentId,
                                                         int eventId, @Nullable Bundle bundle) {
        LocalEventCommentsFragment fragment = new LocalEventCommentsFragment();
        // Arguments are set on the new instance before any fragment manager holds it, as Android
        // requires; "local_event" is the only value added beyond the parameters.
        fragment.setArguments(arguments(eventDealId, commentId, eventId, bundle, "local_event"));
        return fragment;
    }

    @Override
    protected Class<?> detailActivity() {
        return LocalEventDetailActivity.class;
    }
}
