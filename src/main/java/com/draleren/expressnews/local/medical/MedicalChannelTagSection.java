/*
 * Renders a channel header section. bind fills a tips line with the city-prefixed channel name, an
 * optional neighbor-channel link and a non-scrolling list of child tags, and hides the section
 * when there is no channel. bind saves the data in pageData, which onClick reads later to open the
 * channel scheme from the "all" text and log an event. The neighbor link instead captures the data
 * of the bind call that set it. The divider margin is set last, after both optional blocks have
 * chosen their visibility.
 */
package com.draleren.expressnews.local.medical;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalHomeData;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

import common.AdCacheManager;
import common.BaseVenueView;

import app.route.Navigator;

public class MedicalChannelTagSection extends BaseVenueView {
    private LocalHomeData pageData;
    private RecyclerView tagList;
    private TextView allText;
    private TextView tipsText;
    private View neighborLayout;
    private TextView neighborText;
    private View dividerView;

    MedicalChannelTagSection(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        tagList = rootView.findViewById(R.id.recycler_view);
        // Vertical scrolling is turned off so the tag list does not scroll on its own inside the
        // surrounding page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        tagList.setLayoutManager(layoutManager);

        tipsText = rootView.findViewById(R.id.text_tips);
        allText = rootView.findViewById(R.id.text_all);
        // The section is its own click listener, and onClick tells allText apart by reference.
        allText.setOnClickListener(this);

        neighborLayout = rootView.findViewById(R.id.layout_neighbor_channel);
        neighborText = rootView.findViewById(R.id.text_neighbor_channel);

        dividerView = rootView.findViewById(R.id.view_line);
    }

    private void onNeighborClicked(LocalHomeData data, View view) {
        // A neighbor without a scheme opens nothing and logs nothing. The event name joins both
        // type keys: neighbor key a with channel key b gives click-menu-a-local-channel-b.
        if (data.channel.neighborChannel.scheme != null) {
            Navigator.open(context, data.channel.neighborChannel.scheme);

            String eventName = String.format("click-menu-%1$s-local-channel-%2$s",
                    AdCacheManager.toEventKey(data.channel.neighborChannel.type),
                    AdCacheManager.toEventKey(data.channel.type));
            // A missing city is logged as an empty name rather than skipping the event.
            String cityName = data.city != null ? data.city.getName() : "";
            AdCacheManager.trackEvent(context, eventName, cityName, null);
        }
    }

    @Override
    public void onClick(View v) {
        // pageData stays null until a bind call with a channel succeeds, so clicks before that do
        // nothing.
        if (pageData == null || pageData.channel == null) {
            return;
        }

        if (v == allText && pageData.channel.scheme != null) {
            Navigator.open(context, pageData.channel.scheme);

            String cityName = pageData.city != null ? pageData.city.getName() : "";
            AdCacheManager.trackEvent(context, "click-menu-all-local-channel-" + AdCacheManager.toEventKey(pageData.channel.type), cityName, null);
        }

    }

    public void bind(LocalHomeData data) {
        // This path returns before pageData is assigned, so data from an earlier bind stays stored
        // while the section is hidden.
        if (data == null || data.channel == null) {
            setVisible(false);
            return;
        }
        pageData = data;
        setVisible(true);

        // An empty city name drops the separator. City Berlin with channel Dentists gives
        // Berlin·Dentists, while no city gives Dentists.
        String cityName = data.city != null && !TextUtils.isEmpty(data.city.getName()) ? data.city.getName() : "";
        String channelName = TextUtils.isEmpty(cityName) ? data.channel.name : cityName + "·" + data.channel.name;
        tipsText.setText(channelName);

        boolean hasNeighborChannel = false;
        if (data.channel.neighborChannel != null) {
            neighborLayout.setVisibility(View.VISIBLE);
            ChannelTypeHelper.applyBackgroundColor(context, neighborLayout, data.channel.neighborChannel.backgroundColor);
            // The lambda captures this call's data, so each bind that has a neighbor replaces both
            // the listener and the data it uses.
            neighborLayout.setOnClickListener(v -> onNeighborClicked(data, v));

            neighborText.setText(data.channel.neighborChannel.name);
            hasNeighborChannel = true;
        } else {
            neighborLayout.setVisibility(View.GONE);
        }

        boolean hasTags = false;
        if (data.channel.children != null && data.channel.children.size() > 0) {
            // Each bind builds a new adapter and hands it the channel type and the city name
            // computed above, which may be empty.
            MedicalChannelTagAdapter adapter = new MedicalChannelTagAdapter(context);
            adapter.setChannelInfo(data.channel.type, cityName);
            adapter.setData(data.channel.children);
            tagList.setAdapter(adapter);
            tagList.setVisibility(View.VISIBLE);
            hasTags = true;
        } else {
            tagList.setVisibility(View.GONE);
        }

        // The divider only gets a top margin when something is shown above it
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
        // The cast requires the divider to sit in a LinearLayout. The 10dp margin is written into
        // the divider's existing params object.
        lp.topMargin = (hasNeighborChannel || hasTags) ? DensityUtil.dp2px(10) : 0;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_medical_channel_tag;
    }
}
