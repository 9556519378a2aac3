/*
 * Inflates view_local_event_header once in the constructor and keeps its child views. bind fills
 * them from a DealDetail and can be called again for a new deal. setOnClickListener routes taps on
 * the calendar and address buttons to one listener, which must tell them apart by view id. getView
 * returns the root for the caller to place.
 */
package ec;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.ShopDetail;

import date.DateFormatter;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The top of a local event's page: its picture and title, when it takes place (with the button to
 * add it to the calendar, item_add_to_calendar) and where (item_address_more opens the map). Taps on
 * those two go to the click listener.
 */
public class EventHeaderView {
    private final Context context;
    private final View view;
    private final ImageView image;
    private final TextView titleText;
    private final TextView timeText;
    private final TextView addressText;
    private final View calendarButton;
    private final View addressButton;

    public EventHeaderView(Context context) {
        this.context = context;
        // Inflated without a parent, so the root's layout attributes take effect only once the
        // caller adds the view to a container.
        view = LayoutInflater.from(context).inflate(R.layout.view_local_event_header, null, false);
        image = view.findViewById(R.id.event_header_image);
        titleText = view.findViewById(R.id.event_header_title);
        timeText = view.findViewById(R.id.event_header_time);
        addressText = view.findViewById(R.id.event_header_address);
        calendarButton = view.findViewById(R.id.item_add_to_calendar);
        addressButton = view.findViewById(R.id.item_address_more);
    }

    public View getView() {
        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        calendarButton.setOnClickListener(listener);
        addressButton.setOnClickListener(listener);
    }

    public void bind(DealDetail deal) {
        // A null deal leaves every view as the last bind set it.
        if (deal == null) {
            return;
        }
        // Only the first image is used. A null or empty list passes a null url together with the
        // placeholder resource.
        String url = deal.images != null && !deal.images.isEmpty() ? deal.images.get(0) : null;
        ImageLoader.display(context, R.drawable.deal_placeholder, image, url);
        // fullTitle wins when it is non-empty; null or "" falls back to title.
        titleText.setText(!TextUtils.isEmpty(deal.fullTitle) ? deal.fullTitle : deal.title);
        ShopDetail event = deal.local != null ? deal.local.getLocalEvent() : null;
        // Without event data the time and the address button are hidden, and addressText keeps its
        // earlier text. The calendar button's visibility is not changed here.
        if (event == null) {
            timeText.setVisibility(View.GONE);
            addressButton.setVisibility(View.GONE);
            return;
        }
        // Set back to visible because an earlier bind with no event may have hidden it.
        timeText.setVisibility(View.VISIBLE);
        timeText.setText(DateFormatter.formatTimeRange(event.getStartTime(), event.getEndTime(), event.getTimezone()));
        // A null or empty address hides the button but is still written into addressText.
        addressButton.setVisibility(TextUtils.isEmpty(event.getAddress()) ? View.GONE : View.VISIBLE);
        addressText.setText(event.getAddress());
    }
}
