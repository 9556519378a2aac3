/*
 * Decodes in two passes. The first reads only the bounds. The second decodes with a power-of-two
 * sample size that keeps the width at or above maxWidth. The result is then scaled to exactly
 * maxWidth and written as JPEG. An undecodable source or a folder that cannot be made throws
 * IOException.
 */
package compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks a picture for upload: at most maxWidth wide, stored as JPEG under dir/fileName. */
public final class ImageCompressor {
    private static final int QUALITY = 85;

    private ImageCompressor() {
    }

    /** Returns the path of the compressed file. */
    public static String compress(String srcPath, String fileName, String dir, int maxWidth) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // For a width of 4000 and a maxWidth of 1080: 4000/2 = 2000 ≥ 1080, so the sample size
        // becomes 2. Then 4000/4 = 1000 < 1080 stops the loop, and the image decodes at 2000 wide.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        if (bitmap.getWidth() > maxWidth) {
            // The height shrinks by the same factor, multiplied before dividing: 1500 × 1080 /
            // 2000 = 810.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth,
                    bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
            // The full-size decode is released as soon as the scaled copy exists.
            bitmap.recycle();
            bitmap = scaled;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(folder, fileName);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
