/*
 * Payment flow callbacks; start, success and failure events receive the non-null payment model
 * involved.
 */
package app.payment;

import androidx.annotation.NonNull;

import com.draleren.expressnews.local.payment.model.PaymentModel;

public interface PaymentStatusListener {
    void onLoadStart();
    void onPaySuccess(@NonNull PaymentModel paymentModel);
    void onPayCancel();
    void onRetry();
    void onPayStart(@NonNull PaymentModel paymentModel);
    void onPayFailed(@NonNull PaymentModel paymentModel);
}
