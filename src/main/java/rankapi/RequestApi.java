/*
 * Lazily creates one shared instance. Its Retrofit service fetches one page of leaderboard users,
 * and the public method unwraps the ApiResponse2 envelope into the bare list.
 */
package rankapi;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.ArrayList;
import java.util.List;

import base.BaseRepository;
import io.reactivex.rxjava3.core.Observable;
import rankmodel.RankTopUser;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The top users of the disclosure leaderboard (the month's podium). */
public class RequestApi extends BaseRepository {

    interface Service {
        @GET("/api/disclosure/v2/rank/top/users")
        Observable<ApiResponse2<List<RankTopUser>>> getRankTopUsers(@Query("page") int page);
    }

    private static RequestApi instance;

    private final Service service;

    private RequestApi() {
        service = getRetrofit().create(Service.class);
    }

    /**
     * Synchronized, so two first calls made at once still create only one instance.
     */
    public static synchronized RequestApi getInstance(Context context) {
        if (instance == null) {
            instance = new RequestApi();
        }
        return instance;
    }

    /** The users of the page; an answer without data gives an empty list. */
    public Observable<List<RankTopUser>> getRankTopUsers(int page) {
        // Turns missing data into an empty list, because RxJava 3 does not let map return null and
        // the stream would fail instead.
        return service.getRankTopUsers(page).map(response ->
                response.getData() == null ? new ArrayList<RankTopUser>() : response.getData());
    }
}
