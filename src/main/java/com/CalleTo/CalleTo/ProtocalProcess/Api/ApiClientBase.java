/*
 * Every request method funnels into execute. It builds an OkHttp request with buildHttpRequest,
 * posts onStart, enqueues the call on one OkHttpClient shared by all clients, and posts the parsed
 * result or the failure back through a main-thread Handler. Calls in flight are kept in this
 * instance's list so cancelAll can reach them, and each call removes itself when it ends.
 * executeSync takes the same build, tracking and parse path, but it blocks and throws instead of
 * calling back.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import callback.ResponseCallback;
import imageinfo.ImageInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import request.ApiRequest;

/**
 * Base of the clients of the app's action API. A request is POSTed to its URL (the API's base URL
 * from ApiUrls plus the action), as a JSON body or, with files, as multipart form data; the answer
 * is read with fastjson into the response class and handed to the callback on the main thread.
 */
public class ApiClientBase {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType IMAGE_TYPE = MediaType.parse("image/*");
    /**
     * Built on first use by client() and shared by every instance, so all clients use one
     * connection pool.
     */
    private static OkHttpClient httpClient;

    protected final Context context;
    /**
     * Every callback is posted through this handler, so callbacks may touch views even though
     * OkHttp answers on its own threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Calls of this instance that have not finished. Access is synchronized on the list because
     * OkHttp callbacks remove entries from background threads.
     */
    private final List<Call> calls = new ArrayList<>();

