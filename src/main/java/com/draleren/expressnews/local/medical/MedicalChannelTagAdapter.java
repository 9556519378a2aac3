/*
 * Shows a RecyclerView of channel groups, each row a group name above a flexbox of its sub channel
 * tags. setChannelInfo supplies the type and city used for tracking, and setData replaces the
 * groups. onBindViewHolder attaches a MedicalChannelTagClickListener to each tag, or to the name
 * when a group has no tags. onTagClick is static and takes the adapter as a parameter, reading its
 * context, channel type and city when a tap happens.
 */
package com.draleren.expressnews.local.medical;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.StatParam;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.Channel;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import app.route.Navigator;
import common.AdCacheManager;
import de.com.belvonor.android.R;

/**
 * The sub channels of a medical channel: one row per group, its name and its tags. A tap on a tag
 * (or on a group without tags) opens that channel and is tracked under the channel type and city.
 */
public class MedicalChannelTagAdapter extends RecyclerView.Adapter<MedicalChannelTagAdapter.GroupHolder> {
    private final Context context;
    private final ArrayList<Channel> groups = new ArrayList<>();
    private String channelType;
    private String cityName;

    public MedicalChannelTagAdapter(Context context) {
        this.context = context;
    }

    public void setChannelInfo(String channelType, String cityName) {
        this.channelType = channelType;
        this.cityName = cityName;
    }

    public void setData(List<Channel> groups) {
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    /** Opens the tapped channel and tracks the tap with its group and position. */
    public static void onTagClick(MedicalChannelTagAdapter adapter, Channel parentChannel, Channel channel,
                                  int position, int groupPosition, View view) {
        if (channel.scheme != null) {
            // A channel without a scheme opens nothing but is still tracked.
            Navigator.openScheme(adapter.context, channel.scheme);
        }
        List<StatParam> params = new ArrayList<>();
        params.add(new StatParam("tag", AdCacheManager.nullToEmpty(channel.name)));
        // The group parameter is empty when there is no parent channel.
        params.add(new StatParam("group", parentChannel != null ? AdCacheManager.nullToEmpty(parentChannel.name) : ""));
        // Both positions are 1-based: the third tag of the second group gives "2-3".
        params.add(new StatParam("position", (groupPosition + 1) + "-" + (position + 1)));
        // The event name carries the channel type converted by AdCacheManager.toEventKey, and the
        // city is the label. Both are read at tap time, so a later setChannelInfo still applies to
        // taps.
        AdCacheManager.trackEvent(adapter.context, "click-tag-local-channel-" + AdCacheManager.toEventKey(adapter.channelType),
                AdCacheManager.nullToEmpty(adapter.cityName), params);
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_medical_channel_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int groupPosition) {
        Channel group = groups.get(groupPosition);
        holder.name.setText(group.name);
        // Holders are reused, so tags left from an earlier group are removed first.
        holder.tags.removeAllViews();
        if (group.children == null || group.children.isEmpty()) {
            // A tagless group is itself the tapped channel, passed with no parent and with its own
            // index for both positions.
            holder.name.setOnClickListener(new MedicalChannelTagClickListener(this, null, group, groupPosition, groupPosition));
            return;
        }
        // Clears a listener left by a tagless group bound earlier to this holder, which would
        // otherwise make this name open that group.
        holder.name.setOnClickListener(null);
        for (int i = 0; i < group.children.size(); i++) {
            Channel tag = group.children.get(i);
            TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_belvonor_tag, holder.tags, false);
            tagView.setText(tag.name);
            tagView.setOnClickListener(new MedicalChannelTagClickListener(this, group, tag, i, groupPosition));
            holder.tags.addView(tagView);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final FlexboxLayout tags;

        GroupHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.medical_group_name);
            tags = itemView.findViewById(R.id.medical_group_tags);
        }
    }
}
