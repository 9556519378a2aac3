package dealsearch;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import org.json.JSONArray;

import java.util.List;

import callback.ResponseCallback;
import request.ApiRequest;

/**
 * The filters of the search page's deal results: the categories and stores the results of a
 * keyword fall in, given the filters already chosen, and the count they leave; answered as a
 * FilterResponse.
 */
public class DealFilterRequester extends ApiClientBase {

    public DealFilterRequester(Context context) {
        super(context);
    }

    public void requestFilter(String type, String keyword, boolean hideExpired, List<String> categoryIds,
                              List<String> storeIds, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "search/filter", params("type", type, "keyword", keyword,
                "hideExpired", hideExpired, "category1", toArray(categoryIds), "stores", toArray(storeIds)), tag);
        request(callback, request, FilterResponse.class);
    }

    private static JSONArray toArray(List<String> values) {
        return values == null || values.isEmpty() ? null : new JSONArray(values);
    }
}
