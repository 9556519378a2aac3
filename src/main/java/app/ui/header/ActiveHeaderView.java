/*
 * Fills the header view of an activity detail page from an ActivityTag. The constructor inflates
 * the layout and caches its child views. bindActiveTag then writes the logo, subtitle, end date,
 * state tip and description into those views. Because the constructor calls initViews before
 * returning, the cached views always exist when bindActiveTag runs.
 */
package app.ui.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ScreenUtil;

import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import activity.ActivityTag;

import image.ImageLoader;
import image.ImageUrlUtil;

import date.DateFormatter;

/**
 * 活动详情的头部布局
 */
public class ActiveHeaderView extends BaseHeaderView {

    private ImageView logoView;
    private TextView subtitleView;
    private TextView tipView;
    private TextView timeView;
    private TextView descriptionView;

    public ActiveHeaderView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The layout is inflated with no parent, so its root layout params are not applied here;
        // rootView is the field inherited from BaseHeaderView.
        rootView = LayoutInflater.from(context).inflate(R.layout.tagheaderview_v2_activedetail_header,null);
        logoView = rootView.findViewById(R.id.active_logo);
        subtitleView = rootView.findViewById(R.id.active_tag_subtitle);
        tipView = rootView.findViewById(R.id.active_tag_tip);
        timeView = rootView.findViewById(R.id.active_time);
        descriptionView = rootView.findViewById(R.id.tv_active_description);
    }

    public void bindActiveTag(ActivityTag activityTag){
        if (activityTag == null)
            return;

        String imgUrl = activityTag.getLogo();
        // The logo URL is requested at the full screen width in pixels, with zero passed as the
        // height, in cover mode.
        int size = ScreenUtil.getScreenWidth(context);
        String whoLogoUrl = ImageUrlUtil.getSizedUrl(imgUrl,size,0,ImageUrlUtil.MODE_COVER);
        ImageLoader.loadWithPlaceholder(context,R.drawable.icon_tag_store,logoView,whoLogoUrl);

        subtitleView.setText(activityTag.getSubTitle());
        // The end time is formatted as year-month-day and split on the hyphens, so split[0],
        // split[1] and split[2] hold the year, month and day for the label built below.
        String time = DateFormatter.format(activityTag.getEndTime(),"yyyy-MM-dd");
        String[] split = time.split("-");
        String activeTime;
        // This setting chooses between a Chinese label, with year, month and day suffixes, and an
        // English label joined by slashes.
        if (SettingsUtil.isComNewsChEnabled()) {
            activeTime = "截止日期："+split[0]+"年"+split[1]+"月"+split[2]+"日";
            timeView.setText(activeTime);
        }else{
            activeTime = "End date: "+split[0]+"/"+split[1]+"/"+split[2];
            timeView.setText(activeTime);
        }
        String state = activityTag.getState();
        if (!TextUtils.isEmpty(state)){
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(state);
            // State types map to backgrounds as follows: blue gives green, red gives orange and
            // gray gives gray, and any other value falls back to green.
            switch (activityTag.getStateType()){
                case "blue":
                    tipView.setBackgroundResource(R.drawable.bg_activetips_shape_green);
                    break;
                case "red":
                    tipView.setBackgroundResource(R.drawable.bg_activetips_shape_orange);
                    break;
                case "gray":
                    tipView.setBackgroundResource(R.drawable.bg_activetips_shape_gray);
                    break;
                default:
                    tipView.setBackgroundResource(R.drawable.bg_activetips_shape_green);
            }
        }
        String description = activityTag.getDescription();
        descriptionView.setText(description);
    }

}
