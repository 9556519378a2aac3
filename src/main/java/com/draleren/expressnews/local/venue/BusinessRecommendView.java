/*
 * Shows the recommended-dishes section for restaurant venues whose recommendations have showDish
 * set. When total is above zero, setVenue shows a horizontal list of dishes with images, a text
 * line of dishes without images and a "view all" count. When total is zero it shows a prompt to
 * recommend the first dish, with reward text built as HTML. Clicks on list items come back through
 * onDmItemClick and clicks on views through onClick; both open recommendation or menu screens and
 * log events. Recommending needs a logged-in user, and both click paths cast context to Activity
 * there, so this view has to be created with an Activity.
 */
package com.draleren.expressnews.local.venue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.RecommendItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.RecommendInfo;
import com.draleren.expressnews.local.venue.recommendation.RecommendationListActivity;
import com.draleren.expressnews.local.venue.recommendation.SelectRecommendationActivity;
import com.draleren.expressnews.user.LoginActivity;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

import java.util.ArrayList;

import common.AdCacheManager;
import common.BaseVenueView;

import helper.ImageUploadHelper;

import account.UserSession;

import listener.DmItemClickListener;

public class BusinessRecommendView extends BaseVenueView implements DmItemClickListener {

    private TextView recommendText;
    private View menuLayout;

    private RecyclerView recyclerView;
    private BusinessRecommendAdapter recommendAdapter;

    private TextView allText;

    private View goRecommendLayout;

    BusinessRecommendView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // 推荐菜
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // A horizontal list that reports no vertical scrolling, so vertical swipes are left to the
        // page around it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        recommendText = (TextView) rootView.findViewById(R.id.text_recommend);
        allText = (TextView) rootView.findViewById(R.id.text_all);
        allText.setOnClickListener(this);

        goRecommendLayout = rootView.findViewById(R.id.layout_goto_recommend);
        goRecommendLayout.setOnClickListener(this);
        ImageUploadHelper.applyStyle(goRecommendLayout, DensityUtil.dp(1), context.getResources().getColor(R.color.dm_main),
                context.getResources().getColor(R.color.dm_main),
                context.getResources().getColor(R.color.white),context.getResources().getColor(R.color.white),
                DensityUtil.dp(17.5f));

