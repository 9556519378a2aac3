package favorite;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import protocol.ResponseCallback;
import request.ApiRequest;

/**
 * Follows and unfollows things of any type (e.g. a "topic") on the action API. The callback gets
 * the ApiResponse with the caller's tag on the main thread, or onFailure.
 */
public class FavoriteRequest extends ApiClientBase {

    public FavoriteRequest(Context context) {
        super(context);
    }

    public void addFavorite(int id, String type, ResponseCallback callback, Object tag) {
        ApiRequest apiRequest = new ApiRequest(context, "user/addFavorite", params("id", id, "type", type), tag);
        request(forward(callback), apiRequest, ApiResponse.class);
    }

    public void removeFavorite(int id, String type, ResponseCallback callback, Object tag) {
        ApiRequest apiRequest = new ApiRequest(context, "user/delFavorite", params("id", id, "type", type), tag);
        request(forward(callback), apiRequest, ApiResponse.class);
    }

    /** Hands the request's outcome on to a screen's callback. */
    private static callback.ResponseCallback forward(ResponseCallback callback) {
        return new callback.ResponseCallback() {
            @Override
            public void onRequestSuccess(Object result, Object tag) {
                callback.onRequestSuccess(result, tag);
            }

            @Override
            public void onRequestError(Object error, Object tag) {
                callback.onFailure(error, tag);
            }
        };
    }
}
