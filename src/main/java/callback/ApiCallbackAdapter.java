package callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import de.com.belvonor.android.R;

/**
 * A ResponseCallback for callers that treat success and failure alike: both end in
 * onApiResult(result, tag), a success handed to the main thread, a failure after onFailure(error).
 * Made with an activity and needRetry, a failure also asks the user to try again while the activity
 * is open.
 */
public class ApiCallbackAdapter implements ResponseCallback {
    private final Activity activity;
    private final boolean needRetry;

    public ApiCallbackAdapter() {
        this(null, false);
    }

    public ApiCallbackAdapter(Activity activity, boolean needRetry) {
        this.activity = activity;
        this.needRetry = needRetry;
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        new Handler(Looper.getMainLooper()).post(() -> onApiResult(result, tag));
    }

    @Override
    public void onFailure(Object error, Object tag) {
        onFailure(error);
        onApiResult(error, tag);
    }

    /** The failure alone, before onApiResult. */
    public void onFailure(Object error) {
        if (needRetry && activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() ->
                    Toast.makeText(activity, R.string.api_callback_retry, Toast.LENGTH_SHORT).show());
        }
    }

    /** The request's result, or its error when it failed. */
    public void onApiResult(Object result, Object tag) {
    }
}
