/*
 * Keeps its own copy of the cards. Binding prefers the deal's title and loads the deal's image. A
 * tap, when a listener is set, calls onResult with the current position and the card's deal, then
 * onDone. A card without a deal reports null as its result.
 */
package com.draleren.expressnews.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.callback.Callback;
import app.feed.FeedObject;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The cards of the home feed's credit card row. A tap hands the card's deal and position to the
 * listener (onResult), then asks it to open the cards page (onDone).
 */
public class CreditCardHorAdapter extends RecyclerView.Adapter<CreditCardHorAdapter.CardHolder> {
    private final Context context;
    /**
     * Filled by copying in setData, so the caller's list can change without affecting the adapter.
     */
    private final ArrayList<FeedObject> items = new ArrayList<>();
    private Callback listener;

    public CreditCardHorAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<FeedObject> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.item_credit_card_hor, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        FeedObject item = items.get(position);
        // The title falls back to the FeedObject's own title when there is no deal. The image has
        // no fallback and gets a null URL.
        holder.title.setText(item.deal != null ? item.deal.title : item.title);
        ImageLoader.load(context, R.drawable.deal_placeholder, holder.image, item.deal != null ? item.deal.imgUrl : null);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time and can be RecyclerView.NO_POSITION if the
                // holder is no longer bound. The value passed is the deal, which may be null.
                listener.onResult(holder.getBindingAdapterPosition(), item.deal);
                // Runs only after onResult and only when a listener is set, so each tap reports
                // both, in this order.
                listener.onDone();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the same item_icon and item_title ids that EntryHolder uses, here inside the credit
     * card layout.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        CardHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_icon);
            title = itemView.findViewById(R.id.item_title);
        }
    }
}
