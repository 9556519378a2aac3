/*
 * Builds a shareable image card for an achievement medal and hands it to the share flow of
 * GenerateAndSharePhotoActivity. The static start method packs the medal and share URL into the
 * intent, and parseIntent and onCreate read them back. addShareContent inflates the inner
 * MedalShareView into the container and then calls setData. The view's listener either copies the
 * rendered bitmap for preview and captures the card for sharing, or hides the card and reports the
 * error. The inner view loads the avatar and medal icon and, when a URL exists, draws a QR code
 * for it; onDestroy drops the drawing cache and releases the view.
 */
package com.draleren.expressnews.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mb.library.app.App;
import com.mb.library.ui.widget.CircleImageView;
import com.draleren.expressnews.photo.BaseDealItem;
import com.draleren.expressnews.photo.GenerateAndSharePhotoActivity;
import com.draleren.expressnews.photo.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import date.DateFormatter;
import de.com.belvonor.android.R;
import image.ImageLoader;
import medal.AchievementMedal;
import qrcode.QrCodeEncoder;
import account.UserSession;

public class MedalShareActivity extends GenerateAndSharePhotoActivity {
    /**
     * Extras are stored under medal_info and url, and parseIntent and onCreate read them back
     * under the same keys, so these keys must stay in step.
     */
    public static void start(@NonNull Context context, @NonNull AchievementMedal medal, String shareUrl) {
        Intent intent = new Intent(context, MedalShareActivity.class);

        intent.putExtra("medal_info", medal);
        intent.putExtra("url", shareUrl);

        context.startActivity(intent);
    }

    private String shareUrl;

    private AchievementMedal medalInfo;
    private MedalShareView medalShareView;
    private View shareView;

    @Override
    protected boolean parseIntent(Intent intent) {
        // Reads the activity's own intent; a missing extra, or one of another type, leaves
        // medalInfo null and the method returns false.
        Serializable extra = getIntent().getSerializableExtra("medal_info");
        if (extra instanceof AchievementMedal) {
            medalInfo = (AchievementMedal) extra;
        }

        return null != medalInfo;
    }

