/*
 * A BaseSubAdapter laid out by a LinearLayoutHelper whose data is the list given to
 * setInviteeTasks. Each row inflates item_invite_member and shows the task's status, turned into
 * text by statusText, and its expiry description.
 */
package com.draleren.expressnews.user.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.draleren.expressnews.dataengine.user.model.RewardInfo;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.List;

import de.com.belvonor.android.R;

/** The invited friends, one row per invitee task: its state and when it expires. */
class InviteMemberAdapter extends BaseSubAdapter<RewardInfo.InviteeTask> {

    InviteMemberAdapter(Context context) {
        super(context, new LinearLayoutHelper());
    }

    void setInviteeTasks(List<RewardInfo.InviteeTask> tasks) {
        setData(tasks);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is used. Row views are looked up
        // with findViewById on every bind instead of being cached in the holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invite_member, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RewardInfo.InviteeTask task = getData().get(position);
        ((TextView) holder.itemView.findViewById(R.id.invite_status)).setText(statusText(task.getStatus()));
        ((TextView) holder.itemView.findViewById(R.id.expire_time)).setText(task.getExpireTimeDesc());
    }

    /**
     * Any status outside the four known values, null included, reads "进行中"; for example "expired"
     * gives "已过期" and null gives "进行中".
     */
    private static String statusText(String status) {
        if ("passed".equals(status)) {
            return "已完成";
        } else if ("not_pass".equals(status)) {
            return "未通过";
        } else if ("expired".equals(status)) {
            return "已过期";
        } else if ("under_review".equals(status)) {
            return "审核中";
        }
        return "进行中";
    }
}
