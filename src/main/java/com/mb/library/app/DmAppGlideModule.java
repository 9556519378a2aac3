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

/**
 * One OkHttpClient per module instance is passed to the OkHttpUrlLoader factory for ImageUrl to
 * InputStream.
 */
public final class DmAppGlideModule extends AppGlideModule {

    private final OkHttpClient httpClient;

    public DmAppGlideModule() {
        // Each timeout is 15_000L in TimeUnit.SECONDS, which is 15,000 seconds, about 4 hours 10
        // minutes.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15_000L, TimeUnit.SECONDS)
                .readTimeout(15_000L, TimeUnit.SECONDS)
                .writeTimeout(15_000L, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(httpClient));
    }
}