        // The menu entry's visibility is decided at the end of setVenue from dishMenuNum.
        menuLayout = rootView.findViewById(R.id.layout_menu);
        menuLayout.setOnClickListener(this);


    }

    /**
     * The adapter reports a position; positions inside dishWithImg open that dish, and any other
     * position is treated as the extra entry after the dishes.
     */
    @Override
    public void onDmItemClick(int position) {
        if (venue==null || !venue.isRestaurantType()) {
            return;
        }
        RecommendInfo recommendInfo = venue.recommendations;
        if (recommendInfo==null) {
            return;
        }

        ArrayList<RecommendItem> recommendDishes = recommendInfo.dishWithImg;
        if (recommendDishes!=null) {
            if (position >= 0 && position < recommendDishes.size()) {
                RecommendItem recommendDish = venue.recommendations.dishWithImg.get(position);
                RecommendationListActivity.startWithDish(context, venue.getId(), recommendDish.id);
                // The extra joins the dish id with its encoded name, e.g. id 42 gives "42-"
                // followed by the output of encodeName.
                String extra = recommendDish.id +"-"+ AdCacheManager.encodeName(recommendDish.name);
                AdCacheManager.trackEventWithExtra(context, "click-biz-menu", venue, "", extra);

            } else {
                // An out-of-range position opens the full list when there are at least two dishes
                // (e.g. 3 dishes, position 3). With one dish it starts the flow for recommending a
                // dish instead.
                if (venue.recommendations.dishWithImg.size() > 1) {
                    RecommendationListActivity.start(context, venue.getId());
                    AdCacheManager.trackEventWithExtra(context, "click-biz-menu-entry-more", venue, null, "more");
                } else {
                    if (UserSession.isLogin()) {
                        Bundle extras = new Bundle();
                        // The extras record the simple class name of the calling activity.
                        extras.putString("key.mark.from.activity", context.getClass().getSimpleName());
                        SelectRecommendationActivity.startWithExtras((Activity) context, venue.getId(), extras);
                    } else {
                        // Without a login the user is sent to LoginActivity; request code 276 lets
                        // the host activity recognise that result.
                        Intent intent = new Intent(context, LoginActivity.class);
                        ((Activity) context).startActivityForResult(intent, 276);
                    }
                    AdCacheManager.trackEvent(context, "click-biz-menu-recommend-encourage", venue, null);
                }
            }
        }
    }

    @Override
    public void setVenue(DealVenue venue) {
        // The section appears only when all four conditions pass: a venue, restaurant type,
        // recommendations present and showDish true.
        if (venue == null || !venue.isRestaurantType() ||
                venue.recommendations==null || !venue.recommendations.showDish) {
            setContentVisible(false);
            return;
        }
        this.venue = venue;
        setContentVisible(true);

        RecommendInfo recommendations = venue.recommendations;
        if (recommendations.total > 0) {
            if (recommendations.dishImageNum > 0) {
                allText.setVisibility(View.VISIBLE);
                // The link shows dishImageNum rather than total, e.g. dishImageNum 12 gives
                // "查看全部推荐菜 12".
                allText.setText(String.format("查看全部推荐菜 %s", String.valueOf(venue.recommendations.dishImageNum)));
            } else {
                allText.setVisibility(View.GONE);
            }

            if (venue.recommendations.dishWithImg!=null && venue.recommendations.dishWithImg.size() > 0) {
                goRecommendLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter is created on the first venue that has image dishes and is reused
                // afterwards; later calls replace its data and notify it.
                if (recommendAdapter == null) {
                    recommendAdapter = new BusinessRecommendAdapter(context);
                    recommendAdapter.setData(venue.recommendations.dishWithImg, venue.recommendations.exRewardRules);
                    recommendAdapter.setOnDmItemClickListener(this);
                    recyclerView.setAdapter(recommendAdapter);
                } else {
                    recommendAdapter.setData(venue.recommendations.dishWithImg, venue.recommendations.exRewardRules);
                    recommendAdapter.notifyDataSetChanged();
                }
            } else {
                goRecommendLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            if (venue.recommendations.dishWithoutImg != null && venue.recommendations.dishWithoutImg.size() > 0) {
                recommendText.setVisibility(View.VISIBLE);
                // The click listener is attached only in this branch, and onClick routes it with
                // allText.
                recommendText.setOnClickListener(this);
                StringBuilder allDishText = new StringBuilder();
                // Names are joined with five spaces and no separator at the end, e.g. three dishes
                // A, B and C give "A     B     C".
                for (int i = 0; i < venue.recommendations.dishWithoutImg.size(); i++) {
                    if (i != 0) {
                        allDishText.append("     ");
                    }
                    allDishText.append(venue.recommendations.dishWithoutImg.get(i));
                }

                recommendText.setText(allDishText.toString());

            } else {
                recommendText.setVisibility(View.GONE);
            }

        } else {
            allText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            goRecommendLayout.setVisibility(View.VISIBLE);

            // With no reward rules the prompt uses a fixed sentence and no HTML.
            if (venue.recommendations.rewardRules == null) {
                recommendText.setVisibility(View.VISIBLE);
                recommendText.setText("推荐第一道美食，赢取丰厚奖励");

            } else {
                recommendText.setVisibility(View.VISIBLE);
                // Each positive reward is wrapped in a colored font tag, with " + " between
                // rewards and one space before the first. E.g. score 10, gold 0 and card "X" give
                // "… 10积分 + X礼卡". If none apply, the generic "丰厚奖励" ending is appended.
                StringBuilder sb = new StringBuilder();
                sb.append("推荐第一道美食，赢取");
                boolean hasPrev = false;
                if (venue.recommendations.rewardRules.score > 0) {
                    sb.append(" ");
                    sb.append("<font color='#FF285A'>");
                    sb.append(venue.recommendations.rewardRules.score);
                    sb.append("</font>");
                    sb.append("积分");
                    hasPrev = true;
                }
                if (venue.recommendations.rewardRules.gold > 0) {
                    if (hasPrev) {
                        sb.append(" + ");
                    } else {
                        sb.append(" ");
                    }
                    sb.append("<font color='#FF285A'>");
                    sb.append(venue.recommendations.rewardRules.gold);
                    sb.append("</font>");
                    sb.append("金币");
                    hasPrev = true;
                }
                if (!TextUtils.isEmpty(venue.recommendations.rewardRules.card)) {
                    if (hasPrev) {
                        sb.append(" + ");
                    } else {
                        sb.append(" ");
                    }
                    sb.append("<font color='#FF285A'>");
                    sb.append(venue.recommendations.rewardRules.card);
                    sb.append("</font>");
                    sb.append("礼卡");
                    hasPrev = true;
                }
                if (!hasPrev) {
                    sb.append("丰厚奖励");
                }

                // API 24 and later take the mode flag; older versions only have the
                // single-argument fromHtml.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    recommendText.setText(Html.fromHtml (sb.toString(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    recommendText.setText(Html.fromHtml(sb.toString()));
                }
            }

        }

        // 菜单
        if (venue.recommendations.dishMenuNum > 0) {
            // The menu entry shows in both branches above whenever dishMenuNum is positive.
            menuLayout.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (venue==null) {
            return;
        }
        // Both views open the full list, but only when dish images or a menu exist. After that,
        // allText also opens a search page, and recommendText only logs.
        if (v == allText || v == recommendText) {
            RecommendInfo recommendInfo = venue.recommendations;
            if (recommendInfo!=null &&
                    (recommendInfo.dishImageNum > 0 || recommendInfo.dishMenuNum > 0)) {
                RecommendationListActivity.start(context, venue.getId());
            }
            if (v == allText) {
                String regionName = "";
                String venueName = "";
                String venueId = "";
                if (venue != null) {
                    regionName = venue.getRegionName();
                    venueName = venue.getName();
                    venueId = venue.getId();
                }
                // The search log string is "local-biz-menu-all" followed by the region, "bid:"
                // plus the venue id, and the venue name, each passed through formatParam.
                StringBuilder log = new StringBuilder();
                log.append("local-biz-menu-all");
                log.append(AdCacheManager.formatParam(regionName, true));
                log.append(AdCacheManager.formatParam("bid:" + venueId, true));
                log.append(AdCacheManager.formatParam(venueName, true));

                AdCacheManager.openSearchPage(context, log.toString(), "", "");
            } else {
                AdCacheManager.trackEventWithExtra(context, "click-biz-menu-entry-text", venue, "", "text");
            }

        } else if (v == goRecommendLayout) {
            // Uses the same login gate as onDmItemClick: logged-in users pick a dish to recommend,
            // and others go to LoginActivity with request code 276.
            if (UserSession.isLogin()) {
                Bundle extras = new Bundle();
                extras.putString("key.mark.from.activity", context.getClass().getSimpleName());
                SelectRecommendationActivity.startWithExtras((Activity) context, venue.getId(), extras);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                ((Activity) context).startActivityForResult(intent, 276);
            }
            AdCacheManager.trackEventWithExtra(context, "click-biz-menu-recommend", venue, "", "");

        } else if (v == menuLayout) {
            // The menu entry opens the recommendation screen directly at the menu.
            RecommendationListActivity.startToMenu(context, venue.getId());
            AdCacheManager.trackEventWithExtra(context, "click-biz-menu-carte", venue, "", "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.business_detail_recommend_layout;
    }
}
