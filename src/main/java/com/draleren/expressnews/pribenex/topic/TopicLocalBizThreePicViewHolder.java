/*
 * Fills a local-business card with a posted time, one to three pictures, a business name, a
 * one-line description and an address. bind reads the item's FeedItem and its DealVenue; if either
 * is null nothing is set, so the views keep the values from any earlier binding. Pictures come
 * from the custom images first and otherwise from the venue's head images, and every picture tap
 * goes through openScheme. openScheme logs and navigates only when the item has a non-empty
 * scheme. The view ids looked up in the constructor belong to the layout returned by getLayoutId.
 */
package com.draleren.expressnews.pribenex.topic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsLogger;
import app.route.Navigator;

import date.DateFormatter;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.HeadImage;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import image.ImageUrlUtil;

import model.TopicItem;
import java.util.ArrayList;
import java.util.List;

public class TopicLocalBizThreePicViewHolder extends RecyclerView.ViewHolder {

    private TextView timeView;
    /**
     * Wraps the picture area of itemView and offers one-, two- and three-picture layouts.
     */
    PribenexTopicView picsView;
    private TextView nameView;
    private TextView descView;
    private TextView cityView;

    public TopicLocalBizThreePicViewHolder(@NonNull View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.item_time);
        picsView = new PribenexTopicView(itemView);
        nameView = itemView.findViewById(R.id.business_name);
        descView = itemView.findViewById(R.id.business_desc);
        cityView = itemView.findViewById(R.id.item_city);
    }

    public void bind(Context context,TopicItem item){

        if (item.getLocalBiz() != null) {
            FeedItem localBizInfo = item.getLocalBiz();

            if (localBizInfo.getBusiness() != null) {
                DealVenue dealVenue = localBizInfo.getBusiness();
                // A non-positive date hides the time row; otherwise it is formatted using a flag
                // read from the settings for this context.
                if(item.date > 0){
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(DateFormatter.format(item.date,SettingsUtil.isComNewsChEnabledForContext(context)));
                } else {
                    timeView.setVisibility(View.GONE);
                }
                /**
                 *获取展示的图片
                 */

                if(localBizInfo.getCustomImages() != null && localBizInfo.getCustomImages().size() > 0) { //自定义图片
                    // Example: 5 custom images show only the first three, each resized to 320 in
                    // crop mode; 2 images use 640 in cover mode; 1 image uses resizeCrop with 1080
                    // and 0.
                    ArrayList<String> images = localBizInfo.getCustomImages();
                    if(images.size() >= 3){
                        final String image1 = ImageUrlUtil.resize(images.get(0),320, ImageUrlUtil.MODE_CROP);
                        final String image2 = ImageUrlUtil.resize(images.get(1),320, ImageUrlUtil.MODE_CROP);
                        final String image3 = ImageUrlUtil.resize(images.get(2),320, ImageUrlUtil.MODE_CROP);
                        picsView.showThreeImages(context,image1,image2,image3,
                                view -> openScheme(context,item),
                                view -> openScheme(context,item),
                                view -> openScheme(context,item));
                    } else if(images.size() == 2){
                        final String image1 = ImageUrlUtil.resize(images.get(0),640,ImageUrlUtil.MODE_COVER);
                        final String image2 = ImageUrlUtil.resize(images.get(1),640,ImageUrlUtil.MODE_COVER);
                        picsView.showTwoImages(context, image1, image2,
                                view -> openScheme(context,item),
                                view -> openScheme(context,item));
                    } else {
                        final String image = ImageUrlUtil.resizeCrop(images.get(0), 1080, 0
                                , ImageUrlUtil.MODE_COVER);
                        picsView.showSingleImage(context, image, view -> openScheme(context,item));
                    }
                } else {
                    // The venue's head images are used with the same thresholds and sizes when no
                    // custom images exist.
                    if (dealVenue.getHeadImages() != null && dealVenue.getHeadImages().size() > 0) {
                        List<HeadImage> headImages = dealVenue.getHeadImages();
                        if (headImages.size() >= 3) {
                            final String image1 = ImageUrlUtil.resize(headImages.get(0)
                                    .getImageUrl(), 320, ImageUrlUtil.MODE_CROP);
                            final String image2 = ImageUrlUtil.resize(headImages.get(1)
                                    .getImageUrl(), 320, ImageUrlUtil.MODE_CROP);
                            final String image3 = ImageUrlUtil.resize(headImages.get(2)
                                    .getImageUrl(), 320, ImageUrlUtil.MODE_CROP);
                            picsView.showThreeImages(context, image1, image2, image3,
                                    view -> openScheme(context,item),
                                    view -> openScheme(context,item),
                                    view -> openScheme(context,item));
                        } else if (headImages.size() == 2) {
                            final String image1 = ImageUrlUtil.resize(headImages.get(0)
                                    .getImageUrl(), 640, ImageUrlUtil.MODE_COVER);
                            final String image2 = ImageUrlUtil.resize(headImages.get(1)
                                    .getImageUrl(), 640, ImageUrlUtil.MODE_COVER);
                            picsView.showTwoImages(context, image1, image2,
                                    view -> openScheme(context,item),
                                    view -> openScheme(context,item));

                        } else {
                            final String image = ImageUrlUtil.resizeCrop(headImages.get(0)
                                    .getImageUrl(), 1080, 0, ImageUrlUtil.MODE_COVER);
                            picsView.showSingleImage(context, image, view -> openScheme(context,item));
                        }
                    } else {
                        // With no picture at all, an empty URL is shown and no click listener is
                        // attached.
                        picsView.showSingleImage(context,"",null);
                    }

                }
                /**
                 *获取商家名称
                 */
                if(!TextUtils.isEmpty(localBizInfo.getCustomTitle())){
                    nameView.setText(localBizInfo.getCustomTitle());
                } else {
                    // Without a custom title, the local name and English name are joined with two
                    // spaces. For example, "A" and "B" give "A  B"; if only the English name is
                    // present, it is used alone.
                    String venueName = dealVenue.getName();
                    if (!TextUtils.isEmpty(dealVenue.getNameEn())) {
                        if (!TextUtils.isEmpty(venueName)) {
                            venueName += "  " + dealVenue.getNameEn();
                        } else {
                            venueName = dealVenue.getNameEn();
                        }
                    }
                    nameView.setText(venueName);
                }
                /**
                 *获取商家描述
                 */
                descView.setTextSize(15);
                // The icon, red color and 15 sp size are restored on every bind, because the
                // fallback branches below change them and the holder is reused.
                descView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_business_c_new,0,0,0);
                descView.setTextColor(context.getResources().getColor(R.color.color_DE2C2C));
                // The order of precedence is: discount with icon, package names, voucher names,
                // discount without icon, feature tags, then phone. If none apply, the text and
                // icon are cleared.
                if (dealVenue.discount != null && dealVenue.discount.showIcon
                        && !TextUtils.isEmpty(dealVenue.discount.title)) {

                    descView.setText(dealVenue.discount.title);
                } else if (dealVenue.packageList != null && dealVenue.packageList.size() > 0) {
                    // Package names are joined with commas, so ["A", "B"] becomes "A,B"; the
                    // voucher branch below joins names the same way.
                    StringBuilder titleBuilder = new StringBuilder();
                    boolean first = true;
                    for (VoucherInfo voucher : dealVenue.packageList) {
                        if (!first) {
                            titleBuilder.append(",");
                        } else {
                            first = false;
                        }
                        titleBuilder.append(voucher.voucherName);
                    }
                    descView.setText(titleBuilder.toString());
                } else if (dealVenue.voucherList != null && dealVenue.voucherList.size() > 0) {
                    StringBuilder titleBuilder = new StringBuilder();
                    boolean first = true;
                    for (VoucherInfo voucher : dealVenue.voucherList) {
                        if (!first) {
                            titleBuilder.append(",");
                        } else {
                            first = false;
                        }
                        titleBuilder.append(voucher.voucherName);
                    }
                    descView.setText(titleBuilder.toString());
                } else if (dealVenue.discount != null && !dealVenue.discount.showIcon
                        && !TextUtils.isEmpty(dealVenue.discount.title)) {
                    descView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                    descView.setText(dealVenue.discount.title);
                } else if(!TextUtils.isEmpty(dealVenue.originFeatureTags)){
                    descView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                    descView.setText(dealVenue.originFeatureTags);
                    descView.setTextColor(context.getResources().getColor(R.color.text_color_99));
                } else if (!TextUtils.isEmpty(dealVenue.getPhone())) {
                    descView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                    descView.setText(dealVenue.getPhone());
                    descView.setTextSize(12);
                    descView.setTextColor(context.getResources().getColor(R.color.text_color_99));
                } else {
                    descView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                    descView.setText("");
                }

                // The address row is hidden when the venue has no address.
                if(!TextUtils.isEmpty(dealVenue.getAddress())) {
                    cityView.setVisibility(View.VISIBLE);
                    cityView.setText(dealVenue.getAddress());
                } else {
                    cityView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void openScheme(Context context,TopicItem item) {
        // Returns without logging when the item or its scheme is missing or empty, so a tap does
        // nothing.
        if (item == null || item.scheme == null || TextUtils.isEmpty(item.scheme.scheme)) {
            return;
        }
        AnalyticsLogger analyticsLogger = new AnalyticsLogger(context);
        // Logs the item type and content id with a fixed list source before opening the scheme.
        analyticsLogger.logReadingLeadin(item.type,String.valueOf(item.getContentId()),"subscribe_list");
        Navigator.openScheme(context, item.scheme);
    }

    public static int getLayoutId() {
        // The layout this holder's view lookups expect; adapters inflate it when they create this
        // holder.
        return R.layout.message_local_biz_three_pic_item;
    }
}
