/*
 * The cart list sits in this class's own responseData field, and the overridden getResponseData
 * returns that field.
 */
package cart;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherInfo;

import java.util.ArrayList;

/** The server's answer with what the shopping cart holds: each voucher with its quantity. */
public class CartListResponse extends ApiResponse<ArrayList<CartListResponse.CartItem>> {
    private ArrayList<CartListResponse.CartItem> responseData;

    @Override
    public ArrayList<CartListResponse.CartItem> getResponseData() {
        return responseData;
    }

    public void setResponseData(ArrayList<CartListResponse.CartItem> responseData) {
        this.responseData = responseData;
    }

    /**
     * Its fields are public and set with no checks: voucher stays null and quantity 0 until the
     * response fills them.
     */
    public static class CartItem implements java.io.Serializable {
        public VoucherInfo voucher;
        public int quantity;
    }
}
