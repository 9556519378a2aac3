/*
 * Wraps the dialog_confirm layout. The texts for title, message and the two buttons live in
 * fields, and applyTexts pushes them to the views; every text setter calls it, so each change
 * shows at once. reset, run by the constructor, clear and init, restores the default texts,
 * visibility and dismissing listeners, so one dialog can be reused for another question. Most
 * other methods only forward to setTitle, setMessage, setOkText, setCancelText, setOkListener,
 * setCancelListener or setCloseListener. showDialog reapplies the texts just before showing.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import de.com.belvonor.android.R;

/**
 * A confirmation dialog: title, message, a cancel (left) and an OK (right) button, and a close
 * button shown once it has a listener. The buttons keep their ids (R.id.cancel_btn, R.id.ok_btn),
 * so one click listener can serve the screen and the dialog. A button with no listener dismisses
 * the dialog. Setters return the dialog, so calls can be chained.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelButton;
    private final TextView okButton;
    private final TextView closeButton;

    /**
     * Texts are kept apart from the views so reset and applyTexts can rebuild the views from these
     * fields alone.
     */
    private String title;
    private String message;
    private String okText;
    private String cancelText;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.confirm_title);
        messageView = findViewById(R.id.confirm_message);
        cancelButton = findViewById(R.id.cancel_btn);
        okButton = findViewById(R.id.ok_btn);
        closeButton = findViewById(R.id.confirm_close_btn);
        // reset has to run after all five views are found, because it sets listeners, texts and
        // visibility on them.
        reset();
    }

    /** Back to the defaults: no title or message, both buttons with their own texts, each dismissing. */
    public ConfirmDialog reset() {
        title = null;
        message = null;
        okText = getContext().getString(R.string.confirm_dialog_ok);
        cancelText = getContext().getString(R.string.confirm_dialog_cancel);
        titleView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        // One shared closing listener goes on all three buttons. It replaces any listener set
        // before, so reset also drops custom actions.
        View.OnClickListener dismiss = v -> dismiss();
        okButton.setOnClickListener(dismiss);
        cancelButton.setOnClickListener(dismiss);
        closeButton.setOnClickListener(dismiss);
        // The close button stays hidden until setCloseListener or one of its aliases is called.
        closeButton.setVisibility(View.GONE);
        return applyTexts();
    }

    public ConfirmDialog clear() {
        return reset();
    }

    public ConfirmDialog init() {
        return reset();
    }

    /** Shows the texts set so far. */
    public ConfirmDialog applyTexts() {
        titleView.setText(title);
        // An empty title hides the title view. A non-empty title keeps the view's current
        // visibility, so hideTitle stays in force until setTitle or reset makes it visible again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : titleView.getVisibility());
        messageView.setText(message);
        okButton.setText(okText);
        cancelButton.setText(cancelText);
        return this;
    }

    public ConfirmDialog build() {
        return applyTexts();
    }

    public void showDialog() {
        applyTexts();
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void setCancelable() {
        setCancelable(true);
    }

    public ConfirmDialog setTitle(String title) {
        this.title = title;
        // Makes the title visible before applyTexts, so a title hidden by hideTitle comes back. An
        // empty title is still hidden by applyTexts.
        titleView.setVisibility(View.VISIBLE);
        return applyTexts();
    }

    public ConfirmDialog title(String title) {
        return setTitle(title);
    }

    public ConfirmDialog hideTitle() {
        titleView.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return applyTexts();
    }

    public ConfirmDialog message(String message) {
        return setMessage(message);
    }

    public ConfirmDialog setMessageText(String message) {
        return setMessage(message);
    }

    /** A message telling what the user gets by staying: the reward, e.g. "10积分 + 5金币". */
    public ConfirmDialog setRewardText(String reward) {
        // A non-empty reward is filled into the confirm_dialog_reward string resource. An empty or
        // null reward clears the message instead.
        return setMessage(TextUtils.isEmpty(reward) ? null : getContext().getString(R.string.confirm_dialog_reward, reward));
    }

    public ConfirmDialog setOkText(String text) {
        this.okText = text;
        return applyTexts();
    }

    public ConfirmDialog setConfirmText(String text) {
        return setOkText(text);
    }

    public ConfirmDialog setPositiveText(String text) {
        return setOkText(text);
    }

    public ConfirmDialog setPositiveButtonText(String text) {
        return setOkText(text);
    }

    public ConfirmDialog rightText(String text) {
        return setOkText(text);
    }

    public ConfirmDialog setCancelText(String text) {
        this.cancelText = text;
        return applyTexts();
    }

    public ConfirmDialog setNegativeButtonText(String text) {
        return setCancelText(text);
    }

    public ConfirmDialog leftText(String text) {
        return setCancelText(text);
    }

    /** Only the OK button. */
    public ConfirmDialog hideCancelButton() {
        // The cancel button stays hidden until reset, because applyTexts never changes the cancel
        // button's visibility.
        cancelButton.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog setSingleButton() {
        return hideCancelButton();
    }

    public ConfirmDialog setOkListener(View.OnClickListener listener) {
        // Replaces the default dismissal, so the listener must dismiss the dialog itself if it
        // should close.
        okButton.setOnClickListener(listener);
        return this;
    }

    public ConfirmDialog setConfirmListener(View.OnClickListener listener) {
        return setOkListener(listener);
    }

    public ConfirmDialog setOnConfirmListener(View.OnClickListener listener) {
        return setOkListener(listener);
    }

    public ConfirmDialog setOkButtonListener(View.OnClickListener listener) {
        return setOkListener(listener);
    }

    public ConfirmDialog setOnPositiveClickListener(View.OnClickListener listener) {
        return setOkListener(listener);
    }

    public ConfirmDialog onRightClick(View.OnClickListener listener) {
        return setOkListener(listener);
    }

    public ConfirmDialog setCancelListener(View.OnClickListener listener) {
        // Same rule as the OK button: the new listener replaces the one that only closed the
        // dialog.
        cancelButton.setOnClickListener(listener);
        return this;
    }

    public ConfirmDialog setOnCancelListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    public ConfirmDialog setCancelButtonListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    public ConfirmDialog setOnNegativeClickListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    public ConfirmDialog onLeftClick(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    /** The close button's listener; the button shows from then on. */
    public ConfirmDialog setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
        // The close button appears once it has a listener, and only reset hides it again.
        closeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setCallback(View.OnClickListener listener) {
        return setCloseListener(listener);
    }

    public ConfirmDialog setListener(View.OnClickListener listener) {
        return setCloseListener(listener);
    }

    public ConfirmDialog setSearchListener(View.OnClickListener listener) {
        return setCloseListener(listener);
    }

    public ConfirmDialog setDismissListener(View.OnClickListener listener) {
        return setCloseListener(listener);
    }

    /**
     * This takes a View.OnClickListener for the close button. It is an overload beside Dialog's
     * own setOnDismissListener(DialogInterface.OnDismissListener), and the dialog's dismiss
     * callback is left untouched.
     */
    public ConfirmDialog setOnDismissListener(View.OnClickListener listener) {
        return setCloseListener(listener);
    }
}
