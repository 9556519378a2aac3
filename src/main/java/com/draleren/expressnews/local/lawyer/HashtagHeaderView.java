/*
 * Fills the head of a channel page from LocalHomeData. setData hides the content when there is no
 * channel; otherwise it shows the channel's name and business count and puts the channel's
 * background colour on the root view. hasContent reports the base view's hasData state.
 */
package com.draleren.expressnews.local.lawyer;

import android.content.Context;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.Channel;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalHomeData;
import com.draleren.expressnews.local.medical.ChannelTypeHelper;

import common.BaseVenueView;
import de.com.belvonor.android.R;

/**
 * The head of a lawyer or estate channel page: the channel's name and how many businesses it holds,
 * in the channel's colours. Hidden without a channel.
 */
public class HashtagHeaderView extends BaseVenueView {
    private final TextView nameText;
    private final TextView countText;

    /**
     * Both lookups use rootView, so it must be ready once super(context) returns.
     */
    HashtagHeaderView(Context context) {
        super(context);
        nameText = rootView.findViewById(R.id.channel_header_name);
        countText = rootView.findViewById(R.id.channel_header_count);
    }

    public void setData(LocalHomeData homeData) {
        // A null homeData is handled the same way as a missing channel.
        Channel channel = homeData == null ? null : homeData.channel;
        if (channel == null) {
            setContentVisible(false);
            return;
        }
        setContentVisible(true);
        nameText.setText(channel.name);
        // totalBizNum fills the format argument of local_channel_biz_count, so a count of 12 is
        // shown inside that string.
        countText.setText(context.getString(R.string.local_channel_biz_count, channel.totalBizNum));
        ChannelTypeHelper.applyBackgroundColor(context, rootView, channel.backgroundColor);
    }

    public boolean hasContent() {
        return hasData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_lawyer_channel_header;
    }
}
