/*
 * A vlayout section holding at most one item, a single TextView filled from the stored content.
 * setContent replaces the text and refreshes the section; getItemCount turns the section into zero
 * rows while the content is null or empty, so nothing is bound until real text arrives.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import de.com.belvonor.android.R;

/** A text section of a deal collection: one block of text, as HTML when html is set. */
public class TextAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutHelper layoutHelper;
    private final boolean html;
    /**
     * Null until setContent is called, which keeps the section empty.
     */
    private String content;

    public TextAdapter(Context context, LayoutHelper layoutHelper, boolean html) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.html = html;
    }

    public void setContent(String content) {
        this.content = content;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the helper given in the constructor, so the host decides how this section is
        // laid out.
        return layoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_deal_collection_text, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        // Content is non-null here because the item count is zero otherwise; with html set, tags
        // in it are parsed into styled text.
        textView.setText(html ? Html.fromHtml(content) : content);
    }

    @Override
    public int getItemCount() {
        return content == null || content.isEmpty() ? 0 : 1;
    }
}
