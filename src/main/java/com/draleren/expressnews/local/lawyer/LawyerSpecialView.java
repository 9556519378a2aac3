/*
 * Shows a vertical list of column items from LocalHomeData.specialList, plus a link that opens an
 * email for applying for a column. setData stores the data as pageData and sets the title; it
 * creates the adapter on first use and reuses it afterwards. Item clicks and the apply link both
 * send analytics events through AdCacheManager, reading channel and city from pageData, which
 * stays null until setData receives a non-empty list.
 */
package com.draleren.expressnews.local.lawyer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.StatParam;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalHomeData;

import de.com.belvonor.android.R;

import base.BaseListView;

import java.util.ArrayList;

import model.SpecialItem;

import common.AdCacheManager;

public class LawyerSpecialView extends BaseListView {

    /**
     * Created on the first non-empty setData call and kept for later calls.
     */
    private LawyerSpecialAdapter specialAdapter;

    private TextView moreText;
    private LocalHomeData pageData;

    LawyerSpecialView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        tipsText = rootView.findViewById(R.id.text_tips);
        totalNumText = rootView.findViewById(R.id.text_total_num);

        moreText = rootView.findViewById(R.id.text_right);
        // The apply link is routed to this view's own onClick, which is why onClick checks for
        // moreText.
        moreText.setOnClickListener(this);
    }

    private void onSpecialItemClick(int position, Object object) {
        if (object instanceof SpecialItem) {
            trackSpecialClick((SpecialItem) object);
        }
    }

    /**
     * Sends four params: cid and cname from the item, then bid and bname from its bizInfo; when
     * bizInfo is null the last two are still added with their values left unset. bname joins the
     * formatted name and English name with a dash, so "A" and "B" give "A-B" if formatStatValue
     * leaves them unchanged.
     */
    private void trackSpecialClick(SpecialItem specialItem) {
        ArrayList<StatParam> lstStatParam = new ArrayList<>();

        StatParam cidStatParam = new StatParam();
        cidStatParam.key = "cid";
        cidStatParam.value = specialItem.id;
        lstStatParam.add(cidStatParam);

        StatParam cnameStatParam = new StatParam();
        cnameStatParam.key = "cname";
        cnameStatParam.value = AdCacheManager.formatStatValue(specialItem.name);
        lstStatParam.add(cnameStatParam);

        StatParam bidStatParam = new StatParam();
        bidStatParam.key = "bid";
        if (specialItem.bizInfo != null) {
            bidStatParam.value = specialItem.bizInfo.getId();
        }
        lstStatParam.add(bidStatParam);

        StatParam bnameStatParam = new StatParam();
        bnameStatParam.key = "bname";
        if (specialItem.bizInfo != null) {
            bnameStatParam.value = AdCacheManager.formatStatValue(specialItem.bizInfo.getName()) + "-" + AdCacheManager.formatStatValue(specialItem.bizInfo.getNameEn());
        }
        lstStatParam.add(bnameStatParam);

        // Empty strings are used when page data, channel or city is not available.
        String channelType = "";
        if (pageData != null && pageData.channel != null) {
            channelType = pageData.channel.type;
        }
        String cityName = "";
        if (pageData != null && pageData.city != null) {
            cityName = pageData.city.getName();
        }

        AdCacheManager.trackEvent(context, "click-columnist-channel-" + AdCacheManager.formatChannelType(channelType), cityName, lstStatParam);
    }

    @Override
    public void onClick(View view) {
        // The built-in recipient and subject are replaced only by non-empty values from
        // specialApplyInfo; a null specialList or specialApplyInfo keeps both defaults.
        if (view == moreText) {
            String to = "localsupport@app.example";
            String subject = "ExampleApp周边优惠-商家专栏申请";
            if (pageData != null && pageData.specialList != null
                    && pageData.specialList.specialApplyInfo != null) {
                if (!TextUtils.isEmpty(pageData.specialList.specialApplyInfo.email)) {
                    to = pageData.specialList.specialApplyInfo.email;
                }
                if (!TextUtils.isEmpty(pageData.specialList.specialApplyInfo.title)) {
                    subject = pageData.specialList.specialApplyInfo.title;
                }
            }
            // The email is sent with an empty body, then the apply event is tracked with no extra
            // params.
            AdCacheManager.sendEmail(context, to, subject, "");

            String channelType = "";
            if (pageData != null && pageData.channel != null) {
                channelType = pageData.channel.type;
            }
            String cityName = "";
            if (pageData != null && pageData.city != null) {
                cityName = pageData.city.getName();
            }
            AdCacheManager.trackEvent(context, "click-columnist-apply-channel-" + AdCacheManager.formatChannelType(channelType), cityName, null);
        }
    }

    public void setData(LocalHomeData homeData) {
        // A null or empty list hides the content and returns before pageData is set, so later
        // clicks still use the last non-empty data.
        if (homeData == null || homeData.specialList == null
                || homeData.specialList.data == null || homeData.specialList.data.size() <= 0) {
            setContentVisible(false);
            return;
        }
        setContentVisible(true);
        pageData = homeData;

        setTitle(TextUtils.isEmpty(homeData.specialList.title) ? "专栏" : homeData.specialList.title);

        if (specialAdapter == null) {
            specialAdapter = new LawyerSpecialAdapter(context);
            specialAdapter.setOnItemClickListener((position, object) -> onSpecialItemClick(position, object));
            specialAdapter.setItems(homeData.specialList.data);
            recyclerView.setAdapter(specialAdapter);
        } else {
            specialAdapter.setItems(homeData.specialList.data);
            specialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_lawyer_special;
    }
}
