/*
 * Builds the header of a venue detail screen: name, opening hours, badge icons, feature tags, a
 * swipeable pager of head images with a page counter, a video count and a notice row. bindVenue
 * fills every section from one DealVenue and stores it in the inherited venue field, which the
 * click handlers and pager callbacks read later. The image adapter, the right-edge pull view and
 * the stretch, page and touch listeners are created on the first non-null bind only. Later binds
 * swap the adapter's data and set the adapter on the pager again. Taps open other activities, and
 * many of them also record a tracking event through AdCacheManager.
 */
package com.draleren.expressnews.local.venue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FormatHours;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.HeadImage;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.local.main.home.LocalHomeActivity;
import com.draleren.expressnews.local.venue.recommendation.RecommendationListActivity;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bus.EventBus;

import me.next.tagview.BelvonorTagView;

import stretch.StretchListener;

import event.PagerScrollEvent;

import image.ImageLoader;
import image.ImageUrlUtil;

import common.AdCacheManager;
import common.BaseVenueView;
import biz.HoursDialog;

import helper.ImageUploadHelper;

/**
 * rootView, context, venue and setContentVisible come from BaseVenueView, and the view itself is
 * passed as a click listener, so the superclass must implement View.OnClickListener; onClick below
 * dispatches on the view id.
 */
public class BizHeaderView extends BaseVenueView {
    private View timeLayout;
    private TextView availableTimeText;
    private ImageView timeMoreImage;
    /**
     * Expanded state of the free-text hours. It is only toggled when formatHours has no today
     * entry, and each bind on that path resets it to false.
     */
    private boolean hoursExpanded = false;
    private View couponIconLayout;
    /**
     * Index 0 is shown when isChains is set and index 1 when licenses exist. Both sit inside
     * couponIconLayout, which is hidden when neither is visible.
     */
    private ImageView[] labelImages = new ImageView[2];
    private ImageView lawyerImage;

    private BizHeaderViewPager pager;
    private TextView indicatorText;

    private ImagePagerAdapter adapter;

    private BelvonorTagView<String> tagView;
    private View tagsLayout;
    private View imageTag;

    private TextView nameText;

    /**
     * Last selected pager page, written by the page listener and by each bind. The touch listener
     * reads it to decide whether the parent may take a rightward drag.
     */
    private int currentPage;

    /**
     * Half-turn rotations pivoting on the view's own centre (0.5 of its width and height). Their
     * durations and fill-after are set on the first bind.
     */
    private RotateAnimation expandRotation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private RotateAnimation collapseRotation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    private TextView videoNumText;
    private View noticeLayout;
    private TextView noticeText;
    private TextView timeStatusText;
    private TextView closeText;
    private int eventId;

    /**
     * Arrow rotations for the right pull view: pullUpRotation plays when a drag crosses
     * stretchThreshold and pullDownRotation plays when it drops back under it.
     */
    private RotateAnimation pullUpRotation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private RotateAnimation pullDownRotation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * 0 while the stretch distance is within stretchThreshold and 1 once it is beyond. onReset
     * sets it back to 0.
     */
    private int pullState = 0;

    private DefaultImageListener defaultImageListener;

    /**
     * Distance a finger may move before it counts as a drag. On the first page it limits when a
     * rightward move is handed to the parent.
     */
    private int touchSlop;



    /**
     * Fired when the business default logo is tapped, and on a right pull release while that logo
     * is showing and getImageNum() is 0. Every caller checks for null first.
     */
    interface DefaultImageListener {
        void onTriggered();
    }

    /**
     * 70 dp in pixels using the system density, rounded by adding 0.5 before the int cast. At
     * density 3.0 this is (int) 210.5 = 210 px.
     */
    private static final int stretchThreshold = (int) (70 * Resources.getSystem().getDisplayMetrics().density + 0.5);

    /**
     * Used only to measure free-text hours in isTextTooLong, at the same 14 dp size set in
     * initViews.
     */
    private Paint textPaint;

