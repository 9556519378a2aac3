package search;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import protocol.ResponseCallback;
import request.ApiRequest;

/** Search requests of the home search bar. */
public class SearchRequest extends ApiClientBase {

    public SearchRequest(Context context) {
        super(context);
    }

    /** The words the search bar offers; the answer (a SearchResponse) goes to onRecommendResponse. */
    public void fetchRecommendWords(int count, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "search/recommendWords", params("count", count), tag);
        sendRequest(new callback.ResponseCallback() {
            @Override
            public void onSuccessOnMainThread(Object result, Object requestTag) {
                callback.onRecommendResponse(result, requestTag);
            }

            @Override
            public void onRequestError(Object error, Object requestTag) {
                callback.onRecommendError(requestTag);
            }
        }, request, SearchResponse.class);
    }
}
