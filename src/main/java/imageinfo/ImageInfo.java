package imageinfo;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/** A local image file to upload: its path and the name it is sent under. */
public class ImageInfo {
    private final String path;
    private final String name;

    private ImageInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    /**
     * The image at path, or null when the file is missing, or when checkImage is set and the file
     * is not an image.
     */
    public static ImageInfo create(String path, boolean checkImage) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        if (checkImage) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
        }
        return new ImageInfo(path, file.getName());
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
