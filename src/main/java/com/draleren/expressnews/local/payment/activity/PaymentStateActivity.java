/*
 * Shows the outcome of a payment for one order by polling its status until the server reports a
 * final state or a 60-second window ends. onCreate reads orderId, wechat and dealId from the
 * launching URI and closes at once if there is no usable orderId. loadData asks
 * PaymentStatusLoader for the status and schedules message 100 one second later, and handleMessage
 * repeats loadData on each tick. onApiResult stops the loop when the state is not "unpaid" and
 * hands the data to showPaymentResult. showPaymentResult stores that data as the bottom button's
 * tag, and openContactService reads the tag to open either the order detail or the contact screen.
 */
package com.draleren.expressnews.local.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.local.detail.ContactActivity;

import de.com.belvonor.android.R;

import java.util.HashMap;

import app.route.Navigator;

import order.OrderPayResponse;
import api.PaymentStatusLoader;

import common.AdCacheManager;

public class PaymentStateActivity extends SlideBackAppCompatActivity {

    private final static String TAG = PaymentStateActivity.class.getSimpleName();


    /**
     * Stays 0 when the URI lacks orderId or holds a value that does not parse; onCreate treats 0
     * as nothing to query and closes.
     */
    private long orderId;
    private String wechat;
    private String dealId;

    private PaymentStatusLoader statusLoader;

    /**
     * Computed once when the instance is built, so the 60-second polling window counts from
     * construction, not from the first query. It is compared with elapsedRealtime, which
     * wall-clock changes do not affect.
     */
    private final long deadlineMillis = SystemClock.elapsedRealtime() + 60 * 1000;
    /**
     * Set only by onApiResult once a final state arrives; handleMessage then stops polling and
     * skips the timeout screen.
     */
    private boolean queryFinished = false;
    /**
     * Starts as "unpaid" and is overwritten by every successful response and by
     * openContactService; onClick uses it to pick which analytics event the done button sends.
     */
    private String paymentState = "unpaid";

    /**
     * Wall-clock construction time, used by onApiResult to keep the progress dialog up for at
     * least one second.
     */
    private final long startTimeMillis = System.currentTimeMillis();

    /**
     * Set only when a response carries a state other than "unpaid"; onBackPressed and
     * openOrderDetail read it.
     */
    private OrderPayResponse.OrderPayData responseData;

    /**
     * True only after a "paid" result is drawn; onPause reports it as a success or failure event.
     */
    private boolean paymentSucceeded = false;

    private AppCompatImageView paymentIcon;

    private AppCompatTextView paymentDescText;
    private AppCompatTextView totalAmountText;

    private AppCompatTextView failReasonText1;
    private AppCompatTextView failReasonText2;

    private Button bottomButton;

    /**
     * Runs from the delayed post in onApiResult, so the result is drawn first and the dialog
     * closes after it.
     */
    private void applyPaymentResponse(OrderPayResponse orderPayResponse) {
        showPaymentResult(orderPayResponse);
        dismissProgressDialog();
    }

    @Override
    protected void setupHeader() {

    }

    @Override
    protected void setupFooter() {
    }

    private void openContactService() {
        // The tag is set only by showPaymentResult. After the timeout branch it stays null and the
        // tap opens the contact screen with the launching URI's wechat.
        Object tag = bottomButton.getTag();
        if (tag != null && (tag instanceof OrderPayResponse.OrderPayData)) {
            OrderPayResponse.OrderPayData paymentData = (OrderPayResponse.OrderPayData) tag;
            paymentState = paymentData.getState();
            // A "paid" tag leads to the order detail; any other state builds the map of contact
            // channels for ContactActivity.
            if ("paid".equals(paymentState)) {
                openOrderDetail();
            } else {

                HashMap<String, String> ServiceMap = new HashMap<String, String>();
                // The response's own wechat wins, and the URI's value is the fallback. Keys with
                // no value are left out, so ContactActivity gets only channels that exist. For
                // example, an empty response wechat and URI wechat "x" give a map with wechat "x"
                // plus wechatTrack.
                String serviceWechat = TextUtils.isEmpty(paymentData.getWechat()) ? wechat : paymentData.getWechat();
                if (!TextUtils.isEmpty(serviceWechat)) {
                    ServiceMap.put("wechat", serviceWechat);
                    ServiceMap.put("wechatTrack", getResources()
                            .getString(R.string.trackEvent_action_LocalPayPaymentFail_wechatcustomerservice));
                }
                if (!TextUtils.isEmpty(paymentData.getCsEmail())) {
                    ServiceMap.put("csEmail", paymentData.getCsEmail());
                }
                if (!TextUtils.isEmpty(paymentData.getCsTime())) {
                    ServiceMap.put("csTime", paymentData.getCsTime());
                }


                Intent intent = new Intent(this, ContactActivity.class);
                intent.putExtra("ServiceMap", ServiceMap);
                intent.putExtra("dealid", dealId);
                startActivity(intent);
            }
        } else if (!TextUtils.isEmpty(wechat)) {
            HashMap<String, String> ServiceMap = new HashMap<String, String>();
            ServiceMap.put("wechat", wechat);
            ServiceMap.put("wechatTrack", getResources()
                    .getString(R.string.trackEvent_action_LocalPayPaymentFail_wechatcustomerservice));
            Intent intent = new Intent(this, ContactActivity.class);
            intent.putExtra("ServiceMap", ServiceMap);
            intent.putExtra("dealid", dealId);
            startActivity(intent);
        }
    }

