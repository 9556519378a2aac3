package orderapi;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import localorder.TopicType;

/** The server's answer with a local event's goods on sale. */
public class GoodsListResponse extends ApiResponse<TopicType> {
    private TopicType responseData;

    @Override
    public TopicType getResponseData() {
        return responseData;
    }

    public void setResponseData(TopicType responseData) {
        this.responseData = responseData;
    }
}
