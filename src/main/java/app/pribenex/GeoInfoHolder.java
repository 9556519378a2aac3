/*
 * Builds and fills one nearby-place row from a GeoAddress. The constructor inflates the row
 * hidden. bind shows it, stores the address as the row's tag and fills the image, title, first
 * highlight and address; given null, it hides the row instead. A tap reads the tag back and either
 * opens a link scheme built from the relation id, for relation type 2, or starts the map screen
 * with a venue built from the coordinates, name and address. The caller adds getRootView to its
 * own layout.
 */
package app.pribenex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.bumptech.glide.request.RequestOptions;
import com.draleren.expressnews.local.localmap.LocalMapActivity;

import de.com.belvonor.android.R;

import app.feed.Scheme;
import app.route.Navigator;
import app.util.VenueCache;

import image.ImageLoader;
import image.ImageUrlUtil;

import java.util.List;

public class GeoInfoHolder {

    private Context context;
    private ImageView image;
    private View rootView;
    private TextView titleText;
    private TextView subtitleText;
    private TextView addressText;
    private TextView prefixText;

    public GeoInfoHolder(Context context, ViewGroup root) {
        this.context = context;
        initView(root);
    }

    /**
     * Relies on bind having stored the tag; the row stays GONE until then, so it cannot be tapped
     * earlier.
     */
    private void openLocation(View view){
        GeoAddress geoAddress = (GeoAddress) view.getTag();
        if (geoAddress.getRelationType() == 2) {
            Scheme scheme = new Scheme();
            scheme.scheme = "dealmoonde://local/business/show?id=" + geoAddress.getRelationId();
            Navigator.open(context,scheme);
        } else {
            DealVenue venue = new DealVenue();
            Coordinates coordinates = new Coordinates();
            coordinates.setLat(geoAddress.getLat());
            coordinates.setLon(geoAddress.getLon());
            venue.setCoordinates(coordinates);
            venue.setName(geoAddress.getDisplayName());
            venue.setAddress(geoAddress.getRelationAddress());
            Intent mIntent = new Intent(context, LocalMapActivity.class);
            // The venue itself travels through VenueCache; the intent extra carries only the cache
            // key "venue".
            VenueCache.getInstance().put("venue", venue);
            mIntent.putExtra("venue", "venue");
            context.startActivity(mIntent);
        }
    }

    public void initView(ViewGroup root) {
        // Inflated with attachToRoot false, so root only supplies layout params.
        rootView = LayoutInflater.from(context).inflate(R.layout.pribenex_nearby_geoinfo_item, root, false);
        image = rootView.findViewById(R.id.left_image);
        titleText = rootView.findViewById(R.id.geo_title);
        prefixText = rootView.findViewById(R.id.subtitle_icon);
        subtitleText = rootView.findViewById(R.id.subTitle);
        addressText = rootView.findViewById(R.id.address);
        rootView.setOnClickListener(this::openLocation);
        rootView.setVisibility(View.GONE);
    }

    public void bind(GeoAddress geoAddress) {
        if (geoAddress != null) {
            rootView.setVisibility(View.VISIBLE);
            rootView.setTag(geoAddress);
            List<String> images = geoAddress.getImages();
            String imageUrl = "";
            if (images != null && images.size() > 0) {
                imageUrl = images.get(0);
            }
            // The same drawable serves as placeholder, error and fallback image, so a row without
            // a usable image still shows it.
            RequestOptions options = new RequestOptions().placeholder(
                    R.drawable.deal_placeholder).error(R.drawable.deal_placeholder).fallback(R.drawable.deal_placeholder).centerCrop();
            if (!TextUtils.isEmpty(imageUrl)) {
                // Only a non-empty URL is rewritten by ImageUrlUtil, with size 320 in crop mode.
                imageUrl = ImageUrlUtil.resize(imageUrl, 320, ImageUrlUtil.MODE_CROP);
            }
            ImageLoader.load(context, image, imageUrl, options);
            titleText.setText(geoAddress.getDisplayName());
            List<GeoAddress.Highlight> highlights = geoAddress.getHighlights();
            // Only the first highlight is used, and only when its title text is non-empty;
            // otherwise the subtitle and its prefix are both hidden.
            if (highlights != null && !highlights.isEmpty() && !TextUtils.isEmpty(highlights.get(0).getTitleEx())) {
                subtitleText.setVisibility(View.VISIBLE);
                prefixText.setVisibility(View.VISIBLE);
                GeoAddress.Highlight firstHighlight = highlights.get(0);
                subtitleText.setText(firstHighlight.getTitleEx());
                String prefix = firstHighlight.getPrefix();
                // An empty prefix leaves prefixText with whatever text it already held.
                if (!TextUtils.isEmpty(prefix)){
                    prefixText.setText(prefix);
                }
            } else {
                subtitleText.setVisibility(View.GONE);
                prefixText.setVisibility(View.GONE);
            }

            // The full address is preferred, with the relation address as fallback; the line is
            // hidden when both are empty.
            String street = geoAddress.getRelationFullAddress();
            if (TextUtils.isEmpty(street)) {
                street = geoAddress.getRelationAddress();
            }
            if (!TextUtils.isEmpty(street)) {
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(street);
            } else {
                addressText.setVisibility(View.GONE);
            }
        } else{
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 rightImage 的可见性
     * @param visibility View 的可见性常量
     */
    public void setRightImageVisibility(int visibility) {
        // Looked up on each call and skipped when the layout has no such view.
        View rightImage = rootView.findViewById(R.id.right_image);
        if (rightImage != null)
            rightImage.setVisibility(visibility);
    }

    public View getRootView() {
        return rootView;
    }
}
