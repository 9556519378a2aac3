/*
 * Builds the disclosure-form lookups on Retrofit. The Service interface declares the two GET
 * endpoints, and the single RequestApi instance creates it once from the base repository's
 * Retrofit. Each public method returns that Retrofit call as an Observable for the caller to
 * subscribe to.
 */
package requestapi;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.ArrayList;

import base.BaseRepository;
import disclosureapi.HintData;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Helps fill the disclosure form: the categories a product link suggests, and the reason hint. */
public class RequestApi extends BaseRepository {

    interface Service {
        @GET("/api/disclosure/v2/category/ids")
        Observable<ApiResponse2<ArrayList<String>>> getCategoryIdsByUrl(@Query("url") String url);

        @GET("/api/disclosure/v2/reason/hint")
        Observable<ApiResponse2<HintData>> getReasonHint();
    }

    private static RequestApi instance;

    private final Service service;

    private RequestApi() {
        service = getRetrofit().create(Service.class);
    }

    /**
     * Lazily creates the one shared instance; synchronized so two threads cannot both see null and
     * build two.
     */
    public static synchronized RequestApi getInstance(Context context) {
        if (instance == null) {
            instance = new RequestApi();
        }
        return instance;
    }

    /**
     * url is the product link; the answer lists the ids of the categories suggested for it.
     */
    public Observable<ApiResponse2<ArrayList<String>>> getCategoryIdsByUrl(String url) {
        return service.getCategoryIdsByUrl(url);
    }

    public Observable<ApiResponse2<HintData>> getReasonHint() {
        return service.getReasonHint();
    }
}
