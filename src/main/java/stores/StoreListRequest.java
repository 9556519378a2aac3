package stores;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import callback.ResponseCallback;
import request.ApiRequest;

/** The stores that match a page address (all stores, or only those that take product links). */
public class StoreListRequest extends ApiClientBase {

    public StoreListRequest(Context context) {
        super(context);
    }

    public void request(String url, boolean allStores, int size, ResponseCallback callback, Object tag) {
        ApiRequest apiRequest = new ApiRequest(context, "dealstore/getStoreList",
                params("url", url, "isShowAllStore", allStores, "size", size), tag);
        send(callback, apiRequest, StoreListResponse.class);
    }
}
