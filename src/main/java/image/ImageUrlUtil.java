/*
 * Builds each sized address in one pass inside the five-argument resize: it cuts off any earlier
 * imageView2 instruction, fills in https for scheme-relative addresses, then appends a new
 * instruction after '?' or '&'. One-size overloads use that size for both sides, width-only ones
 * send height 0 with MODE_FIT, and webp stays false unless passed. formatUrl also serves callers
 * directly.
 */
package image;

import android.text.TextUtils;

/**
 * Image URLs sized for the view that shows them: the image server scales (imageView2) to a width
 * and height in px with a mode, so a list downloads no more than it shows. mode 1 crops to exactly
 * width x height, mode 2 fits inside it, mode 3 covers it; a height of 0 leaves the height to
 * the aspect ratio. Local and non-http addresses pass unchanged.
 *
 * The callers ask for the same thing under many names; each comes down to resize.
 */
public class ImageUrlUtil {
    /**
     * Written into the address as given, right after imageView2/; resize does not check the mode
     * against these three.
     */
    public static final int MODE_CROP = 1;
    public static final int MODE_FIT = 2;
    public static final int MODE_COVER = 3;
    /**
     * Marker that is searched for to drop an earlier instruction and then appended for the new
     * one.
     */
    private static final String PROCESS = "imageView2/";

    /** width wide, fitted. */
    public static String resize(String url, int width) {
        return resize(url, width, 0, MODE_FIT, false);
    }

    /** A size x size square with mode. */
    public static String resize(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String resize(String url, int width, int height, int mode) {
        return resize(url, width, height, mode, false);
    }

    /** width x height with mode, as WebP when webp is set. */
    public static String resize(String url, int width, int height, int mode, boolean webp) {
        // Empty addresses (null included) and anything that is not http, https or scheme-relative,
        // such as local files or content URIs, come back untouched.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("//"))) {
            return url;
        }
        String base = url;
        int process = base.indexOf(PROCESS);
        if (process > 0) {
            base = base.substring(0, process - 1);
        }
        StringBuilder builder = new StringBuilder(formatUrl(base, false));
        builder.append(base.contains("?") ? '&' : '?').append(PROCESS).append(mode);
        if (width > 0) {
            builder.append("/w/").append(width);
        }
        if (height > 0) {
            builder.append("/h/").append(height);
        }
        if (webp) {
            builder.append("/format/webp");
        }
        return builder.toString();
    }

    /** A full address: "//host/x" gets a scheme, and secure turns http into https. */
    public static String formatUrl(String url, boolean secure) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Scheme-relative addresses get https whatever secure says; any other address keeps its
        // text unless secure upgrades http.
        String result = url.startsWith("//") ? "https:" + url : url;
        if (secure && result.startsWith("http://")) {
            result = "https://" + result.substring("http://".length());
        }
        return result;
    }

    public static String resizeWithType(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String resizeToSize(String url, int width, int height, int mode) {
        return resize(url, width, height, mode, false);
    }

    public static String resizeToSizeWithFlag(String url, int width, int height, int mode, boolean webp) {
        return resize(url, width, height, mode, webp);
    }

    public static String resizeUrl(String url, int width, int height, int mode) {
        return resize(url, width, height, mode, false);
    }

    /**
     * Despite the name, resizeCrop uses whatever mode is passed; pass MODE_CROP to get a crop.
     */
    public static String resizeCrop(String url, int width, int height, int mode) {
        return resize(url, width, height, mode, false);
    }

    public static String resizeWidth(String url, int width) {
        return resize(url, width, 0, MODE_FIT, false);
    }

    public static String resizeWidthWithMode(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String resizeWithMode(String url, int width, int height, int mode) {
        return resize(url, width, height, mode, false);
    }

    public static String getResizedUrl(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String getResizedUrl(String url, int width, int height, int mode) {
        return resize(url, width, height, mode, false);
    }

    public static String getResizedUrl(String url, int width, int height, int mode, boolean webp) {
        return resize(url, width, height, mode, webp);
    }

    public static String getSizedUrl(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String getSizedUrl(String url, int width, int height, int mode) {
        return resize(url, width, height, mode, false);
    }

    public static String getScaledUrl(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String getCroppedUrl(String url, int width, int height, int mode, boolean webp) {
        return resize(url, width, height, mode, webp);
    }

    public static String getImageUrl(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String getThumbnailUrl(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String convertImageUrl(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String convertImageUrlEx(String url, int width, int height, int mode) {
        return resize(url, width, height, mode, false);
    }

    public static String convertImageUrlEx(String url, int width, int height, int mode, boolean webp) {
        return resize(url, width, height, mode, webp);
    }

    public static String buildUrl(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String buildUrl(String url, int width, int height, int mode) {
        return resize(url, width, height, mode, false);
    }

    public static String buildResizedUrl(String url, int width, int height, int mode, boolean webp) {
        return resize(url, width, height, mode, webp);
    }

    public static String buildSizedUrl(String url, int width, int height, int mode) {
        return resize(url, width, height, mode, false);
    }

    public static String buildScaledUrl(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String buildImageUrl(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String scaledUrl(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String scaleUrl(String url, int size, int mode) {
        return resize(url, size, size, mode, false);
    }

    public static String sizedUrl(String url, int width, int height, int mode) {
        return resize(url, width, height, mode, false);
    }

    /**
     * The same request as resize(url, width): fitted, height 0, no WebP.
     */
    public static String thumbUrl(String url, int width) {
        return resize(url, width, 0, MODE_FIT, false);
    }
}
