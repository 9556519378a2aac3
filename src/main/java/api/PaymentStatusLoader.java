package api;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.PreOrderGroup;
import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import callback.ResponseCallback;
import order.OrderPayResponse;
import order.PaymentUrlResponse;
import orderapi.GoodsListResponse;
import orderapi.PreOrderResponse;
import request.ApiRequest;

/**
 * Requests of local orders on the action API: the goods of an event, a pre-order of one goods group
 * or of the shopping cart's groups, and the payment state of an order. The callback gets the parsed
 * response with the caller's tag.
 */
public class PaymentStatusLoader extends ApiClientBase {

    public PaymentStatusLoader(Context context) {
        super(context);
    }

    /** The goods on sale for a local event. */
    public void loadGoodsList(String dealId, String eventType, ResponseCallback callback, Object tag) {
        request(callback, new ApiRequest(context, "local/goodsList", params("dealId", dealId, "type", eventType), tag),
                GoodsListResponse.class);
    }

    /** Pre-orders the chosen goods of one group; the answer holds the order to pay. */
    public void createPreOrder(PreOrderGroup preOrder, ResponseCallback callback, Object tag) {
        ArrayList<PreOrderGroup> groups = new ArrayList<>();
        groups.add(preOrder);
        sendPreOrder("1", groups, callback, tag);
    }

    /** Pre-orders the chosen vouchers of the shopping cart; the answer holds the cart's order. */
    public void requestPreOrder(ArrayList<PreOrderGroup> groups, ResponseCallback callback, Object tag) {
        sendPreOrder("2", groups, callback, tag);
    }

    /** Starts paying the order the given way; the answer holds the page to pay on. */
    public void requestPayment(long orderId, String paymentType, ResponseCallback callback, Object tag) {
        request(callback, new ApiRequest(context, "order/pay", params("id", orderId, "paymentType", paymentType), tag),
                PaymentUrlResponse.class);
    }

    /** The payment state of the order. */
    public void load(long orderId, ResponseCallback callback, Object tag) {
        request(callback, new ApiRequest(context, "order/payState", params("id", orderId), tag), OrderPayResponse.class);
    }

    /** orderType "1" orders directly, "2" from the shopping cart. */
    private void sendPreOrder(String orderType, ArrayList<PreOrderGroup> groups, ResponseCallback callback, Object tag) {
        JSONArray list;
        try {
            list = new JSONArray(JSON.toJSONString(groups));
        } catch (JSONException e) {
            list = new JSONArray();
        }
        request(callback, new ApiRequest(context, "order/preOrder", params("orderTypeStr", orderType, "list", list), tag),
                PreOrderResponse.class);
    }
}
