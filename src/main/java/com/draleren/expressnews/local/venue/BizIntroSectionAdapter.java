/*
 * Builds from view_biz_intro_section. setIntroduction stores the declaration URL and shows each of
 * its two parts only when that part is non-empty. It shows the whole section when either part is.
 * The view is its own click listener, so a tap on the declaration link opens the stored URL
 * through Navigator.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.route.Navigator;
import common.BaseVenueView;
import de.com.belvonor.android.R;

/**
 * The introduction of a business: its text, and a link to its declaration page when it has one.
 * Hidden while there is neither.
 */
public class BizIntroSectionAdapter extends BaseVenueView {
    private final TextView descText;
    private final TextView declareText;
    private String declareUrl;

    public BizIntroSectionAdapter(Context context) {
        super(context);
        descText = rootView.findViewById(R.id.biz_intro_desc);
        declareText = rootView.findViewById(R.id.biz_intro_declare);
        // Clicks go to this view's own onClick below.
        declareText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_biz_intro_section;
    }

    public void setIntroduction(String description, String declareUrl) {
        this.declareUrl = declareUrl;
        descText.setText(description);
        descText.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        declareText.setVisibility(TextUtils.isEmpty(declareUrl) ? View.GONE : View.VISIBLE);
        // The section is hidden only when both the description and the URL are empty.
        setContentVisible(!TextUtils.isEmpty(description) || !TextUtils.isEmpty(declareUrl));
    }

    @Override
    public void onClick(View v) {
        // The URL is checked again when the tap happens, because setIntroduction may have cleared
        // it.
        if (v == declareText && !TextUtils.isEmpty(declareUrl)) {
            Navigator.openUrl("", declareUrl, context);
        }
    }
}
