package disclosure;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import callback.ResponseCallback;
import request.ApiRequest;
import stores.StoreListRequest;

/**
 * Requests of the disclosure pages: the stores a disclosure's link page offers, and one disclosure
 * (the categories: disclosureapi.DisclosureCategoryRequest).
 */
public class DisclosureCategoryRequest extends ApiClientBase {

    public DisclosureCategoryRequest(Context context) {
        super(context);
    }

    /** All stores, for the link page's store cloud; the callback gets a StoreListResponse with tag. */
    public void request(ResponseCallback callback, Object tag) {
        new StoreListRequest(context).request(null, true, 20, callback, tag);
    }

    /** The disclosure with this deal id; the callback gets a DisclosureResponse with tag. */
    public void loadDisclosure(String dealId, ResponseCallback callback, Object tag) {
        ApiRequest apiRequest = new ApiRequest(context, "disclosure/detail", params("id", dealId), tag);
        request(callback, apiRequest, DisclosureResponse.class);
    }
}
