/*
 * Callback interface reporting a payment error message, a cancellation or completion.
 */
package app.payment;

public interface PaymentCallback {

    void onError(String error);
    void onCancel();
    void onFinish();
}
