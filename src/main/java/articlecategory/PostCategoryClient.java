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
}
