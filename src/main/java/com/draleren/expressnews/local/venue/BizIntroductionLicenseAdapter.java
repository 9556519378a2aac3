/*
 * Shows a business's license images as a one-column section of a virtual-layout list. setLicenses
 * replaces the data and rebuilds a list of the original image URLs in the same order, so one
 * position indexes both lists. Binding loads a 320×320 cropped thumbnail into each row, and
 * tapping a row opens the image preview with every URL and the tapped index.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealLicense;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mb.library.app.App;
import com.draleren.expressnews.photo.BelvonorImagePreviewAct;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import app.util.DensityUtil;
import image.ImageLoader;
import image.ImageUrlUtil;

public class BizIntroductionLicenseAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Can become null through setLicenses, in which case getItemCount reports 0.
     */
    private ArrayList<DealLicense> licenses = new ArrayList<>();
    /**
     * Built from the original URLs rather than the resized thumbnails, so the preview shows full
     * images.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    public BizIntroductionLicenseAdapter(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        return new BizIntroductionLicenseAdapter.BizIntroLicenseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BizIntroductionLicenseAdapter.BizIntroLicenseHolder) {
            BizIntroductionLicenseAdapter.BizIntroLicenseHolder licenseHolder = (BizIntroductionLicenseAdapter.BizIntroLicenseHolder) holder;
            // Resizes the license URL to 320×320 in crop mode. The placeholder drawable shows
            // while the image loads.
            String url = ImageUrlUtil.getResizedUrl(licenses.get(position).imageUrl, 320, 320, ImageUrlUtil.MODE_CROP);
            ImageLoader.display(context, R.drawable.deal_placeholder, licenseHolder.icon, url);
            // The listener keeps the position from this bind and passes it on as the preview's
            // start index.
            licenseHolder.icon.setOnClickListener(view -> {
                openPreview(position, view);
            });
        }
    }

    private void openPreview(int position, View view) {
        // With no URLs there is nothing to preview, so the tap is ignored.
        if(imageUrls.size() > 0){
            Intent intent = new Intent(context, BelvonorImagePreviewAct.class);
            intent.putExtra("position",position);
            intent.putExtra("type","common");
            // The ArrayList goes into the intent under "datas" alongside the start "position" and
            // the type "common".
            intent.putExtra("datas",imageUrls);
            context.startActivity(intent);
        }

    }

    public void setLicenses(ArrayList<DealLicense> licenses) {
        this.licenses = licenses;
        imageUrls.clear();
        // A null or empty list leaves imageUrls empty and the item count at 0.
        if(licenses != null && licenses.size() > 0){
            for(DealLicense license:licenses){
                imageUrls.add(license.imageUrl);
            }
        }
    }

    private int getLayoutId() {
        return R.layout.view_biz_introduction_license_item;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A linear helper lays out one license per row.
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return licenses != null?licenses.size():0;
    }

    public class BizIntroLicenseHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        BizIntroLicenseHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            // The height is half of (screen width minus 45dp), scaled by
            // 105/167 using integer maths. For example, a 1080px screen at density 3 gives (1080 -
            // 135) / 2 = 472, then 472 * 105 / 167 = 296px.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)icon.getLayoutParams();
            //参考比例167*105
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (App.screenWidth - DensityUtil.dpToPx(45))/2*105/167;
            // The 7.5dp margin is applied on all four sides around the image.
            int margin = DensityUtil.dpToPx(7.5f);
            params.leftMargin = margin;
            params.topMargin = margin;
            params.rightMargin = margin;
            params.bottomMargin = margin;
        }
    }

}
