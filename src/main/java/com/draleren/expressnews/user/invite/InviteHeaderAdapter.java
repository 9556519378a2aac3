/*
 * A BaseAdapterView section showing the invite campaign's title and the invitee count. getAdapter
 * wraps it as a DelegateAdapter.Adapter with the argument 0. setInviteRecord stores the record as
 * the section's data and writes the count line.
 */
package com.draleren.expressnews.user.invite;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.draleren.expressnews.dataengine.user.model.InviteRecordData;

import belvonor.detail.section.BaseAdapterView;
import de.com.belvonor.android.R;

/** The head of the invite record: the campaign title and how many friends the user invited. */
class InviteHeaderAdapter extends BaseAdapterView<InviteRecordData> {
    private TextView countText;

    InviteHeaderAdapter(Context context) {
        super(context, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_invite_header;
    }

    @Override
    protected void initViews(View rootView) {
        countText = rootView.findViewById(R.id.invite_count);
    }

    DelegateAdapter.Adapter getAdapter() {
        return createAdapter(0);
    }

    void setInviteRecord(InviteRecordData record) {
        setData(record);
        // Called before countText is touched, because countText is assigned only in initViews. The
        // record must not be null, since its count is read directly.
        getRootView();
        countText.setText("已邀请 " + record.getInviteeCount() + " 位好友");
    }
}
