package s;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import callback.ResponseCallback;
import request.ApiRequest;

/** The keywords the deal search page recommends before anything is typed, answered as a TopicMessage. */
public class RecommendRequest extends ApiClientBase {

    public RecommendRequest(Context context) {
        super(context);
    }

    public void request(int count, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "search/recommendWords", params("count", count), tag);
        request(callback, request, TopicMessage.class);
    }
}
