/*
 * Builds one centred, padded text row inside a single-view sub-adapter so the owner can add
 * getAdapter() to its list as its own section. The owner switches the row between state 1 (offer
 * the next page) and state 2 (loading) and shows or hides it. Because a tap only reaches the retry
 * listener in state 1, setting state 2 before starting a load stops repeated taps from asking
 * again.
 */
package localbiz;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;

/**
 * The row under a page of store-visit reports: state 1 offers the next page (a tap asks the retry
 * listener), state 2 shows that it is loading.
 */
public class TopicMessage {

    public interface OnRetryListener {
        void onRetry();
    }

    private final TextView messageView;
    private final SingleViewSubAdapter adapter;
    private OnRetryListener retryListener;
    private int state;

    public TopicMessage(Context context) {
        messageView = new TextView(context);
        // 12dp turned into pixels by screen density, e.g. 36px at density 3.0; the cast drops any
        // fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setGravity(Gravity.CENTER);
        messageView.setOnClickListener(v -> {
            // A tap does nothing while loading or when no listener is set.
            if (state == 1 && retryListener != null) {
                retryListener.onRetry();
            }
        });
        adapter = new SingleViewSubAdapter(context, new SingleLayoutHelper(), 502);
        adapter.setView(messageView);
        // The row starts in state 1 but hidden, so nothing shows until the owner calls
        // setVisible(true).
        setState(1);
        setVisible(false);
    }

    public SingleViewSubAdapter getAdapter() {
        return adapter;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void setState(int state) {
        this.state = state;
        // Any state other than 2 shows the "more" text, though taps only act in state 1.
        messageView.setText(state == 2 ? "加载中..." : "查看更多探店");
    }

    public boolean isVisible() {
        return !adapter.isHidden();
    }

    public void setVisible(boolean visible) {
        adapter.setVisible(visible, true);
    }
}
