package request;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import base.BaseRepository;
import io.reactivex.rxjava3.core.Observable;
import response.DetailResponse;
import response.FollowResponse;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The product vote of a deal: its state, and following it. */
public class DealRequest extends BaseRepository {

    interface Service {
        @GET("/api/deal/v1/sp/vote")
        Observable<DetailResponse> getDealDetail(@Query("dealId") String dealId);

        @POST("/api/deal/v1/sp/vote/follow")
        Observable<FollowResponse> followVote(@Query("dealId") String dealId);

        @POST("/api/deal/v1/sp/vote/submit")
        Observable<FollowResponse> vote(@Query("dealId") String dealId, @Query("groupId") String groupId,
                                        @Query("spIds") String spIds);
    }

    private final Service service;

    private DealRequest() {
        service = getRetrofit().create(Service.class);
    }

    public static DealRequest with(Context context) {
        return new DealRequest();
    }

    /** The deal's product vote: whether the user follows it and each group's products with their votes. */
    public Observable<DetailResponse> getDealDetail(String dealId) {
        return service.getDealDetail(dealId);
    }

    /** Votes for the products (ids) of one group of the deal's product vote. */
    public Observable<FollowResponse> vote(String dealId, String groupId, List<String> spIds) {
        return service.vote(dealId, groupId, TextUtils.join(",", spIds));
    }

    /** Follows the deal's product vote. */
    public Observable<FollowResponse> followVote(String dealId) {
        return service.followVote(dealId);
    }
}
