package factory;

import com.draleren.expressnews.kotlin.repository.net.RetrofitClientBuilder;

import retrofit2.Retrofit;

/** Builders for the app's Retrofit clients: the app API's base URL, Gson bodies and RxJava results. */
public final class RetrofitFactory {

    private RetrofitFactory() {
    }

    public static Retrofit.Builder builder() {
        return RetrofitClientBuilder.build().newBuilder();
    }
}
