package com.CalleTo.CalleTo.ProtocalProcess.Api.Push;

import android.content.Context;
import android.text.TextUtils;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.draleren.expressnews.more.set.SettingsUtil;

import org.json.JSONObject;

import callback.ResponseCallback;
import request.ApiRequest;

/** Push registration of this device, and the prize and coupon actions of push messages. */
public class PushApi extends ApiClientBase {
    /** The push channel of the stored token. */
    static final String CHANNEL_FCM = "FCM";

    public PushApi(Context context) {
        super(context);
    }

    /** Registers the stored push token again, e.g. for the user who just logged in. */
    public void register() {
        String token = SettingsUtil.getJpushId();
        if (!TextUtils.isEmpty(token)) {
            register(CHANNEL_FCM, token, null, null);
        }
    }

    /** Sets up push after log-in: the device's token goes to the server under the new user. */
    public void init() {
        register();
    }

    public void register(String type, String token, ResponseCallback callback, Object tag) {
        request(callback, new ApiRequest(context, "push/register", params("type", type, "token", token), tag),
                ApiResponse.class);
    }

    /** Binds the push client id of a channel (FCM, HCM, xiaomi, jpush) to the user. */
    public void uploadToken(String channel, String clientId, ResponseCallback callback, Object tag) {
        request(callback, new ApiRequest(context, "push/uploadToken", params("channel", channel, "clientId", clientId),
                tag), ApiResponse.class);
    }

    /** Where a won prize is sent. */
    public void submitPrizeAddress(String prizeId, String name, String address, String phone,
                                   ResponseCallback callback, Object tag) {
        JSONObject params = params("prizeId", prizeId, "name", name, "address", address, "phone", phone);
        request(callback, new ApiRequest(context, "prize/address", params, tag), ApiResponse.class);
    }

    /** Removes the coupons the user deleted from the prize list for good. */
    public void clearDeletedCoupons(ResponseCallback callback, Object tag) {
        request(callback, new ApiRequest(context, "coupon/clearDeleted", new JSONObject(), tag), ApiResponse.class);
    }
}
