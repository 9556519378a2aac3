/*
 * A BaseAdapterView section showing the campaign rules and how many friends accepted. getAdapter
 * wraps it with the argument 1. setInviteeCount stores the count and writes the progress line.
 */
package com.draleren.expressnews.user.invite;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;

import belvonor.detail.section.BaseAdapterView;
import de.com.belvonor.android.R;

/** The rules of the invite campaign and the user's progress in it. */
class InviteRuleAdapter extends BaseAdapterView<Integer> {
    private TextView progressText;

    InviteRuleAdapter(Context context) {
        super(context, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_invite_rule;
    }

    @Override
    protected void initViews(View rootView) {
        progressText = rootView.findViewById(R.id.invite_progress);
    }

    DelegateAdapter.Adapter getAdapter() {
        return createAdapter(1);
    }

    void setInviteeCount(int count) {
        setData(count);
        // Called before progressText is used, because that field is set only in initViews.
        getRootView();
        // A count of 3 reads "已有 3 位好友接受邀请"; zero or a negative count reads "还没有好友接受邀请".
        progressText.setText(count > 0 ? "已有 " + count + " 位好友接受邀请" : "还没有好友接受邀请");
    }
}
