package api;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import callback.ResponseCallback;
import request.ApiRequest;

/** The users tab of search: one page of users matching a keyword, answered as a UserSearchResponse. */
public class UserSearchRequest extends ApiClientBase {

    public UserSearchRequest(Context context) {
        super(context);
    }

    /**
     * type is the kind of result asked for ("user"); requestTime is the search's start in seconds,
     * sent with each page so the pages come from one result set.
     */
    public void search(String type, String keyword, int page, int pageSize, boolean hideExpired, int requestTime,
                       ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "search/" + type, params("type", type, "keyword", keyword,
                "page", page, "pageSize", pageSize, "hideExpired", hideExpired, "requestTime", requestTime), tag);
        request(callback, request, UserSearchResponse.class);
    }
}
