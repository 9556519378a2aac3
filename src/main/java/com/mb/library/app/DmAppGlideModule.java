/*
 * Glide module that makes Glide fetch network images through one OkHttp client with fixed connect,
 * read and write timeouts.
 */
package com.mb.library.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class DmAppGlideModule extends AppGlideModule {

    /**
     * Built once per module instance and shared by every image request that goes through the
     * replaced loader.
     */
    private final OkHttpClient httpClient;

    public DmAppGlideModule() {
        // Each timeout is 15_000L in TimeUnit.MILLISECONDS, which is 15 seconds.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15_000L, TimeUnit.MILLISECONDS)
                .readTimeout(15_000L, TimeUnit.MILLISECONDS)
                .writeTimeout(15_000L, TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Replace, not append, so Glide's default URL loader is no longer used and every GlideUrl
        // load goes through this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(httpClient));
    }
}
