/*
 * Lists a channel's specialList entries in a non-scrolling vertical list under a title, using the
 * lawyer pages' special adapter. bind() is the only entry point after construction, and it may be
 * called again with new data.
 */
package com.draleren.expressnews.local.medical;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalHomeData;
import com.draleren.expressnews.local.lawyer.LawyerSpecialAdapter;

import base.BaseListView;
import de.com.belvonor.android.R;

/**
 * Services section of a medical channel page: the channel's columns (specialList), a row each; a
 * tap opens the business. It hides itself when there are none.
 */
public class MedicalServiceSection extends BaseListView {
    private LawyerSpecialAdapter adapter;

    MedicalServiceSection(Context context) {
        super(context);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Vertical scrolling is turned off so the rows never scroll inside the section itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        tipsText = rootView.findViewById(R.id.text_tips);
    }

    public void bind(LocalHomeData data) {
        if (data == null || data.specialList == null || data.specialList.data == null
                || data.specialList.data.isEmpty()) {
            setVisible(false);
            return;
        }
        setVisible(true);
        // An empty or missing title falls back to 服务.
        setTitle(TextUtils.isEmpty(data.specialList.title) ? "服务" : data.specialList.title);
        // The adapter is created on the first non-empty bind and reused after that, so later binds
        // only swap its items.
        if (adapter == null) {
            adapter = new LawyerSpecialAdapter(context);
            recyclerView.setAdapter(adapter);
        }
        adapter.setItems(data.specialList.data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_recommend_lawyer;
    }
}
