package protocol;

/**
 * Callback of the tagged requests: every result comes back with the tag the request was sent
 * with. Implementers override the hooks they use; a successful request is handed to onResponse.
 */
public interface ResponseCallback {

    default void onRequestSuccess(Object response, Object tag) {
        onResponse(response, tag);
    }

    default void onResponse(Object response, Object tag) {
    }

    default void onFailure(Object response, Object tag) {
        onRequestFailed(tag, response);
    }

    default void onCancel(Object tag) {
        onRequestCancelled(tag, null);
    }

    default void onRequestFailed(Object tag, Object failInfo) {
    }

    default void onRequestCancelled(Object tag, Object cancelMsg) {
    }

    default void onRecommendResponse(Object response, Object tag) {
        onResponse(response, tag);
    }

    default void onRecommendError(Object tag) {
        onRequestFailed(tag, null);
    }
}
