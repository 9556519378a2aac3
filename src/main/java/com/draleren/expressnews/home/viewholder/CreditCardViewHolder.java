package com.draleren.expressnews.home.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.home.adapter.CreditCardHorAdapter;

import de.com.belvonor.android.R;

/**
 * The credit card row of the home feed (R.layout.home_deal_list_item_credit_card): a sideways list
 * of cards with feedback and "more" buttons. The list and its adapter are set up once, here.
 */
public class CreditCardViewHolder extends RecyclerView.ViewHolder {
    public final View feedbackButton;
    public final View moreButton;
    public final RecyclerView cardRecycler;

    public CreditCardViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        feedbackButton = itemView.findViewById(R.id.feedback_button);
        moreButton = itemView.findViewById(R.id.more_button);
        cardRecycler = itemView.findViewById(R.id.recycler_view);
        cardRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        cardRecycler.setAdapter(new CreditCardHorAdapter(context));
    }
}
