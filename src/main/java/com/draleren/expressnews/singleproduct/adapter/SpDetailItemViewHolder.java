/*
 * Finds the views of one detail row and sets up its nested list from the type string. type_subject
 * gets a vertical subject list, type_fans a horizontal fans list, and every other type a
 * horizontal product list. After defaults that enable the header and show the view-all link, a
 * per-type switch disables or restyles the header and the gap above it, then sets a fixed title.
 * SpDetailItemAdapter later binds data by casting the nested adapter chosen here, so the two must
 * agree on the type.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.widget.CustomHorizontalRecyclerView;
import com.mb.library.ui.widget.CustomItemDecoration;

import de.com.belvonor.android.R;

import callback.AdapterCallbacks;

import java.util.ArrayList;

public class SpDetailItemViewHolder extends RecyclerView.ViewHolder {
    public View detailLayout;
    public View gapView;
    public LinearLayout titleLayout;
    public TextView titleText;
    public TextView subTitleText;
    public TextView categoryText;
    public TextView viewAllText;
    public CustomHorizontalRecyclerView recyclerView;

    @SuppressLint("ResourceType")
    public SpDetailItemViewHolder(View itemView, Context context, AdapterCallbacks listener, String type) {
        super(itemView);
        detailLayout = itemView.findViewById(R.id.relate_sp_detail_layout);
        gapView = itemView.findViewById(R.id.view_gap);
        titleLayout = itemView.findViewById(R.id.relate_post_title);
        titleText = itemView.findViewById(R.id.txt_title);
        categoryText = itemView.findViewById(R.id.tv_filter_category);
        subTitleText = itemView.findViewById(R.id.txt_sub_title);
        viewAllText = itemView.findViewById(R.id.view_all_relate_post);
        recyclerView = itemView.findViewById(R.id.relate_sbc_rc_view);
        // With a null listener, the nested list's slide-back touch handling is left unset.
        if (listener != null) {
            recyclerView.setSlideBackCompatibleViewTouchListener(listener);
        }
        recyclerView.requestDisallowInterceptTouchEvent(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        CustomItemDecoration decoration;
        // Subject rows are separated by pad1 and the horizontal lists by pad10.
        if ("type_subject".equals(type)) {
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            decoration = new CustomItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.pad1));
            SpDetailItemSubjectAdapter adapter = new SpDetailItemSubjectAdapter(context);
            recyclerView.setAdapter(adapter);
        } else if ("type_fans".equals(type)) {
            subTitleText.setVisibility(View.VISIBLE);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            decoration = new CustomItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.pad10));
            SubjectPribeNexSpAdapter adapter = new SubjectPribeNexSpAdapter(context, new ArrayList<>());
            adapter.setMode(0);
            recyclerView.setAdapter(adapter);
        } else {
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            decoration = new CustomItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.pad10));
            HorizontalSPsAdapter adapter = new HorizontalSPsAdapter(context);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        // Defaults for every type, which the switch below overrides per type. Types without a
        // case, such as type_hot and type_same, keep these defaults and the gap's layout defaults.
        titleLayout.setEnabled(true);
        viewAllText.setVisibility(View.VISIBLE);
        categoryText.setVisibility(View.GONE);

        switch (type) {
            case "type_fans":
                gapView.setVisibility(View.GONE);
                titleLayout.setEnabled(false);
                viewAllText.setVisibility(View.GONE);
                break;
            // type_seen falls through to type_new and shares its disabled header, hidden link and
            // divider.
            case "type_seen":
                //我看过的：这里的我看过的topbar不可点击 不显示“查看详情”按钮
            case "type_new":
                titleLayout.setEnabled(false);
                viewAllText.setVisibility(View.GONE);
                applyDivider(context, gapView);
                break;
            // type_third keeps the enabled header and link but gets the thin divider.
            case "type_third":
                applyDivider(context, gapView);
                break;
            case "type_like":
                viewAllText.setVisibility(View.GONE);
                categoryText.setVisibility(View.VISIBLE);
                titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrows_a, 0);
                // setTextSize without a unit uses scaled pixels, so this sets 19sp.
                titleText.setTextSize(19f);
                applyDivider(context, gapView);
                break;
        }
        titleText.setText(getTypeTitle(type));
    }

    /**
     * Turns the gap into a 1-pixel divider inset by pad15 on both sides. The cast requires the
     * gap's parent to be a LinearLayout.
     */
    private void applyDivider(Context context, View gapView) {
        gapView.setVisibility(View.VISIBLE);
        gapView.setBackgroundColor(context.getResources().getColor(R.color.common_divider));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gapView.getLayoutParams();
        params.height = 1;
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.pad15);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.pad15);
        gapView.setLayoutParams(params);
    }

    /**
     * Returns an empty string for type_fans and for any type without a case, such as type_third.
     * The adapter later replaces the type_fans and type_new titles with text from their payloads.
     */
    private String getTypeTitle(String type) {
        String title = "";
        switch (type) {
            case "type_hot":
                title = "大家都在抢";
                break;
            case "type_fans":
                break;
            case "type_new":
                title = "最新";
                break;
            case "type_same":
                title = "相似同款";
                break;
            case "type_seen":
                title = "我看过的";
                break;
            case "type_like":
                title = "您可能喜欢的商品";
                break;
            case "type_subject":
                title = "推荐专题";
        }
        return title;
    }
}
