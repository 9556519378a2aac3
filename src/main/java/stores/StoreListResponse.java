/*
 * Holds the parsed reply of dealstore/getStoreList, whose data part wraps the list of matching
 * stores.
 */
package stores;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;

import storemodel.EvaluationStoreItem;

/** Answer of dealstore/getStoreList: the matching stores. */
public class StoreListResponse extends ApiResponse {

    private Data responseData;

    /**
     * Returns Data rather than the base type, so callers reach getStores() without a cast.
     */
    @Override
    public Data getResponseData() {
        return responseData;
    }

    public void setResponseData(Data responseData) {
        this.responseData = responseData;
    }

    public static class Data implements Serializable {
        private ArrayList<EvaluationStoreItem> stores;

        public ArrayList<EvaluationStoreItem> getStores() {
            return stores;
        }

        public void setStores(ArrayList<EvaluationStoreItem> stores) {
            this.stores = stores;
        }
    }
}
