package com.mb.library.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tab.Reloadable;

/**
 * Drives the loading bar of a page part: the first CustomLoadingBar under the given root, or a new
 * one laid over the root when it has none. Retry taps go to the page's Reloadable.
 */
public class LoadingHelper {

    private final CustomLoadingBar loadingBar;
    /** The hint text of the loading bar. */
    public final TextView messageView;
    private Reloadable reloadable;

    public LoadingHelper(Context context, View root) {
        CustomLoadingBar found = findLoadingBar(root);
        if (found == null) {
            found = new CustomLoadingBar(context);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(found, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        loadingBar = found;
        messageView = found.messageView;
        loadingBar.setRetryButtonListener(() -> {
            if (reloadable != null) {
                reloadable.reload();
            }
        });
    }

    private static CustomLoadingBar findLoadingBar(View view) {
        if (view instanceof CustomLoadingBar) {
            return (CustomLoadingBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CustomLoadingBar found = findLoadingBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setOnReloadListener(Reloadable listener) {
        reloadable = listener;
    }

    public void setOnRetryListener(Reloadable listener) {
        reloadable = listener;
    }

    public void setReloadListener(Reloadable listener) {
        reloadable = listener;
    }

    public void setListener(Reloadable listener) {
        reloadable = listener;
    }

    public void show() {
        loadingBar.showLoading();
    }

    public void showLoading() {
        loadingBar.showLoading();
    }

    public void hide() {
        loadingBar.hideLoading();
    }

    public void hideLoading() {
        loadingBar.hideLoading();
    }

    public void dismiss() {
        loadingBar.hideLoading();
    }

    public void complete() {
        loadingBar.hideLoading();
    }

    public void reset() {
        loadingBar.resetState();
    }

    /** Shows the empty hint with the given image (0 for none) and text. */
    public void showEmpty(int imageRes, String text) {
        loadingBar.setEmptyImageViewResource(imageRes);
        loadingBar.setEmptyTextViewText(text);
        loadingBar.setLoadingState(CustomLoadingBar.STATE_EMPTY);
    }
}
