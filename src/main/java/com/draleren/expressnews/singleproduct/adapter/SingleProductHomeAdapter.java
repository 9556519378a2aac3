/*
 * Derives every row from the current list sizes. getItemViewType and onBindViewHolder both compute
 * offsets from getHeaderCount and sections.size(), so each setter redraws the whole list. The
 * strip and the seen and section rows are nested horizontal lists whose adapters are filled at
 * bind time. Taps on the strip and the bar are forwarded to the SortViewClickListener. Section
 * exposures are collected by addBlockExposure and posted together by reportBlockExposures.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.product.Category;
import app.product.NewSpData;
import app.product.ProductDetail2;
import app.product.SpSection;
import app.route.Navigator;
import bus.EventBus;
import de.com.belvonor.android.R;
import events.AdStatsEvent;
import image.ImageLoader;

/**
 * The goods tab's list: the category strip, the products the user saw, the server's sections
 * (hot, personalized, soaring), the bar with the chosen channel and sort, then the recommended
 * products two to a row. The headers, sections and bar take the full width (view types 500 to
 * 503); products are type 1.
 */
public class SingleProductHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Taps on the bar and strip: the channel filter, a category, the sort. */
    public interface SortViewClickListener {
        void onFilterSelected(String keyword);

        void onCategoryClick(Category category);

        void onSortClick();
    }

    private static final int TYPE_PRODUCT = 1;
    private static final int TYPE_CATEGORIES = 500;
    private static final int TYPE_SEEN = 501;
    private static final int TYPE_SECTION = 502;
    private static final int TYPE_SORT_BAR = 503;

    private final Context context;
    private final List<Category> categories = new ArrayList<>();
    private final ArrayList<ProductDetail2> seenProducts = new ArrayList<>();
    private final ArrayList<SpSection> sections = new ArrayList<>();
    private final ArrayList<ProductDetail2> products = new ArrayList<>();
    /**
     * Exposures waiting for reportBlockExposures; only that method clears them.
     */
    private final List<ExposureRecord> blockExposures = new ArrayList<>();
    private SortViewClickListener sortViewClickListener;
    /**
     * Put into each recorded exposure's extras, so a record carries whichever AbTest was set when
     * it was made.
     */
    private AbTest abtest;
    private String sortLabel = "";
    private CharSequence selectedChannelText = "";

    public SingleProductHomeAdapter(Context context) {
        this.context = context;
    }

    public void setSortViewOnClickListener(SortViewClickListener listener) {
        this.sortViewClickListener = listener;
    }

    /**
     * Each set method here copies its input; a null input empties that part.
     */
    public void setCategories(List<Category> data) {
        categories.clear();
        if (data != null) {
            categories.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSeenProducts(List<ProductDetail2> data) {
        seenProducts.clear();
        if (data != null) {
            seenProducts.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSections(List<SpSection> data) {
        sections.clear();
        if (data != null) {
            sections.addAll(data);
        }
        notifyDataSetChanged();
    }

    public ArrayList<SpSection> getSections() {
        // The live list, not a copy. Changes made through it show only after the adapter is
        // notified.
        return sections;
    }

    public void setProducts(List<ProductDetail2> data) {
        products.clear();
        if (data != null) {
            products.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addProducts(List<ProductDetail2> data) {
        // Appends a page. A null page leaves the products as they were but still redraws.
        if (data != null) {
            products.addAll(data);
        }
        notifyDataSetChanged();
    }

    public ArrayList<ProductDetail2> getProducts() {
        // The live list, as with getSections; addProducts appends to it.
        return products;
    }

    public AbTest getAbtest() {
        return abtest;
    }

    public void setAbtest(AbTest abtest) {
        this.abtest = abtest;
    }

    /** The sort shown on the bar (its label); the key is what the fragment requests with. */
    public void setSort(String sortKey, String label) {
        this.sortLabel = label;
        notifyDataSetChanged();
    }

    public void setSelectedChannelText(CharSequence text) {
        this.selectedChannelText = text;
        notifyDataSetChanged();
    }

    /** The rows before the sections: the category strip, and the seen products when there are any. */
    public int getHeaderCount() {
        // The category strip is always position 0; the seen row exists only when seenProducts is
        // non-empty.
        return seenProducts.isEmpty() ? 1 : 2;
    }

    /** Records that a section's product (at its 1-based position) was shown, until reportBlockExposures. */
    public void addBlockExposure(int position, String spId, String subModel, String dealId) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("dealId", dealId);
        extra.put("abtest", abtest);
        // The same position goes in both as a number and as text, for example 3 and "3".
        ExposureRecord record = new ExposureRecord(spId, "sp", "sphome", position, String.valueOf(position), "sphome", "feed_list");
        record.setSub_model(subModel);
        record.setCreateTime(System.currentTimeMillis());
        record.setExtra(extra);
        blockExposures.add(record);
    }

    /** Posts the recorded section exposures in one event and starts a new batch. */
    public void reportBlockExposures() {
        if (blockExposures.isEmpty()) {
            return;
        }
        // Posts a copy, so clearing the batch on the next line does not empty the list the event
        // carries.
        EventBus.getInstance().post(new AdStatsEvent(new ArrayList<>(blockExposures)));
        blockExposures.clear();
    }

    @Override
    public int getItemCount() {
        // Headers, sections, one sort bar, then products. With seen products, 3 sections and 10
        // products this is 2 + 3 + 1 + 10 = 16.
        return getHeaderCount() + sections.size() + 1 + products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers and 3 sections: position 0 is the strip, 1 the seen row, 2 to 4 the
        // sections, 5 the sort bar, and 6 onward the products. With 1 header the seen check never
        // matches, since only position 0 is below it.
        int headers = getHeaderCount();
        if (position == 0) {
            return TYPE_CATEGORIES;
        }
        if (position < headers) {
            return TYPE_SEEN;
        }
        if (position < headers + sections.size()) {
            return TYPE_SECTION;
        }
        if (position == headers + sections.size()) {
            return TYPE_SORT_BAR;
        }
        return TYPE_PRODUCT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_CATEGORIES: {
                // A nested horizontal RecyclerView with its own CyCatrgoryAdapter, created once
                // per holder and refilled on each bind.
                RecyclerView strip = new RecyclerView(context);
                strip.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                strip.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                CyCatrgoryAdapter adapter = new CyCatrgoryAdapter(context);
                // Reads sortViewClickListener at tap time, so a listener set after the strip was
                // built still gets the taps.
                adapter.setSortViewOnClickListener(category -> {
                    if (sortViewClickListener != null) {
                        sortViewClickListener.onCategoryClick(category);
                    }
                });
                strip.setAdapter(adapter);
                return new RecyclerView.ViewHolder(strip) {
                };
            }
            case TYPE_SEEN:
            case TYPE_SECTION:
                // Seen and section rows share one layout and holder class, told apart by the type
                // text "type_seen" or "type_hot".
                return new SpDetailItemViewHolder(inflater.inflate(R.layout.item_sp_detail_product_each, parent, false),
                        context, null, viewType == TYPE_SEEN ? "type_seen" : "type_hot");
            case TYPE_SORT_BAR:
                return new SortBarHolder(inflater.inflate(R.layout.layout_filter_sort, parent, false));
            default:
                return new SingleProductListAdapter.ProductViewHolder(inflater.inflate(R.layout.item_single_product_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            // The holder's view is the RecyclerView built for the strip, so its adapter is the
            // CyCatrgoryAdapter. setCategories copies the list and redraws the strip.
            case TYPE_CATEGORIES:
                ((CyCatrgoryAdapter) ((RecyclerView) holder.itemView).getAdapter()).setCategories(categories);
                break;
            case TYPE_SEEN:
                bindRow((SpDetailItemViewHolder) holder, "我看过的", "type_seen", seenProducts);
                break;
            case TYPE_SECTION:
                // Sections start right after the headers: with 2 headers, position 3 is
                // sections.get(1).
                bindSection((SpDetailItemViewHolder) holder, sections.get(position - getHeaderCount()));
                break;
            case TYPE_SORT_BAR:
                bindSortBar((SortBarHolder) holder);
                break;
            default:
                // Subtracts the headers, the sections and the sort bar: with 2 headers and 3
                // sections, position 6 is products.get(0).
                bindProduct((SingleProductListAdapter.ProductViewHolder) holder, position - getHeaderCount() - sections.size() - 1);
                break;
        }
    }

    private void bindSection(SpDetailItemViewHolder holder, SpSection section) {
        NewSpData data;
        String type = section.getType();
        // Calling equals on the literal copes with a null type. Anything other than personalized
        // or soaring, null included, reads the hot section.
        if ("personalized".equals(type)) {
            data = section.getPersonalized();
        } else if ("soaring".equals(type)) {
            data = section.getSoaring();
        } else {
            data = section.getHotSingleProduct();
        }
        // Missing section data binds an empty title and a null list, which the row adapter's
        // setData treats as empty.
        bindRow(holder, data != null ? data.getTitle() : "", type, data != null ? data.getSpList() : null);
    }

    private void bindRow(SpDetailItemViewHolder holder, String title, String type, List<ProductDetail2> items) {
        holder.titleText.setText(title);
        holder.viewAllText.setVisibility(View.GONE);
        // The cast requires the holder's list to carry a HorizontalSPsAdapter.
        HorizontalSPsAdapter adapter = (HorizontalSPsAdapter) holder.recyclerView.getAdapter();
        adapter.setTrackInfo("sphome", type);
        adapter.setType(type);
        // Tracking info and type are set before setData, whose redraw binds the cards with them.
        adapter.setData(items);
    }

    private void bindSortBar(SortBarHolder holder) {
        // Listeners are set again on every bind, as the holder may be rebound.
        holder.totalCountText.setText(selectedChannelText);
        holder.totalCountText.setOnClickListener(v -> {
            if (sortViewClickListener != null) {
                sortViewClickListener.onFilterSelected("v");
            }
        });
        holder.sortText.setText(sortLabel);
        holder.sortLayout.setOnClickListener(v -> {
            if (sortViewClickListener != null) {
                sortViewClickListener.onSortClick();
            }
        });
        holder.filterText.setText("偏好");
        holder.filterLayout.setOnClickListener(v -> {
            if (sortViewClickListener != null) {
                sortViewClickListener.onFilterSelected("v");
            }
        });
    }

    private void bindProduct(SingleProductListAdapter.ProductViewHolder holder, int index) {
        ProductDetail2 product = products.get(index);
        // Recommended cards reuse the list grid's holder but hide the list price, rank and award,
        // and show the store name as the info line.
        ImageLoader.load(context, R.drawable.deal_placeholder, holder.imageView, product.imgUrl);
        holder.titleText.setText(product.getDisplayTitle());
        holder.priceText.setText(SingleProductListAdapter.salePrice(product));
        holder.listPriceText.setVisibility(View.GONE);
        holder.rankText.setVisibility(View.GONE);
        holder.awardImage.setVisibility(View.GONE);
        holder.infoText.setText(product.storeName);
        // Opens the product with "sphome", "recommendsp" and the 1-based index: products.get(0)
        // sends "1".
        holder.itemView.setOnClickListener(v ->
                Navigator.openSpDetail(context, product.spId, "sphome", "recommendsp", String.valueOf(index + 1)));
    }

    /** The bar of layout_filter_sort above the products: chosen channel, sort and preference buttons. */
    static class SortBarHolder extends RecyclerView.ViewHolder {
        final TextView totalCountText;
        final LinearLayout sortLayout;
        final TextView sortText;
        final LinearLayout filterLayout;
        final TextView filterText;

        SortBarHolder(@NonNull View itemView) {
            super(itemView);
            totalCountText = itemView.findViewById(R.id.tv_total_count);
            sortLayout = itemView.findViewById(R.id.sp_category_sort);
            sortText = itemView.findViewById(R.id.tv_sort);
            filterLayout = itemView.findViewById(R.id.sp_category_filter);
            filterText = itemView.findViewById(R.id.tv_filter);
        }
    }
}
