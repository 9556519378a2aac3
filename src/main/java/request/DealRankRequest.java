package request;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import callback.ResponseCallback;

/** The deal ranking ("Top 100") of one category and time window, page by page, through the action API. */
public class DealRankRequest extends ApiClientBase {

    public DealRankRequest(Context context) {
        super(context);
    }

    public void fetchCategoryRank(String categoryId, String time, int page, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "deal/categoryRank", params("categoryId", categoryId, "time", time, "page", page), tag);
        send(callback, request, DealRankResponse.class);
    }
}
