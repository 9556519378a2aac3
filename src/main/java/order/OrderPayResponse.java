/*
 * Wraps the reply with an order's payment state. The parent's response type is bound to
 * OrderPayData, and this class keeps its own responseData field, which the overriding getter
 * returns.
 */
package order;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

/** The server's answer with the payment state of an order. */
public class OrderPayResponse extends ApiResponse<OrderPayResponse.OrderPayData> {
    private OrderPayResponse.OrderPayData responseData;

    /**
     * Overridden so that callers get the value stored in this class's own field, whether it was
     * set by setResponseData or filled when the reply was read.
     */
    @Override
    public OrderPayResponse.OrderPayData getResponseData() {
        return responseData;
    }

    public void setResponseData(OrderPayResponse.OrderPayData responseData) {
        this.responseData = responseData;
    }

    /**
     * Offers getters only, no setters; an unset id reads as 0 and each unset string as null.
     */
    public static class OrderPayData implements java.io.Serializable {
        private long id;
        private String state;
        private String stateDesc;
        private String totalAmountDesc;
        private String wechat;
        private String csEmail;
        private String csTime;

        public long getId() {
            return id;
        }

        public String getState() {
            return state;
        }

        public String getStateDesc() {
            return stateDesc;
        }

        public String getTotalAmountDesc() {
            return totalAmountDesc;
        }

        public String getWechat() {
            return wechat;
        }

        public String getCsEmail() {
            return csEmail;
        }

        public String getCsTime() {
            return csTime;
        }
    }
}
