package com.mb.library.ui.adapter;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * The app's vlayout adapter: the sections (sub-adapters) of one page, laid out by the page's
 * VirtualLayoutManager. It keeps the name of the page it
 * was made for.
 */
public class DmDelegateAdapter extends DelegateAdapter {

    private final String pageName;

    public DmDelegateAdapter(@NonNull VirtualLayoutManager layoutManager, boolean hasConsistItemType, String pageName) {
        super(layoutManager, hasConsistItemType);
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }
}
