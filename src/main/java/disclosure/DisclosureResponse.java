package disclosure;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;

/** The server's answer with one disclosure (a deal a user tipped off), read as a deal. */
public class DisclosureResponse {
    private ResponseData responseData;

    public ResponseData getResponseData() {
        return responseData;
    }

    public void setResponseData(ResponseData responseData) {
        this.responseData = responseData;
    }

    public static class ResponseData {
        private DealModel disclosure;

        public DealModel getDisclosure() {
            return disclosure;
        }

        public void setDisclosure(DealModel disclosure) {
            this.disclosure = disclosure;
        }
    }
}
