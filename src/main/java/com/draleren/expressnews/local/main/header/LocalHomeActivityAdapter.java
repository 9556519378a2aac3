/*
 * Binds a list of ActivityEntry items as bordered text chips in a vlayout DelegateAdapter. Each
 * bound chip gets margins that depend on its position, shows the entry name, and on click opens
 * the entry scheme and reports a click statistic. Only holders of LocalHomeActivityHolder type are
 * bound.
 */
package com.draleren.expressnews.local.main.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.StatParam;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.ActivityEntry;
import com.alibaba.android.vlayout.DelegateAdapter;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

import java.util.ArrayList;

import common.AdCacheManager;

import helper.ImageUploadHelper;

import app.route.Navigator;

public class LocalHomeActivityAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list is kept by reference, not copied; getItemCount treats null as empty.
     */
    private ArrayList<ActivityEntry> items;
    private String pageName;

    public LocalHomeActivityAdapter(Context context, ArrayList<ActivityEntry> items, String pageName) {
        this.context = context;
        this.items = items;
        this.pageName = pageName;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocalHomeActivityHolder) {
            LocalHomeActivityHolder h = (LocalHomeActivityHolder) holder;
            // gap is 5dp in pixels. The first chip gets 15dp on the left and 5dp on the right, the
            // last gets 5dp and 15dp, and middle chips get 5dp on both sides. A single chip
            // matches position 0, so it gets 15dp and 5dp.
            int gap = DensityUtil.dpToPx(5.0F);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) h.nameView.getLayoutParams();
            if (position == 0) {
                params.leftMargin = gap * 3;
                params.rightMargin = gap;
            } else if (position == items.size() - 1) {
                params.leftMargin = gap;
                params.rightMargin = gap * 3;
            } else {
                params.leftMargin = gap;
                params.rightMargin = gap;
            }

            ActivityEntry entry = items.get(position);

            h.nameView.setText(entry.name);

            // The entry and position are captured at bind time for the click.
            h.nameView.setOnClickListener(v -> {
                {
                    openMenuItem(entry, position, v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    private void openMenuItem(ActivityEntry menu, int position, View v) {
        // A null scheme skips navigation, but the click is still reported.
        if (menu.scheme != null) {
            Navigator.openScheme(context, menu.scheme);
        }

        reportMenuClick(menu.name, position);
    }

    /**
     * Sends the menu name and the 1-based position as "pt", so position 2 reports "3", with the
     * page name as the extra "pgn".
     */
    private void reportMenuClick(String mName, int position) {
        ArrayList<StatParam> params = new ArrayList<StatParam>();

        ArrayList<StatParam> extraPrams = null;
        StatParam menuName = new StatParam("menu", mName);
        params.add(menuName);

        StatParam locationName = new StatParam("pt", String.valueOf(position + 1));
        params.add(locationName);

        extraPrams = new ArrayList<StatParam>();
        StatParam pName = new StatParam("pgn", pageName);
        extraPrams.add(pName);

        AdCacheManager.trackClick(context, "click-menu-activity-local-home", AdCacheManager.getPageId(context), "local-menu", params, extraPrams);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        return new LocalHomeActivityHolder(view);
    }

    private int getItemLayoutId() {
        return R.layout.view_local_home_activity_item;
    }

    public class LocalHomeActivityHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        LocalHomeActivityHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
            // Styles the chip with a 0.5dp border value and a 4dp value, grey and white colors,
            // converted to pixels here.
            ImageUploadHelper.applyStyle(nameView, DensityUtil.dpToPx(0.5f),context.getResources().getColor(R.color.color_c0c0c0),
                    context.getResources().getColor(R.color.color_c0c0c0),
                    context.getResources().getColor(R.color.white),
                    context.getResources().getColor(R.color.white), DensityUtil.dpToPx(4.0F));
        }

    }
}
