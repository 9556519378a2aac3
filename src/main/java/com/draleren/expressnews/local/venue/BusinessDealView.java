/*
 * Binds one business's deal data into a shared section layout: setVenue decides visibility from
 * the packages and the discount card, fills the two header texts, then hands the venue and its
 * packages to a list adapter created on the first bind that needs it. The adapter is built once,
 * so the cart listener it receives is whatever setCallback stored at that moment; a later
 * setCallback does not reach it.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import common.BaseVenueView;
import de.com.belvonor.android.R;
import venues.CartListener;

/**
 * The packages of a business (each can go into the cart), under the business's discount card
 * (its title and how often it was used). Hidden when there is neither.
 */
public class BusinessDealView extends BaseVenueView {
    private final TextView titleText;
    private final TextView discountText;
    private final RecyclerView packageList;
    private BusinessDiscountAdapter adapter;
    private CartListener callback;

    BusinessDealView(Context context) {
        super(context);
        titleText = rootView.findViewById(R.id.text_tips);
        discountText = rootView.findViewById(R.id.text_content);
        packageList = rootView.findViewById(R.id.recycler_view);
        // Turning off vertical scrolling keeps the package list from scrolling on its own, leaving
        // vertical drags to the enclosing page.
        packageList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    /** Hears the additions to the cart; set before the first bind with packages. */
    void setCallback(CartListener callback) {
        this.callback = callback;
    }

    @Override
    public void setVenue(DealVenue venue) {
        super.setVenue(venue);
        boolean hasPackages = venue != null && venue.packageList != null && !venue.packageList.isEmpty();
        boolean hasDiscount = venue != null && venue.discountView != null;
        setContentVisible(hasPackages || hasDiscount);
        // With neither part the section is hidden, and the texts keep whatever an earlier bind put
        // there.
        if (!hasPackages && !hasDiscount) {
            return;
        }
        // With packages but no card, the title falls back to the packages label and the usage line
        // is blank.
        titleText.setText(hasDiscount ? venue.discountView.title : "套餐");
        discountText.setText(hasDiscount ? venue.discountView.usageAmount + "人已使用" : "");
        // Created once per view and reused on later binds; the cart listener is read only here.
        if (adapter == null) {
            adapter = new BusinessDiscountAdapter(context);
            adapter.setListener(callback);
            packageList.setAdapter(adapter);
        }
        adapter.setVenue(venue);
        adapter.setVouchers(hasPackages ? venue.packageList : null);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.local_venue_section;
    }
}
