package com.draleren.expressnews.local.payment.model;

import java.io.Serializable;

/** A way to pay an order (card, PayPal, WeChat Pay...), as the server offers it with the order. */
public class PaymentModel implements Serializable {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
