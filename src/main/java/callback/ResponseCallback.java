package callback;

/**
 * Receives the outcome of one API request (ApiRequest and the repositories): it started, succeeded
 * with its result, failed, or was cancelled. tag is the value the caller gave with the request, so
 * one callback can tell its requests apart. onSuccess runs off the main thread;
 * onSuccessOnMainThread runs after it on the main thread.
 */
public interface ResponseCallback {
    default void onStart(Object tag) {
    }

    void onSuccess(Object result, Object tag);

    default void onSuccessOnMainThread(Object result, Object tag) {
    }

    void onFailure(Object error, Object tag);

    default void onCancel(Object reason, Object tag) {
    }
}
