package content;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

/** The server's answer with the content of a local event's page. */
public class DetailContentResponse extends ApiResponse<Object> {
    private Object responseData;

    @Override
    public Object getResponseData() {
        return responseData;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }
}
