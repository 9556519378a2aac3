package message;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import callback.ResponseCallback;
import request.ApiRequest;

/** The personal messages of one type (like_fav, comment_or_at, fans) and sub type, page by page. */
public class MessageRequest extends ApiClientBase {

    public MessageRequest(Context context) {
        super(context);
    }

    public void fetch(String type, String subType, int page, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "message/list",
                params("type", type, "subType", subType, "page", page), tag);
        send(callback, request, MessageResponse.class);
    }

    /** Cancels the requests of this client still running; their callback hears onCancel. */
    public void cancel(String type, ResponseCallback callback, Object tag) {
        cancelAll();
    }
}
