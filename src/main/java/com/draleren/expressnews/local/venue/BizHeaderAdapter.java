/*
 * Builds from view_biz_intro_header and fills it from detail.bizInfo. setDetail first hands the
 * business to the base view and then shows or hides the content. A null detail and a detail
 * without a business are treated the same way.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealDetail;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import common.BaseVenueView;
import de.com.belvonor.android.R;
import image.ImageLoader;

/** The top of a business's introduction page: its logo, name and where it is. */
public class BizHeaderAdapter extends BaseVenueView {
    private final ImageView logoImage;
    private final TextView nameText;
    private final TextView addressText;

    public BizHeaderAdapter(Context context) {
        super(context);
        logoImage = rootView.findViewById(R.id.biz_intro_logo);
        nameText = rootView.findViewById(R.id.biz_intro_name);
        addressText = rootView.findViewById(R.id.biz_intro_address);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_biz_intro_header;
    }

    public void setDetail(DealDetail detail) {
        DealVenue biz = detail == null ? null : detail.bizInfo;
        // setVenue runs before the null check, so the base view is updated in both cases.
        setVenue(biz);
        if (biz == null) {
            setContentVisible(false);
            return;
        }
        setContentVisible(true);
        ImageLoader.display(context, R.drawable.deal_placeholder, logoImage, biz.getLogo());
        // The English name is used when the main name is empty.
        nameText.setText(!TextUtils.isEmpty(biz.getName()) ? biz.getName() : biz.getNameEn());
        addressText.setText(biz.getAddress());
    }
}
