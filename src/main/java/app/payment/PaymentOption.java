/*
 * Plain data holder pairing a display title with a payment model.
 */
package app.payment;

import com.draleren.expressnews.local.payment.model.PaymentModel;

public class PaymentOption {


    public String title;
    public PaymentModel model;
}
