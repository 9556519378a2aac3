/*
 * Builds each winner cell in code: a vertical LinearLayout with the avatar added first and the
 * name second. onBindViewHolder finds both by child index, so the order of addView calls in
 * onCreateViewHolder must not change.
 */
package com.draleren.expressnews.pribenex.compose.post.topicTag;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import app.model.share.UserInfo;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The winners of a topic's activity: avatar and name of each, side by side.
 */
public class TopicPrizeSubAdapter extends BaseSubAdapter<UserInfo> {

    public TopicPrizeSubAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 44dp in pixels sets the avatar's width and height. The side padding is an eighth of it,
        // about 5.5dp.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(size / 8, 0, size / 8, 0);
        ImageView avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(avatar, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setSingleLine(true);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        item.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // dataList is the list PrizeListActivity hands over through setData.
        UserInfo user = dataList.get(position);
        LinearLayout item = (LinearLayout) holder.itemView;
        // Child 0 is the avatar and child 1 the name, in the order they were added.
        ImageLoader.loadAvatar(context, R.drawable.account_avatar, (ImageView) item.getChildAt(0), user.getAvatar());
        ((TextView) item.getChildAt(1)).setText(user.getName());
    }
}
