package app.compress;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encodes bitmaps to bytes.
 */
public class ImageCompressor {

    /** The bitmap encoded as PNG; recycle frees the bitmap once encoded. */
    public static byte[] toBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
