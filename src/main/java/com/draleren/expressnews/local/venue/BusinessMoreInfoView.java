/*
 * Shows the venue's website row, and only for venues that have a website. setVenue fills the URL
 * text and shows the divider below it only when introduction, feature tags or services follow.
 * Tapping the row opens the URL through Navigator and records a tracking event.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import de.com.belvonor.android.R;

import common.AdCacheManager;
import common.BaseVenueView;

import app.route.Navigator;

public class BusinessMoreInfoView extends BaseVenueView {
    private View viewLine;

    private View websiteLayout;
    private TextView websiteText;

    private View lineWeb;

    BusinessMoreInfoView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // 网站
        websiteLayout = rootView.findViewById(R.id.websit_layout);
        websiteText = (TextView) rootView.findViewById(R.id.lv_websit_info);
        lineWeb = rootView.findViewById(R.id.line_web);
        viewLine = rootView.findViewById(R.id.view_line);

        websiteLayout.setOnClickListener(this);
    }

    @Override
    public void setVenue(DealVenue venue) {
        // A venue without a website hides the whole section and, unlike later calls, does not
        // replace the stored venue.
        if (venue == null ||  !venue.isHasWebSite()) {
            setContentVisible(false);
            return;
        }
        this.venue = venue;
        setContentVisible(true);
        if (venue.isHasWebSite()) {
            websiteText.setText(venue.getWebsite());
            viewLine.setVisibility(View.VISIBLE);
            // The divider below the website is dropped when none of the three following sections
            // exist, so no separator is left dangling at the end.
            if (!venue.isHasIntroduction() && !venue.isHasFeatureTag() && !venue.isHasService()) {
                lineWeb.setVisibility(View.GONE);
            } else {
                lineWeb.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (venue==null) {
            return;
        }
        // The handler compares view instances rather than ids, and the website row is the only
        // view given a listener in initViews.
        if (v == websiteLayout) {
            Navigator.openUrl("", venue.getWebsite(), context);
            AdCacheManager.trackEvent(context, "click-biz-website", venue, null);
        } else {
            AdCacheManager.trackEvent(context, "click-biz-info", venue, "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.business_more_info_layout;
    }
}
