package earlyinit;

import android.content.Context;

import java.io.File;

import core.Logger;

import storage.FileUtils;

/**
 * The first setup that needs the application context: makes the app's storage folders (caches,
 * pictures being posted, drafts of articles and disclosures) so the code writing there later finds
 * them. The paths themselves come from storage.FileUtils.
 */
public class ContextInitializer {

    public static void init(Context context) {
        String[] dirs = {FileUtils.cacheDir, FileUtils.imageDir, FileUtils.ARTICLE_CACHE_DIR,
                FileUtils.articleBackupPath, FileUtils.DISCLOSURE_CACHE_DIR};
        for (String dir : dirs) {
            File folder = new File(dir);
            if (!folder.exists() && !folder.mkdirs()) {
                Logger.warn("ContextInitializer", "cannot create " + dir, null);
            }
        }
    }
}
