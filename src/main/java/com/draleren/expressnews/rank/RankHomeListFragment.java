package com.draleren.expressnews.rank;

import android.os.Bundle;

/**
 * One category's tab of the deal ranking: the paged ranking list of that category (its path is
 * the category id the ranking request takes).
 */
public class RankHomeListFragment extends CategroyRankListFragment {

    public static RankHomeListFragment newInstance(String categoryId, String categoryName, String fid) {
        RankHomeListFragment fragment = new RankHomeListFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("categoryName", categoryName);
        args.putString("fid", fid);
        fragment.setArguments(args);
        return fragment;
    }
}
