/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base; the 2.x line was published only
 * on JitPack and the served 3.x has another API): a RecyclerView adapter over a list, with item clicks,
 * load-more, an empty view, and item providers for lists of several item types. Written from the app's calls.
 */
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

/** An adapter whose items each pick, by getViewType, the registered provider that lays them out and binds them. */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;
    private SparseArray<BaseItemProvider> itemProviders;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    protected abstract int getViewType(T item);

    public abstract void registerItemProvider();

    /** Registers the providers; to be called from the subclass's constructor. */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
        itemProviders = mProviderDelegate.getItemProviders();
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        return item != null ? getViewType(item) : -255;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider provider = itemProviders.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("no item provider for view type " + viewType);
        }
        provider.mContext = parent.getContext();
        V holder = createBaseViewHolder(mLayoutInflater.inflate(provider.layout(), parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                provider.onClick(holder, mData.get(position), position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            return position != RecyclerView.NO_POSITION && provider.onLongClick(holder, mData.get(position), position);
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull V holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW) {
            return;
        }
        BaseItemProvider provider = itemProviders.get(holder.getItemViewType());
        provider.mContext = holder.itemView.getContext();
        provider.mData = mData;
        provider.convert(holder, mData.get(position), position);
    }

    @Override
    protected void convert(@NonNull V helper, T item) {
        BaseItemProvider provider = itemProviders.get(helper.getItemViewType());
        provider.convert(helper, item, helper.getLayoutPosition());
    }
}
