package app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The style sheet and script the article web view adds to an article, read from the app's assets
 * (article/article.css, article/article.js); empty when the app has none.
 */
public final class WebAssetUtil {

    private WebAssetUtil() {
    }

    public static String getArticleCss(Context context) {
        return readAsset(context, "article/article.css");
    }

    public static String getArticleJs(Context context) {
        return readAsset(context, "article/article.js");
    }

    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
