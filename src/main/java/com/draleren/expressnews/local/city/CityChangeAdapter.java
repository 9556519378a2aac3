/*
 * Shows a list of cities as full-width image rows with a name and three markers: "current" for the
 * city saved as the preferred current city in settings, "upcoming" for cities whose status is
 * "upcoming", and a checkmark for the id passed to setSelectedId. getView reuses row views through
 * a ViewHolder kept in the view tag and hands each row's CityInfo to bindViewHolder. The current
 * city id is read once, in the constructor.
 */
package com.draleren.expressnews.local.city;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.mb.library.app.App;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import java.util.List;

import adapter.BaseListAdapter;
import app.util.ScreenUtil;
import image.ImageLoader;
import image.ImageUrlUtil;

public class CityChangeAdapter extends BaseListAdapter<CityInfo> {

    /**
     * Starts empty, so no row shows a checkmark until setSelectedId is called; an empty id is
     * excluded by the isEmpty check in bindViewHolder.
     */
    private String selectedId = "";
    /**
     * Stays empty when settings hold no preferred city, so no row is marked current; a later
     * change to the preference is not picked up by this adapter.
     */
    private String currentCityId = "";

    CityChangeAdapter(Context context, int layoutId, List<CityInfo> list) {
        super(context, layoutId);
        this.list = list;
        CityInfo city = SettingsUtil.getCityPreferCurrent(context);
        if (city != null) {
            currentCityId = city.getId();
        }
    }

    @Override
    protected View getView(int position, View convertView) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.local_change_item_layout, null);
            holder = (ViewHolder) createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityInfo city = list.get(position);

        // A binding failure is only printed, and the row is still returned, possibly showing a mix
        // of old and new values.
        try {
            bindViewHolder(holder, city);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    protected Object createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.cityImage = (ImageView) convertView.findViewById(R.id.local_change_city_img);
        // Full-width image whose height is the width minus 200dp
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.width = App.screenWidth;
        // Example: a screen 1080px wide with density 3 gives a height of 1080 - 600 = 480px.
        lp.height = lp.width - (int) (200 * App.density);
        holder.cityImage.setLayoutParams(lp);
        holder.nameText = (TextView) convertView.findViewById(R.id.local_change_name);
        holder.currentCityText = (TextView) convertView.findViewById(R.id.local_current_city);
        holder.upcomingText = (TextView) convertView.findViewById(R.id.local_upcoming_city);
        holder.checkmarkImage = (ImageView) convertView.findViewById(R.id.local_checkmark);
        return holder;
    }

    protected void bindViewHolder(Object viewHolderObj, Object objBean) {
        ViewHolder holder = (ViewHolder) viewHolderObj;
        CityInfo city = (CityInfo) objBean;

        if ("upcoming".equals(city.getStatus())) {
            holder.upcomingText.setVisibility(View.VISIBLE);
        } else {
            holder.upcomingText.setVisibility(View.GONE);
        }
        // Must run after the upcoming check: when the current city is also upcoming, this hides
        // the upcoming label again, so "current" wins.
        if (!TextUtils.isEmpty(currentCityId)
                && currentCityId.equals(city.getId())) {
            holder.currentCityText.setVisibility(View.VISIBLE);
            holder.upcomingText.setVisibility(View.GONE);
        } else {
            holder.currentCityText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(selectedId)
                && selectedId.equals(city.getId())) {
            holder.checkmarkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkmarkImage.setVisibility(View.GONE);
        }
        // Asks for an image as wide as the screen, with 0 as the height and cover mode.
        String url = ImageUrlUtil.buildUrl(city.getImage(),
                ScreenUtil.getScreenWidth(context),
                0, ImageUrlUtil.MODE_COVER);
        ImageLoader.display(context, R.drawable.image_placeholder,
                holder.cityImage, url);
        holder.nameText.setText(city.getName());
    }

    /**
     * Only stores the id; rows already on screen keep their old checkmark until they are bound
     * again.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    static class ViewHolder {
        private ImageView cityImage;
        private TextView nameText;
        private TextView currentCityText;
        private TextView upcomingText;
        private ImageView checkmarkImage;
    }
}
