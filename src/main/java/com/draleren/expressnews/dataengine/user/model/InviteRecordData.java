package com.draleren.expressnews.dataengine.user.model;

import java.io.Serializable;
import java.util.List;

/** The user's invite record: how many accepted and each invitee's task. */
public class InviteRecordData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int inviteeCount;
    private List<RewardInfo.InviteeTask> inviteeTasks;

    public int getInviteeCount() {
        return inviteeCount;
    }

    public List<RewardInfo.InviteeTask> getInviteeTasks() {
        return inviteeTasks;
    }
}
