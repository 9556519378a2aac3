package com.draleren.expressnews.local.payment.activity;

import android.app.Activity;
import android.content.Intent;

import device.DeviceUtil;

/**
 * The user's saved payment cards. They are kept by the payment provider, so they are managed on the
 * account site's card page (opened with the user's token), in the payment page host.
 */
public class ManageCardsActivity extends PaymentWebViewActivity {
    private static final String CARDS_URL = "https://m.bargains.example/my/credit-card";

    /** manage true lists the cards to edit or remove; false opens the page that adds one. */
    public static void K1(Activity activity, boolean manage) {
        String url = (manage ? CARDS_URL : CARDS_URL + "/new") + "?token=" + DeviceUtil.getToken(activity);
        Intent intent = new Intent(activity, ManageCardsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "信用卡管理");
        activity.startActivity(intent);
    }
}
