/*
 * The answer to an addition keeps its CartResult in this class's own field, and the overridden
 * getResponseData returns it.
 */
package cart;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

/** The server's answer to an addition to the shopping cart. */
public class CartResponse extends ApiResponse<CartResponse.CartResult> {
    private CartResponse.CartResult responseData;

    @Override
    public CartResponse.CartResult getResponseData() {
        return responseData;
    }

    public void setResponseData(CartResponse.CartResult responseData) {
        this.responseData = responseData;
    }

    /**
     * success is false until filled, so an empty answer reads as a failed addition.
     */
    public static class CartResult implements java.io.Serializable {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
