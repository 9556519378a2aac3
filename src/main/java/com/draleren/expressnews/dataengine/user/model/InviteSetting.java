package com.draleren.expressnews.dataengine.user.model;

import java.io.Serializable;

/** The invite campaign: whether its entrance is open and the gift card (dollars) an invite earns. */
public class InviteSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean entranceOpen;
    private int inviteUserReward;

    public boolean isEntranceOpen() {
        return entranceOpen;
    }

    public int getInviteUserReward() {
        return inviteUserReward;
    }
}
