/*
 * Lists a channel's recommended deals as one-per-line rows in a vlayout DelegateAdapter, each with
 * a picture, title and subtitle. setChannelInfo gives the type and city used for tracking, and
 * setRecommendList replaces the deals. A row tap starts LocalDetailActivity for that deal and then
 * tracks the tap.
 */
package com.draleren.expressnews.local.medical;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.draleren.expressnews.local.detail.LocalDetailActivity;

import java.util.ArrayList;
import java.util.List;

import common.AdCacheManager;
import deal.DealItem;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The deals a medical channel recommends, a row each (its picture, title and subtitle); a tap opens
 * the local deal and is tracked under the channel type and city.
 */
public class MedicalRecommendAdapter extends DelegateAdapter.Adapter<MedicalRecommendAdapter.DealHolder> {
    private final Context context;
    private final ArrayList<DealItem> items = new ArrayList<>();
    private String channelType;
    private String cityName;

    public MedicalRecommendAdapter(Context context) {
        this.context = context;
    }

    public void setChannelInfo(String channelType, String cityName) {
        this.channelType = channelType;
        this.cityName = cityName;
    }

    public void setRecommendList(List<DealItem> items) {
        // The list is replaced rather than appended to; a null list leaves the section empty.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A LinearLayoutHelper stacks the rows one above another within the vlayout list.
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public DealHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DealHolder(LayoutInflater.from(context).inflate(R.layout.item_medical_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DealHolder holder, int position) {
        DealItem item = items.get(position);
        ImageLoader.display(context, R.drawable.deal_placeholder, holder.image, item.getImgUrl());
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getTitleEx());
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, LocalDetailActivity.class);
            // The deal id travels in the "dealid" extra.
            intent.putExtra("dealid", item.getDealId());
            context.startActivity(intent);
            // Channel type and city are read when the tap happens, so setChannelInfo may come
            // after binding. The event name ends with the type converted by
            // AdCacheManager.toEventKey, and the deal id is the tracked value.
            AdCacheManager.trackEvent(context, "click-recommend-local-channel-" + AdCacheManager.toEventKey(channelType),
                    AdCacheManager.nullToEmpty(cityName), item.getDealId());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DealHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per row and reused on each bind.
         */
        final ImageView image;
        final TextView title;
        final TextView subtitle;

        DealHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.medical_recommend_image);
            title = itemView.findViewById(R.id.medical_recommend_title);
            subtitle = itemView.findViewById(R.id.medical_recommend_subtitle);
        }
    }
}
