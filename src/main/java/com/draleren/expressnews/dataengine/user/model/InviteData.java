package com.draleren.expressnews.dataengine.user.model;

import java.io.Serializable;

/** The me tab's invite entry: the campaign and the new-user gift card waiting for the user. */
public class InviteData implements Serializable {
    private static final long serialVersionUID = 1L;

    private InviteSetting inviteSetting;
    private boolean visible;
    private int rewardCardNum;

    public InviteSetting getInviteSetting() {
        return inviteSetting;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getRewardCardNum() {
        return rewardCardNum;
    }
}
