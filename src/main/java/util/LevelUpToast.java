/*
 * Shows a centred popup over a root view with a congratulation for the new level, then closes it
 * on its own after a delay. show builds a fresh text view and popup on each call, stores the popup
 * in a field, and posts dismiss on the root view's message queue. dismiss reads and clears that
 * field, so a second call finds null and only clears it again.
 */
package util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Tells the user of a new member level: a rounded dark panel in the middle of the given root
 * view that closes itself after DURATION_MS.
 */
public class LevelUpToast {

    /**
     * Milliseconds between showing the popup and the dismiss that show posts on the root view.
     */
    static final long DURATION_MS = 2500;

    private final View rootView;
    private final String levelName;
    /**
     * Popup from the latest show; null before any show and after dismiss.
     */
    private PopupWindow popup;

    public LevelUpToast(View rootView, String levelName) {
        this.rootView = rootView;
        this.levelName = levelName;
    }

    String getText() {
        return "恭喜升级为" + levelName;
    }

    public void show() {
        // Without a window token the view is not attached to a window, so there is nothing to
        // anchor the popup to; nothing is shown and no dismiss is scheduled.
        if (rootView == null || rootView.getWindowToken() == null) {
            return;
        }
        float density = rootView.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(rootView.getContext());
        // Sizes are in dp, scaled by density: at density 2.0 the padding is 32 px and the corner
        // radius 16 px.
        int padding = Math.round(16 * density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getText());
        GradientDrawable background = new GradientDrawable();
        // ARGB black with alpha 0xCC, about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        textView.setBackground(background);

        popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches pass through the popup to the screen below it.
        popup.setTouchable(false);
        popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // The delayed call goes through dismiss, so it closes whatever popup the field holds when
        // it fires.
        rootView.postDelayed(this::dismiss, DURATION_MS);
    }

    public void dismiss() {
        // isShowing skips a popup that is already closed, for example when its window went away
        // before the delay ended.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
