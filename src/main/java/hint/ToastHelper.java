package hint;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import de.com.belvonor.android.R;

/** Toasts of the post composer's drafts. */
public class ToastHelper {

    /**
     * Says the unsent post (type 0) or article (type 1) was kept in the drafts; longDuration 1
     * shows it longer, yOffset moves it from the centre.
     */
    public static void showDraftHint(Context context, int type, int longDuration, int yOffset) {
        if (context == null) {
            return;
        }
        int text = type == 0 ? R.string.posts_feed_draft_saved_post : R.string.posts_feed_draft_saved_article;
        Toast toast = Toast.makeText(context, text, longDuration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, yOffset);
        toast.show();
    }
}
