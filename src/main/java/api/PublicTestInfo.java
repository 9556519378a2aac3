/*
 * Wraps one page of disclosures in the same shape as DisclosureListResponse: getResponseData
 * returns Data, which holds the page's StoreDealInfo list.
 */
package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;

import model.StoreDealInfo;

/** Answer of disclosure/subareaList: one page of disclosures. */
public class PublicTestInfo extends ApiResponse {

    private Data responseData;

    @Override
    public Data getResponseData() {
        return responseData;
    }

    public void setResponseData(Data responseData) {
        this.responseData = responseData;
    }

    public static class Data implements Serializable {
        /**
         * Null until setData or another assignment gives it a list; the getter returns it as is.
         */
        private ArrayList<StoreDealInfo> data;

        public ArrayList<StoreDealInfo> getData() { return data; }
        public void setData(ArrayList<StoreDealInfo> data) { this.data = data; }
    }
}
