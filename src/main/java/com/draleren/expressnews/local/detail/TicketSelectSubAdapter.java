package com.draleren.expressnews.local.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.ProductGoods;
import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.HashMap;
import java.util.List;

import de.com.belvonor.android.R;
import feed.ActivityEvent;
import listener.OnItemNumberChangeListener;

/**
 * The tickets of an order form, each with its price and a count the buyer sets with minus and
 * plus, from 0 up to what may be bought (the per-order cap when there is one, and never more than
 * the stock). Tickets not on sale can't be chosen. The ticket the buyer came with starts chosen.
 * The list given is kept as it is; the counts are written into its items and kept by ticket id.
 */
public class TicketSelectSubAdapter extends BaseSubAdapter<ProductGoods> {
    /** The count chosen of each ticket, by ticket id: kept here, so that it outlasts the list being refilled. */
    private final HashMap<Integer, Integer> selectedCounts = new HashMap<>();
    private OnItemNumberChangeListener onNumberChangeListener;

    public TicketSelectSubAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @Override
    public void setData(List<ProductGoods> data) {
        dataList = data;
        items = data;
        notifyDataSetChanged();
    }

    /** The ticket chosen on the event's page; its count is handed on with the others when the list arrives. */
    public void setSelectedGoods(ProductGoods selectedGoods) {
        if (selectedGoods != null && selectedGoods.currentNumSelected > 0) {
            selectedCounts.put(selectedGoods.getId(), selectedGoods.currentNumSelected);
        }
    }

    public void setOnNumberChangeListener(OnItemNumberChangeListener listener) {
        onNumberChangeListener = listener;
    }

    /** The count chosen of each ticket with a count, by ticket id. */
    public HashMap<Integer, Integer> getSelectedCounts() {
        return new HashMap<>(selectedCounts);
    }

    private static int maxCount(ProductGoods goods) {
        return goods.getMaxBuyNum() > 0 ? Math.min(goods.getMaxBuyNum(), goods.getStock()) : goods.getStock();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TicketHolder(LayoutInflater.from(context).inflate(R.layout.item_local_ticket_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductGoods goods = dataList.get(position);
        TicketHolder ticket = (TicketHolder) holder;
        ticket.title.setText(goods.getTitle());
        ticket.price.setText(ActivityEvent.transformPrice(goods.getCurrency()) + ProductGoods.formatPrice(goods.getPrice()));
        boolean onSale = "active".equals(goods.getState());
        ticket.count.setText(String.valueOf(goods.currentNumSelected));
        ticket.minus.setEnabled(onSale && goods.currentNumSelected > 0);
        ticket.plus.setEnabled(onSale && goods.currentNumSelected < maxCount(goods));
        ticket.minus.setOnClickListener(v -> changeCount(v, position, goods, -1));
        ticket.plus.setOnClickListener(v -> changeCount(v, position, goods, 1));
        ticket.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, goods);
            }
        });
    }

    private void changeCount(View view, int position, ProductGoods goods, int delta) {
        int count = Math.max(0, Math.min(maxCount(goods), goods.currentNumSelected + delta));
        if (count == goods.currentNumSelected) {
            return;
        }
        goods.currentNumSelected = count;
        goods.itemIsSelected = count > 0;
        selectedCounts.put(goods.getId(), count);
        notifyItemChanged(position);
        if (onNumberChangeListener != null) {
            onNumberChangeListener.onNumberChanged(view, position, count > 0, count);
        }
    }

    private static class TicketHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;
        final TextView minus;
        final TextView count;
        final TextView plus;

        TicketHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.ticket_select_title);
            price = itemView.findViewById(R.id.ticket_select_price);
            minus = itemView.findViewById(R.id.ticket_select_minus);
            count = itemView.findViewById(R.id.ticket_select_count);
            plus = itemView.findViewById(R.id.ticket_select_plus);
        }
    }
}
