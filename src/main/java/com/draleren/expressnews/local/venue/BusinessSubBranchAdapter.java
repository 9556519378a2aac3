/*
 * Binds a list of sub-branch venues, each showing a logo, a name, a city, an optional state, a
 * share count and up to three offer labels, with an optional "more" entry after them. The list and
 * the hasMore flag are set from outside. getItemCount and getItemViewType both read them, so when
 * present the more entry is always the last position and has view type 1. Tapping a venue opens
 * its scheme if it has one and then reports the position and venue to the listener. Tapping the
 * more entry reports -1 and null instead.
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

import listener.OnItemClickListener;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CategoryResponse;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import de.com.belvonor.android.R;

import app.feed.Scheme;

import app.util.DensityUtil;

import java.util.ArrayList;

import app.util.ScreenUtil;

import image.ImageLoader;
import image.ImageUrlUtil;

import common.AdCacheManager;

import app.route.Navigator;

public class BusinessSubBranchAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Backing list, replaced as a whole by setSubBranches; a null list is counted as empty.
     */
    private ArrayList<CategoryResponse> subBranches = new ArrayList<>();
    /**
     * Shared Glide options: one placeholder drawable for loading, for errors and for a null model,
     * with corners rounded by 4dp converted to pixels.
     */
    private RequestOptions requestOptions;
    private OnItemClickListener itemClickListener;

    /**
     * When true, one extra item is counted after all the sub-branches.
     */
    private boolean hasMore = false;

    public BusinessSubBranchAdapter(Context context) {
        this.context = context;
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.deal_placeholder)
                .error(R.drawable.deal_placeholder)
                .fallback(R.drawable.deal_placeholder)
                .transform(new RoundedCorners(ScreenUtil.dpToPx(this.context, 4.0F)));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    public void setSubBranches(ArrayList<CategoryResponse> subBranches) {
        // Stores the given reference as it is; nothing here notifies the adapter of the change.
        this.subBranches = subBranches;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    // The last position shows the "more" entry when hasMore is set
    @Override
    public int getItemViewType(int position) {
        // With three sub-branches and hasMore set, the count is 4, and only position 3 returns
        // type 1.
        if (hasMore && position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Starts at one for the more entry and then adds the list size. For example, hasMore with
        // 5 venues gives 6, and hasMore with a null list gives 1.
        int count = hasMore ? 1 : 0;
        if (subBranches != null) {
            count += subBranches.size();
        }
        return count;
    }

    private int getItemLayoutRes() {
        return R.layout.business_sub_branch_item;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
        // Despite its name, the second parameter carries the view type from getItemViewType, so 1
        // inflates the more layout and any other value inflates the venue layout.
        if (pos == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_local_home_recommend_item_more, viewGroup, false);
            return new MoreHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(getItemLayoutRes(), viewGroup, false);
        return new SubBranchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int itemType = getItemViewType(position);
        if (itemType == 1) {
            // The instanceof checks skip binding when the holder does not match the computed type.
            if (holder instanceof MoreHolder) {
                MoreHolder viewHolder = (MoreHolder) holder;
                int margin = DensityUtil.dp(5.0F);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
                // Since the more entry is always last, it gets the triple right margin and no
                // bottom margin.
                params.setMargins(margin, margin * 2, margin * 3, 0);
                viewHolder.layout.setOnClickListener(this::onMoreClick);
            }
        } else {
            if (holder instanceof SubBranchViewHolder) {
                SubBranchViewHolder viewHolder = (SubBranchViewHolder) holder;
                // margin is the unit from DensityUtil.dp(5.0F); the edge items get three units on
                // their outer side.
                int margin = DensityUtil.dp(5.0F);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.itemLayout.getLayoutParams();
                // With 3 venues and no more entry, position 0 gets a triple left margin, position
                // 2 a triple right margin, and position 1 plain margins. With the more entry,
                // position 2 is no longer last and gets plain margins. A single venue at position
                // 0 takes only the first branch.
                if (position == 0) {
                    params.setMargins(margin * 3, margin * 2, margin, margin * 2);
                } else if (position == getItemCount() - 1) {
                    params.setMargins(margin, margin * 2, margin * 3, margin * 2);
                } else {
                    params.setMargins(margin, margin * 2, margin, margin * 2);
                }
                // Position can index the list directly because the more entry, when present, sits
                // after every venue.
                CategoryResponse venue = subBranches.get(position);
                // The logo is requested at 320 by 320 in crop mode.
                String url = ImageUrlUtil.buildUrl(venue.logo, 320, 320, ImageUrlUtil.MODE_CROP);
                ImageLoader.load(context, viewHolder.iconView, url, requestOptions);
                // The lambda captures the venue and position of this bind.
                viewHolder.itemLayout.setOnClickListener(view -> onItemClick(venue, position, view));
                String name = venue.name;
                // Falls back to the English name when the primary name is empty.
                if (TextUtils.isEmpty(name)) {
                    name = venue.nameEn;
                }
                viewHolder.titleView.setText(name);
                viewHolder.cityView.setText(venue.cityName);
                if (TextUtils.isEmpty(venue.state)) {
                    viewHolder.stateView.setVisibility(View.GONE);
                } else {
                    viewHolder.stateView.setVisibility(View.VISIBLE);
                    // The state is prefixed with a full-width comma so it reads as a continuation
                    // of the city text.
                    viewHolder.stateView.setText(String.format("，%s", venue.state));
                }
                // A share count of zero or less hides the view.
                if (venue.shareNum <= 0) {
                    viewHolder.shareView.setVisibility(View.GONE);
                } else {
                    viewHolder.shareView.setVisibility(View.VISIBLE);
                    String numDesc = AdCacheManager.formatCount(venue.shareNum);
                    viewHolder.shareView.setText(numDesc);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.shareView.getLayoutParams();

                    // The share text gets a left gap only when at least one offer label is shown.
                    // The gap uses the same three flags, each equal to 1, that drive the labels
                    // below.
                    if (venue.packageInfo == 1 || venue.voucherInfo == 1 || venue.couponInfo == 1) {
                        layoutParams.leftMargin = margin;
                    } else {
                        layoutParams.leftMargin = 0;
                    }
                }

                // Each label is shown only for a flag value of exactly 1. Both branches set
                // visibility, so a recycled holder keeps none of its earlier state.
                if (venue.packageInfo == 1) {
                    viewHolder.labelView0.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.labelView0.setVisibility(View.GONE);
                }
                if (venue.voucherInfo == 1) {
                    viewHolder.labelView1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.labelView1.setVisibility(View.GONE);
                }
                if (venue.couponInfo == 1) {
                    viewHolder.labelView2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.labelView2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens the venue's scheme when it has one, then notifies the listener in either case.
     */
    private void onItemClick(CategoryResponse venue, int pos, View view) {
        Scheme scheme = venue.scheme;
        if (scheme != null) {
            Navigator.openScheme(context, scheme);
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(pos, venue);
        }
    }

    private void onMoreClick(View view) {
        if (itemClickListener != null) {
            // -1 and null mark the more entry rather than a venue.
            itemClickListener.onItemClick(-1, null);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Holds the item views, looked up by id once for each inflated item.
     */
    public static class SubBranchViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout itemLayout;
        final ImageView iconView;
        final TextView titleView;
        final TextView cityView;

        final TextView shareView;
        final ImageView labelView0;
        final ImageView labelView1;
        final ImageView labelView2;
        final TextView stateView;

        SubBranchViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            iconView = itemView.findViewById(R.id.item_icon);
            titleView = itemView.findViewById(R.id.text_title);
            cityView = itemView.findViewById(R.id.text_city);
            shareView = itemView.findViewById(R.id.text_share);
            labelView0 = itemView.findViewById(R.id.image_label_0);
            labelView1 = itemView.findViewById(R.id.image_label_1);
            labelView2 = itemView.findViewById(R.id.image_label_2);
            stateView = itemView.findViewById(R.id.text_state);
        }
    }

    public static class MoreHolder extends RecyclerView.ViewHolder {
        final LinearLayout layout;

        MoreHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_layout);
        }
    }
}
