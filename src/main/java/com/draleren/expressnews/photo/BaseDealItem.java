package com.draleren.expressnews.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A share card drawn from data: inflate its layout, bind the data, load its images and run its
 * background tasks (a QR code, say), then capture it as a bitmap and tell the listener (error
 * null or empty on success). Subclasses give the layout, the binding, the images and the tasks;
 * they name these hooks in two ways (getLayoutRes or getLayoutId, bindViews or bindData, ...),
 * and either one is honoured.
 */
public abstract class BaseDealItem<T> {

    /** Told when the card is ready (error empty) or could not be made, or when it was given up. */
    public interface Listener<T> {
        void onComplete(BaseDealItem<T> item, String error);

        void onCancel();
    }

    /** The same listener under its other names. */
    public interface Callback<T> extends Listener<T> {
        void onGenerated(BaseDealItem<T> item, String error);

        void onCancelled();

        @Override
        default void onComplete(BaseDealItem<T> item, String error) {
            onGenerated(item, error);
        }

        @Override
        default void onCancel() {
            onCancelled();
        }
    }

    /** An image of the card to load (ImageItem under the name loadImages gives it). */
    public static class ImageLoadRequest extends ImageItem {
        public ImageLoadRequest(String url, ImageView imageView) {
            super(url, imageView);
        }
    }

    /** Work to run off the main thread before the card is captured. */
    public interface LoadTask {
        void run();
    }

    private static final String ERROR_IMAGE = "图片加载失败";

    protected final Context context;
    protected final Context mContext;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /** The card as first inflated (the one shown); later inflations are detached copies. */
    protected View rootView;

    private final Listener<T> listener;
    private ExecutorService executor;
    private Bitmap source;
    private int pending;
    private String error;
    private boolean finished;
    private boolean released;

    public BaseDealItem(Context context, Listener<T> listener) {
        this.context = context;
        this.mContext = context;
        this.listener = listener;
    }

    // ------------------------------------------------------------------ hooks

    protected int getLayoutRes(T data) {
        return getLayoutId(data);
    }

    /** The card's layout; a subclass gives it here or through getLayoutRes. */
    protected int getLayoutId(T data) {
        return 0;
    }

    protected void bindViews(T data) {
        bindData(data);
    }

    protected void bindData(T data) {
        bindItem(data);
    }

    protected void bindItem(T data) {
    }

    /** Whether the card's images are loaded before it is captured. */
    protected boolean isLoaderEnabled(T data) {
        return hasMapUrl(data);
    }

    protected boolean hasMapUrl(T data) {
        return shouldShow(data);
    }

    protected boolean shouldShow(T data) {
        return true;
    }

    protected List<ImageItem> buildImageItems(T data) {
        return buildImageRequests(data);
    }

    protected List<ImageItem> buildImageRequests(T data) {
        return new ArrayList<>(loadImages(data));
    }

    protected List<ImageLoadRequest> loadImages(T data) {
        return new ArrayList<>();
    }

    protected List<LoadTask> buildTasks(T data) {
        return new ArrayList<>();
    }

    /** Called once the images are in, before the capture: the card is laid out again for their sizes. */
    protected void adjustImageAspectRatio() {
        if (rootView != null) {
            rootView.requestLayout();
        }
    }

    /** The view whose picture is shared; the whole card unless a subclass says otherwise. */
    public View getShareView() {
        return getRootView();
    }

    public View getContentView() {
        return getShareView();
    }

    public View getCardView() {
        return getRootView();
    }

    /** The card's root view; a subclass may name an inner view of the inflated card instead. */
    public View getRootView() {
        return rootView;
    }

    /** The view saved as the card's picture; the share view unless a subclass names another. */
    public View getImageView() {
        return getShareView();
    }

    /** The file name the card's picture is saved under. */
    public String getImageFileName() {
        return System.currentTimeMillis() + ".png";
    }

    /**
     * The card's link (for its QR code): referUrl with the card's source and item id added as
     * query values; null when there is no referUrl.
     */
    protected String buildReferUrl(String referUrl, String source, String id) {
        if (TextUtils.isEmpty(referUrl)) {
            return null;
        }
        android.net.Uri.Builder builder = android.net.Uri.parse(referUrl).buildUpon();
        builder.appendQueryParameter("source", source);
        if (!TextUtils.isEmpty(id)) {
            builder.appendQueryParameter("id", id);
        }
        return builder.build().toString();
    }

    /** Logs a problem of the card (under the card class's name). */
    protected void logError(String message) {
        Log.e(getClass().getSimpleName(), message);
    }

