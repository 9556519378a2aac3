package com.draleren.expressnews.local.payment.activity;

import android.app.Activity;
import android.content.Intent;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.OrderSummary;

/**
 * Payment of the order made from the shopping cart: the order comes directly ("cartOrder"), with
 * where the payment was started from ("from").
 */
public class CartPaymentActivity extends PaymentActivity {

    public static void start(Activity activity, OrderSummary cartOrder, String from) {
        Intent intent = new Intent(activity, CartPaymentActivity.class);
        intent.putExtra("cartOrder", cartOrder);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void readOrder(Intent intent) {
        order = (OrderSummary) intent.getSerializableExtra("cartOrder");
        if (order != null) {
            setPayments(order.payments);
        }
    }
}
