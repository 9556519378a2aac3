/*
 * Wraps one Retrofit GET for stores related to content. The constructor creates the service from
 * the base class's Retrofit once. fetchRelatedStores passes type and categoryIds through as query
 * parameters, and the request only runs when the returned Observable is subscribed.
 */
package eb;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CouponListResponse;

import base.BaseRepository;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The stores related to content (an article's channel categories, by their ids). */
public class DealApi extends BaseRepository {

    interface Service {
        /**
         * The leading slash makes Retrofit resolve this path from the root of the base URL's host,
         * dropping any path the base URL has.
         */
        @GET("/api/store/v1/related/list")
        Observable<CouponListResponse> fetchRelatedStores(@Query("type") String type, @Query("categoryIds") String categoryIds);
    }

    private final Service service;

    public DealApi(Context context) {
        service = getRetrofit().create(Service.class);
    }

    /** categoryIds: comma-separated. */
    public Observable<CouponListResponse> fetchRelatedStores(String type, String categoryIds) {
        return service.fetchRelatedStores(type, categoryIds);
    }
}
