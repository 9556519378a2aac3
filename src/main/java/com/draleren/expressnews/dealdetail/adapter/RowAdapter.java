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

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * A section of the deal pages whose items show as rows of picture, title and subtitle
 * (item_deal_detail_row); a tap on a row goes to onRowClick, then to the item click listener.
 */
abstract class RowAdapter<T> extends BaseSubAdapter<T> {

    RowAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    /** Fills the row: picture url, title and subtitle (either may be empty). */
    protected abstract void bindRow(RowHolder holder, T item);

    /** Opens what the row stands for. */
    protected abstract void onRowClick(int position, T item);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_deal_detail_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = dataList.get(position);
        bindRow((RowHolder) holder, item);
        holder.itemView.setOnClickListener(v -> {
            onRowClick(position, item);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, item);
            }
        });
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView subtitle;

        RowHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_row);
            title = itemView.findViewById(R.id.txt_row_title);
            subtitle = itemView.findViewById(R.id.txt_row_subtitle);
        }

        void set(String imageUrl, String titleText, String subtitleText) {
            image.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.load(itemView.getContext(), image, imageUrl);
            }
            title.setText(titleText);
            subtitle.setText(subtitleText);
            subtitle.setVisibility(TextUtils.isEmpty(subtitleText) ? View.GONE : View.VISIBLE);
        }
    }
}
