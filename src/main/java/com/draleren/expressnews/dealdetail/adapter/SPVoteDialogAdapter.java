/*
 * Binds product rows for a vote dialog in one of three layouts chosen by mode: choosing products
 * to vote for, showing vote counts with a voted mark, or a ranked result list. The host sets mode,
 * showVoteNum, maxChoices, the vote map and the listener through setters before binding.
 * onBindViewHolder reads that shared state together with the inherited items list to fill each
 * row. In the choosing layout, image taps go through toggleSelection, which edits selectedIds,
 * reports the new count to the listener and rebinds all rows so the check icons refresh; other
 * taps go to the listener's item or buy callbacks.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SpVoteInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.widget.ratingBar.CBRatingBar;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import toast.ToastUtil;

import image.ImageLoader;
import image.ImageUrlUtil;

import app.product.ProductDetail2;

public class SPVoteDialogAdapter extends BaseSubAdapter<ProductDetail2> {
    boolean showHit = false;
    private LayoutInflater inflater;
    private OnVoteItemChoiceListener choiceListener;
    /**
     * Per-product vote state keyed by product id; onBindViewHolder looks up each row's entry to
     * override its vote count and to decide the voted mark. setVoteMap replaces the whole map.
     */
    private HashMap<String, SpVoteInfo.VoteData.VoteItem> voteMap = new HashMap<>();
    /**
     * Ids of products picked in the choosing layout, in tap order; toggleSelection keeps its size
     * at or below maxChoices, and getSelectedIds hands out this same list.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private boolean showVoteNum;
    /**
     * 1 selects the choosing/count layout and 2 the count-only layout; any other value gives the
     * ranked result layout, so with the default 0 rows bind as results until setMode is called.
     */
    private int mode;
    /**
     * Upper bound on selectedIds; at the default 0 every attempt to select a product is refused
     * with a toast.
     */
    private int maxChoices = 0;
    private int currentRank = -1;

    public SPVoteDialogAdapter(Context context, com.alibaba.android.vlayout.LayoutHelper layoutHelper) {
        super(context, layoutHelper);
        this.inflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_sp_vote_dialog, parent, false);
        return new VoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VoteViewHolder viewHolder = (VoteViewHolder) holder;
        // items is the list held by the base adapter; a null entry returns early, so the recycled
        // row keeps whatever it was last bound to.
        ProductDetail2 product = items.get(position);
        if (product == null) {
            return;
        }
        String imgUrl = ImageUrlUtil.getSizedUrl(product.imgUrl, 480, ImageUrlUtil.MODE_FIT);
        ImageLoader.load(context, R.drawable.deal_placeholder, viewHolder.imgSp, imgUrl);

        // The English brand and a space come first, then the Chinese title; either part is skipped
        // when empty, so a missing brand leaves just the title.
        StringBuffer productTitle = new StringBuffer();
        if (!TextUtils.isEmpty(product.brandNameEn)) {
            productTitle.append(product.brandNameEn + " ");
        }
        if (!TextUtils.isEmpty(product.titleCn)) {
            productTitle.append(product.titleCn);
        }
        viewHolder.txtSpName.setText(productTitle.toString());

        StringBuffer sbMoneyUnitBuffer = new StringBuffer();
        // Prefers the discount price and falls back to the original price, each prefixed with its
        // currency type when present; e.g. currency "$" and discount "19.99" give "$19.99", and
        // with neither price both price views get empty text.
        if (!TextUtils.isEmpty(product.discountPrice)) {
            sbMoneyUnitBuffer.append(!TextUtils.isEmpty(product.discountCurrencyType) ? product.discountCurrencyType : "").append(product.discountPrice);
        } else if (!TextUtils.isEmpty(product.originalPrice)) {
            sbMoneyUnitBuffer.append(!TextUtils.isEmpty(product.originalCurrencyType) ? product.originalCurrencyType : "").append(product.originalPrice);
        } else {
            sbMoneyUnitBuffer.append("");
        }
        viewHolder.txtSpPrice.setText(sbMoneyUnitBuffer.toString());
        viewHolder.txtSpPrice2.setText(sbMoneyUnitBuffer.toString());

        SpVoteInfo.VoteData.VoteItem info = voteMap.get(product.id);

        // The product's own count is the default; it is replaced only when counts are shown and
        // the map holds a positive count for this id, e.g. voteNum 5 with a map count of 8 shows
        // 8, while a map count of 0 still shows 5.
        int vote = product.voteNum;
        if (showVoteNum) {
            if (info != null && info.getVoteNum() > 0) {
                vote = info.getVoteNum();
            }
        }
        viewHolder.txtSpVoteNum.setText("共" + vote + "票");

        //投票
        viewHolder.imgSp.setEnabled(false);
        // Holders are recycled, so the image is disabled and the discount text hidden first; only
        // the choosing branch re-enables the image and only the result branch re-shows the
        // discount, so a row bound earlier in another state does not keep them.
        viewHolder.txtSpDiscount.setVisibility(View.GONE);
        if (1 == mode) {
            if (showVoteNum) {//显示票数已投票
                viewHolder.txtSpVoteNum.setVisibility(View.VISIBLE);
                // In count view the check icon appears only for products this user has voted for;
                // otherwise resource 0 clears the background entirely.
                if (info != null && info.isIsVoted()) {
                    viewHolder.imgChoice.setBackgroundResource(R.drawable.svg_ic_only_show_on);
                } else {
                    viewHolder.imgChoice.setBackgroundResource(0);
                }
            } else {//显示选择
                viewHolder.imgSp.setEnabled(true);
                viewHolder.txtSpVoteNum.setVisibility(View.GONE);
                // In choosing view the icon mirrors selectedIds, on for picked ids and off for the
                // rest, and the image becomes the tap target that toggles the selection.
                if (selectedIds.contains(product.id)) {
                    viewHolder.imgChoice.setBackgroundResource(R.drawable.svg_ic_only_show_on);
                } else {
                    viewHolder.imgChoice.setBackgroundResource(R.drawable.svg_ic_only_show_off);
                }
                viewHolder.txtSpVoteNum.setVisibility(View.GONE);
                viewHolder.imgSp.setOnClickListener(v -> toggleSelection(product, position, v));
            }
            //点击商品名称
            viewHolder.txtSpName.setOnClickListener(v -> onNameClick(position, product, v));
            // Name and price taps both report onItemClick and never change the selection.
            viewHolder.llPrice.setOnClickListener(v -> onPriceClick(position, product, v));
        }
        else if (2 == mode) {
            viewHolder.txtSpVoteNum.setVisibility(View.VISIBLE);
            if (info != null && info.isIsVoted()) {
                viewHolder.imgChoice.setBackgroundResource(R.drawable.svg_ic_only_show_on);
            } else {
                viewHolder.imgChoice.setBackgroundResource(0);
            }
            // Here too the name and price taps both end in onItemClick, only through different
            // helpers.
            viewHolder.txtSpName.setOnClickListener(v -> onDiscountClick(position, product, v));
            viewHolder.llPrice.setOnClickListener(v -> onVoteIconClick(position, product, v));
        }//投票结果
        else {
            viewHolder.llPrice.setVisibility(View.GONE);
            viewHolder.llAward.setVisibility(View.VISIBLE);
            viewHolder.txtRank.setVisibility(View.VISIBLE);
            viewHolder.imgAward.setVisibility(View.GONE);
            // Spaces are stripped from the Chinese discount text; if any text remains the name is
            // limited to one line to leave room for it, otherwise the name gets two lines.
            String discount = product.discountDescCn != null ? product.discountDescCn.replace(" ", "") : "";
            if (!TextUtils.isEmpty(discount)) {
                viewHolder.txtSpName.setLines(1);
                viewHolder.txtSpDiscount.setText(discount);
                viewHolder.txtSpDiscount.setVisibility(View.VISIBLE);
            }else {
                viewHolder.txtSpName.setLines(2);
                viewHolder.txtSpDiscount.setVisibility(View.GONE);
            }

            // The rank is the row position plus one, so the order of items is the ranking and the
            // first row shows 1.
            viewHolder.txtRank.setText(String.valueOf(position + 1));
            viewHolder.ratingBar.setStarDimensions(context.getResources().getDimensionPixelSize(R.dimen.pad10),
                    context.getResources().getDimensionPixelSize(R.dimen.pad15));
            // firePercent is scaled by 100 before it reaches the rating bar, so 0.45 becomes 45.0.
            viewHolder.ratingBar.setRating(product.firePercent * 100.0);
            viewHolder.txtPercent.setText("共" + vote + "票");
            // In the result layout only the buy section reports onBuyClick; a tap anywhere else on
            // the row reports onItemClick.
            viewHolder.llToBuy.setOnClickListener(v -> onRankClick(position, product, v));
            viewHolder.itemView.setOnClickListener(v -> onItemClick(position, product, v));
        }
    }

    /**
     * All click helpers call choiceListener directly, so setOnVoteItemChoiceListener has to run
     * before any row can be tapped.
     */
    private void onItemClick(int position, ProductDetail2 product, View view) {
        choiceListener.onItemClick(position, product);
    }

    private void onRankClick(int position, ProductDetail2 product, View view) {
        choiceListener.onBuyClick(position, product);
    }

    private void onVoteIconClick(int position, ProductDetail2 product, View view) {
        choiceListener.onItemClick(position, product);
    }

    private void onDiscountClick(int position, ProductDetail2 product, View view) {
        choiceListener.onItemClick(position, product);
    }

    private void onPriceClick(int position, ProductDetail2 product, View view) {
        choiceListener.onItemClick(position, product);
    }

    private void onNameClick(int position, ProductDetail2 product, View view) {
        choiceListener.onItemClick(position, product);
    }

    /**
     * Adds an unpicked product unless the list is already at maxChoices, in which case a centered
     * toast shows the limit and nothing else happens; a picked product is removed with no limit
     * check. E.g. with maxChoices 3 and three picked, a fourth tap only toasts, while tapping a
     * picked one drops the count to 2. Each successful change reports the new count and rebinds
     * every row.
     */
    private void toggleSelection(ProductDetail2 product, int position, View view) {
        if (!selectedIds.contains(product.id)) {
            if (selectedIds.size() >= maxChoices) {
                ToastUtil.show("最多可选" + maxChoices + "条", Gravity.CENTER);
                return;
            }
            selectedIds.add(product.id);
        } else {
            selectedIds.remove(product.id);
        }
        choiceListener.onChoiceChanged(position, selectedIds.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses this one type, so onCreateViewHolder ignores viewType.
        return 67;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller alter the adapter's
     * selection.
     */
    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * These setters only store values and trigger no refresh; changes show on rows bound after the
     * call or once the caller rebinds.
     */
    public void setVoteMap(HashMap<String, SpVoteInfo.VoteData.VoteItem> voteMap) {
        this.voteMap = voteMap;
    }

    public void setCurrentRank(int rank) {
        this.currentRank = rank;
    }

    public void setMaxChoices(int maxChoices) {
        this.maxChoices = maxChoices;
    }


    public void setShowVoteNum(boolean showVoteNum) {
        this.showVoteNum = showVoteNum;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnVoteItemChoiceListener(OnVoteItemChoiceListener itemChoiceListener) {
        choiceListener = itemChoiceListener;
    }

    class VoteViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imgSp;
        ImageView imgChoice;
        ImageView imgAward;
        TextView txtSpName;
        TextView txtSpDiscount;
        LinearLayout llPrice;
        TextView txtSpPrice, txtSpVoteNum;
        LinearLayout llAward;
        TextView txtSpPrice2;
        CBRatingBar ratingBar;
        TextView txtPercent;
        LinearLayout llToBuy;
        TextView txtRank;

        public VoteViewHolder(@NonNull View itemView) {
            super(itemView);
            imgSp = itemView.findViewById(R.id.imgSp);
            imgChoice = itemView.findViewById(R.id.imgChoice);
            imgAward = itemView.findViewById(R.id.imgAward);
            txtSpName = itemView.findViewById(R.id.txtSpName);
            txtSpDiscount = itemView.findViewById(R.id.txtSpDiscount);
            llPrice = itemView.findViewById(R.id.llPrice);
            txtSpPrice = itemView.findViewById(R.id.txtSpPrice);
            txtSpVoteNum = itemView.findViewById(R.id.txtSpVoteNum);

            llAward = itemView.findViewById(R.id.llAward);
            txtSpPrice2 = itemView.findViewById(R.id.txtSpPrice2);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            txtPercent = itemView.findViewById(R.id.txtPercent);
            llToBuy = itemView.findViewById(R.id.llToBuy);
            txtRank = itemView.findViewById(R.id.txt_rank);
        }
    }

    /**
     * Callbacks to the dialog's host: onItemClick for taps on a product, onBuyClick for the result
     * layout's buy section, and onChoiceChanged with the tapped position and the selection size
     * after each successful toggle.
     */
    public interface OnVoteItemChoiceListener {

        public void onItemClick(int position, ProductDetail2 product);

        void onBuyClick(int position, ProductDetail2 product);

        void onChoiceChanged(int position, int count);
    }
}
