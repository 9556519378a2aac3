package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

/**
 * Intents the screens share: the tag page, payment of an order, and mail to the app's team. The
 * tag and pay screens are named by class name, so this class does not wait for them.
 */
public class IntentFactory {
    static final String TAG_DETAIL = "com.draleren.expressnews.pribenex.tagdetail.TagDetailActV3";
    static final String PAYMENT = "com.draleren.expressnews.local.payment.activity.PaymentActivity";


    /** The page of a tag; the caller puts the tag's name under "flagtagname". */
    public static Intent createTagIntent(Context context) {
        return new Intent().setClassName(context, TAG_DETAIL);
    }

    public static Intent create(Context context) {
        return createTagIntent(context);
    }

    /** A mail to address, offered in a chooser with the given title. */
    public static Intent createMailIntent(String chooserTitle, String address, String subject, String body) {
        return Intent.createChooser(mailIntent(address, subject, body), chooserTitle);
    }

    /**
     * A mail to address with cc; null when no app on the device can send it, so the caller can
     * show the address instead.
     */
    public static Intent createEmailIntent(Context context, String subject, String address, String cc, String body) {
        Intent intent = mailIntent(address, subject, body);
        if (cc != null) {
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        }
        return intent.resolveActivity(context.getPackageManager()) == null ? null : intent;
    }

    private static Intent mailIntent(String address, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (address == null ? "" : address)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    /** Payment of a pre-order the server accepted: the pay screen gets the answer and the order. */
    public static Intent createPayIntent(Context context, ApiResponse<?> preOrderResponse, Serializable preOrder) {
        Intent intent = new Intent().setClassName(context, PAYMENT);
        intent.putExtra("preOrderResponse", preOrderResponse);
        intent.putExtra("preOrder", preOrder);
        return intent;
    }

    /** Payment of an order made from the contact form. */
    public static Intent createOrderIntent(Context context, ApiResponse<?> paymentResult, Serializable preOrder) {
        Intent intent = new Intent().setClassName(context, PAYMENT);
        intent.putExtra("paymentResult", paymentResult);
        intent.putExtra("preOrder", preOrder);
        return intent;
    }
}
