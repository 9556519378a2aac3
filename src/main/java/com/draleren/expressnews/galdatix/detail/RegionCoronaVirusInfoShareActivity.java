/*
 * Fills the share screen of GenerateAndSharePhotoActivity with a coronavirus figures card.
 * loadVirusInfo reads the info from the intent, then setupShareView creates an InfoCardGenerator,
 * adds its view to the card container and starts generation. When generation ends, the callback
 * turns the card view into a long full bitmap and a share bitmap, or forwards the error or the
 * cancellation. InfoCardGenerator binds the texts, asks for the QR picture when the info carries
 * an image url and otherwise draws the QR code itself. onDestroy releases the generator.
 */
package com.draleren.expressnews.galdatix.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleren.expressnews.photo.BaseDealItem;
import com.draleren.expressnews.photo.GenerateAndSharePhotoActivity;
import com.draleren.expressnews.photo.ImageItem;
import com.mb.library.app.App;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;
import image.ImageUrlUtil;
import model.CoronaVirusInfo;
import qrcode.QrCodeEncoder;

/**
 * Shares an article's coronavirus figures (extra "corona_virus_info") as a picture card: the
 * title, the date, the three counts and the QR code of the app link. The page closes when the
 * extra is missing.
 */
public class RegionCoronaVirusInfoShareActivity extends GenerateAndSharePhotoActivity {
    /**
     * Set only by loadVirusInfo and passed to both createView and generate.
     */
    private CoronaVirusInfo virusInfo;
    /**
     * Null until setupShareView runs, hence the null check in onDestroy.
     */
    private InfoCardGenerator cardGenerator;

    @Override
    protected boolean loadVirusInfo(Intent intent) {
        Serializable data = intent != null ? intent.getSerializableExtra("corona_virus_info") : null;
        if (data instanceof CoronaVirusInfo) {
            // Any other type or a missing extra leaves virusInfo unset, so the method returns
            // false.
            virusInfo = (CoronaVirusInfo) data;
        }
        return virusInfo != null;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_share_corona_virus_info);
    }

    @Override
    protected void setupShareView(ViewGroup cardContainerLayout, ShareCallback callBack) {
        cardGenerator = new InfoCardGenerator(this, new BaseDealItem.Callback() {
            @Override
            public void onGenerated(BaseDealItem cardGen, String error) {
                // A non-empty error ends the flow here and no bitmaps are produced.
                if (!TextUtils.isEmpty(error)) {
                    callBack.onError(error);
                    return;
                }
                // Both bitmaps are drawn from the same generated card view: this long version is
                // the full preview, the next call gives the bitmap handed to sharing.
                callBack.onFullBitmap(BaseDealItem.createLongBitmap(cardGen.getCardView(), Bitmap.Config.ARGB_8888, true));
                callBack.onShareBitmap(BaseDealItem.createBitmap(cardGen.getCardView(), Bitmap.Config.ARGB_8888));
            }

            @Override
            public void onCancelled() {
                callBack.onCancel();
            }
        });
        // The card's view is added to the container before generate starts, so generation works on
        // a view that is already attached.
        cardContainerLayout.addView(cardGenerator.createView(cardContainerLayout, virusInfo));
        cardGenerator.generate(virusInfo);
    }

    @Override
    protected void onDestroy() {
        if (cardGenerator != null) {
            // Releases the generator's work so that no callback reaches the finished screen.
            cardGenerator.release();
        }
        super.onDestroy();
    }

    /** The card (layout_corona_trend_map without its map image). */
    public class InfoCardGenerator extends BaseDealItem<CoronaVirusInfo> {

        public InfoCardGenerator(Context ctx, BaseDealItem.Callback listener) {
            super(ctx, listener);
        }

        @Override
        protected List<ImageItem> buildImageRequests(CoronaVirusInfo cardData) {
            List<ImageItem> requests = new ArrayList<>();
            // Only with an image url is the QR picture requested as an image load, resized to 320
            // wide; without one the list stays empty and bindData draws the code.
            if (cardData != null && !TextUtils.isEmpty(cardData.getAndroidAdjustImageUrl())) {
                ImageView qrCodeImage = rootView.findViewById(R.id.qr_code);
                requests.add(new ImageItem(ImageUrlUtil.resize(cardData.getAndroidAdjustImageUrl(), 320, 0, ImageUrlUtil.MODE_COVER), qrCodeImage));
            }
            return requests;
        }

        @Override
        protected void bindData(CoronaVirusInfo cardData) {
            if (cardData == null) {
                return;
            }
            // The layout's content image slot is hidden because this card has no picture for it.
            rootView.findViewById(R.id.content_image).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.title)).setText(cardData.getTitle());
            CoronaVirusInfo.Statistics statistics = cardData.getAllStatistics();
            if (statistics != null) {
                // The line is the fixed label, then the time, the zone in brackets and the
                // country, e.g. label "10:00 (UTC) Germany"; a missing time adds nothing and an
                // empty zone or country is left out.
                StringBuilder date = new StringBuilder("截止日期 ");
                date.append(statistics.getTime() != null ? statistics.getTime() : "");
                if (!TextUtils.isEmpty(statistics.getTimeZone())) {
                    date.append(" (").append(statistics.getTimeZone()).append(") ");
                }
                if (!TextUtils.isEmpty(statistics.getCountryName())) {
                    date.append(statistics.getCountryName());
                }
                ((TextView) rootView.findViewById(R.id.time)).setText(date);
                ((TextView) rootView.findViewById(R.id.diagnosis_sum)).setText(statistics.getShowCountNum());
                ((TextView) rootView.findViewById(R.id.new_diagnosis_sum)).setText(statistics.getShowAddNum());
                ((TextView) rootView.findViewById(R.id.death_sum)).setText(statistics.getShowDeathNum());
            }
            // Without an image of the link, the QR code is drawn from the link itself (100 dp).
            if (TextUtils.isEmpty(cardData.getAndroidAdjustImageUrl()) && !TextUtils.isEmpty(cardData.getAndroidAdjustUrl())) {
                // 100 dp to pixels: with a density of 3 the QR bitmap is 300 by 300 px.
                int size = Math.round(100 * App.density);
                ImageView qrCode = rootView.findViewById(R.id.qr_code);
                qrCode.setImageBitmap(QrCodeEncoder.encode(cardData.getAndroidAdjustUrl(), size, size));
            }
        }

        @Override
        protected int getLayoutId(CoronaVirusInfo cardData) {
            // The same layout serves every card this generator builds.
            return R.layout.layout_corona_trend_map;
        }
    }
}
