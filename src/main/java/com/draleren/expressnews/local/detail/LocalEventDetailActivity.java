/*
 * Detail screen for a local event. It resolves the deal id from the intent and gives its base
 * class the event detail and event comments fragments.
 */
package com.draleren.expressnews.local.detail;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;
import com.draleren.expressnews.comment.fragment.LocalEventCommentsFragment;
import com.draleren.expressnews.comment.revision.BaseDetailWithCommentActivity;

public class LocalEventDetailActivity extends BaseDetailWithCommentActivity {
    @Override
    protected String getDealId(Intent data) {
        // Starts empty, so with neither extra the result is "" rather than null.
        String dealId = "";
        if (data.hasExtra("dealid")) {
            Object dealIdObject = data.getExtras().get("dealid");
            if (dealIdObject instanceof String) {
                dealId = (String) dealIdObject;
            } else if (dealIdObject instanceof Number) {
                dealId = (((Number) dealIdObject).intValue()) + "";
            }
        }

        // A non-null serialized "deal" extra overrides the "dealid" value.
        if (data.hasExtra("deal")) {
            Deal detail = (DealDetail) data.getSerializableExtra("deal");

            if (detail != null) {
                dealId = detail.dealId;
            }
        }

        return dealId;
    }

    @Override
    protected Fragment createCommentsFragment(Intent data, String dealId, int where, Bundle arg) {
        return LocalEventCommentsFragment.newInstance(dealId, null, where, arg);
    }

    @Override
    protected Fragment createMainFragment(Intent data, String dealId, int where) {
        return LocalEventDetailFragment.newInstance(dealId, where);
    }
}
