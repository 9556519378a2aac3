package searchapi;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import org.json.JSONArray;

import java.util.List;

import callback.ResponseCallback;
import request.ApiRequest;

/**
 * Search requests of the deal picker on the action API: one page of deals for a keyword with its
 * sort and chosen filters, the category and store filters for a keyword, and keyword
 * suggestions. The callback gets the typed reply with the caller's tag.
 */
public class SearchApi extends ApiClientBase {

    public SearchApi(Context context) {
        super(context);
    }

    /**
     * requestTime is the search's start in seconds, sent with every page of it so the pages come
     * from the same result set.
     */
    public void searchDeals(String type, String keyword, int page, int pageSize, String sort, boolean hideExpired,
                            List<String> categoryIds, List<String> storeIds, int requestTime,
                            ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "search/deal", params("type", type, "keyword", keyword,
                "page", page, "pageSize", pageSize, "sort", sort, "hideExpired", hideExpired,
                "category1", toArray(categoryIds), "stores", toArray(storeIds), "requestTime", requestTime), tag);
        request(callback, request, DealSearchResponse.class);
    }

    public void requestFilters(String type, String keyword, boolean hideExpired, List<String> categoryIds,
                               List<String> storeIds, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "search/filter", params("type", type, "keyword", keyword,
                "hideExpired", hideExpired, "category1", toArray(categoryIds), "stores", toArray(storeIds)), tag);
        request(callback, request, FilterResponse.class);
    }

    public void requestSuggestions(String keyword, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "search/suggestion", params("keyword", keyword), tag);
        request(callback, request, SuggestionResponse.class);
    }

    private static JSONArray toArray(List<String> values) {
        return values == null || values.isEmpty() ? null : new JSONArray(values);
    }
}
