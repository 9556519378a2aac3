package network;

import base.BaseRepository;

import retrofit2.Retrofit;

/**
 * Base of the API singletons: getClient is the Retrofit client (API base URL, JSON bodies, RxJava
 * results) their services are created from.
 */
public abstract class BaseApiClient extends BaseRepository {

    protected Retrofit getClient() {
        return getRetrofit();
    }
}
