package disclosure;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import org.json.JSONObject;

import callback.ResponseCallback;
import disclosureapi.CategoryResponse;
import request.ApiRequest;

/** Requests of the disclosure pages: the categories a disclosure can be filed under, and one disclosure. */
public class DisclosureCategoryRequest extends ApiClientBase {

    public DisclosureCategoryRequest(Context context) {
        super(context);
    }

    /** The disclosure categories; the callback gets a CategoryResponse with tag. */
    public void request(ResponseCallback callback, Object tag) {
        ApiRequest apiRequest = new ApiRequest(context, "disclosure/category", new JSONObject(), tag);
        request(callback, apiRequest, CategoryResponse.class);
    }

    /** The disclosure with this deal id; the callback gets a DisclosureResponse with tag. */
    public void loadDisclosure(String dealId, ResponseCallback callback, Object tag) {
        ApiRequest apiRequest = new ApiRequest(context, "disclosure/detail", params("id", dealId), tag);
        request(callback, apiRequest, DisclosureResponse.class);
    }
}
