/*
 * Builds a search/subjectKeywords request with the wanted count under the API's base URL and hands
 * it to the base client's request, asking for a HotKeyResponse through the callback.
 */
package s;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import callback.ResponseCallback;
import request.ApiRequest;

/** The hot keywords of the guide search, answered as a HotKeyResponse. */
public class HotKeyRequester extends ApiClientBase {

    public HotKeyRequester(Context context) {
        super(context);
    }

    public void load(int count, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "search/subjectKeywords", params("count", count), tag);
        request(callback, request, HotKeyResponse.class);
    }
}
