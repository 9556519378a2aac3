/*
 * Carries the disclosure header data. The class extends the raw ApiResponse type and narrows
 * getResponseData to Data, which groups the banners, the reward ranking, the top deals, the
 * subarea index and the reward rule. Each getter and setter in Data passes the list itself, not a
 * copy.
 */
package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;

import app.feed.Banner;
import model.RewardItem;
import model.StoreDealInfo;
import model.SubareaIndex;
import model.TopicMessage;

/** Answer of disclosure/index: what the disclosure feed's header shows. */
public class DisclosureIndexResponse extends ApiResponse {

    /**
     * Null until assigned, so check getResponseData for null before reading its lists.
     */
    private Data responseData;

    @Override
    public Data getResponseData() {
        return responseData;
    }

    public void setResponseData(Data responseData) {
        this.responseData = responseData;
    }

    public static class Data implements Serializable {
        private ArrayList<Banner> banners;
        private ArrayList<RewardItem> ranking;
        /**
         * Named for five entries, but nothing here limits the list's size.
         */
        private ArrayList<StoreDealInfo> topFive;
        private ArrayList<SubareaIndex> subareaIndex;
        private TopicMessage rewardRule;

        public ArrayList<Banner> getBanners() { return banners; }
        public void setBanners(ArrayList<Banner> banners) { this.banners = banners; }
        public ArrayList<RewardItem> getRanking() { return ranking; }
        public void setRanking(ArrayList<RewardItem> ranking) { this.ranking = ranking; }
        public ArrayList<StoreDealInfo> getTopFive() { return topFive; }
        public void setTopFive(ArrayList<StoreDealInfo> topFive) { this.topFive = topFive; }
        public ArrayList<SubareaIndex> getSubareaIndex() { return subareaIndex; }
        public void setSubareaIndex(ArrayList<SubareaIndex> subareaIndex) { this.subareaIndex = subareaIndex; }
        public TopicMessage getRewardRule() { return rewardRule; }
        public void setRewardRule(TopicMessage rewardRule) { this.rewardRule = rewardRule; }
    }
}
