/*
 * Shows each service as one text label in its own section of a delegate list: setData swaps in a
 * new list and refreshes it, and each row shows the service's name, or its title when the name is
 * empty.
 */
package com.draleren.expressnews.local.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;
import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.List;

import de.com.belvonor.android.R;

/**
 * The services a local event guarantees, one label each. The list given is kept as it is, so a
 * change to it shows on the next notifyDataSetChanged.
 */
public class ServiceSubAdapter extends BaseSubAdapter<GuideArticleObject> {

    public ServiceSubAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @Override
    public void setData(List<GuideArticleObject> data) {
        // Both fields point at the one list given, not a copy, so positions read through dataList
        // match items.
        dataList = data;
        items = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a TextView, because onBindViewHolder casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_local_service, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty name falls back to the title: a name of "" with the title "Free parking" shows
        // "Free parking".
        GuideArticleObject service = dataList.get(position);
        ((TextView) holder.itemView).setText(!TextUtils.isEmpty(service.getName()) ? service.getName() : service.getTitle());
    }
}
