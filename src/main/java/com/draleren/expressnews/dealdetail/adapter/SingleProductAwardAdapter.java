package com.draleren.expressnews.dealdetail.adapter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SpFilterParams;
import com.alibaba.android.vlayout.LayoutHelper;

import app.product.ProductDetail2;
import callback.AdapterCallbacks;
import de.com.belvonor.android.R;
import listener.ProductBuyListener;

/**
 * The award groups of a deal's product vote: each group title (a tap goes to the item click
 * listener), its products with their votes; a tap on a product opens its award detail, the buy
 * button buys it.
 */
public class SingleProductAwardAdapter extends SpGroupsAdapter {
    private ProductBuyListener choiceListener;
    private AdapterCallbacks adapterCallbacks;

    public SingleProductAwardAdapter(Activity context, LayoutHelper layoutHelper, RecyclerView.RecycledViewPool viewPool) {
        super(context, layoutHelper);
    }

    public void setOnAwardItemChoiceListener(ProductBuyListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    /** The host hears when a product is pressed (slide-back off) and released (on again). */
    public void setAdapterCallbacks(AdapterCallbacks adapterCallbacks) {
        this.adapterCallbacks = adapterCallbacks;
    }

    @Override
    protected String groupNote(SpFilterParams group) {
        return group.sps == null ? null : context.getString(R.string.deal_sp_count, group.sps.size());
    }

    @Override
    protected void bindProduct(ProductHolder holder, int groupIndex, ProductDetail2 product) {
        holder.extra.setText(context.getString(R.string.deal_vote_count, product.voteNum));
        holder.buyButton.setVisibility(View.VISIBLE);
        holder.buyButton.setOnClickListener(v -> {
            if (choiceListener != null) {
                choiceListener.onBuyClick(groupIndex, product);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (choiceListener != null) {
                choiceListener.onAwardDetailClick(groupIndex, product);
            }
        });
        holder.itemView.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (adapterCallbacks != null) {
                if (action == MotionEvent.ACTION_DOWN) {
                    adapterCallbacks.disableSlideBack();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    adapterCallbacks.enableSlideBack();
                }
            }
            return false;
        });
    }
}
