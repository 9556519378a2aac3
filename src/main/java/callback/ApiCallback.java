package callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What a screen does with the states of one request (see RequestCallbackWrapperForJava): start,
 * success with its data, failure with the server's code and message, and finish after either.
 * A failure callback returns true when it handled the failure itself, so no error handler runs.
 */
public interface ApiCallback<T> {
    default void onStart() {
    }

    void onSuccess(@Nullable T result);

    /** The failure, handed to onError unless overridden. */
    default boolean onFailure(int code, @NonNull String message) {
        return onError(code, message);
    }

    default boolean onError(int code, @NonNull String message) {
        return false;
    }

    default void onFinish() {
    }
}
