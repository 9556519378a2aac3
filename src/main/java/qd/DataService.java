/*
 * Builds a Retrofit interface from the base repository's Retrofit. Each public method passes its
 * arguments straight through and returns Retrofit's Observable, so nothing is sent until it is
 * subscribed. The header comes wrapped in an ApiResponse; the contents come as a
 * ShopGuideListResponse.
 */
package qd;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.util.List;

import app.post.ShopGuideListResponse;
import base.BaseRepository;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The public-test / fan-share collections of the community: a collection's header (with its tabs)
 * and the contents of one tab, sorted "hot" or "new" and paged from 1.
 */
public class DataService extends BaseRepository {

    interface Service {
        /**
         * Only the header request takes storeId; the contents request is keyed by collectionType
         * and resId alone.
         */
        @GET("/api/ugc/v1/collection/detail")
        Observable<ApiResponse<CollectionDetail>> getCollectionDetail(@Query("storeId") String storeId,
                                                                      @Query("collectionType") String collectionType,
                                                                      @Query("resId") String resId);

        @GET("/api/ugc/v1/collection/contents")
        Observable<ShopGuideListResponse> getCollectionContents(@Query("collectionType") String collectionType,
                                                                @Query("resId") String resId,
                                                                @Query("sort") String sort,
                                                                @Query("filterIds") List<Integer> filterIds,
                                                                @Query("page") int page);
    }

    private final Service service;

    public DataService(Context context) {
        // Each DataService creates its own Service once, when it is constructed.
        service = getRetrofit().create(Service.class);
    }

    public Observable<ApiResponse<CollectionDetail>> getCollectionDetail(String storeId, String collectionType, String resId) {
        return service.getCollectionDetail(storeId, collectionType, resId);
    }

    public Observable<ShopGuideListResponse> getCollectionContents(String collectionType, String resId, String sort,
                                                                   List<Integer> filterIds, int page) {
        return service.getCollectionContents(collectionType, resId, sort, filterIds, page);
    }
}
