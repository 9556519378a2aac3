/*
 * Shows a coronavirus trend-map card and turns it into bitmaps for sharing. loadVirusInfo reads
 * the map URL from settings and the CoronaVirusInfo extra, and succeeds only when both are
 * present. setupShareView inflates a TrendMapCardGenerator card into the container and starts
 * generation. On success the callback passes a full long bitmap and a bitmap of the map image
 * alone to the ShareCallback, then blurs the background with the long bitmap. On error it hides
 * the card and caps the image container's height. The inner generator fills in title, date, counts
 * and QR area, and requests the map and optional adjust image.
 */
package com.draleren.expressnews.galdatix.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvonor.base.widget.FixedAspectRatioImageView;
import com.mb.library.app.App;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.photo.BaseDealItem;
import com.draleren.expressnews.photo.DmBlurringView;
import com.draleren.expressnews.photo.GenerateAndSharePhotoActivity;
import com.draleren.expressnews.photo.ImageItem;

import de.com.belvonor.android.R;

import image.ImageUrlUtil;

import model.CoronaVirusInfo;

import qrcode.QrCodeEncoder;

import app.util.AppVariant;
import app.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoronaTrendMapShareActivity extends GenerateAndSharePhotoActivity {
    private CoronaVirusInfo virusInfo;
    /**
     * Set in loadVirusInfo and read by the inner generator for its image request and hasMapUrl
     * check.
     */
    private String mapUrl;

    private View cardView;

    private TrendMapCardGenerator cardGenerator;

    private View imageContainer;

    protected DmBlurringView blurringView;

    /**
     * 获取传递过来的疫情地图
     */
    @Override
    protected boolean loadVirusInfo(Intent intent) {
        mapUrl = SettingsUtil.getCoronaTrendMapImage();
        //  show share page once
        SettingsUtil.setCoronaTrendMapImage(CoronaTrendMapShareActivity.this, "");

        Serializable data = getIntent().getSerializableExtra("corona_virus_info");
        if (data instanceof CoronaVirusInfo){
            virusInfo = (CoronaVirusInfo) data;
        }

        // True only when an info object was received and a map URL was found; either one missing
        // makes this false.
        return !(virusInfo == null || TextUtils.isEmpty(mapUrl));
    }



    @Override
    protected void setupShareView(ViewGroup cardContainerLayout, ShareCallback callBack) {
        cardGenerator = new TrendMapCardGenerator(this, new BaseDealItem.Callback() {

            @Override
            public void onGenerated(BaseDealItem cardGen, String error) {

                // Success path: the long card bitmap, the share bitmap and the blur are all
                // produced only when no error text came back.
                if (TextUtils.isEmpty(error)) {
                    // Renders the whole card view into one tall ARGB_8888 bitmap, which keeps the
                    // alpha channel; the same bitmap is later used as the blur source.
                    Bitmap longshot = BaseDealItem.createLongBitmap(cardGen.getCardView()
                            , Bitmap.Config.ARGB_8888, true);
                    callBack.onFullBitmap(longshot);

                    if (TextUtils.isEmpty(error)) {
                        // Built from a separate view obtained through createView(null, null), then
                        // stored on the generator via setShareBitmap.
                        Bitmap frdBitmap = buildShareBitmap(cardGen);
                        cardGen.setShareBitmap(frdBitmap, true);
                    }

                    // getContentView returns the map ImageView, so the bitmap sent to
                    // onShareBitmap holds only the map image, not the text parts of the card.
                    View frdShareView = cardGen.getContentView();
                    Bitmap frdShareBmp = BaseDealItem.createBitmap(frdShareView, Bitmap.Config.ARGB_8888);
                    callBack.onShareBitmap(frdShareBmp);

                    // Posted with runOnUiThread so the blurring view is changed on the main thread
                    // whichever thread delivers this callback.
                    runOnUiThread(() -> applyBlur(longshot));
                }

                if (!TextUtils.isEmpty(error)) {
                    cardView.setVisibility(View.GONE);
                    // Both heights are measured values. For example, with shareLayout at 1200 px
                    // and the container at 1500 px, the container is cut to 1200 px and the image
                    // is left unscaled.
                    int blurViewMaxHeight = shareLayout.getMeasuredHeight();
                    int originImageContainerH = imageContainer.getMeasuredHeight();
                    if (originImageContainerH > blurViewMaxHeight){
                        //  图片高度比虚化图层高，把imageContainer高度改小，底部留空白
                        ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
                        params.height = blurViewMaxHeight;
                        imageContainer.setLayoutParams(params);
                    }
                    // The error goes to the caller only after the card is hidden and the layout
                    // adjusted.
                    callBack.onError(error);
                }
            }

            @Override
            public void onCancelled() {
                callBack.onCancel();
            }

            private void applyBlur(Bitmap longshot) {
                if (blurringView != null) {
                    blurringView.setBitmapToBlur(longshot);
                    blurringView.invalidate();
                }
            }
        });
        //   获取传递过来的疫情地图
        Serializable data = getIntent().getSerializableExtra("corona_virus_info");
        if (data instanceof CoronaVirusInfo){
            virusInfo = (CoronaVirusInfo) data;
        }
        // The card is created and attached before generate runs, because the generator's view
        // lookups go through rootView.
        cardView = cardGenerator.createView(cardContainerLayout, virusInfo);
        cardContainerLayout.addView(cardView);
        cardGenerator.generate(virusInfo);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        imageContainer = findViewById(R.id.image_container);
        // May be absent in the layout, so applyBlur and onDestroy both check it for null.
        blurringView = findViewById(R.id.bg_share_buttons);
    }

    @Override
    protected void onImageLoaded(ImageView scrolledContainer) {

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_share_corona_virus_info);
    }

    @Override
    public void onBackPressed() {
        // While the loading dialog is up, back dismisses it and closes the screen at once instead
        // of using the default back handling.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private Bitmap buildShareBitmap(BaseDealItem bitmapBuilder) {
        // A null builder gives a null bitmap, which then reaches setShareBitmap unchanged.
        if (null == bitmapBuilder) return null;
        final View v = bitmapBuilder.createView(null, null);
        View tgtView = v.findViewById(R.id.share_content);
        // Falls back to the root view when the layout has no share_content child.
        tgtView = tgtView != null ? tgtView : v;
        // RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
        return BaseDealItem.createBitmap(tgtView, Bitmap.Config.RGB_565);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishOnBack = true;
        // The dialog may not exist yet, so cancel-on-back is set only when it does.
        if (loadingDialog != null){
            loadingDialog.setCancelOnBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The drawing cache, the generator and the blur view are released before super.onDestroy.
        if (cardView != null) {
            cardView.setDrawingCacheEnabled(false);
            cardView.destroyDrawingCache();
        }

        if (cardGenerator != null) {
            cardGenerator.release();
        }
        if (blurringView != null) {
            blurringView.release();
        }

        super.onDestroy();
    }

    /**
     * Builds the share card for the trend map.
     */
    public class TrendMapCardGenerator extends BaseDealItem<CoronaVirusInfo> {

        /**
         * Assigned in both buildImageRequests and bindData; null until one of them runs, and
         * getContentView returns it as is.
         */
        private FixedAspectRatioImageView contentImage;

        public TrendMapCardGenerator(Context ctx, BaseDealItem.Callback listener) {
            super(ctx, listener);
        }

        @Override
        protected void adjustImageAspectRatio() {
            super.adjustImageAspectRatio();
            if (contentImage != null){
                Drawable drawable = contentImage.getDrawable();
                if (drawable == null) return;
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicWidth == 0 || intrinsicHeight == 0) {
                    return;
                }
                // The ratio is height over width: a 1080 x 1620 drawable gives 1.5. A zero
                // dimension returns early, so the ratio is never zero or infinite.
                float aspectRatio = (float) intrinsicHeight / (float) intrinsicWidth;
                contentImage.setAspectRatio(aspectRatio);
            }
        }

        @Override
        protected List<ImageItem> buildImageRequests(CoronaVirusInfo cardData) {
            List<ImageItem> requests = new ArrayList<>();
            // Reads the outer virusInfo, not cardData; with no info, no images are requested.
            if (virusInfo == null) return requests;

            if (!TextUtils.isEmpty(mapUrl)){
                // The map goes into content_image resized to width 1080 in cover mode. It is added
                // first, ahead of the optional adjust image.
                String trendMapUrl = ImageUrlUtil.resize(mapUrl, 1080, 0, ImageUrlUtil.MODE_COVER);
                contentImage = rootView.findViewById(R.id.content_image);
                requests.add(new ImageItem(trendMapUrl, contentImage));
            }

            String url = virusInfo.getAndroidAdjustImageUrl();
            if (!TextUtils.isEmpty(url)) {
                String sInfoImageUrl = ImageUrlUtil.resize(url, 320, 0, ImageUrlUtil.MODE_COVER) ;
                ImageView qrCodeImage = rootView.findViewById(R.id.qr_code);
                // When present, the adjust image fills the qr_code view, and bindData then skips
                // drawing a generated QR code.
                requests.add(new ImageItem(sInfoImageUrl, qrCodeImage));
            }
            return requests;
        }

        /**
         * 设置share layout显示的内容
         */
        @Override
        protected void bindData(CoronaVirusInfo cardData) {
            TextView title = rootView.findViewById(R.id.title);
            TextView sDate = rootView.findViewById(R.id.time);
            TextView count = rootView.findViewById(R.id.diagnosis_sum);
            TextView countGrowth = rootView.findViewById(R.id.new_diagnosis_sum);
            TextView countDeath = rootView.findViewById(R.id.death_sum);
            contentImage = rootView.findViewById(R.id.content_image);
            ImageView qrCode = rootView.findViewById(R.id.qr_code);
            TextView qrCodeTips = rootView.findViewById(R.id.qr_code_tips);

            if (virusInfo != null) {
                title.setText(virusInfo.getTitle());
                if (virusInfo.getAllStatistics()!= null){
                    if (!TextUtils.isEmpty(virusInfo.getAllStatistics().getTime())) {
                        // With time T, zone Z and country C, the text reads "截止日期 T (Z) C"; the
                        // zone and country parts are each left out when empty.
                        StringBuilder sb = new StringBuilder("截止日期 ");
                        sb.append(virusInfo.getAllStatistics().getTime());
                        if (!TextUtils.isEmpty(virusInfo.getAllStatistics().getTimeZone())){
                            sb.append(" (")
                                    .append(virusInfo.getAllStatistics().getTimeZone())
                                    .append(") ");
                        }
                        if (!TextUtils.isEmpty(virusInfo.getAllStatistics().getCountryName())){
                            sb.append(virusInfo.getAllStatistics().getCountryName());
                        }
                        sDate.setText(sb);
                    }

                    // Screen width minus 30dp on each side plus 3dp back on each side. At density
                    // 3 on a 1080 px screen: 1080 - 180 + 18 = 918 px.
                    int screenW = ScreenUtil.getScreenWidth(CoronaTrendMapShareActivity.this)
                            - ScreenUtil.dp2px(CoronaTrendMapShareActivity.this, 30) * 2
                            + ScreenUtil.dp2px(CoronaTrendMapShareActivity.this, 3) * 2;

                    // Each of the three count columns gets a third of that width: 918 / 3 = 306
                    // px.
                    int maxTextViewW = screenW / 3;

                    String countStr = virusInfo.getAllStatistics().getShowCountNum();
                    String countGrowthStr = virusInfo.getAllStatistics().getShowAddNum();
                    String countDeathStr = virusInfo.getAllStatistics().getShowDeathNum();

                    float countW = count.getPaint().measureText(countStr);
                    float countGrowthW = countGrowth.getPaint().measureText(countGrowthStr);
                    float countDeathW = countDeath.getPaint().measureText(countDeathStr);

                    // If any count reaches the column width, all three shrink together to dip20,
                    // are measured again, and drop to dip17 if any still fits badly. dip17 is the
                    // smallest size tried, so the three columns keep one text size.
                    if (countW >= (float) maxTextViewW || countGrowthW >= (float) maxTextViewW|| countDeathW >=( float) maxTextViewW){
                        float textSize = context.getResources().getDimensionPixelSize(R.dimen.dip20);
                        count.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        countGrowth.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        countDeath.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        countW = count.getPaint().measureText(countStr);
                        countGrowthW = countGrowth.getPaint().measureText(countGrowthStr);
                        countDeathW =countDeath.getPaint().measureText(countDeathStr);
                        if ((countW >= (float) maxTextViewW || countGrowthW >= (float) maxTextViewW || countDeathW >= (float) maxTextViewW)){
                            textSize = context.getResources().getDimensionPixelSize(R.dimen.dip17);
                            count.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            countGrowth.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            countDeath.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                        }

                    }

                    // The text is set only after sizing, since sizing measures the strings with
                    // each view's paint directly.
                    count.setText(countStr);
                    countGrowth.setText(countGrowthStr);
                    countDeath.setText(countDeathStr);
                }

                //  生成二维码
                if (TextUtils.isEmpty(virusInfo.getAndroidAdjustImageUrl())
                        && !TextUtils.isEmpty(virusInfo.getAndroidAdjustUrl())) {
                    int width = qrCode.getMeasuredWidth();
                    int height = qrCode.getMeasuredHeight();

                    // Before layout the measured size is zero, so a 100dp square is used instead;
                    // at density 2.5 that is 250 x 250 px.
                    if (width == 0 || height == 0) {
                        width = Math.round(100 * App.density);
                        height = width;
                    }
                    final Bitmap qrBmp = QrCodeEncoder.encode(virusInfo.getAndroidAdjustUrl(), width, height);
                    qrCode.setImageBitmap(qrBmp);
                }

                // The tip text follows the app variant, and any variant not listed gets the US
                // wording.
                if (AppVariant.isCanada(context)){
                    qrCodeTips.setText("长按扫码查看加拿大实时疫情");
                }else if (AppVariant.isUk(context)){
                    qrCodeTips.setText("长按扫码查看英国实时疫情");
                }else if (AppVariant.isFrance(context)){
                    qrCodeTips.setText("长按扫码查看法国实时疫情");
                }else if (AppVariant.isGermany(context)){
                    qrCodeTips.setText("长按扫码查看德国实时疫情");
                }else if (AppVariant.isAustralia(context)){
                    qrCodeTips.setText("长按扫码查看澳洲实时疫情");
                }else {
                    qrCodeTips.setText("长按扫码查看美国实时疫情");
                }

            }
        }

        @Override
        protected boolean hasMapUrl(CoronaVirusInfo mapVO) {
            //  分享地图图片存在
            return !TextUtils.isEmpty(mapUrl);
        }

        @Override
        protected int getLayoutId(CoronaVirusInfo cardData) {
            return R.layout.layout_corona_trend_map;
        }

        /**
         * 返回要分享的图片
         */
        @Override
        public View getContentView() {
            // Used by the activity's callback as the view rendered into the share bitmap.
            return contentImage;
        }
    }
}
