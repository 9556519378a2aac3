package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import bus.EventBus;
import common.BaseVenueView;
import de.com.belvonor.android.R;
import event.PagerScrollEvent;

/**
 * The labels of a business, as one line: type 1 its feature tags, type 0 the tags it was given
 * originally. Hidden when there are none. While the line is dragged, the page (by its event id)
 * is told to keep its own swipe off.
 */
public class DealLabelView extends BaseVenueView {
    private final TextView labelText;
    private int type;
    private int eventId;

    DealLabelView(Context context) {
        super(context);
        ((TextView) rootView.findViewById(R.id.text_tips)).setText("标签");
        labelText = rootView.findViewById(R.id.text_content);
        labelText.setHorizontallyScrolling(true);
        labelText.setSingleLine(true);
        labelText.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                EventBus.getInstance().post(new PagerScrollEvent(eventId, false));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                EventBus.getInstance().post(new PagerScrollEvent(eventId, true));
            }
            return false;
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    @Override
    public void setVenue(DealVenue venue) {
        super.setVenue(venue);
        String tags = venue == null ? null : (type == 1 ? venue.getFeatureTags() : venue.originFeatureTags);
        setContentVisible(!TextUtils.isEmpty(tags));
        if (!TextUtils.isEmpty(tags)) {
            labelText.setText(tags.replace(",", "  ·  "));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.local_venue_section;
    }
}
