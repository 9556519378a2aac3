package com.draleren.expressnews.comment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;
import com.draleren.expressnews.comment.CommentsBaseFragment;
import com.draleren.expressnews.local.detail.LocalDetailActivity;

import bus.EventBus;
import commentevent.CommentListEvent;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The comments page of a local deal (the second page of LocalDetailActivity): its comments and
 * replies, with the deal over the list; the deal leads back to its detail page.
 */
public class LocalCommentsFragment extends CommentsBaseFragment<DealDetail> {

    public static LocalCommentsFragment newInstance(@NonNull String dealId, @Nullable String commentId,
                                                    int eventId, @Nullable Bundle bundle) {
        LocalCommentsFragment fragment = new LocalCommentsFragment();
        fragment.setArguments(arguments(dealId, commentId, eventId, bundle, "local"));
        return fragment;
    }

    static Bundle arguments(String dealId, String commentId, int eventId, Bundle bundle, String type) {
        Bundle args = new Bundle();
        args.putString("extra_res_id", dealId);
        args.putInt("extra_event_id", eventId);
        args.putString("extra_type", type);
        args.putString("extra_res_type", "local");
        args.putInt("extra_complaint_res_type", 306);
        if (bundle != null) {
            args.putBundle("extra_bundle", bundle);
        }
        if (!TextUtils.isEmpty(commentId)) {
            args.putString("extra_comment_id", commentId);
        }
        return args;
    }

    @Override
    protected void requestPicComments() {
        // Local deals have no picture comments.
    }

    /** The deal the comments are about, over the list: picture, title and a "详情" button. */
    @Override
    protected void initOrderViews() {
        DealDetail deal = getDealData();
        if (deal == null) {
            advDealLayout.setVisibility(View.GONE);
            return;
        }
        advDealLayout.setVisibility(View.VISIBLE);
        ImageLoader.load(getContext(), R.drawable.deal_placeholder, advImage, deal.imgUrl);
        advContentText.setText(deal.title);
        advBuyButton.setText("详情");
        advDealLayout.setOnClickListener(v -> openDetail(deal));
    }

    /** From the list, back to the detail page beside it; from a single comment, a new detail page. */
    private void openDetail(DealDetail deal) {
        if (!isDetail) {
            EventBus.getInstance().post(new CommentListEvent(eventId));
        } else {
            Intent intent = new Intent(getContext(), detailActivity());
            intent.putExtra("dealid", deal.dealId);
            startActivity(intent);
        }
    }

    /** The detail page of the item. */
    protected Class<?> detailActivity() {
        return LocalDetailActivity.class;
    }

    // The share entry of this page is hidden, so no share channel is offered.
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
