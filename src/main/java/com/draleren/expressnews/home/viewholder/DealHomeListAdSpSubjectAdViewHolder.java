package com.draleren.expressnews.home.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.slideback.SlideBackCompatibleRecyclerView;

import de.com.belvonor.android.R;

/**
 * Row of a product subject (an ad slot of products) in the deal feed and in search: its title
 * (R.id.sp_subject_title) over a sideways list of products (R.id.sp_subject_products). The list
 * is reached as recyclerView or productList.
 */
public class DealHomeListAdSpSubjectAdViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final SlideBackCompatibleRecyclerView recyclerView;
    public final SlideBackCompatibleRecyclerView productList;

    public DealHomeListAdSpSubjectAdViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.sp_subject_title);
        recyclerView = itemView.findViewById(R.id.sp_subject_products);
        productList = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }
}
