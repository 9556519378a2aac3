package com.draleren.expressnews.rank;

import com.draleren.expressnews.singleproduct.SingleProductListFragment;

/** The "飙升榜" tab of the charts: the product list of trending products ("spTrending"). */
public class RankTrendingFragment extends SingleProductListFragment {

    public static RankTrendingFragment newInstance() {
        RankTrendingFragment fragment = new RankTrendingFragment();
        fragment.setArguments(SingleProductListFragment.newInstanceForCategory("spTrending", "飙升榜", true, true).getArguments());
        return fragment;
    }
}
