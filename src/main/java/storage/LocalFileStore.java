package storage;

import android.os.Environment;

import java.io.File;

/** The app's cache and data folders on the device, and the few file operations the main screen needs. */
public final class LocalFileStore {
    public static final String cacheDir = FileUtils.cacheDir;
    public static final String dataDir = FileUtils.externalDir + "data" + File.separator;

    private LocalFileStore() {
    }

    /** True when the shared storage the data folder lies on is mounted. */
    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Creates the cache and data folders that are missing. */
    public static void initDirectories() {
        new File(cacheDir).mkdirs();
        new File(dataDir).mkdirs();
    }

    /** Deletes what the folder holds; the folder itself stays. */
    public static void clearDirectory(String dir) {
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deletePath(child.getPath());
            }
        }
    }

    public static boolean writeFile(String dir, String name, byte[] data) {
        new File(dir).mkdirs();
        return FileUtils.writeFile(dir, name, data);
    }
}
