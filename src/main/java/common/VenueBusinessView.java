/*
 * Shows a business's contact rows from a DealVenue, filled on each setVenue call, directly or
 * through bindVenue. The base constructor inflates the layout from getLayoutId before this
 * constructor runs its findViewById calls, so the rows already exist here. A null venue hides both
 * the section and its view, and hasData then reports false. A tap on the phone row reaches
 * onClick, which dials the venue's phone.
 */
package common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import app.util.ToastUtils;
import de.com.belvonor.android.R;

/**
 * A business's contact card: its name, address, opening hours and phone. A tap on the phone calls
 * it; rows without a value are hidden.
 */
public class VenueBusinessView extends BaseVenueView {
    private final TextView nameText;
    private final TextView addressText;
    private final TextView hoursText;
    private final TextView phoneText;

    public VenueBusinessView(Context context) {
        super(context);
        nameText = rootView.findViewById(R.id.venue_business_name);
        addressText = rootView.findViewById(R.id.venue_business_address);
        hoursText = rootView.findViewById(R.id.venue_business_hours);
        phoneText = rootView.findViewById(R.id.venue_business_phone);
        // This object is the listener, and onClick tells the phone row apart by comparing view
        // identity.
        phoneText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_venue_business;
    }

    @Override
    public void setVenue(DealVenue venue) {
        super.setVenue(venue);
        // setContentVisible(false) hides the section in the list and its view, and clears the flag
        // that hasData returns.
        if (venue == null) {
            setContentVisible(false);
            return;
        }
        // This call shows the card again after an earlier null venue hid it.
        setContentVisible(true);
        // The English name is used when the name is null or empty; the name row itself is never
        // hidden.
        nameText.setText(!TextUtils.isEmpty(venue.getName()) ? venue.getName() : venue.getNameEn());
        show(addressText, venue.getAddress());
        show(hoursText, venue.getHours());
        show(phoneText, venue.getPhone());
    }

    /**
     * The text is set even when it is empty, so a hidden row never keeps a value from a previous
     * venue.
     */
    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The venue check covers a tap that arrives before any venue was bound.
        if (v == phoneText && venue != null) {
            ToastUtils.callPhone(context, venue.getPhone());
        }
    }
}
