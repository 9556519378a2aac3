/*
 * Lays out a strip of recommended items followed by one extra trailing tile, all using the same
 * item layout. Each real item shows a 300x300 cover image, its name and, from 10 likes up, a like
 * count. The trailing tile is a see-more tile when more than one item exists and a single-item
 * tile otherwise, which may list rewards from the CategoryRequest. Clicks on either kind go to the
 * DmItemClickListener with the adapter position.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.RecommendItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CategoryRequest;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mb.library.app.App;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

import java.util.ArrayList;

import app.util.ScreenUtil;

import listener.DmItemClickListener;

import image.ImageLoader;
import image.ImageUrlUtil;

public class BusinessRecommendAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts empty; setData may replace it with null, in which case only the trailing tile is
     * counted.
     */
    private ArrayList<RecommendItem> items = new ArrayList<>();
    private CategoryRequest rewards;

    private RequestOptions requestOptions;

    private DmItemClickListener listener;

    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout layout;
        final ImageView icon;
        final TextView title;
        final View likeLayout;
        final TextView likeNum;

        RecommendViewHolder(View root) {
            super(root);
            layout = root.findViewById(R.id.item_layout);
            icon = root.findViewById(R.id.item_icon);
            title = root.findViewById(R.id.text_title);
            likeLayout = root.findViewById(R.id.layout_like);
            likeNum = root.findViewById(R.id.text_like_num);
        }
    }

    public BusinessRecommendAdapter(Context context) {
        super();
        this.context = context;

        requestOptions = new RequestOptions()
                .placeholder(R.drawable.deal_placeholder)
                .error(R.drawable.deal_placeholder)
                .fallback(R.drawable.deal_placeholder)
                .transform(new RoundedCorners(ScreenUtil.dpToPx(this.context, 4f)));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    @Override
    public int getItemCount() {
        // The +1 is the trailing tile, so its index is always items.size(), e.g. 3 items give 4
        // positions with the tile at 3.
        return (items != null ? items.size() : 0) + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        return new RecommendViewHolder(root);
    }

    private int getItemLayoutId() {
        return R.layout.business_recommend_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendViewHolder) {
            // Margins are multiples of 5dp: the first tile gets 15dp on the left and the last 15dp
            // on the right, the rest 5dp each side, and all get 10dp below.
            int margin = DensityUtil.dpToPx(5f);
            RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recommendViewHolder.layout
                    .getLayoutParams();
            if (position == 0) {
                params.setMargins(margin * 3, 0, margin, margin * 2);
            } else if (position == getItemCount() - 1) {
                params.setMargins(margin, 0, margin * 3, margin * 2);
            } else {
                params.setMargins(margin, 0, margin, margin * 2);
            }

            boolean isSingle = false;
            // With two or more items every tile is 120dp wide; with zero or one item each tile
            // takes half of the screen width minus 40dp, e.g. (1080 - 120) / 2 = 480px on a screen
            // 1080px wide at 3x density.
            if (items != null && items.size() > 1) {
                params.width = DensityUtil.dpToPx(120f);
            } else {
                params.width = (App.screenWidth - DensityUtil.dpToPx(40f)) / 2;
                isSingle = true;
            }

            // The trailing tile overwrites icon, like area and title on every bind, since holders
            // are reused between it and item tiles.
            if (position == getItemCount() - 1) {
                if (!isSingle) {
                    // 查看更多
                    recommendViewHolder.icon.setImageResource(R.drawable.recommend_more);
                    recommendViewHolder.likeLayout.setVisibility(View.GONE);
                    recommendViewHolder.title.setVisibility(View.INVISIBLE);
                } else {
                    recommendViewHolder.icon.setImageResource(R.drawable.pic_recommend_one);
                    recommendViewHolder.likeLayout.setVisibility(View.GONE);
                    // The reward line appears only when at least one of score, gold or card is
                    // set.
                    if (rewards != null && (rewards.score > 0
                            || rewards.gold > 0
                            || !TextUtils.isEmpty(rewards.card))) {
                        recommendViewHolder.title.setVisibility(View.VISIBLE);
                        recommendViewHolder.title.setTextColor(context.getResources().getColor(R.color.dm_main));
                        recommendViewHolder.title.setTextSize(12);
                        StringBuilder builder = new StringBuilder();
                        builder.append("赢");
                        // hasReward picks the separator: the first reward follows a single space
                        // and each later one follows " + ", e.g. score 100 and a card give the
                        // prefix, " 100" with the points suffix, then " + " and the card with its
                        // card suffix.
                        boolean hasReward = false;
                        if (rewards.score > 0) {
                            builder.append(" ");
                            builder.append(rewards.score);
                            builder.append("积分");
                            hasReward = true;
                        }
                        if (rewards.gold > 0) {
                            builder.append(hasReward ? " + " : " ");
                            builder.append(rewards.gold);
                            builder.append("金币");
                            hasReward = true;
                        }
                        if (!TextUtils.isEmpty(rewards.card)) {
                            builder.append(hasReward ? " + " : " ");
                            builder.append(rewards.card);
                            builder.append("礼卡");
                            hasReward = true;
                        }
                        recommendViewHolder.title.setText(builder.toString());
                    } else {
                        recommendViewHolder.title.setVisibility(View.INVISIBLE);
                    }
                }
                // The trailing tile reports position items.size(), one past the last item, through
                // the same onItemClick call as the items.
                recommendViewHolder.layout.setOnClickListener(v -> onMoreClick(position, v));
            } else {
                // items is non-null here because any position below the last exists only when the
                // list has entries.
                RecommendItem item = items.get(position);
                String imgUrl = ImageUrlUtil.getResizedUrl(item.firstImgUrl, 300, 300, ImageUrlUtil.MODE_COVER, true);
                ImageLoader.loadImage(context, recommendViewHolder.icon, imgUrl, requestOptions);
                recommendViewHolder.layout.setOnClickListener(v -> onItemClick(position, v));
                recommendViewHolder.title.setVisibility(View.VISIBLE);
                recommendViewHolder.title.setTextColor(context.getResources().getColor(R.color.color_333333));
                recommendViewHolder.title.setTextSize(14);
                recommendViewHolder.title.setText(item.name);
                // Counts below 10 hide the like area; above 9999 the number is capped as 9999+, so
                // 12345 shows as 9999+ and 45 as 45.
                if (item.likeNum >= 10) {
                    recommendViewHolder.likeLayout.setVisibility(View.VISIBLE);
                    String likeNumStr = String.valueOf(item.likeNum);
                    if (item.likeNum > 9999) {
                        likeNumStr = "9999+";
                    }
                    recommendViewHolder.likeNum.setText(String.format("%s人推荐", likeNumStr));
                } else {
                    recommendViewHolder.likeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stores both references without notifying the adapter; the caller must refresh after calling
     * it.
     */
    public void setData(ArrayList<RecommendItem> items, CategoryRequest rewards) {
        this.items = items;
        this.rewards = rewards;
    }

    private void onMoreClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    private void onItemClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    public void setOnDmItemClickListener(DmItemClickListener listener) {
        this.listener = listener;
    }
}
