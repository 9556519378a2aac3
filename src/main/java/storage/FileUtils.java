package storage;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's storage places and plain file reading and writing. Every directory path ends with
 * a separator, so callers append a file name. Reads return null (or "") when the file cannot be
 * read; writes create the missing directories and report failure by their result.
 */
public final class FileUtils {

    /** The app's cache directory: caches of lists and pages. */
    public static final String cacheDir;
    public static final String CACHE_DIR;
    /** Edited and compressed pictures the user is about to post. */
    public static final String imageDir;
    /** Glide's disk cache of downloaded images. */
    public static final String imageCachePath;
    /** App-specific external storage (falls back to internal storage without it). */
    public static final String externalDir;
    /** Drafts of article goods and of disclosures. */
    public static final String ARTICLE_CACHE_DIR;
    public static final String DISCLOSURE_CACHE_DIR;
    public static final String articlePath;
    public static final String articleBackupPath;
    public static final String disclosurePath;
    /** Per-variant user data of the main app and of the Canadian app. */
    public static final String mainAppPath;
    public static final String caAppPath;

    /** Cache file name of the default (unfiltered) list page. */
    public static final String DEFAULT_KEY = "default";

    static {
        Context app = Utils.getApp();
        String files = app.getFilesDir().getPath() + File.separator;
        File external = app.getExternalFilesDir(null);
        cacheDir = app.getCacheDir().getPath() + File.separator;
        CACHE_DIR = cacheDir;
        imageDir = files + "images" + File.separator;
        imageCachePath = cacheDir + "image_manager_disk_cache" + File.separator;
        externalDir = external != null ? external.getPath() + File.separator : files;
        ARTICLE_CACHE_DIR = files + "article" + File.separator;
        articlePath = ARTICLE_CACHE_DIR;
        articleBackupPath = files + "article_backup" + File.separator;
        DISCLOSURE_CACHE_DIR = files + "disclosure" + File.separator;
        disclosurePath = DISCLOSURE_CACHE_DIR;
        mainAppPath = files + "main" + File.separator;
        caAppPath = files + "ca" + File.separator;
    }

    private FileUtils() {
    }

    // ---- bytes at a path ----

    public static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readFile(String path) {
        return readBytes(path);
    }

    public static byte[] read(String path) {
        return readBytes(path);
    }

    /** Writes data to path, replacing the file; true when it was written. */
    public static boolean writeFile(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFile(String dir, String name, byte[] data) {
        return writeFile(dir + name, data);
    }

    public static boolean writeBytes(String dir, String name, byte[] data) {
        return writeFile(dir + name, data);
    }

    public static boolean write(String dir, String name, byte[] data) {
        return writeFile(dir + name, data);
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    // ---- text files of the app's private files directory, and assets ----

    public static String readFile(Context context, String name) {
        byte[] data = readBytes(new File(context.getFilesDir(), name).getPath());
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public static boolean writeFile(Context context, String name, String text) {
        return writeFile(new File(context.getFilesDir(), name).getPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    // ---- creating, copying, deleting ----

    public static boolean createDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * A new file path in dir: the current time in milliseconds followed by suffix. The directory
     * is created; with createFile the empty file is created as well.
     */
    public static String createFilePath(String dir, String suffix, boolean createFile) {
        createDir(new File(dir));
        File file = new File(dir, System.currentTimeMillis() + suffix);
        if (createFile) {
            try {
                file.createNewFile();
            } catch (IOException ignored) {
                // the path is still returned; writing to it reports the failure
            }
        }
        return file.getPath();
    }

    public static boolean copyFile(String from, String to) {
        byte[] data = readBytes(from);
        return data != null && writeFile(to, data);
    }

    /** Deletes the file, or the directory with everything in it. */
    public static boolean deletePath(String path) {
        return deleteDir(new File(path));
    }

    public static boolean deleteDir(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteFile(Context context, String path) {
        return path != null && deleteFile(path);
    }

    /** Drops the cached list stored under key. */
    public static boolean reset(String key) {
        return deleteFile(cacheDir + key);
    }

    /** Bytes held by the file, or by everything inside the directory. */
    public static long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