    /**
     * initViews runs right after super and looks up every child through rootView and context, so
     * the superclass constructor must already have set them.
     */
    BizHeaderView(Context activity) {
        super(activity);
        initViews();
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Adds each per-character advance from getTextWidths into an int. Each compound add truncates,
     * so two widths of 7.6 give 7 and then 14, not 15. Empty text gives 0.
     */
    private int measureTextWidth(Paint paint, String text) {
        int width = 0;
        int size = text.length();
        float[] widthArray = new float[size];
        paint.getTextWidths(text, widthArray);
        for (int i = 0; i < widthArray.length; i++) {
            width += widthArray[i];
        }
        return width;
    }

    /**
     * Finds and wires every child view once. The name, hours, tag, video, notice and close views
     * are then only updated by bindVenue.
     */
    private void initViews() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.dp2px(14));

        nameText = (TextView) rootView.findViewById(R.id.venue_store_name);
        availableTimeText = (TextView) rootView.findViewById(R.id.business_avaliable_time);
        timeLayout = rootView.findViewById(R.id.rl_time);
        timeLayout.setOnClickListener(this);
        timeMoreImage = (ImageView) rootView.findViewById(R.id.business_time_more);
        couponIconLayout = rootView.findViewById(R.id.layout_coupon_icon);
        labelImages[0] = (ImageView) rootView.findViewById(R.id.image_label_3);
        labelImages[1] = (ImageView) rootView.findViewById(R.id.image_label_4);

        pager = (BizHeaderViewPager) rootView.findViewById(R.id.pager);
        indicatorText = (TextView) rootView.findViewById(R.id.txt_indicator_num);

        tagView = (BelvonorTagView<String>) rootView.findViewById(R.id.tagview_feature);
        tagsLayout = rootView.findViewById(R.id.layout_tags);
        tagsLayout.setOnClickListener(this);
        imageTag = rootView.findViewById(R.id.image_tag);
        // Setting even a null listener marks the view clickable, so taps on the content area are
        // consumed here and reach nothing beneath it.
        rootView.findViewById(R.id.layout_content).setOnClickListener(null);

        ViewGroup.LayoutParams layoutParams = rootView.findViewById(R.id.layout_head_image).getLayoutParams();
        // Height is three quarters of the screen width plus 15 dp. For example, 1080 px wide at
        // density 3 gives 810 + 45 = 855 px.
        layoutParams.height = (int) (App.screenWidth * 0.75 + DensityUtil.dp2px(15));

