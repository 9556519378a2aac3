package api;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import callback.ResponseCallback;
import request.ApiRequest;

/** The album of a business on the action API: its dishes with their pictures and its other tabs. */
public class AlbumApi extends ApiClientBase {

    public AlbumApi(Context context) {
        super(context);
    }

    /** The business's album; the callback gets a CartApiRequest.DishesResult (a RecommendationData). */
    public void requestAlbum(String businessId, ResponseCallback callback, Object tag) {
        request(callback, new ApiRequest(context, "local/album", params("id", businessId), tag),
                CartApiRequest.DishesResult.class);
    }
}
