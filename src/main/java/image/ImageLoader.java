package image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Loads images into views with Glide: a placeholder shows while loading and when the load fails.
 * Loads for an activity that is finishing or gone are skipped. The bitmap methods block, so they
 * run off the main thread (share thumbnails, notification images).
 */
public class ImageLoader {
    /** Bitmap scale mode: the whole image inside the size. */
    public static final int SCALE_FIT = 1;
    /** Bitmap scale mode: the size filled, the image cropped at the centre. */
    public static final int SCALE_CROP = 2;

    // ---- Into views, with a placeholder

    public static void load(Context context, int placeholder, ImageView view, String url) {
        into(manager(context), url, placeholder, null, view);
    }

    public static void load(Fragment fragment, int placeholder, ImageView view, String url) {
        into(manager(fragment), url, placeholder, null, view);
    }

    public static void loadImage(Context context, int placeholder, ImageView view, String url) {
        load(context, placeholder, view, url);
    }

    public static void loadImage(Fragment fragment, int placeholder, ImageView view, String url) {
        load(fragment, placeholder, view, url);
    }

    public static void display(Context context, int placeholder, ImageView view, String url) {
        load(context, placeholder, view, url);
    }

    /** A load for a view's own image (a custom view showing an image inside it). */
    public static void display(View host, int placeholder, ImageView view, String url) {
        into(host == null ? null : Glide.with(host), url, placeholder, null, view);
    }

    public static void displayImage(Context context, int placeholder, ImageView view, String url) {
        load(context, placeholder, view, url);
    }

    public static void loadWithPlaceholder(Context context, int placeholder, ImageView view, String url) {
        load(context, placeholder, view, url);
    }

    public static void loadPlaceholderImage(Context context, int placeholder, ImageView view, String url) {
        load(context, placeholder, view, url);
    }

    /** An avatar: cropped to a circle. */
    public static void loadAvatar(Context context, int placeholder, ImageView view, String url) {
        into(manager(context), url, placeholder, RequestOptions.circleCropTransform(), view);
    }

    public static void loadWithPlaceholder(Context context, ImageView view, int placeholder, String url, RequestOptions options) {
        into(manager(context), url, placeholder, options, view);
    }

    // ---- Into views, with request options

    public static void load(Context context, ImageView view, String url, RequestOptions options) {
        into(manager(context), url, 0, options, view);
    }

    public static void load(Fragment fragment, ImageView view, String url, RequestOptions options) {
        into(manager(fragment), url, 0, options, view);
    }

    public static void loadImage(Context context, ImageView view, String url, RequestOptions options) {
        load(context, view, url, options);
    }

    public static void displayImage(Context context, ImageView view, String url, RequestOptions options) {
        load(context, view, url, options);
    }

    public static void loadImageWithOptions(Context context, ImageView view, String url, RequestOptions options) {
        load(context, view, url, options);
    }

    // ---- Into views, plain

    public static void load(Context context, ImageView view, String url) {
        into(manager(context), url, 0, null, view);
    }

    public static void loadImage(Context context, ImageView view, String url) {
        load(context, view, url);
    }

    public static void displayIcon(Context context, ImageView view, String url) {
        load(context, view, url);
    }

    public static void loadImage(ImageView view, String url) {
        load(view.getContext(), view, url);
    }

    private static RequestManager manager(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        return Glide.with(context);
    }

    private static RequestManager manager(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null || fragment.isDetached()) {
            return null;
        }
        return Glide.with(fragment);
    }

    private static void into(RequestManager manager, String url, int placeholder, RequestOptions options, ImageView view) {
        if (manager == null || view == null) {
            return;
        }
        RequestBuilder<Drawable> request = manager.load(TextUtils.isEmpty(url) ? null : url);
        if (options != null) {
            request = request.apply(options);
        }
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(view);
    }

    // ---- Bitmaps (blocking)

    /** The image at url as a bitmap of width × height, scaled by mode (SCALE_FIT or SCALE_CROP). */
    public static Bitmap loadUrlBitmap(Context context, int width, int height, int mode, String url) throws Exception {
        return bitmapRequest(context, width, height, mode).load(url).submit(width, height).get();
    }

    public static Bitmap fetchBitmap(Context context, int width, int height, int mode, String url) throws Exception {
        return loadUrlBitmap(context, width, height, mode, url);
    }

    /** The drawable resource as a bitmap of width × height, scaled by mode. */
    public static Bitmap loadResourceBitmap(Context context, int width, int height, int mode, int resourceId) throws Exception {
        return bitmapRequest(context, width, height, mode).load(resourceId).submit(width, height).get();
    }

    /** As loadResourceBitmap, or null when it can't be loaded (the QR code is then drawn without a logo). */
    public static Bitmap decodeResource(Context context, int width, int height, int mode, int resourceId) {
        try {
            return loadResourceBitmap(context, width, height, mode, resourceId);
        } catch (Exception e) {
            return null;
        }
    }

    private static RequestBuilder<Bitmap> bitmapRequest(Context context, int width, int height, int mode) {
        RequestOptions options = mode == SCALE_CROP ? RequestOptions.centerCropTransform() : RequestOptions.fitCenterTransform();
        return Glide.with(context.getApplicationContext()).asBitmap().apply(options.override(width, height));
    }

    /** The drawable drawn into a bitmap of its own size. */
    public static Bitmap toBitmap(Context context, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Downloads the image at url into directory as fileName (a name from the time when null), in
     * the format of mimeType ("image/png", else JPEG); returns the file's path.
     */
    public static String saveToFile(Context context, String directory, String fileName, String url, String mimeType) throws Exception {
        Bitmap bitmap = Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
        boolean png = "image/png".equals(mimeType);
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + directory);
        }
        String name = TextUtils.isEmpty(fileName) ? "image_" + System.currentTimeMillis() + (png ? ".png" : ".jpg") : fileName;
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
