/*
 * Gives the search page its deal rank lists by calling one click-rank feed endpoint through a
 * Retrofit service built from the base repository's Retrofit instance. Callers get the single
 * instance from with() and then ask for a page of either list. Both list methods send the same
 * request and differ only in the type query value.
 */
package za;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;

import java.util.ArrayList;

import app.feed.ClickRankAd;
import base.BaseRepository;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The deal rank lists of the search page, from the click-rank feed: the most clicked deals
 * (dealPage) and the deals rising fastest (ugcPage, shown as the trending chart).
 */
public class SearchApi extends BaseRepository {

    interface Service {
        @GET("/calviro/api/click-rank/v1/mobile/feed")
        Observable<ApiResponse2<ArrayList<Deal>>> getDealRank(@Query("type") String type, @Query("page") int page,
                                                             @Query("size") int size);
    }

    private static SearchApi instance;

    private final Service service;

    private SearchApi() {
        service = getRetrofit().create(Service.class);
    }

    /**
     * Synchronized so that concurrent first calls create one instance; every later call returns
     * that object and its service.
     */
    public static synchronized SearchApi with(Context context) {
        if (instance == null) {
            instance = new SearchApi();
        }
        return instance;
    }

    public Observable<ApiResponse2<ArrayList<Deal>>> dealPage(int page, int size) {
        return service.getDealRank(ClickRankAd.TYPE_DEAL_CLICK_RANK, page, size);
    }

    public Observable<ApiResponse2<ArrayList<Deal>>> ugcPage(int page, int size) {
        return service.getDealRank(ClickRankAd.TYPE_DEAL_TRENDING, page, size);
    }
}
