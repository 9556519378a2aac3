/*
 * Looks up every view of the deal row once, at construction, so that binders reach them as fields
 * instead of searching on each bind. Each alias pair, such as title and titleText, refers to one
 * and the same view object, so text set through one name shows through the other. Any id missing
 * from the inflated layout leaves its field, and that field's alias, null.
 */
package com.draleren.expressnews.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

/**
 * One deal row of the home feed (R.layout.home_deal_list_item_deal_layout): picture, title,
 * prices, store, time and tags, the comment and favourite counts, and the row of actions. The
 * feed's two deal binders name some views differently (title and titleText, ...): both names hold
 * the same view.
 */
public class DealViewHolder extends RecyclerView.ViewHolder {
    /**
     * The first field of each pair comes from findViewById. Its alias is assigned from it
     * afterwards rather than looked up a second time.
     */
    public final ImageView dealImage;
    public final TextView title;
    public final TextView titleText;
    public final TextView price;
    public final TextView priceText;
    public final TextView listPrice;
    public final TextView listPriceText;
    public final TextView store;
    public final TextView storeText;
    public final TextView termsStore;
    public final TextView termsStoreText;
    public final TextView time;
    public final TextView timeText;
    public final TextView expiration;
    public final TextView expireTag;
    public final TextView hotTag;
    public final TextView labelTag;
    public final TextView topTag;
    public final TextView exclusiveTag;
    public final TextView commentNum;
    public final TextView commentCount;
    public final TextView favNum;
    public final TextView favCount;
    public final TextView voteButton;
    public final View recTagButton;
    public final View commentLayout;
    public final View actionLayout;
    public final View normalLayout;
    public final View defaultLayout;
    public final View termsLayout;

    public DealViewHolder(@NonNull View itemView) {
        super(itemView);
        dealImage = itemView.findViewById(R.id.deal_image);
        title = itemView.findViewById(R.id.deal_title);
        // The same object as title, not a second lookup, so both names always agree.
        titleText = title;
        price = itemView.findViewById(R.id.deal_price);
        priceText = price;
        listPrice = itemView.findViewById(R.id.deal_list_price);
        listPriceText = listPrice;
        store = itemView.findViewById(R.id.deal_store);
        storeText = store;
        termsStore = itemView.findViewById(R.id.deal_terms_store);
        termsStoreText = termsStore;
        time = itemView.findViewById(R.id.deal_time);
        timeText = time;
        expiration = itemView.findViewById(R.id.deal_expiration);
        // expireTag is the alias of expiration, even though the pair is not named by the pattern
        // of the others.
        expireTag = expiration;
        hotTag = itemView.findViewById(R.id.deal_hot_tag);
        labelTag = itemView.findViewById(R.id.deal_label_tag);
        topTag = itemView.findViewById(R.id.item_top_tag);
        exclusiveTag = itemView.findViewById(R.id.deal_exclusive_tag);
        commentNum = itemView.findViewById(R.id.comment_num);
        // commentCount and commentNum are the same view.
        commentCount = commentNum;
        favNum = itemView.findViewById(R.id.favorite_num);
        // favCount and favNum are the same view.
        favCount = favNum;
        voteButton = itemView.findViewById(R.id.deal_vote_button);
        recTagButton = itemView.findViewById(R.id.deal_rec_tag_button);
        commentLayout = itemView.findViewById(R.id.deal_comment_layout);
        actionLayout = itemView.findViewById(R.id.deal_action_layout);
        normalLayout = itemView.findViewById(R.id.deal_normal_layout);
        // defaultLayout and normalLayout are the same view.
        defaultLayout = normalLayout;
        termsLayout = itemView.findViewById(R.id.deal_terms_layout);
    }
}