    @Override
    protected void addShareContent(ViewGroup container, final ShareCallback callback) {
        // An empty error string marks a successful load; any text is treated as the failure
        // message.
        medalShareView = new MedalShareView(this, new BaseDealItem.Listener() {
            @Override
            public void onComplete(final BaseDealItem dealItem, final String error) {
                if (TextUtils.isEmpty(error)) {
                    // 复制一份生成的Bitmap
                    Bitmap previewBitmap = BaseDealItem.copyBitmap(dealItem.getSource(), Bitmap.Config.ARGB_8888, true);
                    callback.onPreview(previewBitmap);

                    if (TextUtils.isEmpty(error)) {
                        // The inflated card is captured as RGB_565 and stored back on the item
                        // before the share view is captured for the share callback.
                        Bitmap bitmap = captureShareBitmap(dealItem);
                        dealItem.setBitmap(bitmap, true);
                    }

                    // getShareView returns MedalShareView's background image, so only that view is
                    // captured here, at full ARGB_8888 depth.
                    View view = dealItem.getShareView();

                    callback.onShare(BaseDealItem.captureView(view, Bitmap.Config.ARGB_8888));
                }

                // On error the card is hidden and the message passed to onFailure; no preview or
                // share callback is made in that case.
                if (!TextUtils.isEmpty(error)) {
                    shareView.setVisibility(View.GONE);
                    shareContainer.getMeasuredHeight();
                    callback.onFailure(error);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled load is passed on as a dismiss of the share UI.
                callback.onDismiss();
            }
        });

        // inflateView must run before setData because it creates shareView, which
        // captureShareBitmap and onDestroy read later.
        shareView = medalShareView.inflateView(container, medalInfo);

        container.addView(shareView);

        medalShareView.setData(medalInfo);
    }

    /**
     * 捕获分享图，优先截取share_content区域
     */
    private Bitmap captureShareBitmap(BaseDealItem<AchievementMedal> dealItem) {
        if (null == dealItem) return null;

        // The card already inflated, bound and laid out in the container is captured. If the
        // layout has no share_content view, the whole inflated view is used.
        View view = shareView;
        View shareContent = view.findViewById(R.id.share_content);
        if (null == shareContent) {
            shareContent = view;
        }
        // RGB_565 drops alpha and uses two bytes per pixel, half the memory of ARGB_8888.
        return BaseDealItem.captureView(shareContent, Bitmap.Config.RGB_565);
    }

    @Override
    protected void loadPreviewImage(ImageView imageView) {

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_medal_share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty or missing url leaves buildTasks with no QR code task.
        shareUrl = getIntent().getStringExtra("url");

        useCustomLayout = true;
        if (null != loadingDialog) {
            loadingDialog.setCancelable(true);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClick);
    }

    @Override
    protected void onDestroy() {
        // The drawing cache is turned off and dropped so that the card's cached bitmap is not held
        // after the activity ends.
        if (null != shareView) {
            shareView.setDrawingCacheEnabled(false);
            shareView.destroyDrawingCache();
        }

        if (null != medalShareView) {
            medalShareView.release();
        }
        super.onDestroy();
    }

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * An inner class, so it can read medalInfo, shareUrl and the outer activity; its hooks read
     * medalInfo directly instead of their data argument.
     */
    public class MedalShareView extends BaseDealItem<AchievementMedal> {
        private ImageView backgroundImage;
        private CircleImageView avatarImage;
        private TextView userNameText;
        private ImageView medalIconImage;
        private TextView medalNameText;
        private TextView medalDescText;
        private TextView medalTimeText;
        private ImageView qrCodeImage;

        public MedalShareView(Context context, Listener listener) {
            super(context, listener);
        }

        @Override
        protected boolean isLoaderEnabled(AchievementMedal data) {
            return true;
        }

        @Override
        protected int getLayoutRes(AchievementMedal data) {
            return R.layout.user_medal_detail_share_view;
        }

        @Override
        public View getShareView() {
            return backgroundImage;
        }

        @Override
        protected List<ImageItem> buildImageItems(AchievementMedal data) {
            // The avatar is added only for a logged-in user, and the medal icon uses the 3x mini
            // icon URL; with no medal the list stays empty.
            List<ImageItem> list = new ArrayList<>();
            if (null != medalInfo) {
                if (UserSession.isLoggedIn()) {
                    list.add(new ImageItem(UserSession.getAvatarUrl(), avatarImage));
                }

                if (null != medalInfo) {
                    list.add(new ImageItem(medalInfo.miniIconUrl3x, medalIconImage));
                }
            }

            return list;
        }

        @Override
        protected List<LoadTask> buildTasks(AchievementMedal data) {
            List<LoadTask> list = new ArrayList<>();
            // The QR code task is scheduled only when a share URL exists; otherwise no extra task
            // runs.
            if (!TextUtils.isEmpty(shareUrl)) {
                list.add(this::generateQrCode);
            }

            return list;
        }

        // 生成分享链接的二维码，中间带应用图标
        private void generateQrCode() {
            // If the QR view is not measured yet, a 100dp square is used; at density 3.0 that is
            // 300x300 px, with a 100x100 px logo from the one-third size.
            int w = qrCodeImage.getMeasuredWidth();
            int h = qrCodeImage.getMeasuredHeight();
            if (w == 0 || h == 0) {
                w = h = Math.round(App.density * 100F);
            }
            Bitmap logo = ImageLoader.decodeResource(MedalShareActivity.this, w / 3, h / 3, ImageLoader.SCALE_CROP, R.drawable.ic_launcher);
            Bitmap qrCodeBitmap = QrCodeEncoder.encode(shareUrl, w, h, logo, 0, false);
            // The bitmap is encoded inside the task, then posted through handler so that the
            // ImageView is set on that handler's thread.
            handler.post(() -> {
                showQrCode(qrCodeBitmap);
            });
        }

        private void showQrCode(Bitmap bitmap) {
            qrCodeImage.setImageBitmap(bitmap);
        }

        @Override
        protected void bindViews(AchievementMedal data) {
            backgroundImage = rootView.findViewById(R.id.background_image);

            // 按控件宽度缩放背景图
            Drawable drawable = backgroundImage.getDrawable();
            // Scales the background so its intrinsic width fills the view width, anchored at the
            // top-left; a 720 px wide drawable in a 1080 px view gets a scale of 1.5 on both axes.
            if (null != drawable) {
                Matrix matrix = backgroundImage.getImageMatrix();
                matrix.reset();
                float scale = backgroundImage.getWidth() / (float) drawable.getIntrinsicWidth();
                matrix.preScale(scale, scale, 0, 0);
                backgroundImage.setImageMatrix(matrix);
            }

            avatarImage = rootView.findViewById(R.id.avatar);
            userNameText = rootView.findViewById(R.id.user_name);
            medalIconImage = rootView.findViewById(R.id.ic_medal);
            medalNameText = rootView.findViewById(R.id.medal_name);
            medalDescText = rootView.findViewById(R.id.medal_desc);
            medalTimeText = rootView.findViewById(R.id.medal_time);
            qrCodeImage = rootView.findViewById(R.id.qr_code);

            if (null != medalInfo) {
                medalNameText.getPaint().setFakeBoldText(true);

                medalNameText.setText(medalInfo.medalName);
                medalDescText.setText(medalInfo.medalDesc);
                // A createTime of 0 or less leaves the time text as the layout has it; otherwise
                // the date is shown as year·month·day followed by the suffix meaning obtained.
                if (medalInfo.createTime > 0) {
                    String medalTime = DateFormatter.format(medalInfo.createTime, "yyyy·MM·dd");
                    medalTime += " 获得";
                    medalTimeText.setText(medalTime);
                }
            }

            // The user name is filled in only for a logged-in session.
            if (UserSession.isLoggedIn()) {
                userNameText.setText(UserSession.getUserName());
            }
        }
    }

}
