/*
 * Turns a tap into a follow or unfollow call on UserApi, chosen from the user's current follow
 * flag, and brings the outcome back to the main thread through mainHandler. onFinished clears the
 * pending flag, then either shows a retry toast or sets the user's new follow state and runs
 * onFollowChanged.
 */
package follow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.draleren.expressnews.user.LoginActivity;

import account.UserSession;
import app.model.share.UserInfo;
import callback.ResponseCallback;
import de.com.belvonor.android.R;

/**
 * The follow button of a user: follows or unfollows the user on the server, then updates the
 * user's follow state and calls back. Logged-out users are sent to the login screen first; taps
 * while a request runs are ignored.
 */
public class FollowClickListener implements View.OnClickListener {
    private final Context context;
    private final UserInfo user;
    private final Runnable onFollowChanged;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onClick before the request starts and cleared in onFinished on the main thread; while
     * it is set, further taps do nothing.
     */
    private boolean pending;

    public FollowClickListener(Context context, UserInfo user, Runnable onFollowChanged) {
        this.context = context;
        this.user = user;
        this.onFollowChanged = onFollowChanged;
    }

    @Override
    public void onClick(View view) {
        // The login check comes before the pending check, so a tap while logged out opens the
        // login screen even when a request is running.
        if (!UserSession.isLoggedIn()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        if (pending || user == null) {
            return;
        }
        pending = true;
        // The target state is the opposite of the current one: a followed user gets unfollowed.
        final boolean follow = !user.getIsFollowed();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object result, Object tag) {
                // Counts as success only when the result is an ApiResponse that reports success;
                // any other result is treated as a failure.
                boolean success = result instanceof ApiResponse && ((ApiResponse) result).isSuccess();
                // Posted to the main looper because the toast, the user update and the pending
                // flag are all handled there.
                mainHandler.post(() -> onFinished(follow, success));
            }

            @Override
            public void onFailure(Object error, Object tag) {
                mainHandler.post(() -> onFinished(follow, false));
            }
        };
        UserApi api = new UserApi(context);
        if (follow) {
            api.follow(user.getId(), callback, null);
        } else {
            api.unfollow(user.getId(), callback, null);
        }
    }

    private void onFinished(boolean follow, boolean success) {
        pending = false;
        if (!success) {
            Toast.makeText(context, R.string.api_callback_retry, Toast.LENGTH_SHORT).show();
            return;
        }
        // The user changes only after the server agreed, so a failed request leaves the follow
        // state as it was.
        user.setIsFollowed(follow);
        if (onFollowChanged != null) {
            onFollowChanged.run();
        }
    }
}
