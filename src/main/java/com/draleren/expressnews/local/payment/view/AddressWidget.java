/*
 * A vertical LinearLayout with no children of its own. The one-argument constructor delegates to
 * the two-argument one, which fixes the orientation.
 */
package com.draleren.expressnews.local.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The delivery address block of the payment page.
 */
public class AddressWidget extends LinearLayout {

    public AddressWidget(Context context) {
        this(context, null);
    }

    public AddressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
