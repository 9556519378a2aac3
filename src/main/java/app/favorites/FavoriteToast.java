/*
 * Builds a popup notice in code, a dark rounded row with a message and an optional action text,
 * and shows it across the screen just above a view. Each show cancels the pending timed close,
 * closes any popup already showing and schedules a new close after DURATION_MS. A tap closes the
 * notice and then calls the listener.
 */
package app.favorites;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short notice shown above a view after something was added to favourites: a message (or a
 * title and subtitle) and an action text; a tap on it runs the click listener. It goes away by
 * itself after a few seconds.
 */
public class FavoriteToast {
    static final long DURATION_MS = 3000;

    public interface OnToastClickListener {
        void onToastClick();
    }

    private final Context context;
    private final PopupWindow popup;
    private final TextView messageView;
    private final TextView actionView;
    /**
     * Bound to the main looper, so the timed close runs on the UI thread whichever thread called
     * show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, because removeCallbacks matches by identity; a fresh method reference
     * would leave the earlier close pending.
     */
    private final Runnable dismiss;
    private OnToastClickListener listener;

    public FavoriteToast(Context context) {
        this.context = context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E6333333"));
        background.setCornerRadius(dp(4));
        layout.setBackground(background);

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Width 0 with weight 1 gives the message all the width the action text leaves over.
        layout.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        actionView = new TextView(context);
        actionView.setTextColor(Color.parseColor("#FFC107"));
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        actionView.setPadding(dp(12), 0, 0, 0);
        layout.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.setOnClickListener(v -> {
            // Closes before calling the listener, so a listener that shows the notice again is not
            // closed by this same tap.
            dismiss();
            if (listener != null) {
                listener.onToastClick();
            }
        });
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        dismiss = this::dismiss;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 12 dp at density 2.625 is 31.5 + 0.5 = 32.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setTitle(String title) {
        setMessage(title);
    }

    /** The text after the title, on the action side. */
    public void setSubtitle(String subtitle) {
        setActionText(subtitle);
    }

    public void setActionText(String text) {
        actionView.setText(text);
        // A null or empty text hides the action view, so the message takes the full row.
        actionView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setToastClickListener(OnToastClickListener listener) {
        this.listener = listener;
    }

    /** Shows the notice just above anchor, across the width of the screen. */
    public void showAbove(View anchor) {
        // Without a window token the anchor is not attached to a window and the popup cannot be
        // placed, so nothing is shown.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        handler.removeCallbacks(dismiss);
        if (popup.isShowing()) {
            popup.dismiss();
        }
        // Measured before showing, limited to the root view's width, so that its height is known
        // when placing it.
        popup.getContentView().measure(View.MeasureSpec.makeMeasureSpec(anchor.getRootView().getWidth(),
                View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // y puts the notice's bottom edge on the anchor's top: an anchor at 1200 px and a height
        // of 120 give 1080.
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, 0,
                location[1] - popup.getContentView().getMeasuredHeight());
        handler.postDelayed(dismiss, DURATION_MS);
    }

    public void showAt(View anchor) {
        showAbove(anchor);
    }

    public void show(View anchor) {
        showAbove(anchor);
    }


    public void dismiss() {
        // Also cancels the timed close so it cannot fire later; when nothing is showing, nothing
        // else happens.
        handler.removeCallbacks(dismiss);
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
