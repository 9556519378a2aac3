package tagapi;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ResponseCallback;
import request.ApiRequest;

/**
 * Requests of the tag pages and the tag picker: searching tags by name, the recommended tags,
 * and one tag's page info by its type and id or by its name.
 */
public class CollectionRequest extends ApiClientBase {

    public CollectionRequest(Context context) {
        super(context);
    }

    private static JSONObject body(Object... keysAndValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    public void searchTags(String name, int size, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "tag/search", body("name", name, "size", size), tag);
        sendRequest(callback, request, TagResponse.class);
    }

    public void requestRecommendTags(int size, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "tag/recommend", body("size", size), tag);
        sendRequest(callback, request, TagResponse.class);
    }

    public void requestTagInfo(String id, String type, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "tag/info", body("id", id, "type", type), tag);
        sendRequest(callback, request, TagInfoResponse.class);
    }

    public void requestTagInfoByName(String name, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "tag/info", body("name", name), tag);
        sendRequest(callback, request, TagInfoResponse.class);
    }
}
