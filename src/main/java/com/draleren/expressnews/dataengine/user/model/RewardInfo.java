package com.draleren.expressnews.dataengine.user.model;

import java.io.Serializable;

/** The new-user reward: the invitee's task, the gift cards won, the bindings it asks for and its pages. */
public class RewardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean invited;
    private boolean bindPhone;
    private boolean bindWechat;
    private InviteeTask inviteeTask;
    private RewardCardCount rewardCardCount;
    private InviteSetting inviteSetting;
    private String activityRulePage;
    private String rewardCenterNewCardPage;
    private String connectUs;

    public boolean isInvited() {
        return invited;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public boolean isBindWechat() {
        return bindWechat;
    }

    public InviteeTask getInviteeTask() {
        return inviteeTask;
    }

    public RewardCardCount getRewardCardCount() {
        return rewardCardCount;
    }

    public InviteSetting getInviteSetting() {
        return inviteSetting;
    }

    public String getActivityRulePage() {
        return activityRulePage;
    }

    public String getRewardCenterNewCardPage() {
        return rewardCenterNewCardPage;
    }

    public String getConnectUs() {
        return connectUs;
    }

    /** An invitee's task: status under_review, passed, not_pass or expired, and when it expires. */
    public static class InviteeTask implements Serializable {
        private static final long serialVersionUID = 1L;

        private String status;
        private String expireTimeDesc;

        public String getStatus() {
            return status;
        }

        public String getExpireTimeDesc() {
            return expireTimeDesc;
        }
    }

    /** Gift cards: all won and the balance still to redeem. */
    public static class RewardCardCount implements Serializable {
        private static final long serialVersionUID = 1L;

        private int all;
        private int balance;

        public int getAll() {
            return all;
        }

        public int getBalance() {
            return balance;
        }
    }
}
