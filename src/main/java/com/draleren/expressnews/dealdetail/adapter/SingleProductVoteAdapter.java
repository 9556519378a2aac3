package com.draleren.expressnews.dealdetail.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SingleProductCategory;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SpFilterParams;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.HashMap;
import java.util.Map;

import app.product.ProductDetail2;
import de.com.belvonor.android.R;

/**
 * The product vote of a deal: each group (a tap opens the vote), its products with their vote
 * counts (from the vote map when it has the product, else the product's own count) and the user's
 * own votes marked. Status 3 is a closed vote.
 */
public class SingleProductVoteAdapter extends SpGroupsAdapter {
    private int voteStatus;
    private Map<String, SingleProductCategory.SpGroup.SpItem> spVoteMap = new HashMap<>();

    public SingleProductVoteAdapter(Activity context, LayoutHelper layoutHelper, RecyclerView.RecycledViewPool viewPool) {
        super(context, layoutHelper);
    }

    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
        notifyDataSetChanged();
    }

    public void setSpVoteMap(Map<String, SingleProductCategory.SpGroup.SpItem> spVoteMap) {
        this.spVoteMap = spVoteMap == null ? new HashMap<>() : spVoteMap;
        notifyDataSetChanged();
    }

    @Override
    protected String groupNote(SpFilterParams group) {
        if (voteStatus == 3) {
            return context.getString(R.string.deal_vote_closed);
        }
        return group.isVote ? context.getString(R.string.deal_vote_voting) : null;
    }

    @Override
    protected void bindProduct(ProductHolder holder, int groupIndex, ProductDetail2 product) {
        SingleProductCategory.SpGroup.SpItem item = spVoteMap.get(product.id);
        int votes = item != null && item.getVoteNum() > 0 ? item.getVoteNum() : product.voteNum;
        holder.extra.setText(context.getString(R.string.deal_vote_count, votes));
        holder.extra.setSelected(item != null && item.isIsVoted());
        holder.buyButton.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(groupIndex, product);
            }
        });
    }
}
