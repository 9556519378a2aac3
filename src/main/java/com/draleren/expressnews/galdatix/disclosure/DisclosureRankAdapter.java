/*
 * Binds DisclosureRankItem rows into the disclosure_rank_item layout for a RecyclerView. The base
 * class inflates the layout id returned here, creates holders through createItemViewHolder, and
 * calls bindItemViewHolder with each position. The rank number shown comes from the position, not
 * from the item. Each row click is forwarded to the base class's onItemClickListener.
 */
package com.draleren.expressnews.galdatix.disclosure;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import disclosuremodel.DisclosureRankItem;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import de.com.belvonor.android.R;

import image.ImageLoader;
import image.ImageUrlUtil;

import java.util.ArrayList;

public class DisclosureRankAdapter extends BaseRecyclerAdapter<DisclosureRankItem> {

    /**
     * These are the same avatar options as the rank screen: the account avatar on load, on error
     * and for a null URL, with a circle crop.
     */
    private RequestOptions requestOptions;

    public DisclosureRankAdapter(Activity context, ArrayList<DisclosureRankItem> data) {
        super(context, data);
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.account_avatar)
                .error(R.drawable.account_avatar)
                .fallback(R.drawable.account_avatar)
                .transform(new CircleCrop());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.disclosure_rank_item;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(View itemView) {
        return new RankViewHolder(itemView);
    }

    /**
     * The listener receives a null parent and view, and the position as both position and id.
     */
    private void notifyItemClick(int position, View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, null, position, position);
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RankViewHolder viewHolder = (RankViewHolder) holder;

        DisclosureRankItem info = dataList.get(position);

        // Recycled views keep old visibility, so the star icon is set in both branches; only type
        // "star" shows it.
        if ("star".equals(info.type)) {
            viewHolder.starIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.starIcon.setVisibility(View.GONE);
        }

        // Ranks of ten and above print as they are; lower ranks get a leading space to pad a
        // single digit, for example position 0 gives " 1" and position 9 gives "10".
        if (position >= 9) {
            viewHolder.topRankText.setText(String.valueOf(position + 1));
        } else {
            viewHolder.topRankText.setText(" " + (position + 1));
        }

        String url = null;
        // A null user blanks the name and passes a null URL, which makes the avatar show the
        // fallback drawable.
        if (info.user != null) {
            viewHolder.userName.setText(info.user.getName());
            url = ImageUrlUtil.getResizedUrl( info.user.getAvatar(), 240, ImageUrlUtil.MODE_CROP);
        } else {
            viewHolder.userName.setText("");
        }
        ImageLoader.displayImage(context, viewHolder.avatarImage, url, requestOptions);
        viewHolder.disclosureCount.setText(info.disclosure);
        // The card value is shown with a "$" prefix; count and gold are shown as given.
        viewHolder.disclosureCard.setText("$" + info.card);
        viewHolder.disclosureGold.setText(info.gold);

        viewHolder.userItem.setBackgroundColor(context.getResources().getColor(R.color.white));
        // The lambda captures this bind's position, so a row that moves without being rebound
        // reports its old index.
        viewHolder.userItem.setOnClickListener(view -> notifyItemClick(position, view));

        // The blank spacer shows only under the last row, for example at position 4 of 5 items.
        if (dataList != null && position == dataList.size() - 1) {
            viewHolder.blankView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.blankView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each row's child views once per holder so that binding does not search the layout
     * again.
     */
    static class RankViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private View userItem;
        private TextView topRankText;
        private ImageView starIcon;
        private ImageView avatarImage;
        private TextView userName;
        private TextView disclosureCount;
        private TextView disclosureCard;
        private TextView disclosureGold;
        private View blankView;

        public RankViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            userItem = itemView.findViewById(R.id.user_item);
            topRankText = rootView.findViewById(R.id.user_top);
            starIcon = rootView.findViewById(R.id.user_icon_start);
            avatarImage = rootView.findViewById(R.id.user_icon);
            userName = rootView.findViewById(R.id.user_name);
            disclosureCount = rootView.findViewById(R.id.disclosure_count);
            disclosureCard = rootView.findViewById(R.id.disclosure_card);
            disclosureGold = rootView.findViewById(R.id.disclosure_gold);
            blankView = rootView.findViewById(R.id.disclosure_blank);
        }
    }
}
