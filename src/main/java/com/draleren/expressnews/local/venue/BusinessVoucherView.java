/*
 * Lists a venue's vouchers in a vertical RecyclerView inside the detail page. setVenue hides the
 * section when the venue has no vouchers. Otherwise it passes the venue and its voucher list to a
 * BusinessVoucherAdapter that is created once and reused. setCallback has to be called before the
 * first setVenue that has vouchers, because the cart listener reaches the adapter only when the
 * adapter is created.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import de.com.belvonor.android.R;

import common.BaseVenueView;
import venues.CartListener;

public class BusinessVoucherView extends BaseVenueView {

    private RecyclerView voucherRecyclerView;
    private BusinessVoucherAdapter voucherAdapter;
    private View viewLine;

    private CartListener callback;

    BusinessVoucherView(Context context) {
        super(context);
        initViews();
    }


    private void initViews() {
        voucherRecyclerView = (RecyclerView) rootView.findViewById(R.id.voucher_list);
        // The layout manager reports no vertical scrolling, so the list does not scroll on its own
        // inside the page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        voucherRecyclerView.setLayoutManager(layoutManager);

        viewLine = rootView.findViewById(R.id.view_line);

    }

    @Override
    public void setVenue(DealVenue venue) {
        // A missing or empty voucher list hides the whole section.
        if (venue == null || venue.voucherList == null || venue.voucherList.size() <= 0) {
            setContentVisible(false);
            return;
        }
        setContentVisible(true);
        if (voucherAdapter == null) {
            voucherAdapter = new BusinessVoucherAdapter(context);
            voucherAdapter.setVenue(venue);
            // The listener is handed over only here; calling setCallback after the adapter exists
            // does not reach the adapter.
            voucherAdapter.setCartListener(callback);

            voucherAdapter.setVouchers(venue.voucherList);
            voucherRecyclerView.setAdapter(voucherAdapter);

        } else {
            // Reuse replaces the venue and vouchers and then refreshes every row through
            // notifyDataSetChanged.
            voucherAdapter.setVenue(venue);

            voucherAdapter.setVouchers(venue.voucherList);
            voucherAdapter.notifyDataSetChanged();
        }

        // The divider shows only when the venue has no discountView.
        if (venue.discountView == null) {
            viewLine.setVisibility(View.VISIBLE);
        } else {
            viewLine.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.business_detail_venue_layout;
    }

    /**
     * Stores the cart listener that is passed to the adapter when it is first created.
     */
    void setCallback(CartListener callback) {
        this.callback = callback;
    }
}
