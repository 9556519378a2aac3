package api;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalHomeData;

/** The server's answer for a local channel page: result code, tips and the channel's home data. */
public class DiscountInfo {
    private int resultCode;
    private String tips;
    private ResponseData responseData;

    public int getResultCode() {
        return resultCode;
    }

    public String getTips() {
        return tips;
    }

    public ResponseData getResponseData() {
        return responseData;
    }

    public static class ResponseData {
        private LocalHomeData data;

        public LocalHomeData getData() {
            return data;
        }
    }
}
