package app.net;

/**
 * Callback of the popups' post requests (PostApi, AnalyticsLogger): told of progress when the
 * request starts and handed the response with its tag through postResponse, which moves it to
 * the implementer's own thread before onResponse handles it. A request that ends in an error
 * reaches onFailure.
 */
public interface ResponseCallback extends network.ResponseCallback {

    void onProgress(Object response);

    void postResponse(Object response, Object tag);

    @Override
    default void onRequestStarted(Object url, Object headers) {
        onProgress(url);
    }

    @Override
    default void onLikeResponse(Object response, Object tag) {
        postResponse(response, tag);
    }

    @Override
    default void applyLikeChange(Object response, Object tag) {
        onResponse(response, tag);
    }

    @Override
    default void onRequestFinished(Object result) {
        if (result instanceof Throwable) {
            onFailure(result, null);
        }
    }
}