        videoNumText = (TextView) rootView.findViewById(R.id.txt_video_num);
        videoNumText.setOnClickListener(this);
        noticeLayout = rootView.findViewById(R.id.rl_notice);
        noticeLayout.setOnClickListener(this);
        noticeText = (TextView) rootView.findViewById(R.id.text_biz_notice);
        lawyerImage = (ImageView) rootView.findViewById(R.id.image_label_lawyer);
        timeStatusText = (TextView) rootView.findViewById(R.id.text_time_status);
        closeText = (TextView) rootView.findViewById(R.id.text_biz_close);
        ImageUploadHelper.setShapeBackground(closeText, 0,0,0, context.getResources().getColor(R.color.dm_white_alphaF4),context.getResources().getColor(R.color.dm_white_alphaF4),DensityUtil.dp2px(16));
        // The second phrase is wrapped in a font tag, so Html.fromHtml renders it in #FF285A while
        // the rest keeps the view's text colour.
        String closeStr = "此商家已关店，去看看 <font color='#FF285A'>其他好店</font>";
        // The flags overload of Html.fromHtml exists from API 24 (N). Older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            closeText.setText(Html.fromHtml(closeStr, Html.FROM_HTML_MODE_LEGACY));
        } else{
            closeText.setText(Html.fromHtml(closeStr));
        }
        closeText.setOnClickListener(this);
    }

    /**
     * A video with a non-empty URL plays directly and records no event. Anything else opens the
     * recommendation list on the all tab at this image's id and records click-biz-image. Nothing
     * happens before a venue is bound.
     */
    private void openHeadImage(HeadImage headImage) {
        if (venue == null || headImage == null) {
            return;
        }
        if (TextUtils.equals(headImage.getMediaType(), "video") && !TextUtils.isEmpty(headImage.getVideoUrl())) {
            AdCacheManager.playVideo(context, headImage.getVideoUrl(), headImage.isOriginal());
            return;
        }
        RecommendationListActivity.startWithTab(context, venue.getId(), "all", headImage.getId());
        AdCacheManager.trackEvent(context, "click-biz-image", venue, "");
    }

    /**
     * A newline always counts as too long. Otherwise the text is too long when its width exceeds
     * the screen width less 61 dp; for example, 1080 px at density 3 leaves 1080 - 183 = 897 px.
     * The result decides whether the hours row gets an expand arrow.
     */
    private boolean isTextTooLong(String text) {
        if (text.contains("\n")) {
            return true;
        }
        return App.screenWidth - DensityUtil.dp2px(61) < measureTextWidth(textPaint, text);
    }

    /**
     * Opens the introduction scrolled to the licenses, for the lawyer-style license image. Nothing
     * happens when bizIntroduction is null.
     */
    private void onLicenseClicked(DealVenue dealVenue, View view) {
        if (dealVenue.bizIntroduction != null) {
            BizIntroductionActivity.startScrollLicense(context, dealVenue.getId(), true);
            AdCacheManager.trackEvent(context, "click-biz-cert", venue, "");
        }
    }

    /**
     * Same target and event as onLicenseClicked, wired to the license badge in the normal style.
     */
    private void onCertificateClicked(DealVenue dealVenue, View v) {
        if (dealVenue.bizIntroduction != null) {
            BizIntroductionActivity.startScrollLicense(context, dealVenue.getId(), true);
            AdCacheManager.trackEvent(context, "click-biz-cert", venue, "");
        }
    }

    /**
     * Every tag opens the same introduction page. The tag position is not used.
     */
    private void onTagClicked(DealVenue dealVenue, int position) {
        if (dealVenue.bizIntroduction != null) {
            BizIntroductionActivity.start(context, dealVenue.getId());
        }
    }

    /**
     * Opens the image list at item 0. The indicator uses it while the default logo is the shown
     * page.
     */
    private void onVenueImageClicked(View view) {

        if (venue != null) {
            RecommendationListActivity.startWithTab(context, venue.getId(), "all", 0);
            AdCacheManager.trackEvent(context, "click-biz-image", venue, "");
        }
    }

    /**
     * Resolves the head image at the raw pager index and opens the list at that image's id.
     */
    private void onHeadImageClicked(int index, View view) {
        HeadImage headImage = venue.getHeadImages().get(index);
        if (venue != null && headImage != null) {
            RecommendationListActivity.startWithTab(context, venue.getId(), "all", headImage.getId());
            AdCacheManager.trackEvent(context, "click-biz-image", venue, "");
        }
    }

    /**
     * Keeps the default logo out of the count whenever it is the first head image. While it is
     * shown, only the total appears; other positions shift down by one. With images [default logo,
     * a, b] and getImageNum() 2, position 0 shows "2" and position 2 shows 2+1-1, that is "2/2". A
     * non-default first logo counts normally as "1/N".
     */
    private void updateImageIndicator(int position) {

        boolean isLogo = false;
        boolean isDefaultLogo = false;
        // Both flags stay false when the position is out of range or there are no head images.
        // Head image 0 is read only inside this guard, so an empty list is never indexed.
        if (position >= 0 && venue.getHeadImages() != null && position < venue.getHeadImages().size()) {
            // 当前为logo
            isLogo = "logo".equals(venue.getHeadImages().get(position).getType());
            // 首张为商家默认logo
            HeadImage image = venue.getHeadImages().get(0);
            isDefaultLogo = "logo".equals(image.getType()) && image.getIsBizDefault();
        }

        // 首张商家默认logo不参与计数
        if (isLogo && isDefaultLogo) {
            indicatorText.setText(String.valueOf(venue.getImageNum()));
        } else {
            indicatorText.setText(String.format("%s/%s", String.valueOf(position + 1 - (isDefaultLogo ? 1 : 0)), String.valueOf(venue.getImageNum())));
        }

        // 小于等于一张图，不显示指示器
        indicatorText.setVisibility(venue.getImageNum() <= 1 ? View.GONE : View.VISIBLE);

        // 重置点击监听
        final int headImageIndex = position - (isDefaultLogo ? 1 : 0);
        // 商家图片点击
        if (headImageIndex < 0) {
            indicatorText.setOnClickListener(v -> onVenueImageClicked(v));
        } else if (venue.getHeadImages() != null && position < venue.getHeadImages().size()) {
            // 商家头图点击
            indicatorText.setOnClickListener(v -> onHeadImageClicked(position, v));
        } else {
            indicatorText.setOnClickListener(null);
        }
    }

    /**
     * Dispatches on the image at the current page. A default business logo goes to
     * defaultImageListener, while other logos and photos go to openHeadImage. It is reached
     * through onClick for the pager id, and null lists, out-of-range pages and null entries are
     * ignored.
     */
    private void onPagerClicked() {
        if (venue == null || venue.getHeadImages() == null) {
            return;
        }

        final int currentItem = pager.getCurrentItem();
        if (currentItem < 0|| currentItem >= venue.getHeadImages().size()) {
            return;
        }
        final HeadImage image = venue.getHeadImages().get(currentItem);
        if (image == null) {
            return;
        }
        if ("logo".equals(image.getType())) { // logo图，包含默认logo的情况
            if (!image.getIsBizDefault()) {
                openHeadImage(image);
            } else if (defaultImageListener != null) {
                defaultImageListener.onTriggered();
            }
        } else {
            openHeadImage(image);
        }
    }

    /**
     * The id tags every PagerScrollEvent posted from the touch listener and is forwarded to the
     * pager.
     */
    public void setEventId(int eventId) {
        this.eventId = eventId;
        pager.setEventId(eventId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.business_header_layout;
    }

    /**
     * Null is allowed, since every onTriggered call is guarded.
     */
    void setDefaultImageListener(DefaultImageListener listener) {
        defaultImageListener = listener;
    }

    /**
     * One page per HeadImage. Pages are inflated on demand, tagged with their position and used as
     * their own key object, so isViewFromObject compares identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<HeadImage> headImages;
        private final Context context;

        ImagePagerAdapter(Context context, List<HeadImage> headImages) {
            this.context = context;
            this.headImages = headImages;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // An out-of-range index or a null entry returns a bare ImageView that is never added
            // to the container, so that page stays blank.
            if (headImages != null && position < headImages.size()) {
                final HeadImage headImage = headImages.get(position);
                if (headImage == null) {
                    return new ImageView(context);
                }
                final String headImageUrl = headImage.getImageUrl();
                View view = LayoutInflater.from(context).inflate(R.layout.view_biz_head_image, null);
                ImageView imageView = view.findViewById(R.id.image_bg);
                // getItemPosition relies on this tag. Every page added to the container carries
                // one.
                view.setTag(position);
                ImageView videoView = view.findViewById(R.id.image_video);
                // Same video test as openHeadImage, so the play overlay shows exactly when a tap
                // would play the video.
                if (TextUtils.equals(headImage.getMediaType(), "video") && !TextUtils.isEmpty(headImage.getVideoUrl())) {
                    videoView.setVisibility(View.VISIBLE);
                } else {
                    videoView.setVisibility(View.GONE);
                }

                // Logos are requested 1080 px wide in cover mode. A default logo hands its tap to
                // defaultImageListener rather than opening the image list.
                if ("logo".equals(headImage.getType())) { // Logo图
                    String url = headImageUrl;
                    url = ImageUrlUtil.resizeUrl(url, 1080, 0, ImageUrlUtil.MODE_COVER);
                    ImageLoader.loadImage(context, R.drawable.deal_placeholder_big, imageView, url);
                    if (!headImage.getIsBizDefault()) { // 非默认logo
                        view.setOnClickListener(v -> onHeadImageTapped(headImage, v));
                    } else { // 默认logo，交给默认图监听
                        view.setOnClickListener(v -> onDefaultLogoClicked(v));
                    }
                } else { // 其他照片
                    String url = headImageUrl;
                    // Photos resize only a non-empty URL. An empty one goes straight to the
                    // loader, which shows the placeholder drawable.
                    if (!TextUtils.isEmpty(url)) {
                        url = ImageUrlUtil.resizeUrl(url, 1080, 0, ImageUrlUtil.MODE_COVER);
                    }
                    ImageLoader.loadImage(context, R.drawable.deal_placeholder_big, imageView, url);
                    view.setOnClickListener(v -> onPhotoTapped(headImage, v));
                }

                // The page is added here and removed in destroyItem. Returning the view makes it
                // the key ViewPager passes back.
                container.addView(view);
                return view;
            } else {
                return new ImageView(context);
            }
        }

        private void onHeadImageTapped(HeadImage headImage, View view) {
            openHeadImage(headImage);
        }

        private void onPhotoTapped(HeadImage headImage, View view) {
            openHeadImage(headImage);
        }

        private void onDefaultLogoClicked(View view) {
            if (defaultImageListener != null) {
                defaultImageListener.onTriggered();
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes only the child identical to the key object. If it is no longer attached, the
            // loop finds nothing and nothing changes.
            final int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                final View view = container.getChildAt(i);
                if (view == object) {
                    container.removeView(view);
                    break;
                }
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return headImages == null ? 0 : headImages.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // An untagged view reports POSITION_NONE so ViewPager rebuilds it. Tagged pages fall
            // back to the base result, POSITION_UNCHANGED, so notifyDataSetChanged keeps them and
            // only adjusts to a new count.
            if ((Integer) (((View) object).getTag()) == null) {
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        /**
         * A null list leaves the previous list in place. A non-null list is stored without
         * copying.
         */
        void setData(List<HeadImage> headImages) {
            if (headImages == null) {
                return;
            }
            this.headImages = headImages;
        }
    }

    /**
     * A null venue hides the content and leaves the stored venue unchanged. Otherwise each section
     * is refilled from dealVenue, and the pager setup in the else branch runs on the first
     * non-null bind only.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindVenue(DealVenue dealVenue) {
        if (dealVenue == null) {
            setContentVisible(false);
            return;
        }
        venue = dealVenue;
        setContentVisible(true);
        // Both names are joined with a space when both are present. Otherwise whichever one is
        // non-empty is used, and with neither the name is cleared to an empty string.
        if(!TextUtils.isEmpty(dealVenue.getName()) && !TextUtils.isEmpty(dealVenue.getNameEn())){
            nameText.setText(dealVenue.getName()+" "+dealVenue.getNameEn());
        } else {
            String title="";
            if(!TextUtils.isEmpty(dealVenue.getName())){
                title=dealVenue.getName();
            } else if(!TextUtils.isEmpty(dealVenue.getNameEn())){
                title=dealVenue.getNameEn();
            }
            nameText.setText(title);
        }

        // Status 6 shows the close button and the status label but hides the hours text and arrow.
        // onClick returns early for the hours row in this state.
        if (dealVenue.status == 6) { // 已关店
            closeText.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
            timeStatusText.setVisibility(View.VISIBLE);
            timeMoreImage.setVisibility(View.GONE);
            availableTimeText.setVisibility(View.GONE);
            timeStatusText.setText("已关店");
            timeStatusText.setTextColor(context.getResources().getColor(R.color.dm_main));
        } else {
            closeText.setVisibility(View.GONE);
            // Structured hours: the label and colours follow today.isOpen(). The text is the day
            // followed by two dm_blank_place strings, then the hours joined by a full-width comma.
            // For example, day D with hours [h1, h2] gives D, two blanks, then "h1，h2". An empty
            // hours list leaves the text empty even when a day is set.
            FormatHours today = dealVenue.formatHours;
            if (today != null && today.today != null) {
                timeLayout.setVisibility(View.VISIBLE);
                timeStatusText.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                if (dealVenue.formatHours.today.isOpen()) {
                    timeStatusText.setText("营业中");
                    timeStatusText.setTextColor(context.getResources().getColor(R.color.color_00A682));
                    availableTimeText.setTextColor(context.getResources().getColor(R.color.color_333333));
                } else {
                    timeStatusText.setText("休息中");
                    timeStatusText.setTextColor(context.getResources().getColor(R.color.dm_main));
                    availableTimeText.setTextColor(context.getResources().getColor(R.color.text_color_99));
                }
                ArrayList<String> dayHours = dealVenue.formatHours.today.hours;
                if (dayHours != null && dayHours.size() > 0) {
                    if (!TextUtils.isEmpty(dealVenue.formatHours.today.day)) {
                        builder.append(dealVenue.formatHours.today.day).append(context.getResources().getString(R.string.dm_blank_place)).append(context.getResources().getString(R.string.dm_blank_place));

                    }
                    for (int i = 0; i < dealVenue.formatHours.today.hours.size(); i++) {
                        builder.append(dealVenue.formatHours.today.hours.get(i));
                        if (i != dealVenue.formatHours.today.hours.size() - 1) {
                            builder.append("，");
                        }
                    }
                }
                // On this path the arrow always shows and tapping the row opens HoursDialog, so
                // the text stays on one line.
                availableTimeText.setSingleLine(true);
                availableTimeText.setText(builder.toString());
                timeMoreImage.setVisibility(View.VISIBLE);
                timeMoreImage.setImageResource(R.drawable.ic_business_arrows_a);
            } else if (!TextUtils.isEmpty(dealVenue.getHours())) {
                timeLayout.setVisibility(View.VISIBLE);
                timeStatusText.setVisibility(View.GONE);
                hoursExpanded = false;
                availableTimeText.setSingleLine(true);
                availableTimeText.setTextColor(context.getResources().getColor(R.color.color_333333));
                availableTimeText.setText(dealVenue.getHours());
                if (isTextTooLong(dealVenue.getHours())) {
                    timeMoreImage.setVisibility(View.VISIBLE);
                    timeMoreImage.setImageResource(R.drawable.ic_business_arrows_c);
                } else {
                    timeMoreImage.setVisibility(View.GONE);
                }
            } else {
                timeLayout.setVisibility(View.GONE);
            }
        }
        // The lawyer style hides the badge group and shows its own license image. The normal style
        // shows the chain and license badges independently.
        if (dealVenue.isLawyerType()) { // 律所样式
            couponIconLayout.setVisibility(View.GONE);
            if (dealVenue.licenseList != null && dealVenue.licenseList.size() > 0) {
                lawyerImage.setVisibility(View.VISIBLE);
                lawyerImage.setOnClickListener(v -> onLicenseClicked(dealVenue, v));
            } else{
                lawyerImage.setVisibility(View.GONE);
            }

        } else { // 普通样式
            lawyerImage.setVisibility(View.GONE);
            boolean isShowLabel = false;
            if (dealVenue.isChains) {
                labelImages[0].setVisibility(View.VISIBLE);
                isShowLabel = true;
            } else {
                labelImages[0].setVisibility(View.GONE);
            }
            if (dealVenue.licenseList != null && dealVenue.licenseList.size() > 0) {
                labelImages[1].setVisibility(View.VISIBLE);
                labelImages[1].setOnClickListener(v -> onCertificateClicked(dealVenue, v));
                isShowLabel = true;
            } else {
                labelImages[1].setVisibility(View.GONE);
            }

            if (isShowLabel) {
                couponIconLayout.setVisibility(View.VISIBLE);
            } else {
                couponIconLayout.setVisibility(View.GONE);
            }
        }

        // Restaurants and venues without feature tags hide the row. The split does no trimming, so
        // "a, b" gives "a" and " b". The listeners are set again on every bind, so they capture
        // the current dealVenue.
        if (dealVenue.isRestaurantType() || TextUtils.isEmpty(dealVenue.getFeatureTags())) {
            tagsLayout.setVisibility(View.GONE);
        } else {
            tagsLayout.setVisibility(View.VISIBLE);
            if (dealVenue.bizIntroduction == null) {
                imageTag.setVisibility(View.GONE);
            } else {
                imageTag.setVisibility(View.VISIBLE);
            }
            String tag = dealVenue.getFeatureTags();
            String[] tagList = tag.split(",");
            tagView.setOnBindViewDataListener(BizHeaderView::bindTagText);
            tagView.setTags(Arrays.asList(tagList));
            tagView.setOnTagClickListener(index -> onTagClicked(dealVenue, index));
        }

        // Setting the adapter again makes ViewPager drop its pages and rebuild them from the new
        // list.
        if (adapter != null) {
            adapter.setData(dealVenue.getHeadImages());
            pager.setAdapter(adapter);
        } else {
            // The animations, pull view, stretch, page and touch listeners are set up once, on the
            // first non-null bind. The release handler reads the currently bound venue.
            expandRotation.setFillAfter(true);
            expandRotation.setDuration(300);
            collapseRotation.setDuration(300);
            pullUpRotation.setFillAfter(true);
            pullUpRotation.setDuration(300);
            pullDownRotation.setDuration(300);


            // Inflated without a parent because the pager places it as the right-edge pull view;
            // there is no left pull view.
            final View rightView = LayoutInflater.from(context).inflate(R.layout.item_pager_right, null);

            pager.setPullViews(null, rightView);

            adapter = new ImagePagerAdapter(context, dealVenue.getHeadImages());
            pager.setAdapter(adapter);
            pager.setOnStretchListener(new StretchListener() {
                @Override
                public void onStretch(int model, int distance) {
                    // A left stretch only updates pullState. The text and arrow below change on
                    // right stretches.
                    if (BizHeaderViewPager.MODEL_LEFT == model) {
                        pullState = Math.abs(distance) > stretchThreshold ? 1 : 0;
                    } else if (BizHeaderViewPager.MODEL_RIGHT == model) {
                        int oldState = pullState;
                        pullState = Math.abs(distance) > stretchThreshold ? 1 : 0;
                        // The tip and arrow change only on transitions. 0 to 1 plays
                        // pullUpRotation, 1 to 0 plays pullDownRotation, and repeated moves on one
                        // side of the threshold do nothing.
                        if (oldState != pullState) {
                            TextView tipsTextView = (TextView) rightView.findViewById(R.id.tv_tips);
                            ImageView imageView = (ImageView) rightView.findViewById(R.id.iv_pull);
                            tipsTextView.setText(context.getResources().getString(0 == pullState ? R.string.gd_pull_normal : R.string.gd_pull_refresh));
                            if (0 == pullState && 1 == oldState) {
                                imageView.startAnimation(pullDownRotation);
                            } else if (1 == pullState) {
                                imageView.startAnimation(pullUpRotation);
                            }
                        }

                    }
                }

                @Override
                public void onRelease(int model, int distance) {
                    if (BizHeaderViewPager.MODEL_RIGHT == model) {
                        if (distance >= stretchThreshold) {
                            // Reads the venue bound at release time rather than the one from the
                            // first bind, so later binds take effect.
                            final DealVenue dealVenue = venue;
                            int currentItem = pager.getCurrentItem();
                            final boolean isLogo;
                            final boolean isDefaultLogo;
                            if (currentItem < 0 || dealVenue.getHeadImages() == null || currentItem >= dealVenue.getHeadImages().size()) {
                                isLogo = false;
                                isDefaultLogo = false;
                            } else {
                                // 当前为logo
                                isLogo = "logo".equals(dealVenue.getHeadImages().get(currentItem).getType());
                                // 首张为商家默认logo
                                HeadImage image = dealVenue.getHeadImages().get(0);
                                isDefaultLogo = "logo".equals(image.getType()) && image.getIsBizDefault();
                            }
                            // 当前为默认logo图，并且无其他图片
                            if (isLogo && isDefaultLogo && dealVenue.getImageNum() == 0) {
                                if (defaultImageListener != null) {
                                    defaultImageListener.onTriggered();
                                }
                            } else { // 否则跳转到商家图片列表
                                RecommendationListActivity.startWithTab(context, dealVenue.getId(), "all", 0);
                                AdCacheManager.trackEvent(context, "click-biz-image", dealVenue, "");
                            }

                        }
                    }
                }

                @Override
                public void onReset(int model) {
                    pullState = 0;

                    if (BizHeaderViewPager.MODEL_RIGHT == model) {
                        TextView tipsTextView = (TextView) rightView.findViewById(R.id.tv_tips);
                        ImageView imageView = (ImageView) rightView.findViewById(R.id.iv_pull);
                        imageView.clearAnimation();
                        tipsTextView.setText(context.getResources().getString(R.string.gd_pull_normal));
                        // Refreshes the adapter after the pull view is restored. Tagged pages are
                        // kept, as getItemPosition shows.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // This is the model the stretch callbacks test for (MODEL_RIGHT). MODEL_LEFT only
            // updates pullState.
            pager.setStretchModel(BizHeaderViewPager.MODEL_RIGHT);

            // Keeps currentPage and the counter in step with the selected page. The scroll and
            // state callbacks do nothing.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    onPageScrolled(position, 0, 0);

                    currentPage = position;

                    updateImageIndicator(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Always returns false, so the pager still receives and handles every event. The
            // listener only adjusts parent interception, slide-back and bus events.
            pager.setOnTouchListener(new View.OnTouchListener() {

                int downX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Slide-back is allowed only when the drag starts on the first page.
                            if (context instanceof SlideBackAppCompatActivity) {
                                final int currentItem = pager.getCurrentItem();
                                ((SlideBackAppCompatActivity) context).setSlideBackEnable(currentItem == 0);
                            }
                            // Posts false when a touch begins and true in the up/cancel case, with
                            // eventId identifying this header.
                            EventBus.getInstance().post(new PagerScrollEvent(eventId, false));
                            pager.getParent().requestDisallowInterceptTouchEvent(true);
                            downX = (int) event.getX();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        // Up and cancel restore slide-back and post the end event. Resetting downX
                        // to 0 marks the anchor as unset for the next gesture.
                        case MotionEvent.ACTION_UP:
                            downX = 0;
                            if (context instanceof SlideBackAppCompatActivity) {
                                ((SlideBackAppCompatActivity) context).setSlideBackEnable(true);
                            }
                            pager.getParent().requestDisallowInterceptTouchEvent(true);
                            EventBus.getInstance().post(new PagerScrollEvent(eventId, true));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A zero downX counts as unset, so a gesture whose down event was not
                            // seen, or that began at x 0, is anchored at its first move.
                            if (downX == 0) {
                                downX = (int) event.getX();
                            }
                            final int currentX = (int) event.getX();
                            final int dX = currentX - downX;
                            if (currentPage == 0) {
                                // On the first page a rightward drag past the touch slop goes to
                                // the parent, unless MODEL_LEFT of the pager's refresh model is set,
                                // in which case the pager keeps it.
                                if (dX > touchSlop) {
                                    final boolean refreshable = (pager.getRefreshModel() & BizHeaderViewPager.MODEL_LEFT) > 0;
                                    if (!refreshable) {
                                        pager.getParent().requestDisallowInterceptTouchEvent(false);
                                    } else {
                                        pager.getParent().requestDisallowInterceptTouchEvent(true);
                                    }
                                }
                            } else {
                                // Pages other than the first always keep the drag from the parent.
                                pager.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            break;
                    }
                    return false;
                }
            });
        }

        // Runs on every non-null bind, so the counter matches the page the pager is on after the
        // data swap.
        currentPage = pager.getCurrentItem();
        updateImageIndicator(currentPage);


        // The count shows only when positive. A tap opens the image list on the video tab.
        if (dealVenue.videoNum > 0) {
            videoNumText.setVisibility(View.VISIBLE);
            videoNumText.setText(String.valueOf(dealVenue.videoNum));
        } else {
            videoNumText.setVisibility(View.GONE);
        }

        // The notice row needs both a notice object and a non-empty title.
        if (dealVenue.bizNotice != null && !TextUtils.isEmpty(dealVenue.bizNotice.title)) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setText(dealVenue.bizNotice.title);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes each tag view the tag widget creates is a TextView.
     */
    private static void bindTagText(View rootView, String text) {
        ((TextView) rootView).setText(text);
    }

    /**
     * Taps are ignored until a venue has been bound.
     */
    @Override
    public void onClick(View v) {
        if (venue == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_tags:
                if (venue.bizIntroduction != null) {
                    BizIntroductionActivity.start(context, venue.getId());
                }
                break;
            case R.id.pager:
                onPagerClicked();
                break;
            case R.id.txt_video_num:
                RecommendationListActivity.startWithTab(context, venue.getId(), "video", 0);
                break;
            case R.id.rl_notice:
                // Casts context to Activity, so this row requires the header to be built with an
                // Activity context.
                BizNoticeActivity.start((Activity) context, venue.getId());
                break;
            case R.id.text_biz_close:
                // Opens the local home screen, then finishes the current screen when the context
                // is an Activity.
                Intent intent = new Intent(context, LocalHomeActivity.class);
                context.startActivity(intent);
                if(context instanceof Activity){
                    ((Activity)context).finish();
                }
                break;
            case R.id.rl_time:
                // Closed venues return before the tracking event. Structured hours open a dialog;
                // free-text hours toggle between one line and several only while the arrow is
                // visible. Both non-closed paths record click-biz-hour, even when nothing toggles.
                if (venue.status == 6) {
                    return;
                }
                FormatHours hours = venue.formatHours;
                if (hours != null && hours.today != null) {
                    new HoursDialog(context).show(venue.formatHours);
                } else if (timeMoreImage.getVisibility() == View.VISIBLE) {
                    if (hoursExpanded) {
                        hoursExpanded = false;
                        availableTimeText.setSingleLine(true);
                        timeMoreImage.setImageResource(R.drawable.ic_business_arrows_c);
                    } else {
                        hoursExpanded = true;
                        availableTimeText.setSingleLine(false);
                        timeMoreImage.setImageResource(R.drawable.ic_business_arrows_b);
                    }
                }
                AdCacheManager.trackEvent(context, "click-biz-hour", venue, "");
                break;
        }
    }
}
