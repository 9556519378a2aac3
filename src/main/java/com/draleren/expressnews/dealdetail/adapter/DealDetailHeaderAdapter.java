/*
 * Keeps the first banner, an image URL and the two mark flags set by setHeaderData, and binds them
 * into its single header row. The image comes from the banner when there is one, otherwise from
 * the URL passed in. A tap follows the banner's link, or, when there is no image at all, runs
 * reloadListener so the page can fetch the deal again.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealCollectionModel;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

import app.route.Navigator;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The head of a deal collection: its first banner (a tap opens the banner's link) or else the
 * deal's picture, with the "exclusive" and "hot" marks. Tapped before any picture is known, it asks
 * the page to load the deal again.
 */
public class DealDetailHeaderAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutHelper layoutHelper;
    private final Runnable reloadListener;
    private DealCollectionModel.CollectionBannerItem banner;
    private String imageUrl;
    private boolean exclusive;
    private boolean hot;

    public DealDetailHeaderAdapter(Context context, String dealId, LayoutHelper layoutHelper, Runnable reloadListener) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.reloadListener = reloadListener;
    }

    public void setHeaderData(List<DealCollectionModel.CollectionBannerItem> banners, String imageUrl, boolean exclusive, boolean hot) {
        // Only the first banner is used; for example, banners [a, b] keep a, and a null or empty
        // list gives no banner.
        this.banner = banners != null && !banners.isEmpty() ? banners.get(0) : null;
        // A banner's image wins over the passed URL, even when the banner's image is empty.
        this.imageUrl = banner != null ? banner.getImageUrl() : imageUrl;
        this.exclusive = exclusive;
        this.hot = hot;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_deal_collection_header, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        ImageView imageView = view.findViewById(R.id.img_header);
        // With no URL, the ImageView is left as it was.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.load(context, imageView, imageUrl);
        }
        view.findViewById(R.id.txt_exclusive).setVisibility(exclusive ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.txt_hot).setVisibility(hot ? View.VISIBLE : View.GONE);
        // A banner without a link falls through to the reload check; when an image is present,
        // such a tap does nothing.
        imageView.setOnClickListener(v -> {
            if (banner != null && !TextUtils.isEmpty(banner.getUrl())) {
                Navigator.openUrl(context, banner.getUrl());
            } else if (TextUtils.isEmpty(imageUrl) && reloadListener != null) {
                reloadListener.run();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always one row, even before setHeaderData, so the header exists early and its tap can
        // run the reload.
        return 1;
    }
}
