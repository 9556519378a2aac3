/*
 * Declares a Retrofit POST endpoint that sends a prebuilt request body of impression data and
 * emits the parsed response.
 */
package app.analytics;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import retrofit2.http.POST;
import retrofit2.http.Body;

import okhttp3.RequestBody;

import io.reactivex.rxjava3.core.Observable;

public interface LogApi {
    @POST("/appapi/Log/impression")
    Observable<ApiResponse2> uploadImpressions(@Body RequestBody body);
}
