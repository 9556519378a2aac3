/*
 * Click listener for one tag. It stores the adapter, both channels and both positions when it is
 * built, then passes them with the clicked view to the adapter's static onTagClick.
 */
package com.draleren.expressnews.local.medical;

import android.view.View;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.Channel;

public final class MedicalChannelTagClickListener implements View.OnClickListener {
    public final MedicalChannelTagAdapter adapter;
    public final Channel parentChannel;
    public final Channel channel;
    public final int position;
    public final int groupPosition;

    public MedicalChannelTagClickListener(MedicalChannelTagAdapter adapter, Channel parentChannel, Channel channel, int position, int groupPosition) {
        this.adapter = adapter;
        this.parentChannel = parentChannel;
        this.channel = channel;
        this.position = position;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onClick(View it) {
        // The adapter is passed in explicitly to the static call, so the listener holds no logic
        // and no mutable state of its own.
        MedicalChannelTagAdapter.onTagClick(this.adapter, this.parentChannel, this.channel, this.position, this.groupPosition, it);
    }
}
