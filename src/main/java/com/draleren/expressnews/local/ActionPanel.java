package com.draleren.expressnews.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.draleren.expressnews.local.callback.ShareTotalListener;

import de.com.belvonor.android.R;

/**
 * The share row of a local deal's page: how many users shared it, and one button per way to share
 * (Weibo, WeChat, WeChat moments, more), setSpanCount of them a row. A tap hands the chosen action
 * to the listener.
 */
public class ActionPanel {

    /** A way to share offered on the panel, with its label. */
    public enum Action {
        SINAWEIBO("微博"), WECHAT("微信"), WECHAT_TIMELINE("朋友圈"), MORE("更多");

        final String label;

        Action(String label) {
            this.label = label;
        }
    }

    /**
     * Told of a share's outcome: the new share count (which ShareHelper reports as onTotalChanged),
     * and that the share screen closed.
     */
    public interface ShareListener extends ShareTotalListener {
        void onShareCountChanged(int shareCount);

        void onShareClosed();

        @Override
        default void onTotalChanged(int total) {
            onShareCountChanged(total);
        }
    }

    public interface ActionListener {
        void onActionSelected(Action action);
    }

    private final View view;
    private final TextView shareText;
    private final GridLayout actionGrid;
    private ActionListener listener;

    public ActionPanel(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_local_action_panel, null, false);
        shareText = view.findViewById(R.id.action_share_text);
        actionGrid = view.findViewById(R.id.action_grid);
        for (Action action : Action.values()) {
            TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.item_local_action, actionGrid, false);
            button.setText(action.label);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onActionSelected(action);
                }
            });
            actionGrid.addView(button);
        }
    }

    public View getView() {
        return view;
    }

    public void setSpanCount(int spanCount) {
        actionGrid.setColumnCount(spanCount);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setShareText(String text) {
        shareText.setText(text);
    }
}
