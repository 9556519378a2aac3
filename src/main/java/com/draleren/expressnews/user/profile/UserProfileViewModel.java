package com.draleren.expressnews.user.profile;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.share.UserInfo;
import app.route.Navigator;
import callback.ResponseCallback;
import image.ImageUrlUtil;
import request.ApiRequest;

/**
 * State of a user's home page: the user loaded from the server (action user/info with the user's
 * id), the keyword and state flag of the page, and the size the cover image is requested in.
 */
public class UserProfileViewModel extends ViewModel {

    private final int coverWidth;
    private final int coverHeight;
    private final int coverMode;

    private final MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();
    private final MutableLiveData<String> keyword = new MutableLiveData<>();
    private final MutableLiveData<Boolean> stateFlag = new MutableLiveData<>(false);

    public UserProfileViewModel(int coverWidth, int coverHeight, int coverMode) {
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
        this.coverMode = coverMode;
    }

    public LiveData<UserInfo> getUserInfo() {
        return userInfo;
    }

    public LiveData<String> getKeyword() {
        return keyword;
    }

    public LiveData<Boolean> getStateFlag() {
        return stateFlag;
    }

    /** The user's cover image URL sized for the header, or null while no user is loaded. */
    public String getCoverUrl() {
        UserInfo user = userInfo.getValue();
        if (user == null || TextUtils.isEmpty(user.getBgImgUrl())) {
            return null;
        }
        return ImageUrlUtil.getSizedUrl(user.getBgImgUrl(), coverWidth, coverHeight, coverMode);
    }

    public void loadUser(Context context, String userId, String userName) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(context, "user/info", params, "userprofile");
        new ApiClientBase(context).request(new ResponseCallback() {
            @Override
            public void onResponse(Object result, Object tag) {
                if (result instanceof UserApiResponse && ((UserApiResponse) result).getResponseData() != null) {
                    userInfo.setValue(((UserApiResponse) result).getResponseData().getUserInfo());
                }
            }
        }, request, UserApiResponse.class);
    }

    /** Opens what a header action points to: a web page for type "url", else an app link. */
    public void forwardAction(Context context, String args, String type) {
        if (TextUtils.isEmpty(args)) {
            return;
        }
        if ("url".equals(type)) {
            Navigator.openWebPage("", args, context);
        } else {
            Navigator.openScheme(context, args);
        }
    }

    public void setStateFlag(boolean flag) {
        stateFlag.setValue(flag);
    }

    public void setKeyword(String value) {
        keyword.setValue(value);
    }
}
