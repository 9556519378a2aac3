package com.draleren.expressnews.dealdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;
import com.draleren.expressnews.comment.CommentsBaseFragment;

import app.route.Navigator;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The comments page of a deal (the second page of DealDetailActivity): hot and newest comments,
 * pictures only, replies, and writing a comment on the deal.
 */
public class DealCommentsFragment extends CommentsBaseFragment<DealModel> {

    private String rip;
    private String ripPosition;
    private String ripValue;

    /** extra may hold the deal's GA category (key.ga.dimension.category.id). */
    public static DealCommentsFragment newInstance(String dealId, int eventId, Bundle extra) {
        DealCommentsFragment fragment = new DealCommentsFragment();
        Bundle args = new Bundle();
        if (extra != null) {
            args.putAll(extra);
        }
        args.putString("extra_res_id", dealId);
        args.putString("extra_type", "deal");
        args.putString("extra_res_type", "deal");
        args.putInt("extra_complaint_res_type", 301);
        args.putInt("extra_event_id", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDeal(DealModel deal) {
        setDealData(deal);
    }

    /** Where the deal was opened from (list, position, value), sent with the share tracking. */
    public void setRipInfo(String rip, String ripPosition, String ripValue) {
        this.rip = rip;
        this.ripPosition = ripPosition;
        this.ripValue = ripValue;
    }

    @Override
    protected void shareToPlatform(String platform) {
        super.shareToPlatform(platform + "-" + rip + "-" + ripPosition + "-" + ripValue);
    }

    /** Reports that the picture comments were opened (the base loads them). */
    @Override
    protected void requestPicComments() {
        if (eventLogger != null && !TextUtils.isEmpty(resId)) {
            eventLogger.logEvent("deal_comment_pic", resId, "deal_detail", "", "", this, null);
        }
    }

    /** The deal the comments are about, over the list: picture, title and a buy button. */
    @Override
    protected void initOrderViews() {
        DealModel deal = getDealData();
        if (deal == null || isDetail) {
            advDealLayout.setVisibility(View.GONE);
            return;
        }
        advDealLayout.setVisibility(View.VISIBLE);
        ImageLoader.load(getContext(), R.drawable.deal_placeholder, advImage, deal.imgUrl);
        advContentText.setText(deal.title);
        advBuyButton.setOnClickListener(v -> Navigator.openUrl(deal.buyUrl, getContext()));
    }

    // The share entry of this page is hidden (CommentsBaseFragment), so no share channel is offered.
    @Override
    protected void shareBySms() {
    }

    @Override
    protected void shareByEmail() {
    }

    @Override
    protected void shareToFacebook() {
    }

    @Override
    protected void shareToQzone() {
    }

    @Override
    protected void copyLink() {
    }

    @Override
    protected void shareToQq() {
    }

    @Override
    protected void shareToWechat(boolean timeline) {
    }

    @Override
    protected void shareToWeibo() {
    }

    @Override
    protected void shareMore() {
    }
}
