package tagapi;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import api.TagListResponse;
import callback.ResponseCallback;
import request.ApiRequest;

/**
 * Follows and unfollows a tag of the tag pages (a hashtag, activity, store or brand, by its id
 * and type) and loads the discover lists of tags: the tags of one discover type, in one group
 * when groupId is given, page by page.
 */
public class FavoriteRequest extends ApiClientBase {

    public FavoriteRequest(Context context) {
        super(context);
    }

    public void addFavorite(String id, String type, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "user/addFavorite", params("id", id, "type", type), tag);
        sendRequest(callback, request, ApiResponse.class);
    }

    public void removeFavorite(String id, String type, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "user/delFavorite", params("id", id, "type", type), tag);
        sendRequest(callback, request, ApiResponse.class);
    }

    public void load(int discoverType, String groupId, String page, String pageSize, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "tag/discover",
                params("discoverType", discoverType, "groupId", groupId, "page", page, "pageSize", pageSize), tag);
        sendRequest(callback, request, TagListResponse.class);
    }
}
