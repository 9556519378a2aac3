/*
 * No-op implementation of every PaymentStatusListener callback, so a caller can subclass it and
 * override only the payment events it cares about, leaving the rest empty.
 */
package app.payment;

import androidx.annotation.NonNull;

import com.draleren.expressnews.local.payment.model.PaymentModel;

public class PaymentStatusAdapter implements PaymentStatusListener{

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onPaySuccess(@NonNull PaymentModel paymentModel) {

    }

    @Override
    public void onPayCancel() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onPayStart(@NonNull PaymentModel paymentModel) {

    }

    @Override
    public void onPayFailed(@NonNull PaymentModel paymentModel) {

    }
}
