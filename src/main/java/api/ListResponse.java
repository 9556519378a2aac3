package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.ShopGuideResponseData;

/** Reply of a tag's posts list: one page of posts and the total. */
public class ListResponse extends ApiResponse<ShopGuideResponseData> {
    private ShopGuideResponseData responseData;

    @Override
    public ShopGuideResponseData getResponseData() {
        return responseData;
    }

    public void setResponseData(ShopGuideResponseData responseData) {
        this.responseData = responseData;
    }
}
