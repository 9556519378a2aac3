/*
 * Shows a preview list of reports for a local channel and logs clicks on them. bind hides the
 * section unless the report list has items. Otherwise it sets the given or default title, and
 * shows a view-all count link only when the total exceeds 3. It also builds an embedded report
 * adapter whose two click callbacks feed the tracking helpers. Those helpers read pageData, saved
 * by bind, to add the channel type and city name to each event. The context is cast to Activity,
 * so the section must be created with an Activity.
 */
package com.draleren.expressnews.local.medical;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.StatParam;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.Channel;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalHomeData;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.draleren.expressnews.local.venue.BizDealReportAdapter;

import de.com.belvonor.android.R;

import base.BaseListView;

import java.util.ArrayList;
import java.util.List;

import common.AdCacheManager;

import app.util.DensityUtil;

public class MedicalReportSection extends BaseListView {
    private LocalHomeData pageData;

    MedicalReportSection(Context context) {
        super(context);
        initViews();
    }

    /**
     * Builds five stat parameters in the order type, keyid, title, bid, bname, with null strings
     * made empty. bname joins the business's two names with a hyphen: names A and B give A-B.
     * Without business info, bname is empty.
     */
    private void reportItemClick(GaldaTixItem item) {
        List<StatParam> params = new ArrayList<>();
        StatParam typeParam = new StatParam();
        typeParam.key = "type";
        typeParam.value = AdCacheManager.nullToEmpty(item.contentType);
        params.add(typeParam);
        StatParam keyIdParam = new StatParam();
        keyIdParam.key = "keyid";
        keyIdParam.value = item.getId();
        params.add(keyIdParam);
        StatParam titleParam = new StatParam();
        titleParam.key = "title";
        titleParam.value = AdCacheManager.nullToEmpty(item.getTitle());
        params.add(titleParam);
        StatParam bidParam = new StatParam();
        bidParam.key = "bid";
        bidParam.value = item.bizInfo != null ? item.bizInfo.getId() : "";
        params.add(bidParam);
        StatParam bnameParam = new StatParam();
        bnameParam.key = "bname";
        bnameParam.value = item.bizInfo != null ? AdCacheManager.nullToEmpty(item.bizInfo.getName()) + "-" + AdCacheManager.nullToEmpty(item.bizInfo.getNameEn()) : "";
        params.add(bnameParam);

        // These defaults let the event still be sent when bind has not stored data yet or the page
        // lacks a channel or city.
        String channelType = "";
        String cityName = "";
        if (pageData != null) {
            channelType = pageData.channel != null ? pageData.channel.type : "";
            cityName = pageData.city != null ? pageData.city.getName() : "";
        }
        AdCacheManager.trackEvent(context, "click-report-local-channel-" + AdCacheManager.toEventKey(channelType), cityName, params);
    }

    private void initViews() {
        // recyclerView, totalNumText and tipsText are not declared in this class; they are
        // inherited from BaseListView and filled from its root view here.
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Scrolling is turned off so the report list does not scroll inside the enclosing page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        totalNumText = rootView.findViewById(R.id.text_total_num);
        tipsText = rootView.findViewById(R.id.text_tips);
    }

    private void openAllReports(LocalHomeData data, View view) {
        CityInfo city = data.city;
        Channel channel = data.channel;
        // Without both a city and a channel, neither the list screen opens nor the event is
        // tracked.
        if (city == null || channel == null) {
            return;
        }

        // This cast only works when the section was created with an Activity context.
        MedicalReportListActivity.start((Activity) context, city.getId(), channel.type);

        String channelType = data.channel.type;
        String cityName = data.city.getName();
        AdCacheManager.trackEvent(context, "click-report-entry-all-local-channel-" + AdCacheManager.toEventKey(channelType), cityName, null);
    }

    /**
     * Items that are not GaldaTixItem are ignored, so only report items produce events.
     */
    private void onItemClicked(int position, Object item) {
        if (item instanceof GaldaTixItem) {
            reportItemClick((GaldaTixItem) item);
        }
    }

    /**
     * This is the adapter's second click callback, logged as a business-card click on the report
     * item.
     */
    private void onItemSecondaryClicked(int position, Object item) {
        if (item instanceof GaldaTixItem) {
            reportBizCardClick((GaldaTixItem) item);
        }
    }

