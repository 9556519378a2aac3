/*
 * Keeps the page, its root view and the anchor. On show it inflates the hint into a popup dropped
 * below the anchor.
 */
package util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import de.com.belvonor.android.R;

/** A first-use hint shown under a view of the page (e.g. the place line of the first post); a tap closes it. */
public class GuideHelper {
    private final Activity activity;
    private final View rootView;
    private final View anchor;

    public GuideHelper(Activity activity, View rootView, View anchor) {
        this.activity = activity;
        this.rootView = rootView;
        this.anchor = anchor;
    }

    public void show() {
        // Skips silently when the page is finishing or the root is not yet attached (no window
        // token), because a popup needs an attached window to show in.
        if (activity == null || activity.isFinishing() || anchor == null || rootView == null
                || rootView.getWindowToken() == null) {
            return;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_nearby_guide, null);
        // Focusable and outside-touchable, so a touch outside or back also closes it, besides the
        // tap on the content.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        content.setOnClickListener(v -> popup.dismiss());
        popup.showAsDropDown(anchor);
    }
}
