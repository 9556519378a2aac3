/*
 * Static helpers, built on Android's Uri parser, that read one query parameter or merge extra
 * parameters into a URL.
 */
package app.net;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 处理Url相关
 */
public class UrlUtils {

    /**
     *
     * 取出url中参数名字为key的参数
     */
    public static String getQueryParam(String url, String key) {
        // Null or empty input returns null without parsing; getQueryParameter gives the decoded
        // value of the first occurrence, or null if absent.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) return null;
        String result = null;
        try {
            Uri parsedUri = Uri.parse(url);
            result = parsedUri.getQueryParameter(key);
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * url添加在最后添加hashmap中参数
     */
    public static String appendParams(String url, HashMap<String, String> params){
        // Any exception in parsing or rebuilding falls through to the catch and returns the input
        // unchanged.
        try {
            if (params == null || params.size() == 0) return url;
            if (TextUtils.isEmpty(url)) return url;
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            StringBuilder newUrl;
            if (uri.isHierarchical() && uri.getScheme() != null) {
                newUrl = new StringBuilder(uri.getScheme());
                newUrl.append(":");
                if (uri.getSchemeSpecificPart().startsWith("//")) {
                    newUrl.append("//");
                } else if (uri.getSchemeSpecificPart().startsWith("/")) {
                    newUrl.append("/");
                }
                if (uri.getAuthority() != null) {
                    newUrl.append(uri.getAuthority());
                }
                if (!TextUtils.isEmpty(path) && !"/".equals(path)) {
                    newUrl.append(path);
                }
            } else {
                if (!TextUtils.isEmpty(path) && uri.getPath() != null) {
                    // Otherwise the text up to the end of the first occurrence of the path is
                    // kept, e.g. "p/q?x=1" gives "p/q".
                    newUrl = new StringBuilder(url.substring(0, url.indexOf(uri.getPath()) + uri.getPath().length()));
                } else {
                    newUrl = new StringBuilder(url);
                }
            }

            HashMap<String, String> finalParams = new HashMap<>();
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    // getQueryParameter decodes and returns only the first value, so a repeated
                    // key keeps one value, re-encoded here.
                    finalParams.put(key, Uri.encode(uri.getQueryParameter(key)));
                }
            }
            Set<String> paramKeys = params.keySet();
            for (String key : paramKeys) {
                // New parameters overwrite existing ones with the same key and are inserted
                // without encoding; empty keys are skipped.
                if (!TextUtils.isEmpty(key)) {
                    String paramValue = params.get(key);
                    finalParams.put(key, paramValue);
                }
            }

            // HashMap order decides the parameter order in the result, not the input order.
            Iterator<String> iterator = finalParams.keySet().iterator();
            StringBuilder query = new StringBuilder();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    query.append(key).append("=").append(finalParams.get(key)).append("&");
                }
            }
            if(query.length() > 0) {
                // Removes the trailing "&" left by the loop.
                query.deleteCharAt(query.length() - 1);
            }
            String queryStr = query.toString();
            if (!TextUtils.isEmpty(queryStr)) {
                newUrl.append("?").append(query);
            }

            // The fragment is re-attached after the query.
            String fragment = uri.getFragment();
            if (!TextUtils.isEmpty(fragment)) {
                newUrl.append("#").append(fragment);
            }
            return newUrl.toString();
        }catch (Exception e){
            e.printStackTrace();
            return url;
        }
    }
}
