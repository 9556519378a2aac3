package dealapi;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealObjList;

/** The server's answer with the products recommended for a deal. */
public class FavoriteResponse extends ApiResponse<DealObjList> {
    private DealObjList responseData;

    @Override
    public DealObjList getResponseData() {
        return responseData;
    }

    public void setResponseData(DealObjList responseData) {
        this.responseData = responseData;
    }
}
