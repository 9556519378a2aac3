package dealapi;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import callback.ResponseCallback;
import request.ApiRequest;

/**
 * Requests of the deal detail page on the action API: favouriting a deal or disclosure, and the
 * products recommended for a deal. The callback gets the response with the caller's tag.
 */
public class FavoriteOperation extends ApiClientBase {

    public FavoriteOperation(Context context) {
        super(context);
    }

    /** Adds the deal (type "deal" or "disclosure") to the user's favourites; the callback gets an ApiResponse. */
    public void addFavorite(String dealId, String type, ResponseCallback callback, Object tag) {
        ApiRequest apiRequest = new ApiRequest(context, "deal/addFavorite", params("id", dealId, "type", type), tag);
        request(callback, apiRequest, ApiResponse.class);
    }

    /** Removes the deal from the user's favourites; the callback gets an ApiResponse. */
    public void cancelFavorite(String dealId, String type, ResponseCallback callback, Object tag) {
        ApiRequest apiRequest = new ApiRequest(context, "deal/delFavorite", params("id", dealId, "type", type), tag);
        request(callback, apiRequest, ApiResponse.class);
    }

    /** The products recommended for the deal in its category; the callback gets a FavoriteResponse. */
    public void loadRecommendProducts(String dealId, String categoryId, ResponseCallback callback, Object tag) {
        ApiRequest apiRequest = new ApiRequest(context, "deal/recommendProducts",
                params("dealId", dealId, "categoryId", categoryId), tag);
        request(callback, apiRequest, FavoriteResponse.class);
    }
}
