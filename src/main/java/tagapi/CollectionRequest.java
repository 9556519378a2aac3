package tagapi;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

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

    public void searchTags(String name, int size, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "tag/search", params("name", name, "size", size), tag);
        sendRequest(callback, request, TagResponse.class);
    }

    public void requestRecommendTags(int size, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "tag/recommend", params("size", size), tag);
        sendRequest(callback, request, TagResponse.class);
    }

    public void requestTagInfo(String id, String type, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "tag/info", params("id", id, "type", type), tag);
        sendRequest(callback, request, TagInfoResponse.class);
    }

    public void requestTagInfoByName(String name, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "tag/info", params("name", name), tag);
        sendRequest(callback, request, TagInfoResponse.class);
    }
}
