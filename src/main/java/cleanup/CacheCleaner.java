package cleanup;

import android.content.Context;
import android.webkit.WebStorage;

import com.bumptech.glide.Glide;

import java.io.File;

import storage.FileUtils;

/**
 * The rest of "clear cache" once the drafts are gone: the cached lists and pages in the app's cache
 * directory (the image disk cache has its own entry and stays), the images held in memory and the
 * web pages' stored data.
 */
public class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clearAll(Context context) {
        try {
            File imageCache = new File(FileUtils.imageCachePath);
            File[] children = context.getCacheDir().listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!child.equals(imageCache)) {
                        FileUtils.deleteDir(child);
                    }
                }
            }
            Glide.get(context).clearMemory();
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