    public ApiClientBase(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads making their first request at once still build a single client.
     * Timeouts are 15 s to connect and 30 s to read.
     */
    static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    /** A request body: key, value, key, value ...; null values are left out. */
    protected static JSONObject params(Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            // Walks the arguments in pairs; with an odd count the last key has no value and is
            // dropped, e.g. params("a", 1, "b", null, "c") gives {"a":1}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i + 1] != null) {
                    params.put((String) keyValues[i], keyValues[i + 1]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * request, sendRequest and the send overload taking this callback type all do the same thing;
     * the network.ResponseCallback overload first wraps its callback with adapt.
     */
    public void request(ResponseCallback callback, ApiRequest request, Class<?> responseClass) {
        execute(callback, request, responseClass);
    }

    public void send(ResponseCallback callback, ApiRequest request, Class<?> responseClass) {
        execute(callback, request, responseClass);
    }

    public void sendRequest(ResponseCallback callback, ApiRequest request, Class<?> responseClass) {
        execute(callback, request, responseClass);
    }

    public void send(network.ResponseCallback callback, ApiRequest request, Class<?> responseClass) {
        execute(adapt(callback, request), request, responseClass);
    }

    /**
     * The post clients' callback form: told the URL when the request starts, handed the response
     * with the tag, and told when the request has finished (with the response or the error).
     */
    static ResponseCallback adapt(network.ResponseCallback callback, ApiRequest request) {
        // A null callback stays null, so execute skips every delivery for it.
        if (callback == null) {
            return null;
        }
        return new ResponseCallback() {
            @Override
            public void onStart(Object tag) {
                callback.onRequestStarted(request.getUrl(), request.getExtra());
            }

            @Override
            public void onSuccess(Object result, Object tag) {
                // Only a success reaches onLikeResponse; a failure just ends the request through
                // onRequestFinished with the error.
                callback.onLikeResponse(result, tag);
                callback.onRequestFinished(result);
            }

            @Override
            public void onFailure(Object error, Object tag) {
                callback.onRequestFinished(error);
            }
        };
    }

    /** Sends the request; the callback gets the parsed response, or the failure, on the main thread. */
    public void execute(final ResponseCallback callback, final ApiRequest request, final Class<?> responseClass) {
        final Object tag = request.getTag();
        Request httpRequest;
        // A request that cannot be built fails before anything is sent: there is no onStart, and
        // the call is never tracked.
        try {
            httpRequest = buildHttpRequest(request);
        } catch (Exception e) {
            deliverFailure(callback, e, tag);
            return;
        }
        if (callback != null) {
            // Posted before the call is enqueued, so on the main thread onStart runs ahead of the
            // result, which is posted later to the same queue.
            mainHandler.post(() -> callback.onStart(tag));
        }
        final Call call = client().newCall(httpRequest);
        // Tracked before enqueue so cancelAll can reach the call from the moment it exists.
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                forget(c);
                // A call stopped by cancelAll lands here as an IOException; isCanceled tells it
                // apart from a network error, so the callback gets onCancel rather than onFailure.
                if (c.isCanceled()) {
                    if (callback != null) {
                        mainHandler.post(() -> callback.onCancel(e, tag));
                    }
                } else {
                    deliverFailure(callback, e, tag);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                forget(c);
                try {
                    // A non-2xx status is a failure without parsing, e.g. a 500 arrives as
                    // IOException "HTTP 500".
                    if (!response.isSuccessful()) {
                        deliverFailure(callback, new IOException("HTTP " + response.code()), tag);
                        return;
                    }
                    String body = response.body() == null ? "" : response.body().string();
                    // A body that fastjson cannot read into the class throws here and is delivered
                    // as a failure by the catch below.
                    Object result = parse(body, responseClass);
                    if (callback != null) {
                        mainHandler.post(() -> callback.onSuccess(result, tag));
                    }
                } catch (Exception e) {
                    deliverFailure(callback, e, tag);
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return for a bad status.
                    response.close();
                }
            }
        });
    }

    /** Sends the request on the calling thread and returns the parsed answer (for Rx callers). */
    protected <T> T executeSync(ApiRequest request, Class<T> responseClass) throws Exception {
        // Unlike execute, a build error is thrown to the caller. The call is tracked so cancelAll
        // can abort it, which makes call.execute() throw.
        Call call = client().newCall(buildHttpRequest(request));
        synchronized (calls) {
            calls.add(call);
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            String body = response.body() == null ? "" : response.body().string();
            // For String.class, parse returns the raw body, so the cast holds.
            return responseClass.cast(parse(body, responseClass));
        } finally {
            forget(call);
        }
    }

    /** Cancels the requests of this client that have not finished. */
    public void cancelAll() {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    /** The body read into the response class (String: the text itself). */
    static Object parse(String body, Class<?> responseClass) {
        if (responseClass == null || responseClass == String.class) {
            return body;
        }
        // Models keep some fields without setters; fastjson fills them directly.
        return JSON.parseObject(body, responseClass, Feature.SupportNonPublicField);
    }

    static Request buildHttpRequest(ApiRequest request) throws Exception {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        JSONObject extra = request.getExtra();
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each entry of extra is sent as an HTTP header with its value turned to text; a
                // repeated name replaces the earlier header.
                builder.header(key, String.valueOf(extra.get(key)));
            }
        }
        // A missing body becomes an empty object, so a JSON request posts "{}".
        JSONObject body = request.getBody() == null ? new JSONObject() : request.getBody();
        List<File> files = new ArrayList<>();
        addFiles(files, request.getFiles());
        addFiles(files, request.getImages());
        // Multipart is used when the body type asks for it or any file is attached, so a JSON
        // request carrying images still goes as a form; FormData with no files sends only text
        // parts.
        if (request.getBodyType() == ApiRequest.BodyType.FormData || !files.isEmpty()) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            Iterator<String> keys = body.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values go as text through String.valueOf, so a nested JSON object or array is
                // sent as its JSON string.
                form.addFormDataPart(key, String.valueOf(body.get(key)));
            }
            for (File file : files) {
                form.addFormDataPart("images[]", file.getName(), RequestBody.create(IMAGE_TYPE, file));
            }
            builder.post(form.build());
        } else {
            builder.post(RequestBody.create(JSON_TYPE, body.toString()));
        }
        return builder.build();
    }

    /** The files of an upload: ImageInfo entries, paths or files. */
    private static void addFiles(List<File> into, List<?> items) {
        if (items == null) {
            return;
        }
        for (Object item : items) {
            if (item instanceof ImageInfo) {
                into.add(new File(((ImageInfo) item).getPath()));
            } else if (item instanceof File) {
                into.add((File) item);
            } else if (item != null) {
                into.add(new File(item.toString()));
            }
        }
    }

    private void forget(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    /**
     * Always posts, even when execute calls it on the caller's thread, so a failure arrives
     * asynchronously on the main thread like other results.
     */
    private void deliverFailure(ResponseCallback callback, Exception error, Object tag) {
        if (callback != null) {
            mainHandler.post(() -> callback.onFailure(error, tag));
        }
    }
}
