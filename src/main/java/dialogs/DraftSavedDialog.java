/*
 * Keeps texts and a click callback set through setters; build inflates dialog_confirm, fills it
 * and wraps it in a new Dialog. Because show calls build every time, texts or a callback changed
 * after one show take effect at the next. Both buttons share one callback, which must tell them
 * apart by view id. dismiss only acts on a dialog that is currently showing.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.com.belvonor.android.R;

/**
 * The "saved to drafts" notice shown after an article is saved: a title, a message and two buttons
 * (R.id.cancel_btn, R.id.ok_btn) whose clicks go to the callback.
 */
public class DraftSavedDialog {
    private Activity activity;
    private View.OnClickListener callback;
    /**
     * Null until build runs, and each build replaces it with a new Dialog.
     */
    private Dialog dialog;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;

    public DraftSavedDialog(Activity activity) {
        this.activity = activity;
    }

    /** The activity the dialog is shown over. */
    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(View.OnClickListener callback) {
        this.callback = callback;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setPositiveButton(CharSequence text) {
        this.positiveText = text;
    }

    public void setNegativeButton(CharSequence text) {
        this.negativeText = text;
    }

    /** Makes the dialog from the texts set so far. */
    public void build() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm, null);
        ((TextView) view.findViewById(R.id.confirm_title)).setText(title);
        ((TextView) view.findViewById(R.id.confirm_message)).setText(message);
        TextView ok = view.findViewById(R.id.ok_btn);
        TextView cancel = view.findViewById(R.id.cancel_btn);
        // When a button text was never set (null), the text from the layout stays.
        if (positiveText != null) {
            ok.setText(positiveText);
        }
        if (negativeText != null) {
            cancel.setText(negativeText);
        }
        // Both buttons get the same listener, and it may be null if setCallback was never called.
        ok.setOnClickListener(callback);
        cancel.setOnClickListener(callback);
        dialog = new Dialog(activity);
        dialog.setContentView(view);
    }

    public void show() {
        build();
        // The dialog is still built, but it is not shown while the activity is finishing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Does nothing before the first show or when the dialog is already closed, so it can be
        // called at any time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
