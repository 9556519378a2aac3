package api;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import callback.ResponseCallback;
import request.ApiRequest;

/**
 * The posts of one tag, newest or hottest (sort), page by page; recommended posts only when
 * isRecommend, guides too when withGuides.
 */
public class CollectionRequest extends ApiClientBase {

    public CollectionRequest(Context context) {
        super(context);
    }

    public void request(String tagName, boolean isRecommend, int page, int pageSize, String sort, boolean withGuides,
                        ResponseCallback callback, Object tag) {
        ApiRequest apiRequest = new ApiRequest(context, "tag/posts", params("tagName", tagName,
                "isRecommend", isRecommend, "page", page, "pageSize", pageSize, "sort", sort, "withGuides", withGuides), tag);
        sendRequest(callback, apiRequest, ListResponse.class);
    }
}
