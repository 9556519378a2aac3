package model;

import java.io.Serializable;

/** The reward rule of the disclosure feed: its HTML and this week's reward and card counts. */
public class TopicMessage implements Serializable {
    private String rewardView;
    private int rewardCount;
    private int cardCount;

    public String getRewardView() { return rewardView; }
    public void setRewardView(String rewardView) { this.rewardView = rewardView; }
    public int getRewardCount() { return rewardCount; }
    public void setRewardCount(int rewardCount) { this.rewardCount = rewardCount; }
    public int getCardCount() { return cardCount; }
    public void setCardCount(int cardCount) { this.cardCount = cardCount; }
}
