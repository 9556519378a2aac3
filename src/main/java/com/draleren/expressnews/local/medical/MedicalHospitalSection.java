/*
 * Shows the businesses a channel recommends in a horizontal row inside a BaseListView section,
 * using the lawyer recommendation layout and adapter. bind hides the section for missing or empty
 * data and otherwise fills it, creating the adapter on the first filled bind and reusing it after
 * that.
 */
package com.draleren.expressnews.local.medical;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalHomeData;
import com.draleren.expressnews.local.lawyer.RecommendLawyerAdapter;

import base.BaseListView;
import de.com.belvonor.android.R;

/**
 * Hospitals section of a medical channel page: the businesses the channel recommends
 * (memberBizRecommend) in a horizontal row; a tap opens the business. It hides itself when there
 * are none.
 */
public class MedicalHospitalSection extends BaseListView {
    private RecommendLawyerAdapter adapter;

    MedicalHospitalSection(Context context) {
        super(context);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        tipsText = rootView.findViewById(R.id.text_tips);
    }

    public void bind(LocalHomeData data) {
        // Any missing link in the chain, or an empty list, hides the section.
        if (data == null || data.memberBizRecommend == null || data.memberBizRecommend.data == null
                || data.memberBizRecommend.data.isEmpty()) {
            setVisible(false);
            return;
        }
        setVisible(true);
        // Falls back to "医院" when the server sends no title.
        setTitle(TextUtils.isEmpty(data.memberBizRecommend.title) ? "医院" : data.memberBizRecommend.title);
        // The adapter is created once, so later binds only swap the items.
        if (adapter == null) {
            adapter = new RecommendLawyerAdapter(context);
            recyclerView.setAdapter(adapter);
        }
        adapter.setItems(data.memberBizRecommend.data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_recommend_lawyer;
    }
}
