/*
 * A vertical section with an optional icon and title above a grid of a category's children. init
 * inflates the view from getLayoutResId, then initAdapter builds the adapter, whose span count
 * sizes the grid. Subclasses can override both hooks to swap the layout or the adapter. A child
 * tap goes from the adapter through notifyChildItemClick to the outer listener, and a title tap
 * opens GeneralChannelActivity for the current category. setCategory feeds the adapter, and
 * set2SingleLine switches it between one and two rows.
 */
package com.draleren.expressnews.galdatix.revision.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.draleren.expressnews.galdatix.revision.activity.GeneralChannelActivity;
import com.draleren.expressnews.galdatix.revision.adapter.RecommendChannelItemAdapter;

import de.com.belvonor.android.R;

import app.util.DensityUtil;
import image.ImageLoader;

public class RecommendChannelItemLayout extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private View titleLayout;

    /**
     * Pixel gaps computed once per instance and applied to every grid cell by the item decoration.
     */
    protected int bottomSpacing = DensityUtil.dp2px(8f);
    protected int leftSpacing = DensityUtil.dp2px(8f);

    /**
     * Optional; when it is null, child taps are silently ignored.
     */
    protected BaseSubAdapter.OnItemClickListener childItemClickListener;
    protected GuideCategory category;
    protected RecyclerView categoryRecyclerView;
    protected RecommendChannelItemAdapter adapter;

    public RecommendChannelItemLayout(Context context) {
        super(context);
        init(context, null);
    }

    public RecommendChannelItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public RecommendChannelItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void notifyChildItemClick(int position, Object item) {
        if (childItemClickListener != null) {
            childItemClickListener.onItemClick(position, item);
        }
    }

    protected void initAdapter(Context context) {
        adapter = new RecommendChannelItemAdapter(context);
        adapter.setOnItemClickListener((position, data) -> notifyChildItemClick(position, data));
    }

    protected void init(Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);
        // init runs from this class's constructor, so overrides of getLayoutResId or initAdapter
        // are called before a subclass's own fields are initialized. They must not depend on those
        // fields.
        inflate(context, getLayoutResId(), this);
        titleView = findViewById(R.id.item_title);
        iconView = findViewById(R.id.item_icon);
        titleLayout = findViewById(R.id.title_layout);
        categoryRecyclerView = findViewById(R.id.channel_category_recycler_view);
        // The adapter must be created here, before the layout manager, because the span count
        // comes from it.
        initAdapter(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, adapter.getSpanCount());
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                // Every cell, including the first column, gets the left gap and the bottom gap, so
                // the grid is inset on the left by leftSpacing.
                outRect.left = leftSpacing;
                outRect.bottom = bottomSpacing;
            }
        });
        categoryRecyclerView.setAdapter(adapter);
        findViewById(R.id.title_layout).setOnClickListener(v -> onTitleClick(v));
    }

    public void set2SingleLine(boolean single) {
        final int rowCount = single ? 1 : 2;
        // The grid is redrawn only when the row count actually changes.
        if (rowCount != adapter.getRowCount()) {
            adapter.setRowCount(rowCount);
            adapter.notifyDataSetChanged();
        }
    }

    public void setCategory(GuideCategory category) {
        this.category = category;
        // A null category hides only the grid. The title and icon keep whatever they last showed.
        if (category == null) {
            categoryRecyclerView.setVisibility(GONE);
        } else {
            categoryRecyclerView.setVisibility(VISIBLE);
            // The icon is hidden when there is no image URL; otherwise the placeholder shows until
            // the image loads.
            if (category.getImageUrl() != null) {
                iconView.setVisibility(VISIBLE);
                ImageLoader.displayImage(getContext(), R.drawable.image_placeholder_f6f5f4, iconView, category.getImageUrl());
            } else {
                iconView.setVisibility(GONE);
            }
            titleView.setText(category.getName());
            adapter.setData(category.getChildren());
            adapter.notifyDataSetChanged();
        }
    }

    private void onTitleClick(View view) {
        // Passes the last category given to setCategory, which may be null, along with 0L.
        GeneralChannelActivity.launch(getContext(), category, 0L);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public int getDisplayRow() {
        return adapter.getDisplayRow();
    }

    protected int getLayoutResId() {
        return R.layout.shopping_guide_general_channel_category_layout;
    }

    public void setTitleVisible(boolean visible) {
        titleLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setOnChildItemClickListener(BaseSubAdapter.OnItemClickListener listener) {
        this.childItemClickListener = listener;
    }
}
