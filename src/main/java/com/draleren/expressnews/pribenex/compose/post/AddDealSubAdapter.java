/*
 * Lists the deals attached to a post, one inflated item_add_deal row each, showing picture, title
 * and price. The row and its delete mark share one click listener. That listener looks the deal up
 * by its current adapter position at tap time, not the position seen at bind.
 */
package com.draleren.expressnews.pribenex.compose.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.List;

import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The deals added to a post: picture, title and price, each with a delete mark. A tap on a row
 * goes to the OnItemClickListener with the deal. Unlike other sections it shows the composer's own
 * list, so changes to that list appear on the next notify call.
 */
public class AddDealSubAdapter extends BaseSubAdapter<Deal> {

    public AddDealSubAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @Override
    public void setData(List<Deal> data) {
        // Both base-class fields point at the same list object the caller passed in.
        dataList = data;
        items = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_deal, parent, false);
        return new DealHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Deal deal = dataList.get(position);
        DealHolder h = (DealHolder) holder;
        ImageLoader.load(context, R.drawable.deal_placeholder, h.image, deal.imgUrl);
        h.title.setText(deal.title);
        h.price.setText(deal.price);
        // A tap on the row and a tap on the delete mark reach the listener as the same call.
        // getBindingAdapterPosition returns a negative value while the row is being removed or
        // changed. The bounds check also skips a tap if the list has shrunk since binding.
        View.OnClickListener click = v -> {
            int pos = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && pos >= 0 && pos < dataList.size()) {
                onItemClickListener.onItemClick(pos, dataList.get(pos));
            }
        };
        h.itemView.setOnClickListener(click);
        h.delete.setOnClickListener(click);
    }

    /**
     * Caches the four child views so binding does not look them up again.
     */
    static class DealHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView price;
        final ImageView delete;

        DealHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.deal_image);
            title = itemView.findViewById(R.id.deal_title);
            price = itemView.findViewById(R.id.deal_price);
            delete = itemView.findViewById(R.id.deal_delete);
        }
    }
}
