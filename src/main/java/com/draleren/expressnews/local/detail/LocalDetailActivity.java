/*
 * Detail screen for a local deal. It gives its base class the deal id, the main detail fragment
 * and the comments fragment.
 */
package com.draleren.expressnews.local.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;
import com.draleren.expressnews.comment.fragment.LocalCommentsFragment;
import com.draleren.expressnews.comment.revision.BaseDetailWithCommentActivity;

/**
 * Local详情页。
 */
public class LocalDetailActivity extends BaseDetailWithCommentActivity {

    /**
     * 主详情内容的fragment。
     */
    @Override
    protected Fragment createMainFragment(Intent data, String dealId, int where) {
        // isNew is true only when the screen was opened with the push main action. It is passed to
        // the fragment together with all intent extras.
        boolean isNew = false;
        String action = data.getAction();
        if (action != null && action.equals("com.belvonor.action.push.main")) {
            isNew = true;
        }
        return LocalDetailFragment.newInstance(dealId, where, isNew, data.getExtras());
    }

    /**
     * 获取dealdid
     */
    @Override
    protected String getDealId(Intent data) {
        // The id is chosen in rising priority: the "id" query parameter of the data URI, then a
        // "dealid" string extra, then a non-null serialized "deal". A URI with id=7 plus a dealid
        // of "9" gives "9".
        Uri uri = null;
        String query = null;
        String dataString = data.getDataString();

        if (!TextUtils.isEmpty(dataString)) {
            try {
                uri = Uri.parse(dataString);
                query = uri.getQueryParameter("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String dealId = query;

        if (data.hasExtra("dealid")) {
            dealId = data.getStringExtra("dealid");
        }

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
        return LocalCommentsFragment.newInstance(dealId, null, where, arg);
    }
}
