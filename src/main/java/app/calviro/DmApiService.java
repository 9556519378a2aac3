package app.calviro;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import http.Body;
import http.GET;
import http.POST;
import http.Query2;

import java.util.Map;

import push.UnreadCounts;

import reactive.RequestObservable;

/**
 * dm的api定义
 */
public interface DmApiService {

    @POST("/dmsdk/api/dm/v1/registerSubDevice")
    RequestObservable<ApiResponse2> registerSubDevice(@Body Map<String, Object> sn);

    /**
     * The first argument is sent as "since". DeviceApi passes the device serial there and the time
     * as "lastViewTime".
     */
    @GET("/dmsdk/api/dm/v1/getUnRead")
    RequestObservable<ApiResponse2<UnreadCounts>> getUnRead(@Query2("since") String sn, @Query2("lastViewTime") String lastViewTime);
}
