package za;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalItem;

import java.util.ArrayList;

import base.BaseRepository;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The "guess you like" list under a deal: deals, posts, guides and local items near its categories. */
public class GuessApi extends BaseRepository {

    interface Service {
        @GET("/api/deal/v1/guess-you-like")
        Observable<ApiResponse2<ArrayList<LocalItem>>> getGuessYouLike(@Query("dealId") String dealId,
                                                                      @Query("cateIds") String cateIds,
                                                                      @Query("source") String source);
    }

    private static GuessApi instance;

    private final Service service;

    private GuessApi() {
        service = getRetrofit().create(Service.class);
    }

    public static synchronized GuessApi getInstance(Context context) {
        if (instance == null) {
            instance = new GuessApi();
        }
        return instance;
    }

    /** The items recommended for the deal (its categories as a comma list); source names the slot asking. */
    public Observable<ApiResponse2<ArrayList<LocalItem>>> getGuessYouLike(String dealId, String cateIds, String source) {
        return service.getGuessYouLike(dealId, cateIds, source);
    }
}
