/*
 * Shows a local business's comment list with a paged list of reports above it, fetched by a
 * separate request. newInstance packs the business id, event id and an optional extra bundle into
 * the arguments; onCreate reads the business names and the lawyer flag from that bundle and starts
 * the first report request. For non-lawyers, configureRecycler stacks a topic header, the report
 * rows, a load-more row and a divider above the comment adapter; lawyers get comments only. Report
 * replies come back through onRequestSuccess under the "api_report_list" tag, refill the list on
 * page 1, add the report total to the title count, and advance the page after a full page.
 */
package com.draleren.expressnews.comment.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtil;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.draleren.expressnews.comment.CommentsBaseFragment;
import com.draleren.expressnews.local.venue.BizDealReportAdapter;
import com.draleren.expressnews.local.venue.BusinessDetailActivity;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

import network.NetworkChecker;

import java.util.ArrayList;
import java.util.LinkedList;

import image.ImageLoader;
import image.ImageUrlUtil;

import localbiz.TopicMessage;
import localbiz.TopicType;
import common.AdCacheManager;
import bus.EventBus;
import commentevent.CommentListEvent;

import report.CartApiRequest;
import report.SpFilterParams;

/**
 * 本地商家评论
 */
public class LocalBusinessCommentsFragment extends CommentsBaseFragment<DealVenue> {

    /**
     * Read from the extra bundle in onCreate and used only in the tracking calls; they stay null
     * when no bundle was given.
     */
    private String bizName;
    private String bizNameEn;
    private String bizCityName;
    private String bizDst;

    private RequestOptions requestOptions;
    /**
     * Next report page to request, starting at 1; updateLoadState advances it after a full page,
     * and a reload resets it.
     */
    private int page = 1;

    private BizDealReportAdapter reportAdapter;
    /**
     * reportAdapter is built on this same list, so the list must be changed in place, never
     * replaced.
     */
    private ArrayList<GaldaTixItem> reportItems = new ArrayList<>();
    /**
     * Report total from the first page, added to the comment count in the title.
     */
    private int total = 0;
    private TopicType topicType;
    private TopicMessage topicMessage;
    /**
     * When true, reports, the header rows and the custom title are all turned off.
     */
    private boolean isLawyer = false;

