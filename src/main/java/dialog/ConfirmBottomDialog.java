/*
 * Builds a confirm dialog in code rather than from a layout. It is a white vertical panel holding
 * a centered title, a message, and a row of two equal-width buttons, cancel then confirm. Both
 * buttons dismiss the dialog until a listener replaces that behaviour. The message, text and
 * listener setters return the dialog so calls chain, while setTitle, hideTitle and useBottomStyle
 * return nothing.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.com.belvonor.android.R;

/**
 * A confirm dialog set up by chained calls: title, message, the two button texts and their click
 * listeners. useBottomStyle docks it full width at the bottom of the screen. A button without a
 * listener just closes the dialog.
 */
public class ConfirmBottomDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;

    public ConfirmBottomDialog(Context context) {
        super(context);
        // 16dp converted to pixels for this screen, so at density 2.0 it is 32 px. The message
        // uses half of it above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        panel.setBackgroundColor(0xFFFFFFFF);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        panel.addView(titleView);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        panel.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.core_ui_b_cancel);
        cancelButton.setOnClickListener(v -> dismiss());
        // Width 0 with weight 1 for each button splits the row evenly between the two.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        // This default only closes the dialog. setConfirmListener replaces it, so a new listener
        // must call dismiss itself if the dialog should close.
        confirmButton.setOnClickListener(v -> dismiss());
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons);
        // The no-title feature must be requested before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(panel);
    }

    /** Docks the dialog at the bottom of the screen, as wide as the screen. */
    public void useBottomStyle() {
        Window window = getWindow();
        // If there is no window, nothing is changed.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    /**
     * Shows the text in the panel's own title view, since the window title bar is removed. It also
     * makes a title hidden by hideTitle visible again.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public ConfirmBottomDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmBottomDialog setConfirmText(CharSequence text) {
        confirmButton.setText(text);
        return this;
    }

    public ConfirmBottomDialog setCancelText(CharSequence text) {
        cancelButton.setText(text);
        return this;
    }

    public ConfirmBottomDialog setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
        return this;
    }

    public ConfirmBottomDialog setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        return this;
    }
}
