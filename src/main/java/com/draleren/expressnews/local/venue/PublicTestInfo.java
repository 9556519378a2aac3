/*
 * Shows the venue's discount title in a shared section layout, hiding the section when the
 * discount or its title is missing or empty.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import common.BaseVenueView;
import de.com.belvonor.android.R;

/** The discount a business offers (its title). Hidden without one. */
public class PublicTestInfo extends BaseVenueView {
    private final TextView discountText;

    PublicTestInfo(Context context) {
        super(context);
        ((TextView) rootView.findViewById(R.id.text_tips)).setText("优惠");
        discountText = rootView.findViewById(R.id.text_content);
    }

    @Override
    public void setVenue(DealVenue venue) {
        super.setVenue(venue);
        boolean hasDiscount = venue != null && venue.discount != null && !TextUtils.isEmpty(venue.discount.title);
        setContentVisible(hasDiscount);
        // Text is written only when the section is shown, so a hidden section keeps the previous
        // venue's title.
        if (hasDiscount) {
            discountText.setText(venue.discount.title);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.local_venue_section;
    }
}
