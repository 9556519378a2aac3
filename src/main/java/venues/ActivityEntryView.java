package venues;

import android.content.Context;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.ActivityEntry;

import app.route.Navigator;
import app.util.DensityUtil;
import common.BaseVenueView;
import de.com.belvonor.android.R;

/**
 * The activities a business page links to, a row each; a tap opens the activity. Hidden when the
 * business has none. setStyle sets the horizontal and vertical padding (dp) of the section.
 */
public class ActivityEntryView extends BaseVenueView {
    private final android.widget.LinearLayout listLayout;

    public ActivityEntryView(Context context) {
        super(context);
        ((TextView) rootView.findViewById(R.id.text_tips)).setText("活动");
        listLayout = (android.widget.LinearLayout) rootView;
    }

    public void setStyle(int horizontalDp, int verticalDp) {
        int horizontal = DensityUtil.dpToPx(horizontalDp);
        int vertical = DensityUtil.dpToPx(verticalDp);
        rootView.setPadding(horizontal, vertical, horizontal, vertical);
    }

    @Override
    public void setVenue(DealVenue venue) {
        super.setVenue(venue);
        // Rows added by an earlier bind sit after the title, content and list views.
        while (listLayout.getChildCount() > 3) {
            listLayout.removeViewAt(3);
        }
        boolean hasActivities = venue != null && venue.activities != null && !venue.activities.isEmpty();
        setContentVisible(hasActivities);
        if (!hasActivities) {
            return;
        }
        for (ActivityEntry entry : venue.activities) {
            TextView row = new TextView(context);
            row.setText(entry.name);
            row.setTextSize(14);
            row.setPadding(0, DensityUtil.dpToPx(8.0F), 0, DensityUtil.dpToPx(8.0F));
            row.setOnClickListener(v -> {
                if (entry.scheme != null) {
                    Navigator.openScheme(context, entry.scheme);
                } else if (entry.url != null) {
                    Navigator.openUrl(entry.url, context);
                }
            });
            listLayout.addView(row);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.local_venue_section;
    }
}
