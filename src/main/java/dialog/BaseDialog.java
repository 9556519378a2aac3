package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog whose subclass says whether it keeps the window's title bar and whether the back key
 * closes it.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (!hasTitleBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    protected abstract boolean isBackDismissible();

    protected abstract boolean hasTitleBar();

    @Override
    public void onBackPressed() {
        if (isBackDismissible()) {
            super.onBackPressed();
        }
    }
}
