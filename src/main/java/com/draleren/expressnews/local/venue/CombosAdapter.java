/*
 * Lists combo deals, each with a title, a description and a nested list of its products showing
 * name, quantity and price. Product rows are built by hand: each bind clears the item's product
 * container and inflates a new row for each product. Data comes in through setCombos and is read
 * at bind time.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.ComboItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.ComboProduct;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import de.com.belvonor.android.R;

import java.util.ArrayList;

public class CombosAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Backing list, replaced as a whole by setCombos; null counts as empty.
     */
    private ArrayList<ComboItem> combos = new ArrayList<>();

    public CombosAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    protected int getItemLayoutRes() {
        return R.layout.view_combos_item;
    }

    public void setCombos(ArrayList<ComboItem> combos) {
        this.combos = combos;
    }

    @Override
    public int getItemCount() {
        return combos != null ? combos.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
        View view = LayoutInflater.from(context).inflate(getItemLayoutRes(), viewGroup, false);
        return new CombosItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because only CombosItemViewHolder is ever created.
        CombosItemViewHolder viewHolder = (CombosItemViewHolder) holder;
        ComboItem comboItem = combos.get(position);
        viewHolder.titleView.setText(comboItem.title);
        viewHolder.descView.setText(comboItem.desc);
        // A null or empty product list hides the container.
        if (comboItem.products != null && comboItem.products.size() > 0) {
            viewHolder.productLayout.setVisibility(View.VISIBLE);
            // Clearing first is needed because the holder may be recycled from another combo;
            // without it, rows would pile up across binds.
            viewHolder.productLayout.removeAllViews();
            for (ComboProduct product : comboItem.products) {
                View productView = LayoutInflater.from(context).inflate(R.layout.view_combos_product_item, null);
                TextView titleView = productView.findViewById(R.id.text_title);
                titleView.setText(product.name);
                TextView numView = productView.findViewById(R.id.text_num);
                // The quantity is wrapped in parentheses with a unit suffix, so num 2 shows as
                // "(2份)".
                numView.setText(String.format("(%s份)", String.valueOf(product.num)));
                TextView priceView = productView.findViewById(R.id.text_price);
                priceView.setText(product.price);
                viewHolder.productLayout.addView(productView);
            }
        } else {
            viewHolder.productLayout.setVisibility(View.GONE);
        }
    }

    static class CombosItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout productLayout;
        TextView titleView;
        TextView tipsView;
        TextView descView;

        CombosItemViewHolder(View itemView) {
            super(itemView);
            productLayout = itemView.findViewById(R.id.layout_product);
            titleView = itemView.findViewById(R.id.text_title);
            tipsView = itemView.findViewById(R.id.text_tips);
            descView = itemView.findViewById(R.id.text_combo_desc);
        }
    }
}
