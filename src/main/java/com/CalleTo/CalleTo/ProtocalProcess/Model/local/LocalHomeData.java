/*
 * Collects city info, regions, recommendations, article lists, special and event lists, member
 * recommendations, share info and a channel into one Java-serializable holder. Several types are
 * referenced by qualified name from other packages, and every field starts null.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import app.model.share.ShareContent2;
import deal.DealItem;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalHomeData implements Serializable {

    public CityInfo city;                // 频道所在城市信息
    public ArrayList<region.BizRegion> bizRegionList;    // 商家地理列表
    public ArrayList<DealItem> recommendList;         // 推荐商家
    public localhome.ArticleList businessNewsList; // 本地好店资讯
    public ShareContent2 shareInfo;             // 分享信息
    public localhome.ArticleList reportList;   // 报告列表
    /**
     * Holds one DealItem, unlike recommendList.
     */
    public DealItem dealList;
    public localhome.SpecialList specialList;
    public localhome.ArticleList greenCardScheduleList;
    public Channel channel;
    public localhome.LocalEventList localEventList; //活动数据
    public FreeReportList freeReportList;
    public localhome.MemberBizRecommend memberBizRecommend;
}
