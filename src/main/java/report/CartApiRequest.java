package report;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import callback.ResponseCallback;
import request.ApiRequest;

/** The store-visit reports (探店) written about a local business, page by page. */
public class CartApiRequest extends ApiClientBase {

    public CartApiRequest(Context context) {
        super(context);
    }

    /** The callback gets an SpFilterParams. */
    public void requestReportList(String businessId, int page, int pageSize, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "local/business/reports",
                params("id", businessId, "page", page, "pageSize", pageSize), tag);
        request(callback, request, SpFilterParams.class);
    }
}
