package com.draleren.expressnews.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import de.com.belvonor.android.R;
import dialog.LoadingDialog;
import media.UriUtil;
import toast.ToastUtil;

/**
 * A page that draws a share picture from its data and lets the user share or save it. A subclass
 * sets its layout (which holds share_container, and may hold preview_image, btn_share, btn_save),
 * reads its intent, and puts its card into the container; the card reports its pictures through
 * the ShareCallback while a loading dialog shows. The subclasses name the hooks in two ways
 * (setContentLayout or initContentView, parseIntent or loadVirusInfo, addShareContent or
 * setupShareView, ...); either one is honoured.
 */
public abstract class GenerateAndSharePhotoActivity extends SlideBackAppCompatActivity {

    /** Where the card is put. */
    protected ViewGroup shareContainer;
    protected ViewGroup shareLayout;
    protected ImageView previewImage;

    /** The subclass shows its own card; the preview picture is not put into preview_image. */
    protected boolean useCustomLayout;
    /** Cancelling the loading dialog (back) closes the page, not only the dialog. */
    protected boolean finishOnBack;

    private Bitmap shareBitmap;
    private final ShareCallback shareCallback = new ShareCallback();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        bindViews();
        if (!parseIntent(getIntent()) || shareContainer == null) {
            finish();
            return;
        }
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.setOnCancelListener(dialog -> {
            if (finishOnBack) {
                finish();
            }
        });
        loadingDialog.show();
        addShareContent(shareContainer, shareCallback);
    }

    protected void setContentLayout() {
        initContentView();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        shareContainer = shareLayout = findViewById(R.id.share_container);
        previewImage = findViewById(R.id.preview_image);
        View share = findViewById(R.id.btn_share);
        if (share != null) {
            share.setOnClickListener(v -> shareImage());
        }
        View save = findViewById(R.id.btn_save);
        if (save != null) {
            save.setOnClickListener(v -> saveImage());
        }
    }

    /** Reads what the card is made from; false when the intent lacks it (the page then closes). */
    protected boolean parseIntent(Intent intent) {
        return loadVirusInfo(intent);
    }

    protected boolean loadVirusInfo(Intent intent) {
        return intent != null;
    }

    /** Puts the card into the container and starts it; it answers through callback. */
    protected void addShareContent(ViewGroup container, ShareCallback callback) {
        setupShareView(container, callback);
    }

    protected void setupShareView(ViewGroup container, ShareCallback callback) {
    }

    /** Told once the preview picture is in place. */
    protected void loadPreviewImage(ImageView imageView) {
        onImageLoaded(imageView);
    }

    protected void onImageLoaded(ImageView imageView) {
    }

    /** The picture to share, as a JPEG in the pictures folder; null when it could not be written. */
    private String saveShareBitmap() {
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            return null;
        }
        String dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) != null
                ? getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath()
                : getFilesDir().getPath();
        return UriUtil.saveBitmap(this, shareBitmap, "share_" + System.currentTimeMillis() + ".jpg", dir);
    }

    private void saveImage() {
        String path = saveShareBitmap();
        ToastUtil.show(TextUtils.isEmpty(path) ? getString(R.string.share_photo_save_failed) : getString(R.string.share_photo_saved));
    }

    private void shareImage() {
        String path = saveShareBitmap();
        Uri uri = TextUtils.isEmpty(path) ? null : UriUtil.getImageContentUri(path, this);
        if (uri == null) {
            ToastUtil.show(getString(R.string.share_photo_save_failed));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    protected void onDestroy() {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        shareBitmap = null;
        super.onDestroy();
    }

    /** How the card hands back its pictures (each under both of the names the cards use). */
    public class ShareCallback {

        /** The whole card, shown as the preview. */
        public void onPreview(Bitmap bitmap) {
            if (!useCustomLayout && previewImage != null && bitmap != null) {
                previewImage.setImageBitmap(bitmap);
            }
            loadPreviewImage(previewImage);
        }

        public void onFullBitmap(Bitmap bitmap) {
            onPreview(bitmap);
        }

        /** The picture that is shared or saved; the page is ready. */
        public void onShare(Bitmap bitmap) {
            if (shareBitmap != null && shareBitmap != bitmap && !shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = bitmap;
            dismissLoading();
        }

        public void onShareBitmap(Bitmap bitmap) {
            onShare(bitmap);
        }

        public void onFailure(String error) {
            dismissLoading();
            ToastUtil.show(error);
        }

        public void onError(String error) {
            onFailure(error);
        }

        /** The card was given up: the page closes. */
        public void onDismiss() {
            dismissLoading();
            if (!isFinishing()) {
                finish();
            }
        }

        public void onCancel() {
            onDismiss();
        }
    }
}