    private void showPaymentResult(OrderPayResponse orderPayResponse) {
        OrderPayResponse.OrderPayData paymentData = orderPayResponse.getResponseData();
        paymentState = paymentData.getState();
        bottomButton.setVisibility(View.VISIBLE);
        // On success totalAmountText stays visible with the amount. Every other state hides the
        // amount and shows a failure reason instead.
        if ("paid".equals(paymentState)) {
            paymentSucceeded = true;
            paymentIcon.setImageResource(R.drawable.payment_succeed);
            paymentDescText.setText("支付成功");
            bottomButton.setText("查看订单详情");
        } else {
            paymentSucceeded = false;
            paymentIcon.setImageResource(R.drawable.payment_error);
            paymentDescText.setText("支付异常");
            totalAmountText.setVisibility(View.GONE);
            // An empty stateDesc leaves failReasonText1 with its layout text and also shows
            // failReasonText2. Otherwise the server's text replaces text1's content.
            if (TextUtils.isEmpty(paymentData.getStateDesc())) {
                failReasonText2.setVisibility(View.VISIBLE);
            } else {
                failReasonText1.setText(paymentData.getStateDesc());
            }
            failReasonText1.setVisibility(View.VISIBLE);

            // The button is hidden only when the response wechat, the URI wechat and csEmail are
            // all empty; a csTime alone does not keep it.
            if (TextUtils.isEmpty(paymentData.getWechat()) && TextUtils.isEmpty(wechat) && TextUtils.isEmpty(paymentData.getCsEmail())) {
                bottomButton.setVisibility(View.GONE);
            } else {
                bottomButton.setText("联系客服");
            }
        }

        paymentIcon.setVisibility(View.VISIBLE);
        // The tag is what openContactService reads later. The amount text is set even on failure,
        // when its view is already gone.
        bottomButton.setTag(paymentData);
        totalAmountText.setText(paymentData.getTotalAmountDesc());
    }

    @Override
    public void onReload() {
    }

    /**
     * The URI must carry an orderId query parameter, or the activity closes itself; wechat and
     * dealId are optional parameters on the same URI.
     */
    public static Intent createIntent(Context context, Uri targetDeep) {
        Intent intent = new Intent();
        intent.setClass(context, PaymentStateActivity.class);
        intent.setData(targetDeep);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Both paths end in finish().
        if (responseData == null) {
            finish();
            return;
        }
        closeActivity();
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The done button records an analytics event and then falls through to closeActivity. Any
        // state other than "unpaid" sends the success event. bottom_fun leaves the screen open,
        // back closes it, and other ids are ignored.
        if (id == R.id.done) {
            AnalyticsEvent mEvent = new AnalyticsEvent();
            mEvent.dealId = dealId;
            if (!"unpaid".equals(paymentState)) {
                AnalyticsTracker.EventSender.send(
                        "local-event", getResources()
                                .getString(R.string.trackEvent_action_LocalPayPaymentSuccess_CompleteButton),
                        null, mEvent
                );
            } else {
                AnalyticsTracker.EventSender.send(
                        "local-event", getResources()
                                .getString(R.string.trackEvent_action_LocalPayPaymentFail_CompleteButton),
                        null, mEvent
                );
            }
        } else if (id == R.id.bottom_fun) {
            openContactService();
            return;
        } else if (id != R.id.back) {
            return;
        }
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_state);
        parseIntentParams();
        // parseIntentParams must run before this check, because it is the only place orderId is
        // set.
        if (orderId == 0) {
            finish();
            return;
        }
        // The dialog cannot be cancelled, so it stays until the result or the timeout dismisses
        // it.
        createProgressDialog(0);
        if (progressDialog != null) {
            setProgressMessage("正在查询订单状态");
            setProgressCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        initPage();
    }

    private void openOrderDetail() {
        AnalyticsEvent mEvent = new AnalyticsEvent();
        mEvent.dealId = dealId;
        AnalyticsTracker.EventSender.send("local-event", getResources()
                .getString(R.string.trackEvent_action_LocalPayPaymentSuccess_OrderDetails), null, mEvent);
        // responseData is set here, since a tag only exists after onApiResult stored a final
        // state.
        Navigator.open(PaymentStateActivity.this, "belvonor://mall/order?id=" + responseData.getId() + "&state=normal");
        finish();
    }

