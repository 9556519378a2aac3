/*
 * Shows one of two short news lists on a lawyer page, chosen by listType: 0 for the green card
 * schedule and 1 for business news, both read from LocalHomeData. setData stores listType, then
 * the matching show method checks the data, sets the title and builds a fresh LawyerMessageAdapter
 * for the items. Item clicks and the view-all link send analytics events through AdCacheManager,
 * and item clicks read channel and city from the homeData saved by the last successful show call.
 */
package com.draleren.expressnews.local.lawyer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalHomeData;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.StatParam;

import de.com.belvonor.android.R;

import base.BaseListView;

import java.util.ArrayList;

import common.AdCacheManager;

public class LawyerMessageView extends BaseListView {

    private LocalHomeData homeData;
    /**
     * Starts at 1 and is replaced on each setData call; trackItemClick uses it to pick the event
     * name prefix.
     */
    private int listType = 1;

    LawyerMessageView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Builds three stat params (type, keyid, title) from the clicked item and sends an event named
     * by listType plus the formatted channel type: listType 1 gives "click-news-channel-" followed
     * by that formatted type. Channel and city fall back to empty strings when homeData or its
     * parts are null.
     */
    private void trackItemClick(GaldaTixItem itemObject) {
        ArrayList<StatParam> lstStatParam = new ArrayList<>();

        StatParam typeStatParam = new StatParam();
        typeStatParam.key = "type";
        typeStatParam.value = itemObject.contentType;
        lstStatParam.add(typeStatParam);

        StatParam keyStatParam = new StatParam();
        keyStatParam.key = "keyid";
        keyStatParam.value = itemObject.getId();
        lstStatParam.add(keyStatParam);

        StatParam titleStatParam = new StatParam();
        titleStatParam.key = "title";
        titleStatParam.value = AdCacheManager.formatStatValue(itemObject.getTitle());
        lstStatParam.add(titleStatParam);

        String channelType = "";
        if (homeData != null && homeData.channel != null) {
            channelType = homeData.channel.type;
        }
        String cityName = "";
        if (homeData != null && homeData.city != null) {
            cityName = homeData.city.getName();
        }

        String eName = "";
        if (listType == 0) {
            eName = "click-visabulletin-local-channel-";
        } else if (listType == 1) {
            eName = "click-news-channel-";
        }
        AdCacheManager.trackEvent(context, eName + AdCacheManager.formatChannelType(channelType), cityName, lstStatParam);
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Vertical scrolling is turned off for this layout manager, so the list itself does not
        // scroll.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        tipsText = rootView.findViewById(R.id.text_tips);
        totalNumText = rootView.findViewById(R.id.text_total_num);
    }

    private void onItemClick(int position, Object object) {
        if (object instanceof GaldaTixItem) {
            trackItemClick((GaldaTixItem) object);
        }
    }

    /**
     * Opens the full message list only when both city and channel are present; otherwise the click
     * does nothing and no event is tracked.
     */
    private void onMoreClick(LocalHomeData localHomeData, View view) {
        if (localHomeData.city != null && localHomeData.channel != null) {
            LawyerMessageListActivity.start(context, localHomeData.city.getId(), localHomeData.channel.type);
            AdCacheManager.trackEvent(context, "click-news-entry-all-channel-" + AdCacheManager.formatChannelType(localHomeData.channel.type), localHomeData.city.getName(), null);
        }
    }

    private void showList(ArrayList<GaldaTixItem> items) {
        // A new adapter is built and attached on every call, so items from an earlier call are
        // replaced rather than merged.
        LawyerMessageAdapter adapter = new LawyerMessageAdapter(context);
        adapter.setOnItemClickListener((position, object) -> onItemClick(position, object));
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    private void showGreenCardSchedule(LocalHomeData homeData) {
        // A missing or empty schedule list hides the content and returns before homeData is
        // stored, so click tracking keeps using the previous homeData.
        if (homeData == null || homeData.greenCardScheduleList == null
                || homeData.greenCardScheduleList.data == null
                || homeData.greenCardScheduleList.data.size() <= 0) {
            setContentVisible(false);
            return;
        }
        this.homeData = homeData;
        setContentVisible(true);
        setTitle(TextUtils.isEmpty(homeData.greenCardScheduleList.title) ? "绿卡排期" : homeData.greenCardScheduleList.title);

        // The schedule list never shows the total count link.
        totalNumText.setVisibility(View.GONE);
        showList(homeData.greenCardScheduleList.data);
    }

    private void showBusinessNews(LocalHomeData homeData) {
        if (homeData == null || homeData.businessNewsList == null
                || homeData.businessNewsList.data == null
                || homeData.businessNewsList.data.size() <= 0) {
            setContentVisible(false);
            return;
        }

        this.homeData = homeData;

        setContentVisible(true);
        String title = TextUtils.isEmpty(homeData.businessNewsList.title) ? "法律资讯" : homeData.businessNewsList.title;
        setTitle(title);

        // The view-all link appears only when the total is above three: total 12 shows it with the
        // title and 12, while total 3 hides it.
        if (homeData.businessNewsList.total > 3) {
            totalNumText.setVisibility(View.VISIBLE);
            totalNumText.setText(String.format("查看全部%s %s", title, String.valueOf(homeData.businessNewsList.total)));
            totalNumText.setOnClickListener(view -> onMoreClick(homeData, view));
        } else {
            totalNumText.setVisibility(View.GONE);
        }

        showList(homeData.businessNewsList.data);
    }

    // listType 0 shows the green card schedule, 1 shows the business news
    public void setData(LocalHomeData homeData, int listType) {
        this.listType = listType;
        if (this.listType == 0) {
            showGreenCardSchedule(homeData);
        } else if (this.listType == 1) {
            showBusinessNews(homeData);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_lawyer_message;
    }
}
