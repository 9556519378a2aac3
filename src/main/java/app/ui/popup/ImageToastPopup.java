/*
 * Shows an inflated image layout as a non-focusable popup that is as wide as the screen minus 20
 * dp and slides in with a custom animation. The constructor builds the window and applies the
 * padding once. Callers then use showAt, isShowing and dismiss. A tap on the content, or any other
 * dismissal, runs the caller's dismiss listener.
 */
package app.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mb.library.app.App;

import de.com.belvonor.android.R;

public class ImageToastPopup {
    private PopupWindow popup;

    public ImageToastPopup(Context context, PopupWindow.OnDismissListener dismissListener){
        setUp(context, dismissListener);
    }

    private void setUp(Context context, PopupWindow.OnDismissListener dismissListener){
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_img, null);
        popup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        LinearLayout disclosurePop = (LinearLayout) contentView.findViewById(R.id.disclosure_pop);
        int paddingLeft = (int)(30 * App.density);
        int paddingRight = (int) (20 * App.density);
        // Example: a 1080 px screen at density 3 gives width 1020, and an inner layout width of
        // 1020 - 90 = 930.
        int width = App.screenWidth - paddingRight;
        // The 20 dp value is used here as the top padding, followed by a 35 dp bottom padding and
        // no right padding.
        disclosurePop.setPadding(paddingLeft, paddingRight, 0, (int) (App.density*35));
        disclosurePop.setLayoutParams(new LinearLayout.LayoutParams(width - paddingLeft, LinearLayout.LayoutParams.WRAP_CONTENT));
        popup.setWidth(width);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.weight = width;
        contentView.setLayoutParams(param);
        popup.setFocusable(false);
        popup.setAnimationStyle(R.style.right_anim_toast);

        popup.setOnDismissListener(dismissListener);
        contentView.setOnClickListener(this::onContentClicked);
    }

    private void onContentClicked(View v){
        popup.dismiss();
    }

    public void dismiss(){
        popup.dismiss();
    }

    public boolean isShowing(){
        return popup.isShowing();
    }

    /**
     * popWidth is passed as the horizontal offset from the anchor, not as a width.
     */
    public void showAt(View anchor, int popWidth, int offsetY){
        popup.showAsDropDown(anchor, popWidth, offsetY);
    }
}
