/*
 * Carries the server's pre-order reply. The base response is typed with PreOrder, and
 * getResponseData overrides the base accessor to return the field that setResponseData fills. That
 * PreOrder in turn holds the cart's OrderSummary.
 */
package orderapi;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.OrderSummary;

/** The server's answer to a pre-order: the order to pay. */
public class PreOrderResponse extends ApiResponse<PreOrderResponse.PreOrder> {
    private PreOrderResponse.PreOrder responseData;

    @Override
    public PreOrderResponse.PreOrder getResponseData() {
        return responseData;
    }

    public void setResponseData(PreOrderResponse.PreOrder responseData) {
        this.responseData = responseData;
    }

    public static class PreOrder implements java.io.Serializable {
        private OrderSummary cartOrder;

        public OrderSummary getCartOrder() {
            return cartOrder;
        }
    }
}
