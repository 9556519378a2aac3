package request;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

import api.ApiUrls;

/**
 * One call of the app's JSON API, as the API clients build it and their base sends it: the
 * endpoint (base URL and path), the JSON body, an optional second object (the location or the
 * headers of an upload), the caller's tag, how the body is sent and whether the answer is cached.
 */
public class ApiRequest {

    public enum BodyType {
        /** The body is sent as JSON. */
        Json,
        /** The body's fields and the files or images are sent as multipart form data. */
        FormData
    }

    private final String baseUrl;
    private final String path;
    private final JSONObject body;
    private final JSONObject extra;
    private final Object tag;
    private BodyType bodyType = BodyType.Json;
    private boolean cache;
    private String cacheKey;
    private List<?> files;
    private List<?> images;

    /** A JSON request to path under the API's base URL. */
    public ApiRequest(Context context, String path, JSONObject body, Object tag) {
        this(context, ApiUrls.getBaseUrl(), path, body, null, tag);
    }

    public ApiRequest(Context context, String baseUrl, String path, JSONObject body, Object tag) {
        this(context, baseUrl, path, body, null, tag);
    }

    public ApiRequest(Context context, String baseUrl, String path, JSONObject body, JSONObject extra, Object tag) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.body = body == null ? new JSONObject() : body;
        this.extra = extra;
        this.tag = tag;
    }

    /** The full address: base URL and path joined by exactly one "/". */
    public String getUrl() {
        String base = baseUrl == null ? "" : baseUrl;
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.isEmpty() && !base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    public JSONObject getBody() {
        return body;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public Object getTag() {
        return tag;
    }

    public BodyType getBodyType() {
        return bodyType;
    }

    public void setBodyType(BodyType bodyType) {
        this.bodyType = bodyType;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public List<?> getFiles() {
        return files;
    }

    public void setFiles(List<?> files) {
        this.files = files;
    }

    public List<?> getImages() {
        return images;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }
}
