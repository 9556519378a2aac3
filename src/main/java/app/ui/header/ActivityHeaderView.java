/*
 * Builds the header of an activity's tag page. The constructor inflates the layout and finds both
 * text views, bindActivity fills them from an ActivityTag, and getTitleAnchor hands out the title
 * view.
 */
package app.ui.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tagmodel.ActivityTag;

import de.com.belvonor.android.R;

/**
 * Header of an activity's tag page: its title and how many posts and followers it has. The title
 * is the anchor the page's title bar watches while scrolling.
 */
public class ActivityHeaderView extends BaseHeaderView {
    private final TextView titleView;
    private final TextView statsView;

    public ActivityHeaderView(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.tag_activity_header, null);
        titleView = rootView.findViewById(R.id.activity_title);
        statsView = rootView.findViewById(R.id.activity_stats);
    }

    public void bindActivity(ActivityTag activity) {
        // A null activity leaves both views as the layout set them.
        if (activity == null) {
            return;
        }
        titleView.setText(activity.getTitle());
        // The four arrays go part by part and must keep the same length; e.g. counts 12 and 340
        // give "12 posts 340 followers", with each count bold at sp15 in text_color_33 and each
        // label at sp12 in text_color_99.
        statsView.setText(buildStatText(
                new String[]{String.valueOf(activity.getSpNum()), "posts", String.valueOf(activity.getLikeNum()), "followers"},
                new int[]{R.color.text_color_33, R.color.text_color_99, R.color.text_color_33, R.color.text_color_99},
                new int[]{1, 0, 1, 0},
                new int[]{(int) context.getResources().getDimension(R.dimen.sp15), (int) context.getResources().getDimension(R.dimen.sp12),
                        (int) context.getResources().getDimension(R.dimen.sp15), (int) context.getResources().getDimension(R.dimen.sp12)}));
    }

    public View getTitleAnchor() {
        return titleView;
    }
}
