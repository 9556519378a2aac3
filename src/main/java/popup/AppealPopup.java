package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A full-width panel over the bottom of the screen holding the given content (the disclosure appeal form). */
public class AppealPopup extends PopupWindow {

    public AppealPopup(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** Shows the panel at the bottom of parent's window, sliding with the given animation style. */
    public void showAtBottom(View parent, int animationStyle) {
        setAnimationStyle(animationStyle);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
