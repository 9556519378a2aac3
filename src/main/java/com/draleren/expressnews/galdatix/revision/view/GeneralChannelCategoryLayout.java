package com.draleren.expressnews.galdatix.revision.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.RequestCategory;
import com.draleren.expressnews.galdatix.revision.adapter.RecommendChannelItemAdapter;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;

/**
 * A guide channel's sub-categories as chips, with a "filter all" button. A tapped chip opens the
 * tag drop-down below it (the list can't be dragged meanwhile); a confirmed drop-down tells the
 * reset listener that the selection changed.
 */
public class GeneralChannelCategoryLayout extends RecommendChannelItemLayout {

    /** The drop-down opened (false: the list above must not be dragged) or closed (true). */
    public interface OnStateChangeListener {
        void onStateChanged(boolean draggable);
    }

    private ChannelCategoryPopHelper filterPop;
    private View.OnClickListener resetListener;
    private OnStateChangeListener stateChangeListener;

    public GeneralChannelCategoryLayout(Context context) {
        super(context);
    }

    public GeneralChannelCategoryLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.shopping_guide_general_channel_filter_category_layout;
    }

    @Override
    protected void initAdapter(Context context) {
        adapter = new RecommendChannelItemAdapter(context);
        adapter.setOnItemClickListener((position, data) -> onChipClick(position, data));
    }

    private void onChipClick(int position, Object data) {
        RecyclerView.ViewHolder holder = categoryRecyclerView.findViewHolderForAdapterPosition(position);
        if (filterPop != null && holder != null && data instanceof GuideCategory.GaldaTixChild) {
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(false);
            }
            filterPop.showCategoryPopup((GuideCategory.GaldaTixChild) data, holder.itemView, position);
        }
        if (childItemClickListener != null) {
            childItemClickListener.onItemClick(position, data);
        }
    }

    public void setActionListeners(View.OnClickListener resetListener, View.OnClickListener filterClickListener) {
        this.resetListener = resetListener;
        getFilterView().setOnClickListener(filterClickListener);
    }

    public void setStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /** The drop-down to open under a tapped chip; its confirmation applies the new selection. */
    public void setFilterPop(ChannelCategoryPopHelper popHelper) {
        this.filterPop = popHelper;
        popHelper.setOnDoneClickListener(v -> {
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(true);
            }
            syncSelection();
            if (Boolean.TRUE.equals(v.getTag()) && resetListener != null) {
                resetListener.onClick(v);
            }
        });
    }

    public View getFilterView() {
        return findViewById(R.id.category_filter_all);
    }

    public void collapseFilter() {
        if (filterPop != null) {
            filterPop.dismiss();
        }
    }

    /** Shows the chips' checked state again from the category. */
    public void syncSelection() {
        setCategory(category);
    }

    /** The picked sub-categories (whole) and tags, as request categories of this channel. */
    public List<RequestCategory> getSelectedCategoryList() {
        List<RequestCategory> selected = new ArrayList<>();
        if (category == null || category.getChildren() == null) {
            return selected;
        }
        for (GuideCategory.GaldaTixChild child : category.getChildren()) {
            if (child.isChecked()) {
                selected.add(new RequestCategory(category.getId(), child.getId(), 0L));
            } else if (child.getChildren() != null) {
                for (GuideCategory.GaldaTixChild tag : child.getChildren()) {
                    if (tag.isChecked()) {
                        selected.add(new RequestCategory(category.getId(), child.getId(), tag.getId()));
                    }
                }
            }
        }
        return selected;
    }
}