    private void parseIntentParams() {
        Uri extraUri = getIntent().getData();
        if (extraUri == null) {
            return;
        }
        String orderIdString = extraUri.getQueryParameter("orderId");
        // A null or non-numeric parameter, e.g. "orderId=abc", makes parseLong throw
        // NumberFormatException. The exception is caught, and orderId stays 0.
        try {
            orderId = Long.parseLong(orderIdString);
        } catch (NumberFormatException e) {
        }
        wechat = extraUri.getQueryParameter("wechat");
        dealId = extraUri.getQueryParameter("dealId");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);

        bottomButton = (Button) findViewById(R.id.bottom_fun);
        bottomButton.setOnClickListener(this);

        paymentIcon = (AppCompatImageView) findViewById(R.id.payment_icon);
        paymentDescText = (AppCompatTextView) findViewById(R.id.payment_desc);
        totalAmountText = (AppCompatTextView) findViewById(R.id.total_amount);
        failReasonText1 = (AppCompatTextView) findViewById(R.id.payment_fail1);
        failReasonText2 = (AppCompatTextView) findViewById(R.id.payment_fail2);

        // INVISIBLE keeps the button's space until a result or the timeout shows it. Slide
        // gestures are turned off, so the screen is left only through back or done.
        bottomButton.setVisibility(View.INVISIBLE);
        paymentIcon.setImageResource(0);
        setSlideBackEnabled(false);
        setEdgeSlideEnabled(false);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Poll the order state every second until a result arrives or the deadline passes
            case 100:
                // On timeout without a final state, the error screen shows both reason texts. The
                // button appears only when the URI had a wechat, and no tag is set, so
                // openContactService falls back to that wechat. Returning without calling loadData
                // ends the tick chain.
                if (queryFinished || SystemClock.elapsedRealtime() >= deadlineMillis) {
                    if (!queryFinished) {
                        paymentSucceeded = false;
                        paymentIcon.setImageResource(R.drawable.payment_error);
                        paymentDescText.setText("支付异常");
                        totalAmountText.setVisibility(View.GONE);
                        failReasonText1.setVisibility(View.VISIBLE);
                        failReasonText2.setVisibility(View.VISIBLE);

                        bottomButton.setVisibility(TextUtils.isEmpty(wechat) ? View.GONE : View.VISIBLE);
                        bottomButton.setText("联系客服");
                        dismissProgressDialog();
                    }
                    return;
                }
                // loadData schedules the next tick itself, so the chain keeps running at about one
                // query per second.
                loadData(0);
                break;
        }
    }

    @Override
    protected void loadData(int pageNum) {
        if (statusLoader == null) {
            statusLoader = new PaymentStatusLoader(this);
        }
        // The query and the next tick are issued together, so a tick fires one second after each
        // request whether or not a response came. onApiResult cancels the pending tick once the
        // state is final.
        statusLoader.load(orderId, this, null);
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    @Override
    public void onApiResult(Object resultBean, Object dataBean) {
        super.onApiResult(resultBean, dataBean);
        if (null != resultBean && resultBean instanceof OrderPayResponse) {
            OrderPayResponse orderPayResponse = (OrderPayResponse) resultBean;
            OrderPayResponse.OrderPayData paymentData = orderPayResponse.getResponseData();
            if (orderPayResponse.isSuccess() && paymentData != null) {
                // The assignment inside the condition updates paymentState even when the state is
                // still "unpaid".
                if (!"unpaid".equals(paymentState = paymentData.getState())) {
                    queryFinished = true;
                    responseData = paymentData;
                    handler.removeMessages(100);
                    // If a response arrives 300 ms after construction, the result is drawn after
                    // another 700 ms. At 1500 ms it is drawn at once.
                    long delayMillis = System.currentTimeMillis() - startTimeMillis;
                    if (delayMillis >= 1000) {
                        dismissProgressDialog();
                        showPaymentResult(orderPayResponse);
                    } else {
                        PaymentStateActivity myActivity = PaymentStateActivity.this;
                        handler.postDelayed(
                                () -> myActivity.applyPaymentResponse(orderPayResponse), 1000 - delayMillis
                        );
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePage();
    }

    /** Tracks the page each time it comes to the front. */
    private void resumePage() {
        AdCacheManager.trackPage(this, "local-payment-state", "", "");
    }

    @Override
    protected void onPause() {
        // Runs each time the screen is paused, reporting failure until a paid result has been
        // drawn.
        AdCacheManager.trackEvent(this, paymentSucceeded ? "local-payment-success-event" : "local-payment-failed-event", "", "");
        super.onPause();
    }
}
