/*
 * Builds the whole dialog in code: a white, padded vertical panel with a title, a centred message
 * and a row of two equal-width buttons, set as the window's content. Each button runs its three
 * hook methods in a fixed order and then dismisses the dialog, so a subclass overrides only the
 * names it uses. The many setters are aliases that lead into a few real ones (setTitle,
 * setMessage, setConfirmText, setCancelText, show), so a change to one of these changes all its
 * aliases.
 */
package com.mb.library.ui.widget;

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
 * Confirmation dialog: an optional title, a message, a cancel and a confirm button (only the
 * confirm button in the "one" mode). Pages subclass it and override the confirm and cancel
 * hooks they use (onConfirm/onCancel, onPositiveClick/onNegativeClick or
 * onConfirmClick/onCancelClick: each button calls every name of its hook), then the dialog closes.
 */
public class ConfirmDialog extends Dialog {

    /** Mode of the two-argument constructor with only the confirm button. */
    public static final String MODE_ONE_BUTTON = "one";

    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private final LinearLayout panel;

    public ConfirmDialog(Context context) {
        this(context, null);
    }

    public ConfirmDialog(Context context, String mode) {
        super(context);
        // 16 dp converted to pixels; the message uses half of it above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        panel.setBackgroundColor(0xFFFFFFFF);
        // The title view has no text until setTitle, which also makes it visible again after
        // hideTitle or setTitleVisibility.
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
        cancelButton.setOnClickListener(v -> onCancelButton());
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(v -> onConfirmButton());
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons);
        // Any other mode, null included, keeps both buttons.
        if (MODE_ONE_BUTTON.equals(mode)) {
            cancelButton.setVisibility(View.GONE);
        }
        // Must run before setContentView, because the window rejects feature requests once content
        // is set; with no window title, setTitle below shows its text in titleView instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(panel);
    }

    /**
     * Runs onConfirm, then onPositiveClick, then onConfirmClick, and dismisses only after all
     * three, so the dialog is still showing while they run.
     */
    private void onConfirmButton() {
        onConfirm();
        onPositiveClick();
        onConfirmClick();
        dismiss();
    }

    /**
     * Only this button runs the cancel hooks; the back key or an outside tap closes the dialog
     * through Dialog's own cancel without calling them.
     */
    private void onCancelButton() {
        onCancel();
        onNegativeClick();
        onCancelClick();
        dismiss();
    }

    // ---------------------------------------------------------------- hooks
    public void onConfirm() {
    }

    public void onCancel() {
    }

    public void onPositiveClick() {
    }

    public void onNegativeClick() {
    }

    public void onConfirmClick() {
    }

    public void onCancelClick() {
    }

    // ---------------------------------------------------------------- texts
    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle, so the text goes to the panel's title view and not to the
        // window title.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setDialogTitle(CharSequence title) {
        setTitle(title);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setContent(CharSequence message) {
        setMessage(message);
    }

    public void setDialogMessage(CharSequence message) {
        setMessage(message);
    }

    public void setMessageTextSize(float sp) {
        // The size is read as sp, so it follows the user's font scale.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setMessageTextColor(int color) {
        messageView.setTextColor(color);
    }

    /** A long message reads better aligned to the start than centred. */
    public void applyMessageStyle() {
        messageView.setGravity(Gravity.START);
    }

    public void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    public void setPositiveText(CharSequence text) {
        setConfirmText(text);
    }

    public void setButtonText(CharSequence text) {
        setConfirmText(text);
    }

    public void setCancelText(CharSequence text) {
        // Works in the one-button mode too; the button just stays hidden.
        cancelButton.setText(text);
    }

    public void setNegativeText(CharSequence text) {
        setCancelText(text);
    }

    /** Visibility of the cancel button (View.GONE leaves only the confirm button). */
    public void setButtonMode(int cancelVisibility) {
        cancelButton.setVisibility(cancelVisibility);
    }

    // ---------------------------------------------------------------- window
    public void showDialog() {
        show();
    }

    public void open() {
        show();
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    /** False keeps the dialog up until a button is tapped (no back key, no outside tap). */
    public void setDismissible(boolean dismissible) {
        // Both calls are needed: setCancelable covers the back key, and setCanceledOnTouchOutside
        // covers taps outside the panel.
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }

    /** Width of the dialog as a share of the screen width (0.75 = three quarters). */
    public void setWidthRatio(double ratio) {
        Window window = getWindow();
        if (window != null) {
            // Screen width times the ratio, truncated: 1080 px at 0.75 gives 810, while the height
            // still wraps the panel.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * ratio);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
