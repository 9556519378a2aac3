/*
 * Shows the single deal in LocalHomeData.dealList under a fixed section title and opens
 * LocalDetailActivity for that deal on tap. setData stores the deal in a field that onClick reads,
 * so a tap acts on the last deal shown. With no deal, the content is hidden and a tap does
 * nothing.
 */
package com.draleren.expressnews.local.lawyer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalHomeData;
import com.draleren.expressnews.local.detail.LocalDetailActivity;

import base.BaseListView;
import deal.DealItem;
import de.com.belvonor.android.R;
import image.ImageLoader;

/** The deal a lawyer or estate channel features: its picture, title and subtitle; a tap opens it. */
public class LawyerDealView extends BaseListView {
    private final ImageView dealImage;
    private final TextView dealTitle;
    private final TextView dealSubtitle;
    private DealItem deal;

    LawyerDealView(Context context) {
        super(context);
        // tipsText is a base-class field and is looked up here along with this view's own fields.
        tipsText = rootView.findViewById(R.id.text_tips);
        dealImage = rootView.findViewById(R.id.lawyer_deal_image);
        dealTitle = rootView.findViewById(R.id.lawyer_deal_title);
        dealSubtitle = rootView.findViewById(R.id.lawyer_deal_subtitle);
        // A tap anywhere on the deal layout goes to this view's onClick.
        rootView.findViewById(R.id.lawyer_deal_layout).setOnClickListener(this);
    }

    public void setData(LocalHomeData homeData) {
        deal = homeData == null ? null : homeData.dealList;
        if (deal == null) {
            setContentVisible(false);
            return;
        }
        setContentVisible(true);
        setTitle(context.getString(R.string.local_lawyer_deal_title));
        // The placeholder shows until the deal's image URL has loaded.
        ImageLoader.display(context, R.drawable.deal_placeholder, dealImage, deal.getImgUrl());
        dealTitle.setText(deal.getTitle());
        dealSubtitle.setText(deal.getTitleEx());
        // The subtitle is removed from the layout when titleEx is null or empty, so it leaves no
        // blank gap.
        dealSubtitle.setVisibility(TextUtils.isEmpty(deal.getTitleEx()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (deal != null) {
            Intent intent = new Intent(context, LocalDetailActivity.class);
            // The detail page receives the deal's id under the extra key "dealid".
            intent.putExtra("dealid", deal.getDealId());
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_lawyer_deal;
    }
}
