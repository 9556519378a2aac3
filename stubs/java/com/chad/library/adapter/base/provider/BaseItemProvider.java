/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base; the 2.x line was published only
 * on JitPack and the served 3.x has another API): a RecyclerView adapter over a list, with item clicks,
 * load-more, an empty view, and item providers for lists of several item types. Written from the app's calls.
 */
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

/** Shows one view type of a MultipleItemRvAdapter: its layout, and how an item binds to it. */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public Context mContext;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);
}
