/*
 * Inflates the deal header layout once, then fills it in two independent steps: bindDeal for the
 * deal's own fields and setVenues for the venue row. Either step can be called again when its data
 * arrives. Optional fields that are empty hide their views rather than leaving blank space.
 */
package localui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;

import java.util.List;

import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The top of a local deal's page: its first picture, title, subtitle and price, and where it can be
 * used (the one venue's name and address, or how many venues).
 */
public class LocalHeaderView {
    private final Activity activity;
    private final View view;
    private final ImageView image;
    private final TextView titleText;
    private final TextView subtitleText;
    private final TextView priceText;
    private final TextView venueText;

    public LocalHeaderView(Activity activity, ViewGroup parent) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.view_local_detail_header, parent, false);
        image = view.findViewById(R.id.local_header_image);
        titleText = view.findViewById(R.id.local_header_title);
        subtitleText = view.findViewById(R.id.local_header_subtitle);
        priceText = view.findViewById(R.id.local_header_price);
        venueText = view.findViewById(R.id.local_header_venue);
    }

    public View getView() {
        return view;
    }

    /**
     * Android reports 0 here until the view has been laid out.
     */
    public int getHeight() {
        return view.getHeight();
    }

    public void bindDeal(DealDetail deal) {
        // A null deal leaves whatever was bound before in place.
        if (deal == null) {
            return;
        }
        // Only the first image is shown; the url is null when the list is null or empty, and it is
        // passed on with the placeholder drawable.
        String url = deal.images != null && !deal.images.isEmpty() ? deal.images.get(0) : null;
        ImageLoader.display(activity, R.drawable.deal_placeholder, image, url);
        // fullTitle is preferred and title is used when it is null or empty.
        titleText.setText(!TextUtils.isEmpty(deal.fullTitle) ? deal.fullTitle : deal.title);
        subtitleText.setText(deal.titleEx);
        subtitleText.setVisibility(TextUtils.isEmpty(deal.titleEx) ? View.GONE : View.VISIBLE);
        priceText.setText(deal.price);
        priceText.setVisibility(TextUtils.isEmpty(deal.price) ? View.GONE : View.VISIBLE);
    }

    public void setVenues(List<DealVenue> venues) {
        // A null or empty venue list hides the venue row.
        if (venues == null || venues.isEmpty()) {
            venueText.setVisibility(View.GONE);
            return;
        }
        venueText.setVisibility(View.VISIBLE);
        if (venues.size() == 1) {
            DealVenue venue = venues.get(0);
            // The venue's name falls back to getNameEn when getName is empty.
            String name = !TextUtils.isEmpty(venue.getName()) ? venue.getName() : venue.getNameEn();
            // The address follows the name after two spaces only when there is one, e.g. "Store A
            // 12 Main St".
            venueText.setText(TextUtils.isEmpty(venue.getAddress()) ? name : name + "  " + venue.getAddress());
        } else {
            // With two or more venues only their number is shown, e.g. 3 venues passes 3 into
            // local_venue_count.
            venueText.setText(activity.getString(R.string.local_venue_count, venues.size()));
        }
    }
}
