/*
 * Gives callers one chainable builder for alert dialogs whose backing class is chosen by platform
 * level: below Lollipop it wraps the AppCompat AlertDialog.Builder, otherwise the framework
 * android.app.AlertDialog.Builder. Each setter forwards to the wrapped builder and returns the
 * same builder, so calls chain. show() builds a dialog from the settings made so far, wraps it in
 * a CompatDialog subclass, displays it and returns the wrapper. Setters must come before show,
 * because the dialog is created from the builder's state at that moment.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

public abstract class CompatDialog {

    /**
     * For example, SDK level 19 yields the legacy AppCompat builder, while 21 (Lollipop) and above
     * yield the native framework one.
     */
    public static DialogBuilder create(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? new LegacyDialogBuilder(context)
                : new NativeDialogBuilder(context);
    }

    /**
     * Each subclass shows the dialog it wraps; the builders call this once from show().
     */
    public abstract void display();

    /**
     * Int overloads take string resource ids and CharSequence overloads take literal text; message
     * and button text use separately named methods while title is overloaded.
     */
    public interface DialogBuilder {

        DialogBuilder setCancelable(boolean cancelable);

        DialogBuilder setMessage(@StringRes int message);
        DialogBuilder setMessageText(CharSequence message);

        DialogBuilder setTitle(@StringRes int title);
        DialogBuilder setTitle(CharSequence title);

        DialogBuilder setPositiveButton(@StringRes int text, DialogInterface.OnClickListener listener);
        DialogBuilder setPositiveButtonText(CharSequence text, DialogInterface.OnClickListener listener);

        DialogBuilder setNegativeButton(@StringRes int text, DialogInterface.OnClickListener listener);
        DialogBuilder setNegativeButtonText(CharSequence text, DialogInterface.OnClickListener listener);

        CompatDialog show();
    }

    private static class NativeDialogBuilder implements DialogBuilder {

        private android.app.AlertDialog.Builder builder;

        private NativeDialogBuilder(@NonNull Context context) {
            // A theme id of 0 makes the wrapped builder fall back to the context's default alert
            // dialog theme.
            this(context, 0);
        }

        private NativeDialogBuilder(@NonNull Context context, @StyleRes int themeResId) {
            builder = new android.app.AlertDialog.Builder(context, themeResId);
        }

        @Override
        public DialogBuilder setTitle(@StringRes int title) {
            builder.setTitle(title);
            return this;
        }

        @Override
        public DialogBuilder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        @Override
        public DialogBuilder setPositiveButton(@StringRes int text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setPositiveButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setMessage(@StringRes int message) {
            builder.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setMessageText(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        @Override
        public DialogBuilder setNegativeButton(@StringRes int text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setNegativeButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Each call creates a new framework dialog from the builder's current settings and wraps
         * it without showing it.
         */
        public CompatDialog createDialog() {
            return new NativeDialogImpl(builder.create());
        }

        @Override
        public CompatDialog show() {
            // Because a new dialog is created on every call, calling show twice on one builder
            // displays two separate dialogs.
            CompatDialog dialog = createDialog();
            dialog.display();
            return dialog;
        }
    }

    private static class LegacyDialogBuilder implements DialogBuilder {
        /**
         * Used only below Lollipop, as chosen in create.
         */
        private AlertDialog.Builder builder;

        private LegacyDialogBuilder(@NonNull Context context) {
            // Theme 0 again means the default alert dialog theme of the context.
            this(context, 0);
        }

        private LegacyDialogBuilder(@NonNull Context context, @StyleRes int themeResId) {
            builder = new AlertDialog.Builder(context, themeResId);
        }

        @Override
        public DialogBuilder setTitle(@StringRes int title) {
            builder.setTitle(title);
            return this;
        }

        @Override
        public DialogBuilder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        @Override
        public DialogBuilder setPositiveButton(@StringRes int text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setPositiveButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setMessage(@StringRes int message) {
            builder.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setMessageText(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        @Override
        public DialogBuilder setNegativeButton(@StringRes int text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setNegativeButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public CompatDialog createDialog() {
            // Builds an AppCompat dialog from the current settings; it is wrapped but not yet
            // shown.
            return new CompatDialogImpl(builder.create());
        }

        @Override
        public CompatDialog show() {
            // Same sequence as the native builder: create, display, then return the wrapper so the
            // caller keeps a handle.
            CompatDialog dialog = createDialog();
            dialog.display();
            return dialog;
        }
    }

    /**
     * Wraps a framework AlertDialog so callers see only the abstract CompatDialog type.
     */
    private static class NativeDialogImpl extends CompatDialog {
        private android.app.AlertDialog dialog;

        private NativeDialogImpl(android.app.AlertDialog alertDialog) {
            this.dialog = alertDialog;
        }

        @Override
        public void display() {
            dialog.show();
        }
    }

    /**
     * Wraps an AppCompat AlertDialog; display simply shows it.
     */
    private static class CompatDialogImpl extends CompatDialog {
        private AlertDialog dialog;

        private CompatDialogImpl(AlertDialog alertDialog) {
            this.dialog = alertDialog;
        }

        @Override
        public void display() {
            dialog.show();
        }
    }
}
