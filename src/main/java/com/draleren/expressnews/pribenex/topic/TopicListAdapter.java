/*
 * Binds a mixed list of topic items into a RecyclerView, choosing one row layout per item from the
 * item's type string. getItemViewType turns that string into a TopicType ordinal.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder back and calls the binder for that type. Each binder fills the time, title and picture
 * grid, and prefers the item's custom title and custom images over its own fields. The number of
 * image URLs decides whether the row shows one, two or three pictures. Row taps and picture taps
 * both go through a check-log-navigate sequence on the item's scheme.
 */
package com.draleren.expressnews.pribenex.topic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.PublicTest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.draleren.expressnews.viewholder.push.MessageSpSubjectViewHolder;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsLogger;

import image.ImageUrlUtil;

import app.route.Navigator;

import format.NumberFormatter;

import app.product.SubjectInfo;

import app.model.share.UserProfile;

import date.DateFormatter;

import model.TopicItem;
import model.TopicType;
/**
 * View-type integers exchanged with RecyclerView are TopicType ordinals. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all depend on that same enum order.
 */
public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by inflation, image loading, analytics and navigation. Rows and click handlers use it
     * for as long as the adapter lives.
     */
    private Context context;
    /**
     * May be null. getItemCount then reports 0 and getItemViewType answers TYPE_UNKNOWN. The list
     * is kept by reference, so changes the caller makes to it are seen here.
     */
    private List<TopicItem> items;
    /**
     * Passed as the second argument of every DateFormatter.format call in the binders, so all rows
     * format their time the same way.
     */
    private boolean showDate;
    /**
     * Created once from the context so each onCreateViewHolder call reuses it.
     */
    private LayoutInflater inflater;

    public TopicListAdapter(Context context, List<TopicItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only navigates when the item has a non-empty scheme string. It logs a reading lead-in event
     * first, with the item type, the content id as text and the fixed source label
     * "subscribe_list". Every photo click handler ends here.
     */
    private void openScheme(TopicItem data) {
        if (data != null && data.scheme != null && !TextUtils.isEmpty(data.scheme.scheme)) {
            AnalyticsLogger analyticsLogger = new AnalyticsLogger(context);
            analyticsLogger.logReadingLeadin(data.type, String.valueOf(data.getContentId()), "subscribe_list");
            Navigator.openScheme(context, data.scheme);
        }
    }

    /**
     * Fills an activity row. The title is the custom title when it is non-empty, otherwise the
     * plain title.
     */
    private void bindActivity(ActivityViewHolder viewHolder, TopicItem topicItem) {
        viewHolder.timeView.setText(DateFormatter.format(topicItem.date, showDate));
        if (!TextUtils.isEmpty(topicItem.getCustomTitle())) {
            viewHolder.titleView.setText(topicItem.getCustomTitle());
        } else {
            viewHolder.titleView.setText(topicItem.title);
        }

        String imageUrl;
        ArrayList<String> imageUrls;
        // A non-empty custom image list wins. An empty or null custom list falls back to the
        // item's own images.
        if (topicItem.getCustomImages() != null && topicItem.getCustomImages().size() > 0) {
            imageUrls = topicItem.getCustomImages();
        } else {
            imageUrls = topicItem.getImages();
        }

        // Only the first three URLs are ever used. With five images, indices 0, 1 and 2 are shown
        // and the rest are ignored.
        if (imageUrls != null && imageUrls.size() > 0) {
            if (imageUrls.size() >= 3) {
                String imageUrl1 = ImageUrlUtil.resizeWithType(imageUrls.get(0), 480, ImageUrlUtil.MODE_COVER);
                String imageUrl2 = ImageUrlUtil.resizeWithType(imageUrls.get(1), 480, ImageUrlUtil.MODE_COVER);
                String imageUrl3 = ImageUrlUtil.resizeWithType(imageUrls.get(2), 480, ImageUrlUtil.MODE_COVER);
                viewHolder.imageGroup.showThreeImages(context, imageUrl1, imageUrl2, imageUrl3, v -> onPhotoClick10(topicItem, v), v -> onPhotoClick11(topicItem, v), v -> onPhotoClick6(topicItem, v));
            } else if (imageUrls.size() == 2) {
                // The two-picture layout requests wider 640 images than the 480 used by the
                // three-picture layout, since each cell is larger.
                String imageUrl1 = ImageUrlUtil.resizeWithType(imageUrls.get(0), 640, ImageUrlUtil.MODE_COVER);
                String imageUrl2 = ImageUrlUtil.resizeWithType(imageUrls.get(1), 640, ImageUrlUtil.MODE_COVER);
                viewHolder.imageGroup.showTwoImages(context, imageUrl1, imageUrl2, v -> onPhotoClick7(topicItem, v), v -> onPhotoClick8(topicItem, v));
            } else {
                // A single image is requested as a 600 by 600 cover crop. The extra boolean flag
                // is passed straight to ImageUrlUtil.
                imageUrl = ImageUrlUtil.resizeToSizeWithFlag(imageUrls.get(0), 600, 600, ImageUrlUtil.MODE_COVER, true);
                viewHolder.imageGroup.showOneImage(context, imageUrl, v -> onPhotoClick9(topicItem, v));
            }
        } else {
            // With no images at all, the grid gets an empty URL and no click listener. The row
            // itself still reacts to taps through onItemClick.
            viewHolder.imageGroup.showOneImage(context,"", null);
        }
    }

    /**
     * Fills a local-business row from the FeedItem's DealVenue. If either the FeedItem or its
     * business is null, none of the row's views are set by this call.
     */
    private void bindLocalBiz(LocalBizViewHolder viewHolder, TopicItem data) {
        if (data.getLocalBiz() != null) {
            FeedItem localBiz = data.getLocalBiz();
            if (localBiz.getBusiness() != null) {
                // A date of zero or below hides the time view entirely instead of formatting it.
                if (data.date > 0) {
                    viewHolder.timeView.setVisibility(View.VISIBLE);
                    viewHolder.timeView.setText(DateFormatter.format(data.date, showDate));
                } else {
                    viewHolder.timeView.setVisibility(View.GONE);
                }

                DealVenue business = localBiz.getBusiness();

                // Custom images take priority. The three-picture case uses plain resize to 320,
                // and the two-picture case uses a 640 cover.
                if (localBiz.getCustomImages() != null && localBiz.getCustomImages().size() > 0) {
                    if (localBiz.getCustomImages().size() >= 3) {
                        String imageUrl1 = ImageUrlUtil.resize(localBiz.getCustomImages().get(0), 320);
                        String imageUrl2 = ImageUrlUtil.resize(localBiz.getCustomImages().get(1), 320);
                        String imageUrl3 = ImageUrlUtil.resize(localBiz.getCustomImages().get(2), 320);
                        viewHolder.imageGroup.showThreeImages(context, imageUrl1, imageUrl2, imageUrl3, v -> onPhotoClick12(data, v), v -> onPhotoClick13(data, v), v -> onPhotoClick14(data, v));
                    } else if (localBiz.getCustomImages().size() == 2) {
                        String imageUrl1 = ImageUrlUtil.resizeWithType(localBiz.getCustomImages().get(0), 640, ImageUrlUtil.MODE_COVER);
                        String imageUrl2 = ImageUrlUtil.resizeWithType(localBiz.getCustomImages().get(1),640,  ImageUrlUtil.MODE_COVER);
                        viewHolder.imageGroup.showTwoImages(context, imageUrl1, imageUrl2, v -> onPhotoClick15(data, v), v -> onPhotoClick16(data, v));
                    } else {
                        String imageUrl = ImageUrlUtil.resizeToSize(localBiz.getCustomImages().get(0), 1080, 0, ImageUrlUtil.MODE_COVER);
                        viewHolder.imageGroup.showOneImage(context, imageUrl, v -> onPhotoClick17(data, v));
                    }
                } else {
                    // Without custom images, the business logo becomes the single picture, at
                    // width 1080 with 0 passed as the height.
                    String imageUrl = ImageUrlUtil.resizeToSize(business.getLogo(), 1080, 0, ImageUrlUtil.MODE_COVER);
                    viewHolder.imageGroup.showOneImage(context, imageUrl, v -> onPhotoClick18(data, v));
                }

                if (!TextUtils.isEmpty(localBiz.getCustomTitle())) {
                    viewHolder.nameView.setText(localBiz.getCustomTitle());
                } else {
                    // The title is built as name, else English name, else empty, followed by the
                    // coupon title. The full-width colon is added only when both parts exist.
                    // Example: name "A" and coupon "B" give "A：B". No name and coupon "B" give
                    // just "B".
                    String title = "";
                    if (!TextUtils.isEmpty(business.getName())) {
                        title = business.getName();
                    } else if (!TextUtils.isEmpty(business.getNameEn())) {
                        title = business.getNameEn();
                    }
                    if (business.getCoupon() != null && !TextUtils.isEmpty(business.getCoupon().getTitle())) {
                        if (!TextUtils.isEmpty(title)) {
                            title += "：";
                        }
                        title += business.getCoupon().getTitle();
                    }
                    viewHolder.nameView.setText(title);
                }

                // viewA shows only when a coupon object exists, even if its title is empty.
                if (business.getCoupon() != null) {
                    viewHolder.viewA.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.viewA.setVisibility(View.GONE);
                }

                // viewB and viewC follow whether the voucher list and the package list are
                // non-empty. A null list counts as empty.
                ArrayList<VoucherInfo> voucherList = business.voucherList;
                if (voucherList != null && voucherList.size() > 0) {
                    viewHolder.viewB.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.viewB.setVisibility(View.GONE);
                }

                ArrayList<VoucherInfo> packageList = business.packageList;
                if (packageList != null && packageList.size() > 0) {
                    viewHolder.viewC.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.viewC.setVisibility(View.GONE);
                }

                // The description, distance and city views each hide themselves when their text is
                // empty, so the row collapses missing fields.
                if (!TextUtils.isEmpty(business.getFeatureTags())) {
                    viewHolder.descView.setVisibility(View.VISIBLE);
                    viewHolder.descView.setText(business.getFeatureTags());
                } else {
                    viewHolder.descView.setVisibility(View.GONE);
                }

                viewHolder.shareNumView.setText(business.getShareNum());

                if (!TextUtils.isEmpty(business.getDistance())) {
                    viewHolder.locationView.setVisibility(View.VISIBLE);
                    viewHolder.locationView.setText(business.getDistance());
                } else {
                    viewHolder.locationView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(business.getCityName())) {
                    viewHolder.cityView.setVisibility(View.VISIBLE);
                    viewHolder.cityView.setText(business.getCityName());
                } else {
                    viewHolder.cityView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Row-level tap handler set for every bound row. It has the same effect as openScheme, minus
     * that method's null check on the item.
     */
    private void onItemClick(TopicItem data, View v) {
        if (data.scheme != null && !TextUtils.isEmpty(data.scheme.scheme)) {
            AnalyticsLogger analyticsLogger = new AnalyticsLogger(context);
            analyticsLogger.logReadingLeadin(data.type, String.valueOf(data.getContentId()), "subscribe_list");
            Navigator.openScheme(context, data.scheme);
        }
    }

    /**
     * Fills a hot single-product row from the item's SubjectInfo. The subtitle goes into the
     * description view.
     */
    private void bindHotSp(HotSpViewHolder viewHolder, TopicItem topicItem) {
        viewHolder.timeView.setText(DateFormatter.format(topicItem.date, showDate));
        SubjectInfo subjectInfo = topicItem.getHotSp();
        // A null subject clears both texts and resets the image group.
        if (subjectInfo != null) {
            if (!TextUtils.isEmpty(subjectInfo.getCustomTitle())) {
                viewHolder.titleView.setText(subjectInfo.getCustomTitle());
            } else {
                viewHolder.titleView.setText(subjectInfo.getTitle());
            }
            viewHolder.descView.setText(subjectInfo.getSubTitle());

            String imageUrl;
            // The three- and two-picture cases use FIT mode at 300 and 480. The single-picture
            // case uses a 1080-wide cover.
            if (subjectInfo.getCustomImages() != null && subjectInfo.getCustomImages().size() > 0) {
                if (subjectInfo.getCustomImages().size() >= 3) {
                    String imageUrl1 = ImageUrlUtil.resizeWithType(subjectInfo.getCustomImages().get(0), 300, ImageUrlUtil.MODE_FIT);
                    String imageUrl2 = ImageUrlUtil.resizeWithType(subjectInfo.getCustomImages().get(1), 300, ImageUrlUtil.MODE_FIT);
                    String imageUrl3 = ImageUrlUtil.resizeWithType(subjectInfo.getCustomImages().get(2), 300, ImageUrlUtil.MODE_FIT);
                    viewHolder.imageGroup.showThreeImages(context, imageUrl1, imageUrl2, imageUrl3, v -> onPhotoClick19(topicItem, v), v -> onPhotoClick20(topicItem, v), v -> onPhotoClick21(topicItem, v));
                } else if (subjectInfo.getCustomImages().size() == 2) {
                    String imageUrl1 = ImageUrlUtil.resizeWithType(subjectInfo.getCustomImages().get(0), 480, ImageUrlUtil.MODE_FIT);
                    String imageUrl2 = ImageUrlUtil.resizeWithType(subjectInfo.getCustomImages().get(1), 480, ImageUrlUtil.MODE_FIT);
                    viewHolder.imageGroup.showTwoImages(context, imageUrl1, imageUrl2, v -> onPhotoClick22(topicItem, v), v -> onPhotoClick23(topicItem, v));
                } else {
                    imageUrl = ImageUrlUtil.resizeToSize(subjectInfo.getCustomImages().get(0), 1080, 0, ImageUrlUtil.MODE_COVER);
                    viewHolder.imageGroup.showOneImage(context, imageUrl, v -> onPhotoClick24(topicItem, v));
                }
            } else {
                // Without custom images, the subject's cover URL is the single picture.
                imageUrl = ImageUrlUtil.resizeToSize(subjectInfo.getCoverUrl(), 1080, 0, ImageUrlUtil.MODE_COVER);
                viewHolder.imageGroup.showOneImage(context, imageUrl, v -> onPhotoClick25(topicItem, v));
            }

        } else {
            viewHolder.titleView.setText("");
            viewHolder.descView.setText("");
            viewHolder.imageGroup.showOneImage(context,"", null);
        }
    }

    /**
     * Requires getPublicTest() to return a non-null object, because its fields are read without a
     * check.
     */
    private void bindPublicTest(PublicTestViewHolder viewHolder, TopicItem topicItem) {
        // Only this binder multiplies the date by 1000 before formatting; the others pass it
        // unchanged. A stored value of 1,700,000 reaches the formatter as 1,700,000,000.
        viewHolder.timeView.setText(DateFormatter.format(topicItem.date*1000, showDate));
        PublicTest publicTest = topicItem.getPublicTest();

        String imageUrl;
        // Custom images are resized with plain resize: 370 for three pictures and 500 for two.
        if (publicTest.getCustomImages() != null && publicTest.getCustomImages().size() > 0) {
            if (publicTest.getCustomImages().size() >= 3) {
                String imageUrl1 = ImageUrlUtil.resize(publicTest.getCustomImages().get(0), 370);
                String imageUrl2 = ImageUrlUtil.resize(publicTest.getCustomImages().get(1), 370);
                String imageUrl3 = ImageUrlUtil.resize(publicTest.getCustomImages().get(2), 370);
                viewHolder.imageGroup.showThreeImages(context, imageUrl1, imageUrl2, imageUrl3, v -> onPhotoClick26(topicItem, v), v -> onPhotoClick27(topicItem, v), v -> onPhotoClick28(topicItem, v));
            } else if (publicTest.getCustomImages().size() == 2) {
                String imageUrl1 = ImageUrlUtil.resize(publicTest.getCustomImages().get(0), 500);
                String imageUrl2 = ImageUrlUtil.resize(publicTest.getCustomImages().get(1), 500);
                viewHolder.imageGroup.showTwoImages(context, imageUrl1, imageUrl2, v -> onPhotoClick29(topicItem, v), v -> onPhotoClick30(topicItem, v));
            } else {
                imageUrl = ImageUrlUtil.resizeToSize(publicTest.getCustomImages().get(0), 1080, 0, ImageUrlUtil.MODE_COVER);
                viewHolder.imageGroup.showOneImage(context, imageUrl, v -> onPhotoClick31(topicItem, v));
            }
        } else {
            // The fallback single picture is the test's own image field.
            imageUrl = ImageUrlUtil.resizeToSize(publicTest.image, 1080, 0, ImageUrlUtil.MODE_COVER);
            viewHolder.imageGroup.showOneImage(context, imageUrl, v -> onPhotoClick32(topicItem, v));
        }

        if (!TextUtils.isEmpty(publicTest.getCustomTitle())) {
            viewHolder.titleView.setText(publicTest.getCustomTitle());
        } else {
            viewHolder.titleView.setText(publicTest.title);
        }
    }

    /**
     * Fills a reward row using the TopicItem's own custom images, image and title, with no nested
     * model object.
     */
    private void bindReward(RewardViewHolder viewHolder, TopicItem topicItem) {
        viewHolder.timeView.setText(DateFormatter.format(topicItem.date, showDate));

        // Three pictures are resized in FIT mode to 320. Two pictures get a 600-wide cover with 0
        // passed as the height.
        if (topicItem.getCustomImages() != null && topicItem.getCustomImages().size() > 0) {
            if (topicItem.getCustomImages().size() >= 3) {
                String imageURL1 = topicItem.getCustomImages().get(0);
                String imageURL2 = topicItem.getCustomImages().get(1);
                String imageURL3 = topicItem.getCustomImages().get(2);
                imageURL1 = ImageUrlUtil.resizeWithType(imageURL1, 320, ImageUrlUtil.MODE_FIT);
                imageURL2 = ImageUrlUtil.resizeWithType(imageURL2, 320, ImageUrlUtil.MODE_FIT);
                imageURL3 = ImageUrlUtil.resizeWithType(imageURL3, 320, ImageUrlUtil.MODE_FIT);
                viewHolder.imageGroup.showThreeImages(context, imageURL1, imageURL2, imageURL3, v -> onPhotoClick33(topicItem, v), v -> onPhotoClick34(topicItem, v), v -> onPhotoClick35(topicItem, v));
            } else if (topicItem.getCustomImages().size() == 2) {
                String imageURL1 = topicItem.getCustomImages().get(0);
                String imageURL2 = topicItem.getCustomImages().get(1);
                imageURL1 = ImageUrlUtil.resizeToSize(imageURL1, 600, 0, ImageUrlUtil.MODE_COVER);
                imageURL2 = ImageUrlUtil.resizeToSize(imageURL2, 600, 0, ImageUrlUtil.MODE_COVER);
                viewHolder.imageGroup.showTwoImages(context, imageURL1, imageURL2, v -> onPhotoClick36(topicItem, v), v -> onPhotoClick37(topicItem, v));
            } else {
                String imageUrl = topicItem.getCustomImages().get(0);
                imageUrl = ImageUrlUtil.resizeToSize(imageUrl, 1080, 0, ImageUrlUtil.MODE_COVER);
                viewHolder.imageGroup.showOneImage(context, imageUrl, v -> onPhotoClick38(topicItem, v));
            }
        } else {
            // Without custom images, the item's own image field becomes the single 1080-wide
            // cover.
            String imageUrl = topicItem.image;
            imageUrl = ImageUrlUtil.resizeToSize(imageUrl, 1080, 0, ImageUrlUtil.MODE_COVER);
            viewHolder.imageGroup.showOneImage(context, imageUrl, v -> onPhotoClick39(topicItem, v));
        }

        if (!TextUtils.isEmpty(topicItem.getCustomTitle())) {
            viewHolder.titleView.setText(topicItem.getCustomTitle());
        } else {
            viewHolder.titleView.setText(topicItem.title);
        }
    }

    /**
     * Fills a single-product subject row. It uses the holder type shared from the push view holder
     * package.
     */
    private void bindSpSubject(MessageSpSubjectViewHolder viewHolder, TopicItem topicItem) {
        viewHolder.timeView.setText(DateFormatter.format(topicItem.date, showDate));
        SubjectInfo subjectInfo = topicItem.getSpSubjectDetail();
        if (subjectInfo != null) {
            if (!TextUtils.isEmpty(subjectInfo.getCustomTitle())) {
                viewHolder.titleView.setText(subjectInfo.getCustomTitle());
            } else {
                viewHolder.titleView.setText(subjectInfo.getTitle());
            }
            viewHolder.subTitleView.setText(subjectInfo.getSubTitle());

            // A positive product count is shown as a number. A count of zero or below shows a
            // fixed text label instead.
            if (subjectInfo.getSpNum() > 0) {
                viewHolder.spNumView.setText(String.valueOf(subjectInfo.getSpNum()));
            } else {
                viewHolder.spNumView.setText("单品");
            }

            String imageUrl;
            // The custom image sizes here are the same as in bindHotSp, but with COVER mode
            // instead of FIT.
            if (subjectInfo.getCustomImages() != null && subjectInfo.getCustomImages().size() > 0) {
                if (subjectInfo.getCustomImages().size() >= 3) {
                    String imageUrl1 = ImageUrlUtil.resizeWithType(subjectInfo.getCustomImages().get(0), 300, ImageUrlUtil.MODE_COVER);
                    String imageUrl2 = ImageUrlUtil.resizeWithType(subjectInfo.getCustomImages().get(1), 300, ImageUrlUtil.MODE_COVER);
                    String imageUrl3 = ImageUrlUtil.resizeWithType(subjectInfo.getCustomImages().get(2), 300, ImageUrlUtil.MODE_COVER);
                    viewHolder.imageGroup.showThreeImages(context, imageUrl1, imageUrl2, imageUrl3, v -> onPhotoClick40(topicItem, v), v -> onPhotoClick41(topicItem, v), v -> onPhotoClick42(topicItem, v));
                } else if (subjectInfo.getCustomImages().size() == 2) {
                    String imageUrl1 = ImageUrlUtil.resizeWithType(subjectInfo.getCustomImages().get(0), 480, ImageUrlUtil.MODE_COVER);
                    String imageUrl2 = ImageUrlUtil.resizeWithType(subjectInfo.getCustomImages().get(1), 480, ImageUrlUtil.MODE_COVER);
                    viewHolder.imageGroup.showTwoImages(context, imageUrl1, imageUrl2, v -> onPhotoClick43(topicItem, v), v -> onPhotoClick44(topicItem, v));
                } else {
                    imageUrl = ImageUrlUtil.resizeToSize(subjectInfo.getCustomImages().get(0), 1080, 0, ImageUrlUtil.MODE_COVER);
                    viewHolder.imageGroup.showOneImage(context, imageUrl, v -> onPhotoClick45(topicItem, v));
                }
            } else {
                imageUrl = ImageUrlUtil.resizeToSize(subjectInfo.getCoverUrl(), 1080, 0, ImageUrlUtil.MODE_COVER);
                viewHolder.imageGroup.showOneImage(context, imageUrl, v -> onPhotoClick46(topicItem, v));
            }

        } else {
            // With no subject, all three text views are cleared and the picture grid is reset with
            // an empty URL and no listener.
            viewHolder.titleView.setText("");
            viewHolder.subTitleView.setText("");
            viewHolder.spNumView.setText("");
            viewHolder.imageGroup.showOneImage(context,"", null);
        }
    }

    /**
     * Fills both guide and post rows. The branch follows the raw type string "guide", not the
     * TopicType enum. The author, like count and comment count are then read from whichever object
     * was chosen.
     */
    private void bindUgc(UgcViewHolder viewHolder, TopicItem topicItem) {
        viewHolder.timeView.setText(DateFormatter.format(topicItem.date, showDate));

        String title;
        String imageURL;
        // Starts as an empty list so the post branch can append to it. The guide branch replaces
        // it with the guide's custom images, which may be null; the check below allows for that.
        ArrayList<String> imgList = new ArrayList<>();

        GaldaTixItem post;
        // For a guide, the title is the custom title or the plain title. The fallback picture is
        // the URL of its image, or null when there is no image object.
        if (TextUtils.equals(topicItem.type, "guide")) {
            GaldaTixItem guide = topicItem.getGuide();
            post = guide;
            if (!TextUtils.isEmpty(guide.getCustomTitle())) {
                title = guide.getCustomTitle();
            } else {
                title = guide.title;
            }

            imgList = guide.getCustomImages();
            imageURL = guide.image!=null ? guide.image.getUrl() : null;
        } else {
            // For a post, the title falls back to the description when empty. Its image list must
            // be non-null because it is iterated directly.
            post = topicItem.getPost();
            if (!TextUtils.isEmpty(post.getTitle())) {
                title = post.getTitle();
            } else {
                title = post.getDescription();
            }

            // Posts have no separate fallback picture, so a post without images reaches
            // resizeToSize with a null URL.
            imageURL = null;
            for (PribeNexImage img : post.getImages()) {
                imgList.add(img.getUrl());
            }
        }
        viewHolder.titleView.setText(title);

        // The same 480, 640 and 1080 width scheme as bindActivity, applied to the assembled list.
        if (imgList != null && imgList.size() > 0) {
            if (imgList.size() >= 3) {
                String imageUrl1 = ImageUrlUtil.resizeWithType(imgList.get(0), 480, ImageUrlUtil.MODE_COVER);
                String imageUrl2 = ImageUrlUtil.resizeWithType(imgList.get(1), 480, ImageUrlUtil.MODE_COVER);
                String imageUrl3 = ImageUrlUtil.resizeWithType(imgList.get(2), 480, ImageUrlUtil.MODE_COVER);
                viewHolder.imageGroup.showThreeImages(context, imageUrl1, imageUrl2, imageUrl3, v -> onPhotoClick47(topicItem, v), v -> onPhotoClick48(topicItem, v), v -> onPhotoClick1(topicItem, v));
            } else if (imgList.size() == 2) {
                String imageUrl1 = ImageUrlUtil.resizeWithType(imgList.get(0), 640, ImageUrlUtil.MODE_COVER);
                String imageUrl2 = ImageUrlUtil.resizeWithType(imgList.get(1),640,  ImageUrlUtil.MODE_COVER);
                viewHolder.imageGroup.showTwoImages(context, imageUrl1, imageUrl2, v -> onPhotoClick2(topicItem, v), v -> onPhotoClick3(topicItem, v));
            } else {
                String imageUrl = ImageUrlUtil.resizeToSize(imgList.get(0), 1080, 0, ImageUrlUtil.MODE_COVER);
                viewHolder.imageGroup.showOneImage(context, imageUrl, v -> onPhotoClick4(topicItem, v));
            }
        } else {
            String imageUrl = ImageUrlUtil.resizeToSize(imageURL, 1080, 0, ImageUrlUtil.MODE_COVER);
            viewHolder.imageGroup.showOneImage(context, imageUrl, v -> onPhotoClick5(topicItem, v));
        }

        // A missing author clears the name view rather than leaving a recycled holder's previous
        // name.
        UserProfile userProfile = post.getAuthor();
        if (userProfile != null) {
            viewHolder.userNameView.setText(userProfile.name);
        } else {
            viewHolder.userNameView.setText("");
        }

        // Like and comment counts are turned into display text by NumberFormatter before being
        // set.
        viewHolder.likeNumView.setText(NumberFormatter.format(post.getLikeNum()));
        viewHolder.commentNumView.setText(NumberFormatter.format(post.getCommentNum()));
    }

    /**
     * Maps each position to a TopicType ordinal. Out-of-range positions and a null list map to
     * TYPE_UNKNOWN.
     */
    @Override
    public int getItemViewType(int position) {
        // The type string is read from the item without a null check on the item itself.
        if (items != null && position < items.size()) {
            String type = items.get(position).type;
            // Local business items are always shown with the three-picture layout
            if (TopicType.TYPE_LOCAL_BIZ.getType().equalsIgnoreCase(type)) {
                    return TopicType.TYPE_LOCAL_BIZ_THREE_PIC.ordinal();
            }
            // Every type other than local business is resolved by TopicType.fromType. The matching
            // against the constants above ignores case only for local business.
            return TopicType.fromType(type).ordinal();
        } else {
            return TopicType.TYPE_UNKNOWN.ordinal();
        }
    }

    /**
     * Recomputes the view type from the position, so it must agree with the value used when the
     * holder was created.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        int viewTypeId = getItemViewType(i);
        // Turns the ordinal back into the enum, the reverse of getItemViewType.
        TopicType viewType = TopicType.values()[viewTypeId];
        final TopicItem topicItem = items.get(i);
        // A null entry returns before any binding, and no click listener is attached for that
        // position.
        if (topicItem == null) {
            return;
        }

        // There is no default branch. TYPE_UNKNOWN and any other unhandled type bind nothing, and
        // only the click listener below is set.
        switch (viewType) {
            case TYPE_REWARD:
                bindReward((RewardViewHolder) viewHolder, topicItem);
                break;
            case TYPE_ACTIVITY:
                bindActivity((ActivityViewHolder) viewHolder, topicItem);
                break;
            case TYPE_GUIDE:
            case TYPE_POST:
                bindUgc((UgcViewHolder) viewHolder, topicItem);
                break;
            case TYPE_PUBLIC_TEST:
                bindPublicTest((PublicTestViewHolder) viewHolder, topicItem);
                break;
            case TYPE_SP_SUBJECT:
                bindSpSubject((MessageSpSubjectViewHolder) viewHolder, topicItem);
                break;
            case TYPE_HOT_SP:
                bindHotSp((HotSpViewHolder) viewHolder, topicItem);
                break;
            case TYPE_LOCAL_BIZ:
                bindLocalBiz((LocalBizViewHolder) viewHolder, topicItem);
                break;
            // The three-picture local-business holder binds itself. The instanceof guard skips
            // binding if a different holder type arrives.
            case TYPE_LOCAL_BIZ_THREE_PIC: {
                if (viewHolder instanceof TopicLocalBizThreePicViewHolder) {
                    TopicLocalBizThreePicViewHolder holder = (TopicLocalBizThreePicViewHolder) viewHolder;
                    holder.bind(context, topicItem);
                }
                break;
            }
        }

        // Set after the switch, so every non-null item gets a row tap handler whatever its type.
        // The lambda captures this position's item.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(topicItem, v));
    }

    /**
     * Inflates the layout for a TopicType ordinal, with attachToRoot set to false as RecyclerView
     * requires.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Assumes the integer came from getItemViewType. Any value outside the enum's range would
        // throw ArrayIndexOutOfBoundsException.
        TopicType type = TopicType.values()[i];
        switch (type) {
            case TYPE_REWARD: {
                View view = inflater.inflate(R.layout.message_reward_item, viewGroup, false);
                return new RewardViewHolder(view);
            }
            case TYPE_ACTIVITY: {
                View view = inflater.inflate(R.layout.message_activity_item, viewGroup, false);
                return new ActivityViewHolder(view);
            }
            case TYPE_GUIDE:
            // Guide and post share one layout and holder, and bindUgc tells them apart.
            case TYPE_POST: {
                View view = inflater.inflate(R.layout.message_ugc_item, viewGroup, false);
                return new UgcViewHolder(view);
            }
            case TYPE_PUBLIC_TEST: {
                View view = inflater.inflate(R.layout.message_public_test_item, viewGroup, false);
                return new PublicTestViewHolder(view);
            }
            case TYPE_SP_SUBJECT: {
                View view = inflater.inflate(R.layout.message_single_product_subject, viewGroup, false);
                return new MessageSpSubjectViewHolder(view);
            }
            case TYPE_HOT_SP: {
                View view = inflater.inflate(R.layout.message_hot_sp, viewGroup, false);
                return new HotSpViewHolder(view);
            }
            case TYPE_LOCAL_BIZ: {
                View view = inflater.inflate(R.layout.item_message_local_biz, viewGroup, false);
                return new LocalBizViewHolder(view);
            }
            case TYPE_LOCAL_BIZ_THREE_PIC: {
                // This holder supplies its own layout id through a static method.
                View view = inflater.inflate(TopicLocalBizThreePicViewHolder.getLayoutId(), viewGroup, false);
                return new TopicLocalBizThreePicViewHolder(view);
            }
            // Unknown types get an empty View with a minimum height of 0, so they take up no
            // visible space.
            default: {
                View view = new View(context);
                view.setMinimumHeight(0);
                return new EmptyViewHolder(view);
            }
        }
    }

    /**
     * Each numbered onPhotoClick handler ignores the tapped view and forwards to openScheme. The
     * numbers only pair a handler with one lambda in the binders, so every picture in a row opens
     * the same scheme.
     */
    private void onPhotoClick1(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick2(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick3(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick4(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick5(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick6(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick7(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick8(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick9(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick10(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick11(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick12(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick13(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick14(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick15(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick16(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick17(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick18(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick19(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick20(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick21(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick22(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick23(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick24(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick25(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick26(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick27(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick28(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick29(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick30(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick31(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick32(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick33(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick34(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick35(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick36(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick37(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick38(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick39(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick40(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick41(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick42(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick43(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick44(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick45(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick46(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    private void onPhotoClick47(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    /**
     * Used for the middle picture of a UGC row with three or more images.
     */
    private void onPhotoClick48(TopicItem topicItem, View v) {
        openScheme(topicItem);
    }

    /**
     * A null list counts as an empty list.
     */
    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    /**
     * Each holder hands its row root to PribenexTopicView, which drives the one-, two- or
     * three-picture grid for that row.
     */
    private static class ActivityViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        PribenexTopicView imageGroup;
        TextView titleView;

        public ActivityViewHolder(@NonNull View view) {
            super(view);
            timeView = view.findViewById(R.id.item_time);
            imageGroup = new PribenexTopicView(view);
            titleView = view.findViewById(androidx.media.R.id.title);
        }
    }

    /**
     * Holds the time, title and picture grid for a public-test row. The views are looked up once
     * at construction.
     */
    private static class PublicTestViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        PribenexTopicView imageGroup;
        TextView titleView;

        public PublicTestViewHolder(@NonNull View view) {
            super(view);
            timeView = view.findViewById(R.id.item_time);
            imageGroup = new PribenexTopicView(view);
            titleView = view.findViewById(androidx.media.R.id.title);
        }
    }

    /**
     * Adds the author name, like count and comment count views to the usual time, title and
     * picture grid. It is shared by guide and post rows.
     */
    private static class UgcViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;

        PribenexTopicView imageGroup;

        TextView titleView;

        TextView userNameView;
        TextView likeNumView;
        TextView commentNumView;

        public UgcViewHolder(@NonNull View view) {
            super(view);
            timeView = view.findViewById(R.id.item_time);
            imageGroup = new PribenexTopicView(view);
            titleView = view.findViewById(androidx.media.R.id.title);
            userNameView = view.findViewById(R.id.tv_user_name);
            likeNumView = view.findViewById(R.id.tv_like_num);
            commentNumView = view.findViewById(R.id.tv_comment_num);
        }
    }

    /**
     * Reward rows use the same three views as the activity and public-test rows.
     */
    private static class RewardViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        PribenexTopicView imageGroup;
        TextView titleView;

        public RewardViewHolder(@NonNull View view) {
            super(view);
            timeView = view.findViewById(R.id.item_time);
            imageGroup = new PribenexTopicView(view);
            titleView = view.findViewById(androidx.media.R.id.title);
        }
    }

    /**
     * The descView receives the subject's subtitle.
     */
    private static class HotSpViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        PribenexTopicView imageGroup;
        TextView titleView;
        TextView descView;


        public HotSpViewHolder(View view) {
            super(view);

            timeView = view.findViewById(R.id.item_time);
            imageGroup = new PribenexTopicView(view);
            titleView = view.findViewById(androidx.media.R.id.title);
            descView = view.findViewById(R.id.desc);
        }
    }

    /**
     * Adds business name, description, share count, distance and city views, plus three indicator
     * views.
     */
    private static class LocalBizViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        PribenexTopicView imageGroup;
        TextView nameView;
        TextView descView;
        TextView shareNumView;
        TextView locationView;
        TextView cityView;

        /**
         * Toggled by bindLocalBiz: viewA for a coupon, viewB for vouchers and viewC for packages.
         */
        View viewA;
        View viewB;
        View viewC;

        public LocalBizViewHolder(@NonNull View view) {
            super(view);
            timeView = view.findViewById(R.id.item_time);
            imageGroup = new PribenexTopicView(view);
            nameView = view.findViewById(R.id.business_name);
            descView = view.findViewById(R.id.business_desc);
            shareNumView = view.findViewById(R.id.item_share_num);
            locationView = view.findViewById(R.id.item_location);
            cityView = view.findViewById(R.id.item_city);
            viewA = view.findViewById(R.id.view_a);
            viewB = view.findViewById(R.id.view_b);
            viewC = view.findViewById(R.id.view_c);
        }
    }

    /**
     * Wraps the placeholder view created for unknown types. onBindViewHolder never binds data into
     * it.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
