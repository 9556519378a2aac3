package com.draleren.expressnews.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import de.com.belvonor.android.R;

/**
 * The "more" menu of a business page: recommend a dish, write a comment, write a post; show says
 * which of them are offered. The chosen one goes to the listener.
 */
public class MoreActionDialog {

    public interface Listener {
        void onCommentSelected();

        void onPostSelected();

        void onRecommendSelected();
    }

    private final Context context;
    private final Listener listener;

    public MoreActionDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(boolean recommend, boolean comment, boolean post) {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Runnable> actions = new ArrayList<>();
        if (recommend) {
            labels.add(context.getString(R.string.local_more_recommend));
            actions.add(listener::onRecommendSelected);
        }
        if (comment) {
            labels.add(context.getString(R.string.local_more_comment));
            actions.add(listener::onCommentSelected);
        }
        if (post) {
            labels.add(context.getString(R.string.local_more_post));
            actions.add(listener::onPostSelected);
        }
        new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
