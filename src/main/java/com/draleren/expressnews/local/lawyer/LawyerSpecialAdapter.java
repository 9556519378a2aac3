/*
 * Shows SpecialItem columns, each with the column's name and its business's name. setItems copies
 * the given list and does not notify, so the caller must refresh the adapter afterwards. A tap
 * first calls openItem and then the OnItemClickListener. Subclasses override getItemLayoutId and
 * openItem to change the row layout and the page a tap opens.
 */
package com.draleren.expressnews.local.lawyer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.local.venue.BusinessDetailActivity;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;
import listener.OnItemClickListener;
import model.SpecialItem;

/**
 * The columns of a lawyer or estate channel: each column's name and its business. A tap opens the
 * business and is then handed to the click listener.
 */
public class LawyerSpecialAdapter extends RecyclerView.Adapter<LawyerSpecialAdapter.ItemHolder> {
    protected final Context context;
    /**
     * This is the adapter's own copy, so later changes to the caller's list do not show. Passing
     * null empties it.
     */
    private final ArrayList<SpecialItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public LawyerSpecialAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SpecialItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    protected int getItemLayoutId() {
        return R.layout.item_local_special;
    }

    /** Opens the page of the tapped entry: the business it belongs to. */
    protected void openItem(SpecialItem item) {
        // An item without bizInfo opens nothing, but the click listener is still called
        // afterwards.
        if (item.bizInfo != null) {
            Intent intent = new Intent(context, BusinessDetailActivity.class);
            intent.putExtra("businessId", item.bizInfo.getId());
            context.startActivity(intent);
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        SpecialItem item = items.get(position);
        holder.nameText.setText(item.name);
        // The business name is getName if it is not empty, otherwise getNameEn; with no bizInfo
        // the text is empty. For example, an empty name and a nameEn of "Smith Law" show "Smith
        // Law".
        String bizName = item.bizInfo == null ? "" : !TextUtils.isEmpty(item.bizInfo.getName()) ? item.bizInfo.getName() : item.bizInfo.getNameEn();
        holder.bizText.setText(bizName);
        holder.itemView.setOnClickListener(v -> {
            openItem(item);
            if (onItemClickListener != null) {
                // getBindingAdapterPosition gives the row's position at tap time, which can differ
                // from the bind-time position after items move. It is RecyclerView.NO_POSITION
                // (-1) once the row has been removed.
                onItemClickListener.onItemClick(holder.getBindingAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Any layout returned by getItemLayoutId, including a subclass's, must contain special_name
     * and special_biz.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView bizText;

        ItemHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.special_name);
            bizText = itemView.findViewById(R.id.special_biz);
        }
    }
}
