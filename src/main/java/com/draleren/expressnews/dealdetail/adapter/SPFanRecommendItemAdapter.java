/*
 * Turns one flat list of products into section title rows and product rows, reusing
 * SpGroupsAdapter's product row holder. getItemViewType decides each position from the item's id,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills either a title or a
 * product. Product taps go only to the SpItemClickListener set through
 * setOnDealSPItemClickListener, not to the base item click listener.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import app.product.ProductDetail2;
import de.com.belvonor.android.R;
import kb.SpItemClickListener;

/**
 * The products fans recommend on a deal, in groups: an item with id "-1" is a group title (its
 * viewNum the group's size), any other a product with the fan's name; a tap opens the product.
 */
public class SPFanRecommendItemAdapter extends BaseSubAdapter<ProductDetail2> {
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_PRODUCT = 2;

    /**
     * Stays null until set; taps on product rows are then ignored.
     */
    private SpItemClickListener listener;

    public SPFanRecommendItemAdapter(Activity context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setOnDealSPItemClickListener(SpItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The marker item doubles as the title row's data, so a list such as [marker, p1, p2,
        // marker, p3] gives title, product, product, title, product.
        return "-1".equals(dataList.get(position).id) ? TYPE_TITLE : TYPE_PRODUCT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_deal_section_title, parent, false)) {
            };
        }
        return new SpGroupsAdapter.ProductHolder(LayoutInflater.from(context).inflate(R.layout.item_deal_sp_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductDetail2 product = dataList.get(position);
        if (holder instanceof SpGroupsAdapter.ProductHolder) {
            SpGroupsAdapter.ProductHolder productHolder = (SpGroupsAdapter.ProductHolder) holder;
            productHolder.bind(product);
            // A product with no fans object or an empty nickname gets an empty extra line instead
            // of the formatted recommendation text.
            String fan = product.fans == null ? null : product.fans.getNickname();
            productHolder.extra.setText(TextUtils.isEmpty(fan) ? "" : context.getString(R.string.deal_sp_fan_recommend, fan));
            // The buy button is hidden because this list only opens products.
            productHolder.buyButton.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The position is the index in dataList, title rows included, and "sp" is
                    // passed as the source tag.
                    listener.onSpClick(position, product, "sp");
                }
            });
        } else {
            ((TextView) holder.itemView.findViewById(R.id.txt_section_title)).setText(product.titleCn);
            TextView count = holder.itemView.findViewById(R.id.txt_section_subtitle);
            // On a title row viewNum is shown as the count of the group below it.
            count.setText(context.getString(R.string.deal_sp_count, product.viewNum));
            // The "more" link stays hidden because title rows here have no click action.
            holder.itemView.findViewById(R.id.txt_section_more).setVisibility(View.GONE);
        }
    }
}
