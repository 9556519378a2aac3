/*
 * Binds service items into simple rows of an icon loaded with Glide and a name, drawing a divider
 * under every row except the last. In BusinessServiceListActivity the list is supplied by
 * setServices before the adapter is attached.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.ServiceItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import de.com.belvonor.android.R;

import java.util.ArrayList;

public class BusinessServiceListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts empty; a null list set later counts as zero rows.
     */
    private ArrayList<ServiceItem> services = new ArrayList<>();
    private RequestOptions requestOptions;

    class ServiceItemViewHolder extends RecyclerView.ViewHolder {

        final ImageView icon;
        final TextView name;
        final View divider;

        ServiceItemViewHolder(View root) {
            super(root);
            icon = root.findViewById(R.id.item_icon);
            name = root.findViewById(R.id.text_name);
            divider = root.findViewById(R.id.view_line);
        }
    }

    public BusinessServiceListAdapter(Context context) {
        super();
        this.context = context;

        // Icons are center-cropped at normal priority, with the same placeholder while loading and
        // on error.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.image_placeholder_f6f5f4)
                .error(R.drawable.image_placeholder_f6f5f4)
                .priority(Priority.NORMAL)
                .centerCrop();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        return new ServiceItemViewHolder(root);
    }

    private int getItemLayoutId() {
        return R.layout.view_business_service_list_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Assumes every entry is non-null, since its fields are read directly.
        ServiceItem item = services.get(position);
        ServiceItemViewHolder viewHolder = (ServiceItemViewHolder) holder;
        Glide.with(context).load(item.tagImageUrl).apply(requestOptions).into(viewHolder.icon);
        viewHolder.name.setText(item.tagName);
        // The divider is set both ways because holders are recycled; e.g. with 4 services only
        // position 3 hides it.
        if (position == services.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the list reference without a refresh; BusinessServiceListActivity calls it before
     * setAdapter, so no notify is needed there.
     */
    public void setServices(ArrayList<ServiceItem> services) {
        this.services = services;
    }

    @Override
    public int getItemCount() {
        return services != null ? services.size() : 0;
    }

}
