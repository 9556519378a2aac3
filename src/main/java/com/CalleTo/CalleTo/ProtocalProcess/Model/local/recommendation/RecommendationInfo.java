package com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation;

import java.io.Serializable;
import java.util.ArrayList;

import app.feed.Scheme;

/** The rules for recommending dishes: the reward, the page that explains it and the rules' lines. */
public class RecommendationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public RewardRules rewardRules;
    public Scheme ruleScheme;
    public ArrayList<String> ruleList;

    /** What a recommended dish earns: points, gold and a card of the given value. */
    public static class RewardRules implements Serializable {
        private static final long serialVersionUID = 1L;

        public int score;
        public int gold;
        public int cardValue;
        public String cardDesc;

        public boolean isHasReward() {
            return score > 0 || gold > 0 || cardValue > 0;
        }
    }
}
