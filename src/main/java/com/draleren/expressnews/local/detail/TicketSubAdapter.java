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

import java.util.List;

import de.com.belvonor.android.R;
import feed.ActivityEvent;

/**
 * The tickets of a local event under a title row: each with its title, price and a buy button,
 * which is off while the ticket is not on sale or sold out. The list given is kept as it is, so a
 * change to it shows on the next notifyDataSetChanged. A tap on the buy button goes to the
 * OnTicketClickListener with the button as its view.
 */
public class TicketSubAdapter extends BaseSubAdapter<ProductGoods> {

    /** A tap on a ticket's buy button: the ticket's position, the ticket and the button. */
    public interface OnTicketClickListener {
        void onItemClick2(int position, Object item, View view);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TICKET = 1;

    private View headerView;
    private String dealId;
    private OnTicketClickListener onItemClick2Listener;

    public TicketSubAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @Override
    public void setData(List<ProductGoods> data) {
        dataList = data;
        items = data;
        notifyDataSetChanged();
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setOnItemClick2Listener(OnTicketClickListener listener) {
        onItemClick2Listener = listener;
    }

    private int headerCount() {
        return headerView != null && super.getItemCount() > 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_TICKET;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return new TicketHolder(LayoutInflater.from(context).inflate(R.layout.item_local_ticket, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof TicketHolder)) {
            return;
        }
        int index = position - headerCount();
        ProductGoods goods = dataList.get(index);
        TicketHolder ticket = (TicketHolder) holder;
        ticket.title.setText(goods.getTitle());
        ticket.price.setText(ActivityEvent.transformPrice(goods.getCurrency()) + ProductGoods.formatPrice(goods.getPrice()));
        boolean onSale = "active".equals(goods.getState()) && goods.getStock() > 0;
        ticket.buy.setEnabled(onSale);
        ticket.buy.setText(onSale ? R.string.local_ticket_buy : R.string.local_ticket_sold_out);
        ticket.buy.setOnClickListener(v -> {
            if (onItemClick2Listener != null) {
                onItemClick2Listener.onItemClick2(index, goods, v);
            }
        });
    }

    private static class TicketHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;
        final TextView buy;

        TicketHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_ticket_title);
            price = itemView.findViewById(R.id.item_ticket_price);
            buy = itemView.findViewById(R.id.item_ticket_buy);
        }
    }
}