    /**
     * recommendId is stored only when non-empty and the extra bundle only when non-null, so the
     * arguments lack those keys otherwise.
     */
    public static LocalBusinessCommentsFragment newInstance(@NonNull String customerId, @Nullable String recommendId,
                                                            int eventId, @Nullable Bundle bundle) {
        LocalBusinessCommentsFragment fragment = new LocalBusinessCommentsFragment();
        Bundle args = new Bundle();
        args.putString("extra_res_id", customerId);
        args.putInt("extra_event_id", eventId);
        args.putString("extra_type", "local_business");
        args.putString("extra_res_type", "local_business");
        args.putInt("extra_complaint_res_type", 305);
        if (bundle != null) {
            args.putBundle("extra_bundle", bundle);
        }
        if (!TextUtils.isEmpty(recommendId)) {
            args.putString("extra_comment_id", recommendId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Placeholder, error and fallback all use deal_placeholder, with corners rounded by 4 dp
        // converted to pixels.
        requestOptions = new RequestOptions().
                placeholder(R.drawable.deal_placeholder).
                error(R.drawable.deal_placeholder).
                fallback(R.drawable.deal_placeholder);
        requestOptions = requestOptions.transform(new RoundedCorners(ScreenUtil.dpToPx(context, 4.0f)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Bundle extra = bundle.getBundle("extra_bundle");
            if (extra != null) {
                bizName = extra.getString("bizName");
                bizNameEn = extra.getString("bizNameEn");
                bizCityName = extra.getString("bizCityName");
                bizDst = extra.getString("bizDst");
                isLawyer = extra.getBoolean("bizIsLawyer");
            }
        }
        // loadReports returns at once on detail views, for lawyers, or when offline.
        loadReports(false);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        rootView.findViewById(R.id.layout_original_deal).setVisibility(View.GONE);
        if (shareView != null) {
            shareView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestPicComments() {
        // do nothing;
    }

    @Override
    protected void initOrderViews() {
        // do nothing;
    }

    @Override
    protected void updateTotalText(int commentCount) {
        // Lawyers keep the base title. Otherwise a detail view shows 评论详情, and a list shows
        // reports plus comments: 7 comments with total 3 gives "探店和评论 10".
        if (isLawyer) {
            super.updateTotalText(commentCount);
            return;
        }
        String title;
        if (isDetail) {
            title = "评论详情";
        } else {
            title = "探店和评论 " + (commentCount + total);
        }
        titleHintText.setText(title);
    }

    @Override
    protected void shareToQzone() {
        // do nothing;
    }

    @Override
    protected void shareBySms() {
        // do nothing;
    }

    @Override
    protected void shareToWechat(boolean isTopLevel) {
        // do nothing;
    }

    @Override
    protected void shareToQq() {
        // do nothing;
    }

    @Override
    protected void copyLink() {
        // do nothing;
    }

    protected void trackWriterClick() {
        // Tracks only when contentType equals AdCacheManager.TRACK_TYPE; the same rule holds for
        // the other two tracking methods.
        if (TextUtils.equals(contentType, AdCacheManager.TRACK_TYPE)) {
            AdCacheManager.trackClick(getContext(), "click-biz-comment-writer",
                    resId, bizName, bizNameEn, bizCityName, null, null, "Local Biz Comment List");
        }
    }

    @Override
    protected void shareByEmail() {
        // do nothing;
    }

    protected void trackPageView() {
        if (TextUtils.equals(contentType, AdCacheManager.TRACK_TYPE)) {
            // The page path is the fixed prefix followed by city, business id and name, each
            // passed through formatPathSegment.
            AdCacheManager.trackPageView(getContext(), "local-biz-comment-list" +
                            AdCacheManager.formatPathSegment(bizCityName, true) +
                            AdCacheManager.formatPathSegment(resId, true) +
                            AdCacheManager.formatPathSegment(bizName, true),
                    bizCityName, "", bizDst);
        }
    }

    protected void trackWriteClick() {
        if (TextUtils.equals(contentType, AdCacheManager.TRACK_TYPE)) {
            AdCacheManager.trackClick(getContext(), "click-biz-comment-write", resId, bizName,
                    bizNameEn, bizCityName, null, null, "Local Biz Comment List");
        }
    }

    @Override
    protected void shareToFacebook() {
        // do nothing;
    }

    @Override
    protected void shareToWeibo() {
        // do nothing;
    }

    @Override
    protected boolean isEmptyComments() {
        // Any loaded report makes the page count as not empty, even when there are no comments.
        if (!reportItems.isEmpty()) {
            return false;
        }
        return super.isEmptyComments();
    }

    @Override
    protected int getRelatedOffset() {
        // One per report, plus one each for the topic header and the load-more row while they are
        // visible. Example: 10 reports, header shown and load-more hidden gives 11.
        int relatedOffset = reportItems.size();
        if (topicType != null && topicType.isVisible()) {
            relatedOffset++;
        }
        if (topicMessage != null && topicMessage.isVisible()) {
            relatedOffset++;
        }
        relatedOffset = relatedOffset < 0 ? 0 : relatedOffset;
        return relatedOffset;
    }

    @Override
    protected void setFromPullRefreshOrRefresh(boolean refreshSinceLoginStatusChanged) {
        super.setFromPullRefreshOrRefresh(refreshSinceLoginStatusChanged);
        // A pull refresh also reloads reports from page 1.
        loadReports(true);
    }

    @Override
    public void refreshCommentList() {
        super.refreshCommentList();
    }

    @Override
    protected void shareMore() {
        // do nothing;
    }

    protected void bindVenueHeader() {
        DealVenue dv = getDealData();
        // Logo cropped to 320x320, then the name (or the English name if the name is empty), then
        // feature tags in full-width brackets; with no deal data, the strip is hidden.
        if (dv != null) {
            advDealLayout.setVisibility(View.VISIBLE);
            String url = ImageUrlUtil.buildUrl(dv.getLogo(), 320, 320, ImageUrlUtil.MODE_CROP);
            ImageLoader.load(this, advImage, url, requestOptions);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(dv.getName())) {
                builder.append(dv.getName());
            } else if (!TextUtils.isEmpty(dv.getNameEn())) {
                builder.append(dv.getNameEn());
            }
            if (!TextUtils.isEmpty(dv.getFeatureTags())) {
                builder.append(" （");
                builder.append(dv.getFeatureTags());
                builder.append("）");
            }
            advContentText.setText(builder);
            advBuyButton.setText("详情");
            advDealLayout.setOnClickListener(v -> openVenueDetail(dv, v));
        } else {
            advDealLayout.setVisibility(View.GONE);
        }
    }

    private void openVenueDetail(DealVenue dv, View v) {
        // On the list, a tap posts a CommentListEvent carrying only the event id; on a detail view
        // it opens BusinessDetailActivity with the venue id as a string.
        if (!isDetail) {
            EventBus.getInstance().post(new CommentListEvent(eventId));
        } else {
            Intent intent = new Intent(getContext(), BusinessDetailActivity.class);
            intent.putExtra("businessId", String.valueOf(dv.getId()));
            startActivity(intent);
        }
    }

    @Override
    protected void configureRecycler(boolean isTopLevel, RecyclerView recyclerView,
                                     BaseSubAdapter commentAdapter) {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        // Header pieces are created once and reused when this runs again, and adapters appear in
        // the order they are added; the comment adapter always goes last.
        if (!isLawyer) {
            if (topicType == null) {
                topicType = new TopicType(getContext());
            }
            adapters.add(topicType.getAdapter());

            if (reportAdapter == null) {
                reportAdapter = new BizDealReportAdapter(getActivity(), reportItems);
            }
            adapters.add(reportAdapter);

            if (topicMessage == null) {
                topicMessage = new TopicMessage(getContext());
                // The load-more row's retry calls reloadReports.
                topicMessage.setOnRetryListener(() -> reloadReports());
            }
            adapters.add(topicMessage.getAdapter());

            // A 10 dp strip in the page background colour separates the reports from the comments.
            TextView divider = new TextView(getContext());
            divider.setWidth(App.screenWidth);
            divider.setHeight(DensityUtil.dpToPx(10.0F));
            divider.setBackgroundColor(getResources().getColor(R.color.dm_bg));
            AdCacheManager.addViewAdapter(getContext(), adapters, divider);
        }
        adapters.add(commentAdapter);

        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false,
                this.getClass().getSimpleName());
        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
    }

    private void reloadReports() {
        // Offline, the row is set to state 1 and nothing is requested; otherwise it is set to
        // state 2 and the current page is requested.
        if (!NetworkChecker.isConnected(getContext())) {
            topicMessage.setState(1);
            return;
        }
        topicMessage.setState(2);
        loadReports(false);
    }

    private void loadReports(boolean reload) {
        // There are no reports on detail views or for lawyers, and when offline the request is
        // skipped without any state change.
        if (isDetail || isLawyer) {
            return;
        }

        if (NetworkChecker.isConnected(getContext())) {
            if (reload) {
                // Only a reload goes back to page 1; otherwise the page already advanced by
                // updateLoadState is requested.
                page = 1;
            }
            // Asks for 10 reports per page; the answer arrives in onRequestSuccess or
            // onRequestFailed tagged "api_report_list".
            new CartApiRequest(getContext()).requestReportList(resId, page, 10, this, "api_report_list");
        }
    }

    @Override
    public void onRequestSuccess(Object objMessage, Object objApi) {
        // The base class handles its own tags first; only the report tag is handled below.
        super.onRequestSuccess(objMessage, objApi);
        if ("api_report_list".equals(objApi)) {
            SpFilterParams response = (SpFilterParams) objMessage;
            if (response != null && response.getResponseData() != null) {
                // Page 1 clears the list and sets the total, the header count and the title; later
                // pages only append.
                if (page == 1) {
                    reportItems.clear();
                    total = response.getResponseData().getTotal();
                    topicType.setTotal(total);
                    updateTotalText(getCurrentCount());
                }
                ArrayList<GaldaTixItem> data = response.getResponseData().getData();
                boolean hasNext = false;
                // hasNext when the page held at least the response's size value. Example: size 10
                // with 10 items means more pages, while 7 items means the last page.
                if (!data.isEmpty()) {
                    reportItems.addAll(data);
                    hasNext = data.size() >= response.getResponseData().getSize();
                }
                if (page == 1) {
                    refreshCommentList();
                }
                // The page number is advanced before the adapter redraws.
                updateLoadState(hasNext);
                reportAdapter.notifyDataSetChanged();
            } else {
                // A response without data is treated like a failed request.
                onReportsFailed();
            }
        }
    }

    @Override
    public void onRequestFailed(Object objMessage, Object objApi) {
        super.onRequestFailed(objMessage, objApi);
        if ("api_report_list".equals(objApi)) {
            onReportsFailed();
        }
    }

    private void onReportsFailed() {
        // A failure on page 1 hides the header and the load-more row; on a later page the row is
        // set to state 1, the same state reloadReports sets when offline.
        if (page == 1) {
            topicType.setVisible(false);
            topicMessage.setVisible(false);
        } else {
            topicMessage.setState(1);
        }
    }

    private void updateLoadState(boolean hasNext) {
        // After a full page, the page advances and the row shows in state 1; after the last page,
        // the row is hidden.
        if (hasNext) {
            page++;
            topicMessage.setVisible(true);
            topicMessage.setState(1);
        } else {
            topicMessage.setVisible(false);
        }
    }
}
