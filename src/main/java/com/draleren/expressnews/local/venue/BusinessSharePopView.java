package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import common.BaseVenueView;
import de.com.belvonor.android.R;

/**
 * The "share to get the coupon" bar of a business that has a coupon: its title, and a tap that
 * asks the page to show the coupon share. Hidden without a coupon.
 */
public class BusinessSharePopView extends BaseVenueView {

    public interface OnShowSharePopListener {
        void onShowSharePop();
    }

    private final TextView couponText;
    private OnShowSharePopListener listener;

    BusinessSharePopView(Context context) {
        super(context);
        ((TextView) rootView.findViewById(R.id.text_tips)).setText("分享领券");
        couponText = rootView.findViewById(R.id.text_content);
        rootView.setOnClickListener(this);
    }

    public void setOnShowSharePopListener(OnShowSharePopListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVenue(DealVenue venue) {
        super.setVenue(venue);
        boolean hasCoupon = venue != null && venue.getCoupon() != null;
        setContentVisible(hasCoupon);
        if (hasCoupon) {
            couponText.setText(venue.getCoupon().getTitle());
        }
    }

    @Override
    public void onClick(android.view.View v) {
        if (listener != null) {
            listener.onShowSharePop();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.local_venue_section;
    }
}
