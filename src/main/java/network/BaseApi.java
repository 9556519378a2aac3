package network;

import base.BaseRepository;

import okhttp3.RequestBody;

import retrofit2.Retrofit;

/**
 * Base of the upload APIs that post JSON to the app's server through the shared Retrofit setup
 * (API base URL, JSON bodies, RxJava results).
 */
public abstract class BaseApi extends BaseRepository {

    /**
     * shared true: the client this API keeps; false: a new client made from the same builder.
     */
    protected Retrofit getRetrofit(boolean shared) {
        return shared ? getRetrofit() : getRetrofitBuilder().build();
    }

    protected RequestBody toRequestBody(String json) {
        return createRequestBody(json);
    }
}
