package com.mb.library.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

import listener.DmItemClickListener;
import tab.Reloadable;

/**
 * List adapter over a list of items, with an optional header view (first row) and footer view
 * (last row, while loading more or while showFooter is set). Subclasses give the item layout, make
 * the item's holder and bind it; a tap on an item goes to the item click listeners with the
 * item's position in the list (not counting the header).
 */
public abstract class BaseRecyclerAdapter<T> extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = -1;
    public static final int TYPE_ITEM = -2;
    public static final int TYPE_FOOTER = -3;

    protected final Context context;
    protected final Context mContext;
    protected List<T> dataList;
    protected List<T> mList;
    protected List<T> items;
    protected View headerView;
    /** The header view under its other name (set together with headerView). */
    protected View mHeaderView;
    protected View footerView;
    protected boolean showFooter;
    protected boolean isLoadingMore;
    protected AdapterView.OnItemClickListener onItemClickListener;
    protected DmItemClickListener dmItemClickListener;
    private LayoutHelper layoutHelper;
    /** Told when the loading footer comes into view, to load the next page. */
    protected Reloadable reloadable;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.mContext = context;
        this.dataList = data != null ? data : new ArrayList<>();
        this.mList = dataList;
        this.items = dataList;
    }

    /** The item layout; subclasses override this or getItemLayoutId. */
    protected int getLayoutId() {
        return getItemLayoutId();
    }

    protected int getItemLayoutId() {
        return 0;
    }

    /** The holder of an item view; subclasses override this or createItemViewHolder. */
    protected RecyclerView.ViewHolder createViewHolder(View itemView) {
        return createItemViewHolder(itemView);
    }

    protected RecyclerView.ViewHolder createItemViewHolder(View itemView) {
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    /** Binds the item at the given list position; subclasses override this or bindItemViewHolder. */
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnDmItemClickListener(DmItemClickListener listener) {
        dmItemClickListener = listener;
    }

    public LayoutHelper getLayoutHelper() {
        return layoutHelper;
    }

    public void setLayoutHelper(LayoutHelper helper) {
        layoutHelper = helper;
    }

    /** The helper a DelegateAdapter lays this adapter's rows out with (see getLayoutHelper). */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return getLayoutHelper();
    }

    public void setHeaderView(View view) {
        headerView = view;
        mHeaderView = view;
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    /** More pages can load: a loading footer then closes the list. */
    public void setHasMore(boolean hasMore) {
        isLoadingMore = hasMore;
    }

    public void setReloadable(Reloadable reloadable) {
        this.reloadable = reloadable;
    }

    private boolean hasFooter() {
        return isLoadingMore || (footerView != null && showFooter);
    }

    @Override
    public int getItemCount() {
        return dataList.size() + (headerView != null ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        }
        if (position == getItemCount() - 1 && hasFooter()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        if (viewType == TYPE_FOOTER && footerView != null) {
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            return new LoadingFooterHolder(parent.getContext());
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return createViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            return;
        }
        int dataPosition = headerView != null ? position - 1 : position;
        if (dataPosition < 0 || dataPosition >= dataList.size()) {
            return;
        }
        bindItemView(holder, dataPosition);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(null, v, dataPosition, dataPosition);
            }
            if (dmItemClickListener != null) {
                dmItemClickListener.onItemClick(dataPosition);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof LoadingFooterHolder && isLoadingMore && reloadable != null) {
            reloadable.reload();
        }
    }

    /** The footer shown while more pages can load, when the screen gave no footer view. */
    protected static class LoadingFooterHolder extends RecyclerView.ViewHolder {
        LoadingFooterHolder(Context context) {
            super(createLoadingView(context));
        }

        private static View createLoadingView(Context context) {
            android.widget.TextView view = new android.widget.TextView(context);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
            view.setGravity(android.view.Gravity.CENTER);
            view.setText("加载中…");
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }
    }
}
