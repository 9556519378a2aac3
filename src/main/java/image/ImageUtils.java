package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo files of the post editor: their size and EXIF rotation and GPS position, re-encoding a
 * photo at a given size, and drawing a view into a bitmap and saving bitmaps as JPEG.
 */
public class ImageUtils {

    /** {width, height} of the stored image, without decoding it; {0, 0} when it cannot be read. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** The clockwise rotation (0, 90, 180 or 270) the EXIF data asks for. */
    public static int getRotationDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Where the photo was taken, from its EXIF data; null when it holds none. */
    public static Coordinates getGpsLocation(String path) {
        try {
            double[] latLong = new ExifInterface(path).getLatLong();
            if (latLong == null) {
                return null;
            }
            Coordinates coordinates = new Coordinates();
            coordinates.setLat(latLong[0]);
            coordinates.setLon(latLong[1]);
            return coordinates;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes src, turns it upright by rotation degrees, scales it to width x height and writes it
     * to dst as JPEG of the given quality. Returns dst, or null when the photo cannot be read or
     * written.
     */
    public static String compressImage(Context context, String src, String dst, int width, int height, int quality, int rotation) {
        int[] size = getImageSize(src);
        boolean turned = rotation == 90 || rotation == 270;
        int sourceWidth = turned ? size[1] : size[0];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (sourceWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(src, options);
        if (decoded == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap upright = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        Bitmap scaled = Bitmap.createScaledBitmap(upright, width, height, true);
        String saved = writeJpeg(dst, scaled, quality);
        if (scaled != upright) {
            scaled.recycle();
        }
        if (upright != decoded) {
            upright.recycle();
        }
        decoded.recycle();
        return saved;
    }

    /** The view as drawn now, scaled by scale; null when it has not been measured. */
    public static Bitmap createViewBitmap(View view, float scale) {
        int width = Math.round(view.getMeasuredWidth() * scale);
        int height = Math.round(view.getMeasuredHeight() * scale);
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }

    /** Writes the bitmap to path (in dir, which is created when missing) as JPEG; path, or null on failure. */
    public static String saveBitmap(String dir, String path, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        return writeJpeg(path, bitmap, 95);
    }

    private static String writeJpeg(String path, Bitmap bitmap, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? path : null;
        } catch (IOException e) {
            return null;
        }
    }
}