    private void reportBizCardClick(GaldaTixItem item) {
        // It sends the same five parameters as reportItemClick, but ordered bid, bname, type,
        // keyid, title, under an event name with the bizcard segment.
        List<StatParam> params = new ArrayList<>();
        StatParam bidParam = new StatParam();
        bidParam.key = "bid";
        bidParam.value = item.bizInfo != null ? item.bizInfo.getId() : "";
        params.add(bidParam);
        StatParam bnameParam = new StatParam();
        bnameParam.key = "bname";
        bnameParam.value = item.bizInfo != null ? AdCacheManager.nullToEmpty(item.bizInfo.getName()) + "-" + AdCacheManager.nullToEmpty(item.bizInfo.getNameEn()) : "";
        params.add(bnameParam);
        StatParam typeParam = new StatParam();
        typeParam.key = "type";
        typeParam.value = AdCacheManager.nullToEmpty(item.contentType);
        params.add(typeParam);
        StatParam keyIdParam = new StatParam();
        keyIdParam.key = "keyid";
        keyIdParam.value = item.getId();
        params.add(keyIdParam);
        StatParam titleParam = new StatParam();
        titleParam.key = "title";
        titleParam.value = AdCacheManager.nullToEmpty(item.getTitle());
        params.add(titleParam);

        String channelType = "";
        String cityName = "";
        if (pageData != null) {
            channelType = pageData.channel != null ? pageData.channel.type : "";
            cityName = pageData.city != null ? pageData.city.getName() : "";
        }
        AdCacheManager.trackEvent(context, "click-report-bizcard-local-channel-" + AdCacheManager.toEventKey(channelType), cityName, params);
    }

    public void bind(LocalHomeData data) {
        // A missing or empty list hides the section, and pageData is replaced only when there is
        // something to show.
        if (data == null || data.reportList == null || data.reportList.data == null || data.reportList.data.size() <= 0) {
            setVisible(false);
            return;
        }
        this.pageData = data;
        setVisible(true);
        // A blank title from the data falls back to the fixed default text.
        String title = TextUtils.isEmpty(data.reportList.title) ? "探店报告" : data.reportList.title;
        setTitle(title);

        // The link depends on total, not on the size of data. A total of 5 shows a link ending in
        // 5 that opens the full list, and a total of 3 hides it.
        if (data.reportList.total > 3) {
            totalNumText.setVisibility(View.VISIBLE);
            totalNumText.setText(String.format("查看全部探店报告 %s", String.valueOf(data.reportList.total)));
            totalNumText.setOnClickListener(v -> openAllReports(data, v));
        } else {
            totalNumText.setVisibility(View.GONE);
        }

        // Each bind creates a new adapter over the list and marks it embedded.
        BizDealReportAdapter adapter = new BizDealReportAdapter((Activity) context, data.reportList.data);
        adapter.setEmbedded(true);
        adapter.setOnItemClickListener(this::onItemClicked);
        adapter.setOnItemClickListener2(this::onItemSecondaryClicked);
        // Spacing of the "view all" entry depends on whether the last report shows a business card
        if (data.reportList.total > 3 && data.reportList.data.get(data.reportList.data.size() - 1).bizInfo != null) {
            // When the last item has a business card, footer space is off and the link gets 5dp
            // top padding. Otherwise footer space is on and the top padding is 12dp. Bottom
            // padding is 15dp in both cases.
            adapter.setShowFooterSpace(false);
            totalNumText.setPadding(0, DensityUtil.dp2px(5), 0, DensityUtil.dp2px(15));
        } else if (data.reportList.total > 3) {
            adapter.setShowFooterSpace(true);
            totalNumText.setPadding(0, DensityUtil.dp2px(12), 0, DensityUtil.dp2px(15));
        } else {
            // With no link shown, footer space is off and the link's padding is left as it was.
            adapter.setShowFooterSpace(false);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_medical_report;
    }

    /**
     * All clicks here go through the lambdas and adapter callbacks set in bind, so this override
     * is empty.
     */
    @Override
    public void onClick(View v) {

    }
}
