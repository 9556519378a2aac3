package network;

/**
 * Callback of the post requests (PostApi): told when a request starts, handed the response
 * with the request's tag, and told when the request has finished.
 */
public interface ResponseCallback {

    void onRequestStarted(Object url, Object headers);

    /** The parsed response of the request sent with tag. */
    void onLikeResponse(Object tag, Object response);

    /** Applies the response to the shown data; called on the main thread. */
    void applyLikeChange(Object tag, Object response);

    void onRequestFinished(Object result);
}
