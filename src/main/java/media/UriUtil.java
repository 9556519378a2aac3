package media;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Pictures on shared storage: saving a bitmap where the gallery sees it, and finding the
 * MediaStore content URI of an image file.
 */
public final class UriUtil {

    private UriUtil() {
    }

    /**
     * Saves bitmap as a JPEG named name in dir and tells the media scanner; returns the file's
     * path, or null when it could not be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name, String dir) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getPath();
    }

    /**
     * The content URI of the image at path: its MediaStore row, added when the file exists but
     * is not listed yet; null when there is no such file.
     */
    public static Uri getImageContentUri(String path, Context context) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(images,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(images, String.valueOf(id));
            }
        }
        if (!new File(path).exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        return context.getContentResolver().insert(images, values);
    }
}
