package articlecategory;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import callback.ResponseCallback;
import request.ApiRequest;

/** Loads the post categories, which the app keeps for the post composer (CategoryManager). */
public class PostCategoryClient extends ApiClientBase {

    public PostCategoryClient(Context context) {
        super(context);
    }

    public void fetch(ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "post/categoryList", params(), tag);
        sendRequest(callback, request, PostCategoryResponse.class);
    }

    /** Loads the home page's category tabs (CategoryListResponse), which MainActivity keeps for MainFragment. */
    public void fetchHomeCategories(ResponseCallback callback, Object tag) {
        sendRequest(callback, new ApiRequest(context, "category/list", params(), tag), CategoryListResponse.class);
    }
}
