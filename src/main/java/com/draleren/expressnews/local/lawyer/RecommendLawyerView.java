/*
 * Shows recommended lawyers from LocalHomeData.memberBizRecommend as a horizontal list, with a
 * default title when none is given. setData keeps the data as pageData and creates the adapter
 * once, then reuses it on later calls. The adapter's click listener sends a staff-click analytics
 * event built from the clicked item and pageData.
 */
package com.draleren.expressnews.local.lawyer;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import listener.OnItemClickListener;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.StatParam;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalHomeData;

import de.com.belvonor.android.R;

import base.BaseListView;

import java.util.ArrayList;

import model.SpecialItem;

import common.AdCacheManager;

public class RecommendLawyerView extends BaseListView {

    private RecommendLawyerAdapter adapter;
    private LocalHomeData pageData;

    RecommendLawyerView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);

        // Items are laid out horizontally, and vertical scrolling is reported as off.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        tipsText = rootView.findViewById(R.id.text_tips);
    }

    /**
     * Sends three params: staff is the formatted id and name joined by a dash, so id 42 and name N
     * give "42-N" if formatStatValue leaves them unchanged; then bid and bname come from bizInfo.
     * When bizInfo is null, bid and bname fall back to empty strings, so every param has a value.
     */
    private void trackStaffClick(SpecialItem lazyUtil) {
        ArrayList<StatParam> lstStatParam = new ArrayList<>();

        StatParam curStaffParam = new StatParam();
        curStaffParam.key = "staff";
        curStaffParam.value = AdCacheManager.formatStatValue(String.valueOf(lazyUtil.id)) + "-" + AdCacheManager.formatStatValue(lazyUtil.name);
        lstStatParam.add(curStaffParam);

        String curBizId = "";
        String curBizName = "";
        if (lazyUtil.bizInfo != null) {
            curBizId = lazyUtil.bizInfo.getId();
            curBizName = AdCacheManager.formatStatValue(lazyUtil.bizInfo.getName()) + "-" + AdCacheManager.formatStatValue(lazyUtil.bizInfo.getNameEn());
        }
        StatParam bizParam = new StatParam();
        bizParam.key = "bid";
        bizParam.value = curBizId;
        lstStatParam.add(bizParam);
        StatParam nameParam = new StatParam();
        nameParam.key = "bname";
        nameParam.value = curBizName;
        lstStatParam.add(nameParam);

        String channelType = "";
        if (pageData != null && pageData.channel != null) {
            channelType = pageData.channel.type;
        }
        String cityName = "";
        if (pageData != null && pageData.city != null) {
            cityName = pageData.city.getName();
        }

        // Channel type and city name default to empty strings when pageData or its parts are
        // missing.
        AdCacheManager.trackEvent(context, "click-staff-local-channel-" + AdCacheManager.formatChannelType(channelType), cityName, lstStatParam);
    }

    public void setData(LocalHomeData homeData) {
        // A null or empty recommendation list hides the content without touching pageData or the
        // adapter.
        if (homeData == null || homeData.memberBizRecommend == null
                || homeData.memberBizRecommend.data == null || homeData.memberBizRecommend.data.size() <= 0) {
            setContentVisible(false);
            return;
        }
        setContentVisible(true);
        pageData = homeData;

        setTitle(TextUtils.isEmpty(homeData.memberBizRecommend.title) ? "推荐律师" : homeData.memberBizRecommend.title);

        if (adapter == null) {
            adapter = new RecommendLawyerAdapter(context);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object object) {
                    // Only SpecialItem objects are tracked; any other clicked object is ignored.
                    if (object instanceof SpecialItem) {
                        trackStaffClick((SpecialItem) object);
                    }
                }
            });
            adapter.setItems(homeData.memberBizRecommend.data);
            recyclerView.setAdapter(adapter);
        } else {
            // Later calls swap in the new items and refresh the existing adapter rather than
            // attaching a new one.
            adapter.setItems(homeData.memberBizRecommend.data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_recommend_lawyer;
    }
}
