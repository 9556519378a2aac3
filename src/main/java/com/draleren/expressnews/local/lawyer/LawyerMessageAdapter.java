/*
 * Lists message items in a single vertical vlayout column, with each row bound by
 * LawyerMessageHolder. Tapping a row opens its item through Navigator, then tells the optional
 * click listener which position and item were tapped.
 */
package com.draleren.expressnews.local.lawyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import listener.OnItemClickListener;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import app.route.Navigator;

import de.com.belvonor.android.R;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;

public class LawyerMessageAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts empty. setItems replaces the list reference, and a null list counts as zero rows.
     */
    private ArrayList<GaldaTixItem> items = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    public LawyerMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Navigation happens first, then the listener, which may be null.
     */
    private void handleItemClick(GaldaTixItem data, int position, View v) {
        Navigator.open(context, data, null);

        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, data);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LawyerMessageHolder) {
            final LawyerMessageHolder itemHolder = (LawyerMessageHolder) holder;
            final GaldaTixItem curItem = items.get(position);
            // Only bind is used here, so rows show the square cover and view count and get no
            // position-based padding.
            itemHolder.bind(context, curItem);
            // The lambda captures the position and item at bind time and passes them to the
            // listener as they are.
            itemHolder.itemView.setOnClickListener(v -> handleItemClick(curItem, position, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);
        return new LawyerMessageHolder(itemView);
    }

    private int getLayoutRes() {
        return R.layout.view_lawyer_message_item;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * Does not notify the adapter, so the caller must refresh the list after calling it.
     */
    public void setItems(ArrayList<GaldaTixItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
