/*
 * Exposes the disclosure endpoints as RxJava Observables through one lazily created instance. Its
 * Retrofit service is built once in the constructor and reused for every call. With Retrofit's
 * RxJava adapter, nothing is sent until the returned Observable is subscribed.
 */
package network;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.ArrayList;
import java.util.List;

import base.BaseRepository;
import io.reactivex.rxjava3.core.Observable;
import model.StoreDealInfo;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Requests of the disclosure (user-reported deal) pages: the reasons a user can appeal a
 * rejected disclosure with, and the starred disclosures, page by page.
 */
public class RequestApi extends BaseRepository {

    interface Service {
        @GET("/api/disclosure/v2/appeal/types")
        Observable<ApiResponse2<List<String>>> getAppealTypes();

        @GET("/api/disclosure/v2/star/list")
        Observable<ApiResponse2<ArrayList<StoreDealInfo>>> getStarDisclosures(@Query("page") int page);
    }

    private static RequestApi instance;

    private final Service service;

    private RequestApi() {
        // getRetrofit comes from BaseRepository; the created service is a proxy that turns each
        // annotated method into an HTTP call.
        service = getRetrofit().create(Service.class);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context argument
     * is not used.
     */
    public static synchronized RequestApi getInstance(Context context) {
        if (instance == null) {
            instance = new RequestApi();
        }
        return instance;
    }

    public Observable<ApiResponse2<List<String>>> getAppealTypes() {
        return service.getAppealTypes();
    }

    public Observable<ApiResponse2<ArrayList<StoreDealInfo>>> getStarDisclosures(int page) {
        return service.getStarDisclosures(page);
    }
}
