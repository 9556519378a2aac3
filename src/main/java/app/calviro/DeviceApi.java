/*
 * Singleton that fronts the device-management endpoints for unread counts and sub-device
 * registration. The nested holder builds both the instance and the service proxy from the
 * inherited client on first use.
 */
package app.calviro;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.HashMap;

import network.BaseApiClient;

import push.UnreadCounts;

import io.reactivex.rxjava3.core.Observable;

public class DeviceApi extends BaseApiClient {
    private static class Holder {
        public static final DeviceApi instance = new DeviceApi();
        /**
         * Initialised after instance in declaration order, so instance is already set when its
         * client is read.
         */
        public static final DmApiService api = instance.getClient().create(DmApiService.class);
    }

    private DeviceApi() {}

    public static DeviceApi getInstance() {
        return Holder.instance;
    }

    public Observable<ApiResponse2<UnreadCounts>> getUnRead(String deviceSn) {
        return getUnReadSince(deviceSn, "");
    }

    public Observable<ApiResponse2<UnreadCounts>> getUnReadSince(String deviceSn, String lastViewedTime) {
        // The serial is sent as the since query parameter and lastViewedTime as lastViewTime.
        return Holder.api.getUnRead(deviceSn, lastViewedTime);
    }

    /** Reports this device to the push service; the same as registerSubDevice. */
    public Observable<ApiResponse2> reportDevice(String sn) {
        return registerSubDevice(sn);
    }

    public Observable<ApiResponse2> registerSubDevice(String sn) {
        HashMap<String, Object> params = new HashMap<>();
        // The serial travels in the request body under the platformId key.
        params.put("platformId", sn);
        return Holder.api.registerSubDevice(params);
    }
}
