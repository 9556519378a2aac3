package app.analytics;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import http.Endpoint;
import http.RequestPayload;

import okhttp3.RequestBody;

import reactive.RequestObservable;

public interface LogApi {
    /**
     * Receives the JSON body built by LogUploader.uploadLog.
     */
    @Endpoint("/appapi/Log/impression")
    RequestObservable<ApiResponse2> uploadImpressions(@RequestPayload RequestBody body);
}
