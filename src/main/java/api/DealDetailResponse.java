package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;

/** The server's answer with a local deal or event in full. */
public class DealDetailResponse extends ApiResponse<DealDetail> {
    private DealDetail responseData;

    @Override
    public DealDetail getResponseData() {
        return responseData;
    }

    public void setResponseData(DealDetail responseData) {
        this.responseData = responseData;
    }
}
