/*
 * Shows recommended items as a row of rounded images, one for each item. Each item's url is loaded
 * through ImageLoader with shared placeholder options. The list is supplied through setCombos and
 * read by getItemCount and onBindViewHolder.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import listener.DmItemClickListener;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.RecommendItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

import java.util.ArrayList;

import app.util.ScreenUtil;

import image.ImageLoader;

public class ComboRecommendAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Backing list, replaced as a whole by setCombos; null counts as empty.
     */
    private ArrayList<RecommendItem> combos = new ArrayList<>();
    /**
     * Uses one placeholder for loading, for errors and for a null url, with 4dp rounded corners
     * converted to pixels.
     */
    private RequestOptions requestOptions;
    private DmItemClickListener dmItemClickListener;

    public ComboRecommendAdapter(Context context) {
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

    public void setCombos(ArrayList<RecommendItem> combos) {
        this.combos = combos;
    }

    @Override
    public int getItemCount() {
        return combos != null ? combos.size() : 0;
    }

    private int getItemLayoutRes() {
        return R.layout.combo_recommend_item;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
        View view = LayoutInflater.from(context).inflate(getItemLayoutRes(), viewGroup, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecommendViewHolder) {
            RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
            // margin is the unit from DensityUtil.dp(5.0F), and the margins go on the image itself
            // rather than on a wrapping layout.
            int margin = DensityUtil.dp(5.0F);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.iconView.getLayoutParams();
            // The top margin is 4 units and the bottom 1 unit. The first and last items get 3
            // units on their outer side. With a single item only the first branch runs, so its
            // right margin stays at 1 unit.
            if (position == 0) {
                params.setMargins(margin * 3, margin * 4, margin, margin);
            } else if (position == getItemCount() - 1) {
                params.setMargins(margin, margin * 4, margin * 3, margin);
            } else {
                params.setMargins(margin, margin * 4, margin, margin);
            }
            RecommendItem comboItem = combos.get(position);
            // Each bind loads the url of the item at this position into the recycled image view.
            ImageLoader.load(context, viewHolder.iconView, comboItem.url, requestOptions);
        }
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        final ImageView iconView;

        RecommendViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_icon);
        }
    }

    public void setOnDmItemClickListener(DmItemClickListener listener) {
        this.dmItemClickListener = listener;
    }
}
