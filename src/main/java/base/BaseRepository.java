package base;

import java.util.concurrent.TimeUnit;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import api.ApiUrls;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the Retrofit repositories: one Retrofit client per repository, against the API base URL,
 * with JSON bodies and RxJava results. A repository may give its own builder (getRetrofitBuilder).
 */
public class BaseRepository {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final int TIMEOUT_SECONDS = 30;

    private Retrofit retrofit;

    /** The builder the client is made from; subclasses may return another one. */
    protected Retrofit.Builder getRetrofitBuilder() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(ApiUrls.getBaseUrl() + "/")
                .client(client)
                // the lists' items (GaldaTixItem) are read as posts (PribeNex) too, as the guide lists' clicks cast them
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapter(GaldaTixItem.class, (InstanceCreator<GaldaTixItem>) type -> new PribeNex()).create()))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create());
    }

    public Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = getRetrofitBuilder().build();
        }
        return retrofit;
    }

    public Retrofit retrofit() {
        return getRetrofit();
    }

    /** A JSON request body holding json. */
    public static RequestBody createRequestBody(String json) {
        return RequestBody.create(JSON, json);
    }
}
