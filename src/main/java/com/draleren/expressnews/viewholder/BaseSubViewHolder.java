package com.draleren.expressnews.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Holder of a row a sub adapter shows as it is: a plain view (an empty row, a spacer). */
public class BaseSubViewHolder extends RecyclerView.ViewHolder {

    public BaseSubViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
