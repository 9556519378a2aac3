/*
 * Renders a list of CityInfo rows, each showing the city name in the language chosen by a settings
 * flag, plus a selection icon that is marked when the row's id matches the user's saved city.
 * getView reuses or inflates a row, sets its divider, then passes the holder and the row's item to
 * bindViewHolder.
 */
package com.draleren.expressnews.more.debug;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import java.util.List;

import adapter.BaseListAdapter;

public class ServerListAdapter extends BaseListAdapter<CityInfo> {

    public ServerListAdapter(Context context, int layoutId, List<CityInfo> list) {
        super(context, layoutId);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView) {
        // A row is inflated only when no recycled view is given. The holder is stored as the view
        // tag, so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflateView(R.layout.news_list_item_base_layout);
            convertView.setTag(createViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // The last row hides its divider. With 4 cities, position 3 gets GONE and positions 0 to 2
        // get VISIBLE. The else branch is needed to restore the divider on recycled rows.
        if (position == list.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        try {
            bindViewHolder(holder, this.list.get(position));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    protected Object createViewHolder(View baseView) {
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) baseView.findViewById(R.id.item_name);
        holder.selectIcon = (ImageView) baseView.findViewById(R.id.select_icon);
        holder.divider = baseView.findViewById(R.id.rank_item_line);
        return holder;
    }

    protected void bindViewHolder(Object holdView, Object data) {
        ViewHolder holder = (ViewHolder) holdView;
        CityInfo info = (CityInfo) data;
        holder.name.setText(SettingsUtil.isComNewsChEnabledForContext(this.context) ? info.getName() : info.getNameEn());
        CityInfo currentUserSetCity = SettingsUtil.getUserSetCityFromContext(this.context);
        // If the saved city is null or has an empty id, every row is left unselected.
        if (currentUserSetCity != null && !TextUtils.isEmpty(currentUserSetCity.getId()) && currentUserSetCity.getId().equals(info.getId())) {
            holder.selectIcon.setSelected(true);
        } else {
            holder.selectIcon.setSelected(false);
        }
    }

    /**
     * Only swaps the list reference; nothing here triggers a redraw.
     */
    public void setList(List<CityInfo> list) {
        this.list = list;
    }

    class ViewHolder {
        TextView name;
        ImageView selectIcon;
        View divider;
    }
}
