/*
 * Drives one section from one of two venue fields, chosen by type: setVenue shows or hides the
 * section and fills the title and summary, and a tap on the whole row opens the introduction
 * screen for the id of the venue kept by the base view. Type defaults to 0, so setType must come
 * before setVenue for the licence variant, and any type other than 1 behaves as 0.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import common.BaseVenueView;
import de.com.belvonor.android.R;

/**
 * An entry into a business's introduction page: type 0 its introduction (the start of the text),
 * type 1 its licences, opening the page scrolled to them. Hidden when the business has none.
 */
public class BusinessFeatureView extends BaseVenueView {
    private final TextView titleText;
    private final TextView contentText;
    private int type;

    BusinessFeatureView(Context context) {
        super(context);
        titleText = rootView.findViewById(R.id.text_tips);
        contentText = rootView.findViewById(R.id.text_content);
        // Caps the introduction preview at three lines; the licence summary is a single count.
        contentText.setMaxLines(3);
        rootView.setOnClickListener(this);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setVenue(DealVenue venue) {
        super.setVenue(venue);
        if (type == 1) {
            boolean hasLicenses = venue != null && venue.licenseList != null && !venue.licenseList.isEmpty();
            setContentVisible(hasLicenses);
            titleText.setText("执照信息");
            // Example: three licences show "3张执照".
            contentText.setText(hasLicenses ? venue.licenseList.size() + "张执照" : "");
        } else {
            boolean hasIntroduction = venue != null && venue.isHasIntroduction();
            setContentVisible(hasIntroduction);
            titleText.setText("商家介绍");
            // The description is used only when the introduction flag is set and the description
            // is non-empty; with the flag set but no description the section shows with blank
            // text.
            contentText.setText(hasIntroduction && venue.bizIntroduction != null
                    && !TextUtils.isEmpty(venue.bizIntroduction.description) ? venue.bizIntroduction.description : "");
        }
    }

    @Override
    public void onClick(android.view.View v) {
        // With no venue bound yet there is no id to open.
        if (venue == null) {
            return;
        }
        if (type == 1) {
            BizIntroductionActivity.startScrollLicense(context, venue.getId(), true);
        } else {
            BizIntroductionActivity.start(context, venue.getId());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.local_venue_section;
    }
}
