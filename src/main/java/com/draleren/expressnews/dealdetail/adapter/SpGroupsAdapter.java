/*
 * Flattens a list of product groups into one row list for a vlayout section. setData builds two
 * parallel lists, rows (each group followed by its non-null products) and groupIndexes (the
 * group's index in the original list for each row), before handing the groups to the base class.
 * Counting, view types and binding then read rows by position rather than dataList. Subclasses
 * supply the title note and the product-specific parts of each product row.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SpFilterParams;
import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.ArrayList;
import java.util.List;

import app.product.ProductDetail2;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * A deal's product groups laid out flat: each group's title row (a tap goes to the item click
 * listener with the group's index), then a row per product (item_deal_sp_product).
 */
abstract class SpGroupsAdapter extends BaseSubAdapter<SpFilterParams> {
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_PRODUCT = 2;

    /**
     * Holds SpFilterParams for title rows and ProductDetail2 for product rows, in display order.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Same length as rows; entry n is the original list index of the group that row n belongs to.
     */
    private final List<Integer> groupIndexes = new ArrayList<>();

    SpGroupsAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    /** The group title: its name, with a note (e.g. "voting"). */
    protected abstract String groupNote(SpFilterParams group);

    /** Fills a product row: the extra text and the buy button. */
    protected abstract void bindProduct(ProductHolder holder, int groupIndex, ProductDetail2 product);

    @Override
    public void setData(List<SpFilterParams> data) {
        rows.clear();
        groupIndexes.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                SpFilterParams group = data.get(i);
                // A null group is skipped, but later groups keep their original index: for [A with
                // 2 products, null, B with 1] rows are A, a1, a2, B, b1 and groupIndexes are 0, 0,
                // 0, 2, 2.
                if (group == null) {
                    continue;
                }
                rows.add(group);
                groupIndexes.add(i);
                if (group.sps != null) {
                    for (ProductDetail2 product : group.sps) {
                        if (product != null) {
                            rows.add(product);
                            groupIndexes.add(i);
                        }
                    }
                }
            }
        }
        // The base class still receives the unflattened groups, so dataList and rows differ in
        // size whenever a group has products.
        super.setData(data);
    }

    @Override
    public int getItemCount() {
        // Counts flattened rows; the base class's hidden flag still collapses the whole section to
        // zero.
        return hidden ? 0 : rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own class picks the layout, so title and product holders never mix.
        return rows.get(position) instanceof SpFilterParams ? TYPE_TITLE : TYPE_PRODUCT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_deal_section_title, parent, false)) {
            };
        }
        return new ProductHolder(LayoutInflater.from(context).inflate(R.layout.item_deal_sp_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // Taken before the branch so both the title click and bindProduct report the group's
        // original list index.
        int groupIndex = groupIndexes.get(position);
        if (row instanceof SpFilterParams) {
            SpFilterParams group = (SpFilterParams) row;
            ((TextView) holder.itemView.findViewById(R.id.txt_section_title)).setText(group.name);
            TextView note = holder.itemView.findViewById(R.id.txt_section_subtitle);
            note.setText(groupNote(group));
            // A null or empty note from the subclass hides the subtitle instead of leaving a blank
            // line.
            note.setVisibility(TextUtils.isEmpty(note.getText()) ? View.GONE : View.VISIBLE);
            holder.itemView.findViewById(R.id.txt_section_more).setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(groupIndex, group);
                }
            });
        } else {
            ProductHolder productHolder = (ProductHolder) holder;
            ProductDetail2 product = (ProductDetail2) row;
            productHolder.bind(product);
            // Runs after the shared bind so the subclass sets the extra line and the buy button
            // last.
            bindProduct(productHolder, groupIndex, product);
        }
    }

    /** A product row: picture, title, price, an extra line and a buy button. */
    static class ProductHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView price;
        final TextView extra;
        final TextView buyButton;

        ProductHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_sp);
            title = itemView.findViewById(R.id.txt_sp_title);
            price = itemView.findViewById(R.id.txt_sp_price);
            extra = itemView.findViewById(R.id.txt_sp_extra);
            buyButton = itemView.findViewById(R.id.btn_sp_buy);
        }

        void bind(ProductDetail2 product) {
            // An empty url clears the picture, otherwise a recycled holder would keep the previous
            // product's image.
            if (!TextUtils.isEmpty(product.imgUrl)) {
                ImageLoader.load(itemView.getContext(), image, product.imgUrl);
            } else {
                image.setImageDrawable(null);
            }
            title.setText(product.getDisplayTitle());
            // Currency prefix plus discount price, e.g. "€" and "9.99" give "€9.99"; a null
            // currency gives "9.99", an empty price gives an empty text.
            price.setText(TextUtils.isEmpty(product.discountPrice) ? ""
                    : (product.discountCurrencyType == null ? "" : product.discountCurrencyType) + product.discountPrice);
        }
    }
}
