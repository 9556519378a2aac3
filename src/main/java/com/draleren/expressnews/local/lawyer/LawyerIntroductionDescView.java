/*
 * Shows a lawyer's description text: the text view is looked up once from rootView in the
 * constructor, and content visibility is switched on or off by whether any text is given.
 */
package com.draleren.expressnews.local.lawyer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import de.com.belvonor.android.R;

import common.BaseVenueView;

public class LawyerIntroductionDescView extends BaseVenueView {

    private TextView descText;

    LawyerIntroductionDescView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Null or empty content passes false to setContentVisible and returns, leaving the earlier
     * text in the view.
     */
    public void setDescText(String content) {
        if (TextUtils.isEmpty(content)) {
            setContentVisible(false);
            return;
        }
        setContentVisible(true);
        descText.setText(content);
    }

    private void initViews() {
        descText = rootView.findViewById(R.id.text_desc);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_lawyer_introduction_desc;
    }

    @Override
    public void onClick(View view) {
    }
}
