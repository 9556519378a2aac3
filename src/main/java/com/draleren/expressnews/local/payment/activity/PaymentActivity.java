/*
 * Shows one order's payment options and runs a payment through a chain of callbacks. readOrder,
 * which subclasses replace, fills order and, through setPayments, the options before onCreate
 * builds the views. A tap goes to onPayStart, which records payingModel and requests a payment
 * page tagged api_pay. onRequestSuccess and onRequestError act only on that tag. A fetched page is
 * opened for a result, and onActivityResult turns that result into success or cancel. payingModel
 * is the state these callbacks share, and onRetry reuses it.
 */
package com.draleren.expressnews.local.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.OrderSummary;
import com.draleren.expressnews.local.payment.model.PaymentModel;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import java.util.ArrayList;

import api.PaymentStatusLoader;
import app.payment.PaymentOption;
import app.payment.PaymentStatusListener;
import de.com.belvonor.android.R;
import order.PaymentUrlResponse;
import orderapi.PreOrderResponse;
import toast.ToastUtil;

/**
 * Payment of a local order: the order's title and total, and the ways it can be paid. Choosing one
 * asks the server for its payment page, which PaymentWebViewActivity shows; when the page returns
 * to the app, the order's state is shown (PaymentStateActivity with the returned address).
 *
 * The order comes as the answer of its pre-order ("preOrderResponse", or "paymentResult" from the
 * contact page); CartPaymentActivity hands a cart's order directly.
 */
public class PaymentActivity extends SlideBackAppCompatActivity implements PaymentStatusListener {
    /**
     * Matches the result in onActivityResult to the payment page started in onRequestSuccess.
     */
    private static final int REQUEST_PAY_PAGE = 300;

    /**
     * Set only by readOrder. onCreate finishes the screen while it is null, so the later callbacks
     * can read order.orderId.
     */
    protected OrderSummary order;
    /**
     * Rebuilt by setPayments. Its positions match the list rows built in onCreate, so a tapped
     * row's position indexes it directly.
     */
    private final ArrayList<PaymentOption> options = new ArrayList<>();
    /**
     * The option of the latest attempt, used by the result callbacks and onRetry. It stays null
     * until the first tap.
     */
    private PaymentModel payingModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        findViewById(R.id.title_btn_back).setOnClickListener(v -> finish());
        // This must come before the views are filled, because the title, total and option rows all
        // read what readOrder sets.
        readOrder(getIntent());
        if (order == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.payment_order_title)).setText(order.title);
        ((TextView) findViewById(R.id.payment_order_total)).setText(order.totalAmountDesc);

        ArrayList<String> titles = new ArrayList<>();
        for (PaymentOption option : options) {
            titles.add(option.title);
        }
        ListView list = findViewById(R.id.payment_options);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.item_local_action_menu, titles));
        // Row position equals option index, because the titles were added in the order of options.
        list.setOnItemClickListener((parent, view, position, id) -> onPayStart(options.get(position).model));
    }

    /** The order and its payment options from the pre-order's answer. */
    protected void readOrder(Intent intent) {
        // preOrderResponse wins when both extras exist. If neither exists the answer is null, the
        // checks below fail and order stays null.
        Object answer = intent.hasExtra("preOrderResponse") ? intent.getSerializableExtra("preOrderResponse")
                : intent.getSerializableExtra("paymentResult");
        // instanceof also rejects null, so a missing extra or a different type leaves the order
        // unset.
        if (answer instanceof PreOrderResponse && ((PreOrderResponse) answer).getResponseData() != null) {
            order = ((PreOrderResponse) answer).getResponseData().getCartOrder();
            if (order != null) {
                setPayments(order.payments);
            }
        }
    }

    protected void setPayments(ArrayList<PaymentModel> payments) {
        // Cleared first, so a second call replaces the options rather than appending. A null list
        // leaves no options and an empty list view.
        options.clear();
        if (payments != null) {
            for (PaymentModel model : payments) {
                PaymentOption option = new PaymentOption();
                option.title = model.getName();
                option.model = model;
                options.add(option);
            }
        }
    }

    @Override
    public void onLoadStart() {
        showLoadingDialog();
    }

    @Override
    public void onPayStart(@NonNull PaymentModel paymentModel) {
        payingModel = paymentModel;
        onLoadStart();
        // The api_pay tag routes the answer back to this activity's callbacks, which ignore any
        // other tag.
        new PaymentStatusLoader(this).requestPayment(order.orderId, paymentModel.getType(), this, "api_pay");
    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {
        if (!"api_pay".equals(tag)) {
            return;
        }
        dismissProgressDialog();
        // A result of any other type counts as a failure, with no server tips to show.
        PaymentUrlResponse response = result instanceof PaymentUrlResponse ? (PaymentUrlResponse) result : null;
        if (response != null && response.isSuccess() && response.getResponseData() != null) {
            PaymentUrlResponse.PaymentPage page = response.getResponseData();
            Intent intent = new Intent(this, PaymentWebViewActivity.class);
            intent.putExtra("url", page.getUrl());
            intent.putExtra("title", page.getTitle());
            intent.putExtra("returnUrl", page.getReturnUrl());
            // The page's url, title and returnUrl travel as extras. The outcome comes back to
            // onActivityResult under REQUEST_PAY_PAGE.
            startActivityForResult(intent, REQUEST_PAY_PAGE);
        } else {
            // A failed answer shows the generic failure message, and also the server's tips when a
            // response object arrived.
            onPayFailed(payingModel);
            if (response != null) {
                ToastUtil.show(response.getTips());
            }
        }
    }

    @Override
    public void onRequestError(Object error, Object tag) {
        if ("api_pay".equals(tag)) {
            dismissProgressDialog();
            onPayFailed(payingModel);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PAY_PAGE) {
            return;
        }
        // Only RESULT_OK with a data URI counts as paid, and that URI is handed to
        // PaymentStateActivity. Backing out or a result without a URI is treated as a cancel.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(PaymentStateActivity.createIntent(this, data.getData()));
            // onPaySuccess finishes this screen, so the state page opened just before takes its
            // place.
            onPaySuccess(payingModel);
        } else {
            onPayCancel();
        }
    }

    @Override
    public void onPaySuccess(@NonNull PaymentModel paymentModel) {
        finish();
    }

    @Override
    public void onPayCancel() {
        ToastUtil.show(getString(R.string.local_payment_canceled));
    }

    @Override
    public void onRetry() {
        // Retrying needs an earlier attempt. Before the first tap there is nothing to repeat.
        if (payingModel != null) {
            onPayStart(payingModel);
        }
    }

    @Override
    public void onPayFailed(@NonNull PaymentModel paymentModel) {
        ToastUtil.show(getString(R.string.local_payment_failed));
    }
}
