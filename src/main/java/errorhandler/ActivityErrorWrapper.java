package errorhandler;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import de.com.belvonor.android.R;

/** Shows a failed request's message (or a general one) as a toast over the activity while it is open. */
public class ActivityErrorWrapper implements ErrorHandler.Strategy {
    private final Activity activity;

    public ActivityErrorWrapper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text = TextUtils.isEmpty(message) ? activity.getString(R.string.api_callback_retry) : message;
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }
}
