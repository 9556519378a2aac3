package com.draleren.expressnews.local.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * A section of a delegate list that shows one given view, laid out by the given helper. It counts
 * one item while it has a view and is not hidden, and none otherwise; the view type tells the
 * section's holders apart from the other sections'. Layout params given at construction are put
 * on the view when its holder is made.
 */
public class SingleViewSubAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private final LayoutHelper layoutHelper;
    private final int viewType;
    private final VirtualLayoutManager.LayoutParams layoutParams;
    private View view;
    private boolean hidden;

    public SingleViewSubAdapter(Context context, LayoutHelper layoutHelper, int viewType) {
        this(context, layoutHelper, null, viewType);
    }

    public SingleViewSubAdapter(Context context, LayoutHelper layoutHelper,
                                VirtualLayoutManager.LayoutParams layoutParams, int viewType) {
        this.layoutHelper = layoutHelper;
        this.layoutParams = layoutParams;
        this.viewType = viewType;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setContentView(View view) {
        setView(view);
    }

    public void setItemView(View view) {
        setView(view);
    }

    /**
     * With notify, the list is refreshed when the visibility actually changes.
     */
    public void setVisible(boolean visible, boolean notify) {
        boolean changed = hidden == visible;
        hidden = !visible;
        if (notify && changed) {
            notifyDataSetChanged();
        }
    }

    public void setShown(boolean shown, boolean notify) {
        setVisible(shown, notify);
    }

    public void setSectionVisible(boolean visible, boolean notify) {
        setVisible(visible, notify);
    }

    public void show() {
        setVisible(true, true);
    }

    public void hide() {
        setVisible(false, true);
    }

    public void showView() {
        show();
    }

    public void hideView() {
        hide();
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isViewHidden() {
        return hidden;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return view != null && !hidden ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // A view still held by an earlier list is taken out of it first.
        ViewParent oldParent = view.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(view);
        }
        if (layoutParams != null) {
            view.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's view is the section's view itself, so there is nothing to bind.
    }
}