    // ------------------------------------------------------------------ generation

    public View inflateView(@Nullable ViewGroup parent, T data) {
        View view = LayoutInflater.from(context).inflate(getLayoutRes(data), parent, false);
        if (rootView == null) {
            rootView = view;
        }
        return view;
    }

    public View createView(@Nullable ViewGroup parent, T data) {
        return inflateView(parent, data);
    }

    /**
     * Binds the data to the inflated card, then loads its images and runs its tasks; when all are
     * done (on the main thread) the card is captured and the listener told.
     */
    public void setData(T data) {
        if (rootView == null) {
            inflateView(null, data);
        }
        bindViews(data);
        List<ImageItem> images = isLoaderEnabled(data) ? buildImageItems(data) : new ArrayList<>();
        List<LoadTask> tasks = buildTasks(data);
        pending = 1 + (images != null ? images.size() : 0) + (tasks != null ? tasks.size() : 0);
        if (images != null) {
            for (ImageItem item : images) {
                loadImage(item);
            }
        }
        if (tasks != null && !tasks.isEmpty()) {
            executor = Executors.newSingleThreadExecutor();
            for (LoadTask task : tasks) {
                executor.execute(() -> {
                    try {
                        task.run();
                    } finally {
                        handler.post(() -> onPartDone(null));
                    }
                });
            }
        }
        onPartDone(null);
    }

    public void generate(T data) {
        setData(data);
    }

    private void loadImage(ImageItem item) {
        if (item.imageView == null || TextUtils.isEmpty(item.url)) {
            onPartDone(item.imageView == null ? ERROR_IMAGE : null);
            return;
        }
        Glide.with(context).load(item.url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                handler.post(() -> onPartDone(ERROR_IMAGE));
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                // Counted after the drawable is set on the view.
                handler.post(() -> onPartDone(null));
                return false;
            }
        }).into(item.imageView);
    }

    private void onPartDone(String partError) {
        if (finished || released) {
            return;
        }
        if (!TextUtils.isEmpty(partError) && TextUtils.isEmpty(error)) {
            error = partError;
        }
        if (--pending > 0) {
            return;
        }
        finished = true;
        if (!TextUtils.isEmpty(error)) {
            listener.onComplete(this, error);
            return;
        }
        adjustImageAspectRatio();
        // Captured after the next layout pass, so the loaded images have their sizes.
        handler.post(() -> {
            if (released) {
                return;
            }
            source = captureView(rootView, Bitmap.Config.ARGB_8888);
            listener.onComplete(this, source == null ? "生成图片失败" : null);
        });
    }

    /** The card's picture: as captured, or as last replaced by setBitmap. */
    public Bitmap getSource() {
        return source;
    }

    /** Replaces the card's picture, recycling the one it held when recycleOld is set. */
    public void setBitmap(Bitmap bitmap, boolean recycleOld) {
        if (recycleOld && source != null && source != bitmap && !source.isRecycled()) {
            source.recycle();
        }
        source = bitmap;
    }

    public void setShareBitmap(Bitmap bitmap, boolean recycleOld) {
        setBitmap(bitmap, recycleOld);
    }

    /** Stops loading; a card not yet made is given up (the listener's onCancel). */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        handler.removeCallbacksAndMessages(null);
        if (executor != null) {
            executor.shutdownNow();
        }
        if (!finished) {
            listener.onCancel();
        }
        setBitmap(null, true);
    }

    // ------------------------------------------------------------------ bitmaps

    public static Bitmap copyBitmap(Bitmap bitmap, Bitmap.Config config, boolean mutable) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap.copy(config, mutable);
    }

    /**
     * Draws the view into a bitmap. A view not laid out yet (a detached copy) is first measured at
     * the screen's width and its own full height.
     */
    public static Bitmap captureView(View view, Bitmap.Config config) {
        if (view == null) {
            return null;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int width = view.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        if (config == Bitmap.Config.RGB_565) {
            // No alpha: transparent parts come out white rather than black.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap createBitmap(View view, Bitmap.Config config) {
        return captureView(view, config);
    }

    /** The whole card, however tall, as one bitmap; mutable or not as asked. */
    public static Bitmap createLongBitmap(View view, Bitmap.Config config, boolean mutable) {
        Bitmap bitmap = captureView(view, config);
        if (bitmap != null && !mutable) {
            Bitmap fixed = bitmap.copy(config, false);
            bitmap.recycle();
            return fixed;
        }
        return bitmap;
    }
}
