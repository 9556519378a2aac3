/*
 * Retrofit interface for two device-management endpoints, each returning an RxJava Observable of
 * the ApiResponse2 wrapper.
 */
package app.calviro;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.Map;

import push.UnreadCounts;

import io.reactivex.rxjava3.core.Observable;

/**
 * dm的api定义
 */
public interface DmApiService {

    /**
     * The leading slash makes Retrofit resolve the path from the host root, dropping any path in
     * the base URL.
     */
    @POST("/dmsdk/api/dm/v1/registerSubDevice")
    Observable<ApiResponse2> registerSubDevice(@Body Map<String, Object> sn);

    @GET("/dmsdk/api/dm/v1/getUnRead")
    Observable<ApiResponse2<UnreadCounts>> getUnRead(@Query("since") String sn, @Query("lastViewTime") String lastViewTime);
}
