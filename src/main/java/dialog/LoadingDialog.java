package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.com.belvonor.android.R;

/**
 * The spinner shown while a request runs, with an optional message under it. Subclasses can act
 * when it is cancelled (onCancel), reset (onReset) or dismissed (onDismissed).
 */
public class LoadingDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView messageView;
    private CharSequence message;
    private DialogInterface.OnCancelListener cancelCallback;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        progressBar = findViewById(R.id.loading_progress);
        messageView = findViewById(R.id.loading_message);
        super.setOnCancelListener(dialog -> onCancel());
        super.setOnDismissListener(dialog -> onDismissed());
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context, R.style.LoadingDialogTheme);
    }

    public static LoadingDialog newInstance(Context context) {
        return create(context);
    }

    /** Called when the user cancels the dialog; tells the callback set with setCallback. */
    public void onCancel() {
        cancelRequests();
    }

    /** Tells the callback that the work behind the dialog should stop. */
    public void cancelRequests() {
        if (cancelCallback != null) {
            cancelCallback.onCancel(this);
        }
    }

    public void onDismissed() {
    }

    /** Back to a plain spinner without message. */
    public void reset() {
        message = null;
        progressBar.setVisibility(View.VISIBLE);
        onReset();
        refreshMessage();
    }

    public void onReset() {
    }

    public void setCallback(DialogInterface.OnCancelListener callback) {
        this.cancelCallback = callback;
    }

    public void setListener(DialogInterface.OnCancelListener callback) {
        setCallback(callback);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        setCallback(listener);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        refreshMessage();
    }

    public void setLoadingText(CharSequence text) {
        setMessage(text);
    }

    public void setText(CharSequence text) {
        setMessage(text);
    }

    /** Shows the current message, hiding the text when there is none. */
    public void refreshMessage() {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void refreshView() {
        refreshMessage();
    }

    public void updateView() {
        refreshMessage();
    }

    public void initWindow() {
        refreshMessage();
    }

    public void setShowProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Whether the back key cancels the dialog. */
    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCancelableOnBack(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCancelEnabled(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCancelOnBack(boolean cancelable) {
        setCancelable(cancelable);
    }
}
