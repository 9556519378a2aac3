/*
 * Fills a vertical list of recommended subjects. Each row shows a cover image, title, subtitle and
 * product count, and opens the subject when tapped. The list is replaced as a whole through
 * setSubjectList, and the first row gets its own padding. The layout's padding is captured once
 * from the first created row so that recycled rows can have it restored.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.viewholder.push.SpSubjectViewHolder;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import image.ImageLoader;
import image.ImageUrlUtil;

import app.product.SubjectInfo;

import app.route.Navigator;

public class SpDetailItemSubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by this adapter: setSubjectList copies entries into it, so later changes to the
     * caller's list are not seen until the next call.
     */
    private ArrayList<SubjectInfo> subjectList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * The pad15 dimension, applied to the left and right of the first row only.
     */
    private int padding;
    private int[] contentPadding;

    public SpDetailItemSubjectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        padding = this.context.getResources().getDimensionPixelOffset(R.dimen.pad15);
    }

    public void setSubjectList(ArrayList<SubjectInfo> list) {
        this.subjectList.clear();
        this.subjectList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_single_product_subject_new, parent, false);
        SpSubjectViewHolder holder = new SpSubjectViewHolder(itemView, 1);
        // Captured once, from a freshly inflated row before any bind has changed it, so it holds
        // the layout's own padding. Every row uses the same layout, so one capture serves all of
        // them.
        if (contentPadding == null) {
            contentPadding = new int[]{holder.contentLayout.getPaddingLeft(), holder.contentLayout.getPaddingTop(),
                    holder.contentLayout.getPaddingRight(), holder.contentLayout.getPaddingBottom()};
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpSubjectViewHolder itemHolder = (SpSubjectViewHolder) holder;
        SubjectInfo subjectInfo = subjectList.get(position);
        // Only the first row gets this override: pad15 on the left and right, zero on top and
        // bottom. Other positions get the layout's own padding back.
        if (position == 0) {
            itemHolder.contentLayout.setPadding(padding, 0, padding, 0);
        } else {
            itemHolder.contentLayout.setPadding(contentPadding[0], contentPadding[1], contentPadding[2], contentPadding[3]);
        }
        // The lambda captures this position's subject; rebinding the holder replaces it with the
        // new one.
        itemHolder.itemView.setOnClickListener(v -> openTopic(subjectInfo, v));
        //专题封面
        String coverUrl = subjectInfo.getCoverUrl();
        // Builds the cover URL with 600 and 0 in cover mode; the placeholder shows until the image
        // loads.
        String url = ImageUrlUtil.buildUrl(coverUrl, 600, 0, ImageUrlUtil.MODE_COVER);
        ImageLoader.load(context, R.drawable.deal_placeholder, itemHolder.coverImage, url);
        itemHolder.titleText.setText(subjectInfo.getTitle());
        itemHolder.subTitleText.setText(subjectInfo.getSubTitle());
        itemHolder.productCountText.setText(context.getString(R.string.single_product_subjects_product_count, subjectInfo.getSpNum()));
        itemHolder.spNumText.setText(formatCount(subjectInfo.getSpNum()));
        itemHolder.spNumText.setVisibility(View.GONE);
    }

    /**
     * At 10000 or more the count is floored to whole ten-thousands with a suffix, so 25999 becomes
     * 2万+. Below that, for example 9999, the number is returned unchanged.
     */
    private String formatCount(int spNum) {
        if (spNum >= 10000) {
            int tenThousands = spNum / 10000;
            return tenThousands + "万+";
        }
        return String.valueOf(spNum);
    }

    @Override
    public int getItemCount() {
        return subjectList.size();
    }

    /**
     * Sends a fixed topic-detail click event, then navigates to the subject.
     */
    private void openTopic(SubjectInfo subjectInfo, View v) {
        AnalyticsTracker.EventSender.sendEvent("dm-sp-click", "click-dm-spdetail-topic-topicdetail", "spdetail");
        Navigator.openSubject(context, subjectInfo);
    }

}
