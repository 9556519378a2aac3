package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/** Shows and hides the soft keyboard, and sets how a window makes room for it. */
public class KeyboardUtil {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    public static void hide(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    /** Shows the keyboard for the focused view of the activity. */
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public static void show(Activity activity) {
        showKeyboard(activity);
    }

    /** While editing the keyboard stays up; when editing ends it is hidden only if force. */
    public static void notifyKeyboardState(Activity activity, boolean editing, boolean force) {
        if (editing) {
            showKeyboard(activity);
        } else if (force) {
            hideKeyboard(activity);
        }
    }

    /** resize: the window shrinks above the keyboard; else it pans to keep the input in view. */
    public static void toggleAdjustResize(Fragment fragment, boolean resize) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.getWindow().setSoftInputMode(resize ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /** Full screen hides the status bar. */
    public static void setFullScreenMode(Fragment fragment, boolean fullScreen) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
