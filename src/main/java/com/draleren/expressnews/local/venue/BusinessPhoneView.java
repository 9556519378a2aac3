/*
 * Keeps the row's visibility and text in step with the bound venue's phone, and on a tap dials it
 * and records a click event for that venue. The tap handler reads the venue again, so it dials
 * whatever venue is bound at tap time.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import common.AdCacheManager;
import common.BaseVenueView;
import de.com.belvonor.android.R;

/** The phone number of a business; a tap opens the dialer with it. Hidden without a number. */
public class BusinessPhoneView extends BaseVenueView {
    private final TextView phoneText;

    BusinessPhoneView(Context context) {
        super(context);
        ((TextView) rootView.findViewById(R.id.text_tips)).setText("电话");
        phoneText = rootView.findViewById(R.id.text_content);
        rootView.setOnClickListener(this);
    }

    @Override
    public void setVenue(DealVenue venue) {
        super.setVenue(venue);
        boolean hasPhone = venue != null && !TextUtils.isEmpty(venue.getPhone());
        setContentVisible(hasPhone);
        if (hasPhone) {
            phoneText.setText(venue.getPhone());
        }
    }

    @Override
    public void onClick(android.view.View v) {
        // Checked again because the row takes taps before any venue is bound or after one without
        // a phone is bound.
        if (venue == null || TextUtils.isEmpty(venue.getPhone())) {
            return;
        }
        // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
        // needed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + venue.getPhone())));
        AdCacheManager.trackEvent(context, "click-biz-phone", venue, "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.local_venue_section;
    }
}
