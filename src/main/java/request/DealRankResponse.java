package request;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import homedata.DealListData;

/** A page of a category's deal ranking: responseData holds its deals. */
public class DealRankResponse extends ApiResponse {
    private static final long serialVersionUID = 1L;

    private DealListData responseData;

    @Override
    public DealListData getResponseData() {
        return responseData;
    }

    public void setResponseData(DealListData responseData) {
        this.responseData = responseData;
    }
}
