package com.draleren.expressnews.local.lawyer;

import android.content.Context;

import de.com.belvonor.android.R;
import model.SpecialItem;

/** The lawyers a channel recommends, as cards in a row; a tap opens the lawyer's page. */
public class RecommendLawyerAdapter extends LawyerSpecialAdapter {

    public RecommendLawyerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_local_recommend_lawyer;
    }

    @Override
    protected void openItem(SpecialItem item) {
        LawyerIntroductionActivity.start(context, item.id);
    }
}
