package com.draleren.expressnews.local.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;

import app.feed.TopicType;
import app.route.Navigator;

/**
 * A local deal, event or business of a feed, shown as a LocalEventViewHolder row; a tap opens the
 * item's scheme.
 */
public class LocalFeedNormalHolder extends LocalEventViewHolder {

    public LocalFeedNormalHolder(View itemView) {
        super(itemView);
    }

    /**
     * The id of the item's own resource (a business's id for a business, else the deal's id), which
     * with the item's type names the same resource an ad may point to.
     */
    public static String getResId(FeedItem item) {
        if (TextUtils.equals(item.getType(), TopicType.TYPE_LOCAL_BUSINESS)) {
            DealVenue business = item.getBusiness();
            return business == null ? "" : business.getId();
        }
        DealDetail deal = item.getLocalDeal();
        return deal == null ? "" : deal.dealId;
    }

    public void bind(Context context, FeedItem item) {
        bindData(context, item);
        itemLayout.setOnClickListener(v -> {
            if (item.getScheme() != null) {
                Navigator.openScheme(context, item.getScheme());
            }
        });
    }
}
