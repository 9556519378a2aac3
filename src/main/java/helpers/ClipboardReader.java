/*
 * Returns the text of the clipboard's first item through the app-wide context, so callers need no
 * context of their own and never get null.
 */
package helpers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.util.AppContextHolder;

/** Reads the text on the system clipboard. */
public final class ClipboardReader {
    private ClipboardReader() {
    }

    /** The clipboard's first text, "" when it holds none. */
    public static String getText() {
        ClipboardManager manager = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = manager.getPrimaryClip();
        // getText is null for an item that holds only a URI or intent, so each step is checked
        // before toString.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
