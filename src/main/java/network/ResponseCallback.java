package network;

/**
 * Callback of the post requests (PostApi): told when a request starts, handed the response
 * with the request's tag, and told when the request has finished. It is also a
 * callback.ResponseCallback, so the same object can be given to the other clients (GaldaTixApi,
 * AnalyticsLogger); their calls reach the hooks below as ApiClientBase's post requests do.
 */
public interface ResponseCallback extends callback.ResponseCallback {

    void onRequestStarted(Object url, Object headers);

    /** The parsed response of the request sent with tag. */
    void onLikeResponse(Object response, Object tag);

    /** Applies the response to the shown data; called on the main thread. */
    void applyLikeChange(Object response, Object tag);

    void onRequestFinished(Object result);

    /** Neither the URL nor the headers are known on this path. */
    @Override
    default void onStart(Object tag) {
        onRequestStarted(null, null);
    }

    @Override
    default void onSuccess(Object result, Object tag) {
        onLikeResponse(result, tag);
        onRequestFinished(result);
    }

    @Override
    default void onFailure(Object error, Object tag) {
        onRequestFinished(error);
    }
}
