package files;

import java.io.File;
import java.io.IOException;

/**
 * The app's working directories (the same as storage.FileUtils': pictures being posted under
 * IMAGE_DIR, scratch files under TEMP_DIR, rootDir the app's external storage) and the file
 * operations the composer and the start-up need.
 */
public class FileUtils {
    public static final String rootDir = trimSeparator(storage.FileUtils.externalDir);
    public static final String IMAGE_DIR = storage.FileUtils.imageDir;
    public static final String TEMP_DIR = storage.FileUtils.cacheDir + "temp" + File.separator;

    public static boolean deleteFile(android.content.Context context, String path) {
        return storage.FileUtils.deleteFile(context, path);
    }

    /** Empties the directory, keeping the directory itself. */
    public static void clearDir(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                storage.FileUtils.deleteDir(child);
            }
        }
    }

    /** The file at path, made with its parent directories when missing; null when it can't be made. */
    public static File createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    private static String trimSeparator(String path) {
        return path.endsWith(File.separator) ? path.substring(0, path.length() - 1) : path;
    }
}
