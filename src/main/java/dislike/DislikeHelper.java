package dislike;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import org.json.JSONArray;

import callback.ResponseCallback;
import request.ApiRequest;

/** Tells the server that the user is not interested in a feed item, and why (the tags picked). */
public class DislikeHelper extends ApiClientBase {

    public DislikeHelper(Context context) {
        super(context);
    }

    /** type: the kind of item ("deal"); id: its id; tags: the reasons picked, as a JSON array. */
    public void submitDislike(String type, String id, JSONArray tags, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "feed/dislike", params("type", type, "id", id, "tags", tags), tag);
        sendRequest(callback, request, ApiResponse.class);
    }
}
