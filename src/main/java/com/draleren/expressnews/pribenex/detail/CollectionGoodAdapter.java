/*
 * Lists ProductDetail2 goods as rows that reuse the guide list layout: a cover image, the Chinese
 * or English name, and the discount price in the layout's author field. setGoods copies the given
 * list into the adapter's own list and redraws. A tap on a good with a non-empty spId opens its
 * single product page through Navigator, passing fromPage and the row's position as text.
 */
package com.draleren.expressnews.pribenex.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.product.ProductDetail2;
import app.route.Navigator;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The products of a public test or collection as rows (image, name, price); a tapped product opens
 * its page. fromPage names the page the list is on.
 */
public class CollectionGoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final String fromPage;
    /**
     * The adapter owns this copy, and setGoods clears and refills it, so a caller changing its own
     * list does not affect the rows.
     */
    private final List<ProductDetail2> goods = new ArrayList<>();

    public CollectionGoodAdapter(Context context, String fromPage) {
        this.context = context;
        this.fromPage = fromPage;
    }

    public void setGoods(List<ProductDetail2> list) {
        goods.clear();
        if (list != null) {
            goods.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A bare holder: the item views are looked up by id on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guide_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductDetail2 good = goods.get(position);
        ImageView image = holder.itemView.findViewById(R.id.guide_cover);
        // deal_placeholder goes to the loader along with the image url. On the next line, the
        // title falls back to titleEn when titleCn is null or empty.
        ImageLoader.loadImage(context, R.drawable.deal_placeholder, image, good.imgUrl);
        ((TextView) holder.itemView.findViewById(R.id.guide_title)).setText(TextUtils.isEmpty(good.titleCn) ? good.titleEn : good.titleCn);
        ((TextView) holder.itemView.findViewById(R.id.guide_author)).setText(good.discountPrice);
        // The label view in the guide layout is hidden for goods.
        holder.itemView.findViewById(R.id.guide_label).setVisibility(android.view.View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // A good with no spId ignores taps.
            if (!TextUtils.isEmpty(good.spId)) {
                // The position is read when the row is tapped and turned into a string. It becomes
                // "-1" if the holder was removed in the meantime.
                Navigator.openSingleProduct(context, good.spId, fromPage, "", String.valueOf(holder.getAdapterPosition()));
            }
        });
    }
}
