package order;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

/** The server's answer to a payment of an order: the page to pay on and where it returns when done. */
public class PaymentUrlResponse extends ApiResponse<PaymentUrlResponse.PaymentPage> {
    private PaymentUrlResponse.PaymentPage responseData;

    @Override
    public PaymentUrlResponse.PaymentPage getResponseData() {
        return responseData;
    }

    public void setResponseData(PaymentUrlResponse.PaymentPage responseData) {
        this.responseData = responseData;
    }

    public static class PaymentPage implements java.io.Serializable {
        private String url;
        private String title;
        private String returnUrl;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getReturnUrl() {
            return returnUrl;
        }
    }
}
