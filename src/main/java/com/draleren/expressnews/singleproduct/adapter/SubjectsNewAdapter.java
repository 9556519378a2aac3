/*
 * Fills item_single_product_subject_new cards, each made as an SpSubjectViewHolder with the
 * argument 2, from the base's SubjectInfo list. Each card shows a cover, a title, a formatted
 * product count and a subtitle that adMode blanks. setSubjects only forwards to the base setData.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.draleren.expressnews.viewholder.push.SpSubjectViewHolder;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.List;

import app.product.SubjectInfo;
import app.route.Navigator;
import de.com.belvonor.android.R;
import image.ImageLoader;

/** The newest product subjects under a subject page; a tap opens the subject. */
public class SubjectsNewAdapter extends BaseSubAdapter<SubjectInfo> {

    /**
     * Read during bind, which is why setAdMode notifies.
     */
    private boolean adMode;

    public SubjectsNewAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setSubjects(List<SubjectInfo> subjects) {
        setData(subjects);
    }

    /** In an ad subject the cards show no subtitle. */
    public void setAdMode(boolean adMode) {
        this.adMode = adMode;
        // Without this, cards already on screen would keep their old subtitle until they are
        // rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpSubjectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_single_product_subject_new, parent, false), 2);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpSubjectViewHolder card = (SpSubjectViewHolder) holder;
        SubjectInfo subject = dataList.get(position);
        ImageLoader.load(context, R.drawable.deal_placeholder, card.coverImage, subject.getCoverUrl());
        card.titleText.setText(subject.getTitle());
        card.subTitleText.setText(adMode ? "" : subject.getSubTitle());
        // getSpNum fills the string resource's placeholder; a count of 12 is formatted into that
        // text.
        card.productCountText.setText(context.getString(R.string.single_product_subjects_product_count, subject.getSpNum()));
        // Cleared on every bind, so a reused card never keeps old text here; the count shows in
        // productCountText instead.
        card.spNumText.setText("");
        card.itemView.setOnClickListener(v -> Navigator.openSubject(context, subject));
    }
}
