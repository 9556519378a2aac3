/*
 * Drives third-party sign-in and account binding for an activity's login screen. Clicks or
 * loginByType start a QQ, WeChat, Weibo or Facebook authorization, and its callbacks fill the
 * shared loginInfo with the provider's id, nickname and avatar. Once loginInfo is filled, the flow
 * goes to runLoginRequest or runBindRequest on the UI thread, chosen by bindMode. The UserApi
 * reply comes back through handleLoginResponse, handleBindResponse or handleUserInfoResponse, and
 * each of these hides the loading dialog first. The host activity must forward onActivityResult to
 * onActivityResultHandler, because QQ, Weibo and Facebook deliver their results there.
 */
package com.draleren.expressnews.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.com.belvonor.android.R;

import app.model.share.LoginInfo;
import app.model.share.UserInfo;
import app.qqlogin.QqLoginHelper;
import app.qqlogin.QqUserInfo;
import app.qqlogin.UserInfoCallback;
import app.route.WeChatShare;
import app.util.ActivityUtil;
import app.util.AppVariant;
import app.util.KeyboardUtil;

import com.CalleTo.CalleTo.ProtocalProcess.Api.Push.PushApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.LoginApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApiResponse;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.mb.library.app.App;
import dialog.LoadingDialog;
import com.draleren.expressnews.kotlin.utils.LogUtils;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import callback.ApiCallbackAdapter;

import event.UserInfoEvent;

import toast.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import bus.EventBus;

import wechat.WechatLoginListener;
import wechat.WechatLoginManager;
import wechat.WechatUserInfo;

import weibo.WeiboApiHelper;

import weibouser.WeiboUser;
import weibouser.WeiboUserStore;

import permission.PermissionUtil;

import core.Logger;
import executor.TaskExecutor;

import tracking.ActivityTracker;

import account.BindInfo;
import account.UserSession;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Acts as the click listener for the provider rows that initViews finds.
 */
public class LoginHelper implements View.OnClickListener {

    /**
     * Static so that QqLoginListener and saveQqToken can reach it. Each loginWithQq call replaces
     * it with a fresh instance, and saveQqToken and fetchQqUserInfo assume it already exists.
     */
    public static Tencent tencent;
    protected static final String TAG = LoginHelper.class.getSimpleName();

    /**
     * Collects the provider type, id, nickname, avatar and WeChat extras across the asynchronous
     * steps of one sign-in. loginByType, onClick and loginWithWechat create it lazily, and
     * runBindRequest sends it as it is.
     */
    BindInfo loginInfo;
    protected LoginCallback listener;
    private Activity activity;
    /**
     * Negative means unset. Activity launches then fall back to 100 or 4097, and
     * onActivityResultHandler never hides the dialog on a match.
     */
    private int requestCode = -1;
    /**
     * When enabled with a non-empty message, clicks only show the tip and start no sign-in.
     */
    private boolean tipEnabled = false;
    private String tipMessage;
    /**
     * Reused across login requests; runLoginRequest overwrites its bind info each time.
     */
    UserApi.UserRequest loginParams = new UserApi.UserRequest();
    /**
     * Only loginByType sets this and nothing here clears it. After the first loginByType call,
     * every later flow of this instance binds instead of logging in.
     */
    private boolean bindMode;
    IUiListener qqLoginListener = new QqLoginListener(this);
    CallbackManager facebookCallbackManager;
    ProfileTracker profileTracker;

    LoadingDialog loadingDialog;
    private String wechatState;
    private WeChatShare wechatApiHelper;
    private IWBAPI weiboApi;
    /**
     * Static, so a successful Weibo SDK init is remembered across LoginHelper instances.
     * loginWithSina can then authorize right after creating the API.
     */
    private static boolean sinaInitialized = false;

    private WechatLoginManager wechatLoginManager;
    private LoginResultCallback loginResultCallback;

    /**
     * Reports a bind result. A successful UserApiResponse carrying user info goes to
     * listener.onBindSuccess, and a failed one shows its tips. Any other result type only hides
     * the dialog.
     */
    private void handleBindResponse(Object result) {
        hideLoading();

        if (result instanceof UserApiResponse) {
            UserApiResponse loginApiResponse = (UserApiResponse) result;

            if (loginApiResponse.isSuccess()) {
                if (loginApiResponse.getResponseData() != null
                        && loginApiResponse.getResponseData().getUserInfo() != null
                        && listener != null) {
                    listener.onBindSuccess(loginApiResponse.getResponseData().getUserInfo());
                }
            } else {
                ToastUtil.show(loginApiResponse.getTips());
            }
        }
    }

    private void handleLoginResponse(Object result) {
        hideLoading();

        if (result instanceof LoginApiResponse) {
            final LoginApiResponse loginApiResponse = (LoginApiResponse) result;
            // These three steps run for every LoginApiResponse, successful or not, so privacy
            // acceptance and analytics start after any server reply.
            SettingsUtil.setCnPrivacyAccepted(activity, true);
            ActivityTracker.setLoggedIn(true);
            App.initAnalytics();//隐私协议同意后初始化Analytics

            // Success also needs a non-empty email in the user info. A successful reply without
            // one falls through to the error branch.
            if (loginApiResponse.isSuccess() && isUserInfoValid(loginApiResponse)) {
                UserSession.save(loginApiResponse.getResponseData().getUserInfo(), activity);
                loginApiResponse.saveTokenIfValid(activity);
                // Tells local broadcast receivers and EventBus subscribers that the login state
                // changed, then registers for push.
                final Intent intent = new Intent("loginstatechange");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                EventBus.getDefault().post(new UserInfoEvent(null));
                registerPush();

                // A registered result callback takes over; otherwise the activity closes with
                // RESULT_OK.
                if (loginResultCallback != null) {
                    loginResultCallback.onResult(true);
                } else {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }

            } else {
                // Result code 1007 opens the bind-account screen with the collected loginInfo.
                // With requestCode left at -1 the screen is launched with 100; after
                // setRequestCode(5) it is launched with 5.
                if (loginApiResponse.getResultCode() == 1007) {
                    final Intent intent = new Intent(activity, BindLibAccountTabAct.class);
                    intent.putExtra("bind_info", loginInfo);
                    activity.startActivityForResult(intent, requestCode < 0 ? 100 : requestCode);
                } else {
                    ToastUtil.show(loginApiResponse.getTips());
                }
            }
        }
    }

    /**
     * Callback target of AccountRequestCallback, which bindAccount uses. A successful reply goes
     * to listener.onLoginSuccess, and a failed one shows its tips.
     */
    final void handleUserInfoResponse(Object result) {
        hideLoading();

        if (result instanceof UserApiResponse) {
            UserApiResponse loginApiResponse = (UserApiResponse) result;

            if (loginApiResponse.isSuccess()) {
                if (listener != null) {
                    listener.onLoginSuccess(loginApiResponse.getResponseData().getUserInfo());
                }
            } else {
                ToastUtil.show(loginApiResponse.getTips());
            }
        }
    }

    /**
     * Receives the server's user info on success. onBindSuccess comes from bind requests, and
     * onLoginSuccess comes from bindAccount replies.
     */
    public interface LoginCallback {

        void onLoginSuccess(UserInfo user);

        void onBindSuccess(UserInfo user);
    }

    /**
     * Wires click handling and creates the loading dialog at once, so the activity's content view
     * must be in place before construction.
     */
    public LoginHelper(Activity activityv, LoginCallback listener) {
        this.activity = activityv;
        this.listener = listener;
        initViews();
        initLoadingDialog();
    }

    /**
     * One-shot tracker. On the first profile change it stops and drops itself, fills loginInfo
     * from the new profile, and sends the bind or login request. A null new profile ends the flow
     * without a request.
     */
    private void startProfileTracking() {
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (profileTracker != null) {
                    profileTracker.stopTracking();
                    profileTracker = null;
                }

                if (currentProfile == null) {
                    return;
                }

                // A failure while reading the profile is only logged; the request still goes out
                // with whatever fields were set.
                try {
                    loginInfo.mId = currentProfile.getId();
                    loginInfo.mNickname = currentProfile.getName();
                    loginInfo.mAvater = currentProfile.getProfilePictureUri(200, 200).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bindMode) {
                    runBindRequestOnUiThread();
                } else {
                    runLoginRequestDefault();
                }
            }
        };
        profileTracker.startTracking();
    }

    /**
     * Example: a successful reply whose user has the email "" returns false, so
     * handleLoginResponse shows the tips instead of saving the session.
     */
    private boolean isUserInfoValid(LoginApiResponse loginApiResponse) {
        return loginApiResponse != null
                && loginApiResponse.getResponseData() != null
                && loginApiResponse.getResponseData().getUserInfo() != null
                && !TextUtils.isEmpty(loginApiResponse.getResponseData().getUserInfo().getEmail());
    }

    /**
     * Base for QQ result listeners. onComplete drops null or empty JSON replies and passes the
     * rest to onJsonResult, which subclasses such as QqLoginListener override.
     */
    class QqBaseListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            onJsonResult(jsonResponse);
        }

        protected void onJsonResult(JSONObject json) {
        }

        @Override
        public void onError(com.tencent.tauth.UiError e) {
            ToastUtil.show("Error: " + e.errorMessage);
        }

        @Override
        public void onCancel() {
            ToastUtil.show("Cancel");
        }

        @Override
        public void onWarning(int i) {
        }

    }

    protected void showDefaultLoading() {
        showLoading("loading...");
    }

    /**
     * Null or empty messages fall back to "loading...". For example, runLoginRequestDefault passes
     * null and the dialog shows "loading...". The dialog is cancelable, so the user can close it
     * while a request runs.
     */
    protected void showLoading(String message) {
        if (!TextUtils.isEmpty(message)) {
            loadingDialog.setMessage(message);
        } else {
            loadingDialog.setMessage("loading...");
        }
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Does nothing before the dialog exists. While the activity is gone or finishing, it only
     * hides the dialog through dismissLoading instead of dismissing it.
     */
    protected void hideLoading() {
        if (loadingDialog == null) {
            return;
        }

        if (activity == null || activity.isFinishing() || ActivityUtil.isActivityFinished(activity)) {
            dismissLoading();

            return;
        }

        loadingDialog.dismiss();
    }

    protected void dismissLoading() {
        if (loadingDialog == null) {
            return;
        }

        loadingDialog.hide();
    }

    /**
     * An activity embedded in a parent (getParent is non-null) creates the dialog against the
     * parent activity rather than against itself.
     */
    protected void initLoadingDialog() {
        if (activity.getParent() != null) {
            loadingDialog = LoadingDialog.create(activity.getParent());
        } else {
            loadingDialog = LoadingDialog.create(activity);
        }
        loadingDialog.setMessage("loading...");
    }

    /**
     * Returns early if the title view is absent, and then no provider row gets a click listener.
     * The later row lookups assume that every row exists.
     */
    private void initViews() {
        TextView txtTitle = activity.findViewById(androidx.media.R.id.text);
        if (txtTitle == null) return;

        if (SettingsUtil.isComNewsChEnabledForContext(activity)) {
            txtTitle.setText(R.string.user_lib_account_notify_str);
        } else {
            txtTitle.setText(R.string.en_user_lib_account_notify_str);
        }

        LinearLayout mobileLayout = activity.findViewById(R.id.mobile_layout);
        LinearLayout sinaLayout = activity.findViewById(R.id.sina_layout);
        LinearLayout qqLayout = activity.findViewById(R.id.qq_layout);
        LinearLayout faceBookLayout = activity.findViewById(R.id.facebook_layout);
        LinearLayout wechatLayout = activity.findViewById(R.id.wechat_layout);


        mobileLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);

        if (SettingsUtil.isWechatLoginDisabled()) {
            wechatLayout.setVisibility(View.GONE);
        } else {
            wechatLayout.setVisibility(View.VISIBLE);
        }


        // In these app variants the QQ and Facebook rows are hidden and get no click listener. The
        // remaining icons grow to dip44 and the row group gets dip32 side margins. Other variants
        // keep every row clickable.
        if (AppVariant.isCanada(activity) || AppVariant.isAustralia(activity) || AppVariant.isUk(activity) || AppVariant.isFrance(activity) || AppVariant.isGermany(activity) || AppVariant.isDomestic(activity)) {
            qqLayout.setVisibility(View.GONE);
            faceBookLayout.setVisibility(View.GONE);
            LinearLayout groupLayout = activity.findViewById(R.id.layout_sns);

            if (mobileLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                View mobileImage = activity.findViewById(R.id.ic_mobile);
                ViewGroup.MarginLayoutParams imageLp = (ViewGroup.MarginLayoutParams) mobileImage.getLayoutParams();
                imageLp.width = activity.getResources().getDimensionPixelSize(R.dimen.dip44);
                imageLp.height = activity.getResources().getDimensionPixelSize(R.dimen.dip44);
            }

            if (sinaLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                View sinaImage = activity.findViewById(R.id.ic_weibo);
                ViewGroup.MarginLayoutParams imageLp = (ViewGroup.MarginLayoutParams) sinaImage.getLayoutParams();
                imageLp.width = activity.getResources().getDimensionPixelSize(R.dimen.dip44);
                imageLp.height = activity.getResources().getDimensionPixelSize(R.dimen.dip44);
            }
            // The WeChat icon is resized only when its row is visible.
            if (!SettingsUtil.isWechatLoginDisabled()) {
                if (wechatLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    View wechatImage = activity.findViewById(R.id.ic_wechat);
                    ViewGroup.MarginLayoutParams imageLp = (ViewGroup.MarginLayoutParams) wechatImage.getLayoutParams();
                    imageLp.width = activity.getResources().getDimensionPixelSize(R.dimen.dip44);
                    imageLp.height = activity.getResources().getDimensionPixelSize(R.dimen.dip44);
                }
            }

            ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.MarginLayoutParams) groupLayout.getLayoutParams();
            layoutParams.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dip32);
            layoutParams.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dip32);
        } else {
            qqLayout.setOnClickListener(this);
            faceBookLayout.setOnClickListener(this);
        }
    }

    public void setTip(boolean tipEnabled, String tip) {
        this.tipEnabled = tipEnabled;
        this.tipMessage = tip;
    }

    /**
     * Must be called from the host activity's onActivityResult. Request code 11101 passes the data
     * to Tencent only when the result is RESULT_OK. Every other code goes to the Weibo API and the
     * Facebook callback manager, if each exists.
     */
    public void onActivityResultHandler(int requestCode, int responseCode, Intent data) {
        // QQ SDK login result
        if (11101 == requestCode) {
            if (Activity.RESULT_OK == responseCode) {
                Tencent.handleResultData(data, qqLoginListener);
            }
        } else {
            if (weiboApi != null) {
                weiboApi.authorizeCallback(activity, requestCode, responseCode, data);
            }
            try {
                if (facebookCallbackManager != null) {
                    facebookCallbackManager.onActivityResult(requestCode, responseCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Hides the dialog when the result matches a code set through setRequestCode; with the
        // default -1 this never applies.
        if (this.requestCode >= 0 && requestCode == this.requestCode) {
            hideLoading();
        }
    }

    /**
     * Starts authorization for the given account type in bind mode.
     */
    public void loginByType(String type) {
        if (type == null) {
            return;
        }
        bindMode = true;

        if (loginInfo == null) {
            loginInfo = new BindInfo();
        }

        // The mobile type falls through with no action, and unknown types are ignored.
        if (LoginInfo.LoginType.TYPE_QQ.equals(type)) {
            loginWithQq();
        } else if (LoginInfo.LoginType.TYPE_WECHAT.equals(type)) {
            loginWithWechat();
        } else if (LoginInfo.LoginType.TYPE_SINA.equals(type)) {
            loginWithSina();
        } else if (LoginInfo.LoginType.TYPE_FACEBOOK.equals(type)) {
            loginWithFacebook();
        } else if (LoginInfo.LoginType.TYPE_MOBILE.equals(type)) {

        }
    }

    /**
     * Needs loginInfo to exist; loginByType or onClick create it. If the SDK already holds a
     * profile, its data is used at once. Otherwise the profile tracker starts before the login
     * dialog, and the request is sent from the tracker's callback, not from the empty
     * FacebookCallback.
     */
    public void loginWithFacebook() {
        if (!PermissionUtil.isFacebookInstalled(activity)) {
            ToastUtil.show("Facebook客户端未安装");
            return;
        }
        loginInfo.mType = LoginInfo.LoginType.TYPE_FACEBOOK;

        if (Profile.getCurrentProfile() != null) {
            try {
                loginInfo.mId = Profile.getCurrentProfile().getId();
                loginInfo.mNickname = Profile.getCurrentProfile().getName();
                loginInfo.mAvater = Profile.getCurrentProfile().getProfilePictureUri(200, 200).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bindMode) {
                runBindRequestOnUiThread();
            } else {
                runLoginRequestDefault();
            }
        } else {
            startProfileTracking();

            // Kept in a field so onActivityResultHandler can pass it the result of the login
            // activity.
            facebookCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                }
            });

            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
        }
    }

    /**
     * Each call creates a new Tencent instance in the static field. The login listener takes the
     * openid from the reply and fetches nickname and avatar, and the request is sent only after
     * that fetch succeeds.
     */
    public void loginWithQq() {
        if (!PermissionUtil.isQqInstalled(activity)) {
            ToastUtil.show("QQ客户端未安装");
            return;
        }
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);

        loginInfo.mType = LoginInfo.LoginType.TYPE_QQ;

        IUiListener loginListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    JSONObject json = (JSONObject) response;
                    loginInfo.mId = json.getString("openid");
                    fetchQqUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWarning(int i) {

            }

            @Override
            public void onError(com.tencent.tauth.UiError qqError) {
                Logger.error("onError", "qq = onError");
            }

            @Override
            public void onCancel() {
                Logger.error("onCancel", "qq = onCancel");
            }
        };
        tencent.login(activity, "all", loginListener);
    }

    /**
     * Creates the Weibo API once per helper. Authorization starts from the SDK init callback, or
     * at once when an earlier init already set sinaInitialized. A failed init only shows a toast.
     */
    public void loginWithSina() {
        loginInfo.mType = LoginInfo.LoginType.TYPE_SINA;

        if (weiboApi == null) {
            weiboApi = WeiboApiHelper.createApi(activity, new SdkListener() {
                @Override
                public void onInitSuccess() {
                    LogUtils.debug("IWBAPI.SdkListener.onInitSuccess: ");
                    authorizeWeibo();
                    sinaInitialized = true;
                }

                @Override
                public void onInitFailure(Exception e) {
                    LogUtils.debug("IWBAPI.SdkListener.onInitFailure: ");
                    ToastUtil.show("微博初始化失败");
                }
            });
            if (sinaInitialized) {
                authorizeWeibo();
            }
        } else {
            authorizeWeibo();
        }
    }

    /**
     * On a valid token it stores the token and fetches the Weibo user in the background. An
     * invalid session ends the flow without any message.
     */
    private class WeiboAuthListener implements WbAuthListener {
        @Override
        public void onComplete(Oauth2AccessToken oauth2AccessToken) {
            if (oauth2AccessToken.isSessionValid()) {
                AccessTokenHelper.writeAccessToken(activity, oauth2AccessToken);
                fetchWeiboUser(oauth2AccessToken.getUid());
            }
        }

        @Override
        public void onCancel() {
            ToastUtil.show("微博授权取消");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.show("微博授权出错");
        }
    }

    /**
     * Exchanges a WeChat authorization code for user info through WechatLoginManager. It fills
     * loginInfo with openid, nickname, avatar, unionid and access token, then sends the bind or
     * login request. If filling loginInfo throws, the dialog is hidden on the UI thread.
     */
    public void loginWithWechatCode(String code) {
        wechatLoginManager = WechatLoginManager.getInstance(activity);
        // Showing the dialog is wrapped so that a failure there does not stop the code exchange.
        try {
            showLoading("正在使用微信登录……");
        } catch (Exception e) {
            e.printStackTrace();
        }
        wechatLoginManager.login(code, new WechatLoginListener() {
            @Override
            public void onSuccess(WechatUserInfo wechatUserInfo) {
                if (wechatUserInfo != null) {
                    try {
                        loginInfo.mType = LoginInfo.LoginType.TYPE_WECHAT;
                        loginInfo.mId = wechatUserInfo.getOpenid();
                        loginInfo.mNickname = wechatUserInfo.getNickname();
                        loginInfo.mAvater = wechatUserInfo.getHeadimgurl();
                        loginInfo.mUnionid = wechatUserInfo.getUnionid();
                        loginInfo.mWechatAccessToken = wechatUserInfo.getAccessToken();

                        if (bindMode) {
                            runBindRequestOnUiThread();
                        } else {
                            // The login path passes its own loading text instead of the default
                            // one.
                            showLoginRequest("正在使用微信登录……");
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        activity.runOnUiThread(() -> {
                            dismissLoading();
                        });
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                activity.runOnUiThread(() -> {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtil.show(errorMessage);
                    }
                    dismissLoading();
                });
            }
        });
    }

    /**
     * Only sends the WeChat authorization request; loginWithWechatCode is the method that turns an
     * authorization code into a login. The state is the value set through setWechatState, or a
     * fixed default when none is set.
     */
    public void loginWithWechat() {
        if (!PermissionUtil.isAppInstalled(activity, PermissionUtil.WECHAT_PACKAGE)) {
            ToastUtil.show("微信客户端未安装");
            return;
        }
        if (loginInfo == null) {
            loginInfo = new BindInfo();
        }
        wechatApiHelper = WeChatShare.getInstance(activity, false);

        loginInfo.mType = LoginInfo.LoginType.TYPE_WECHAT;

        IWXAPI api = wechatApiHelper.getApi();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_base";
        req.state = !TextUtils.isEmpty(wechatState) ? wechatState : "wechat_sdk_demo";
        api.sendReq(req);
    }

    /**
     * Reads the Weibo user stored by saveSinaUser and sends the bind or login request. It runs on
     * the TaskExecutor thread when reached from saveSinaUser, which is why both request paths post
     * to the UI thread.
     */
    public void loginWithStoredAccount() {
        loginInfo.mAvater = WeiboUserStore.getAvatar(activity);
        loginInfo.mId = WeiboUserStore.getUserId(activity);
        loginInfo.mNickname = WeiboUserStore.getNickname(activity);

        if (bindMode) {
            runBindRequestOnUiThread();
        } else {
            runLoginRequestDefault();
        }
    }

    /**
     * Sends the account's open id, type and unionid through UserApi.unbind. The reply reaches
     * handleUserInfoResponse through AccountRequestCallback.
     */
    public void bindAccount(LoginInfo loginInfo) {
        showDefaultLoading();

        AccountRequestCallback callback = new AccountRequestCallback(this, activity, true);
        final UserApi userApi = new UserApi(activity);
        userApi.unbind(loginInfo.getOpenId(), loginInfo.getType(), loginInfo.getUnionid(), callback, null);
    }

    @Override
    public void onClick(View v) {
        if (loginInfo == null) {
            loginInfo = new BindInfo();
        }

        // Hides the soft keyboard first, but only while the activity is alive.
        if (activity != null && !activity.isFinishing()) {
            if (activity.getWindow() != null) {
                KeyboardUtil.hideKeyboard(activity.getWindow().peekDecorView());
            }
        }

        // Tip mode shows the tip near the top, offset by dp136 for LoginActivity and dp160
        // otherwise, and starts no sign-in.
        if (tipEnabled && !TextUtils.isEmpty(tipMessage)) {
            int offset = activity.getResources().getDimensionPixelSize(R.dimen.dp160);
            if (activity instanceof LoginActivity) {
                offset = activity.getResources().getDimensionPixelSize(R.dimen.dp136);
            }
            ToastUtil.showAtPosition(tipMessage, Gravity.TOP, 0, offset);
        } else {
            switch (v.getId()) {
                case R.id.mobile_layout: {
                    Intent intent = new Intent(activity, LoginOrBindByMobileActivity.class);

                    // Mobile login runs in its own activity, launched with requestCode, or with
                    // 4097 when it is unset.
                    activity.startActivityForResult(intent, requestCode < 0 ? 4097 : requestCode);
                    break;
                }
                case R.id.sina_layout: {
                    loginWithSina();
                    break;
                }

                case R.id.facebook_layout: {
                    loginWithFacebook();
                    break;
                }

                case R.id.qq_layout: {
                    loginWithQq();
                    break;
                }

                case R.id.wechat_layout: {
                    loginWithWechat();
                    break;
                }
            }

        }
    }

    /**
     * Bind and login requests are only ever started through these UI-thread posts, because they
     * can be reached from SDK callbacks and from the executor thread.
     */
    private void runBindRequestOnUiThread() {
        activity.runOnUiThread(() -> {
            runBindRequest();
        });
    }

    private void runLoginRequestDefault() {
        showLoginRequest(null);
    }

    private void showLoginRequest(String loadingMsg) {
        activity.runOnUiThread(() -> {
            runLoginRequest(loadingMsg);
        });
    }

    private void runBindRequest() {
        showDefaultLoading();

        ApiCallbackAdapter callbackAdapter = new ApiCallbackAdapter(activity, true) {
            @Override
            public void onApiResult(Object result, Object tag) {
                handleBindResponse(result);
            }
        };
        Logger.debug(TAG, "doBindRequest");
        new UserApi(activity).bindAccount(loginInfo, callbackAdapter, null);
    }

    /**
     * Builds the bind info from loginInfo's id, type and unionid only, so nickname and avatar are
     * not part of a login request.
     */
    private void runLoginRequest(String loadingMessage) {
        showLoading(loadingMessage);

        final ApiCallbackAdapter callbackAdapter = new ApiCallbackAdapter(activity, true) {
            @Override
            public void onApiResult(Object result, Object tag) {
                handleLoginResponse(result);
            }
        };

        LoginInfo info = new LoginInfo();
        info.setOpenId(loginInfo.mId);
        info.setType(loginInfo.mType);
        info.setUnionid(loginInfo.mUnionid);

        loginParams.setBindInfo(info);
        Logger.info(TAG, "doLoginRequest");
        new UserApi(activity).login(loginParams, callbackAdapter, null);
        loginParams.setLoginType("0");
    }

    /**
     * Runs the Weibo user lookup and the store writes on TaskExecutor rather than on the caller's
     * thread.
     */
    public void fetchWeiboUser(String uid) {
        TaskExecutor.execute(() -> saveSinaUser(uid));
    }

    /**
     * Saves the profile image and nickname only when the lookup returns a user, but always
     * continues to loginWithStoredAccount, which reads whatever the store holds.
     */
    private void saveSinaUser(String uid) {
        WeiboUser user = WeiboApiHelper.getUserInfo(uid, "");
        if (user != null) {
            WeiboUserStore.setLoggedIn(activity, true);
            WeiboUserStore.saveUser(activity, uid, user.profile_image_url);
            WeiboUserStore.saveNickname(activity, user.screen_name);
        }

        loginWithStoredAccount();
    }

    /**
     * Requires weiboApi, so it is reached only from loginWithSina after the API exists. Without
     * the Weibo app it shows a hint and stops.
     */
    private void authorizeWeibo() {
        if (!weiboApi.isWBAppInstalled()) {
            ToastUtil.show(activity.getResources().getString(R.string.hint_WeiboApp_notInstall));
            return;
        }

        weiboApi.authorize(activity, new WeiboAuthListener());
    }

    /**
     * Applies the token only when access token, expiry and openid are all non-empty. A missing key
     * throws and is ignored. Uses the static tencent, so loginWithQq must have run first.
     */
    public static void saveQqToken(JSONObject json) {
        try {
            String access_token = json.getString("access_token");
            String expires_in = json.getString("expires_in");
            String openId = json.getString("openid");
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(access_token, expires_in);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the static tencent's token. On success it fills the nickname and the figureurl_qq_2
     * avatar and sends the bind or login request; on error it only shows a toast.
     */
    final void fetchQqUserInfo() {
        QqLoginHelper qqLoginHelper = new QqLoginHelper(activity);
        qqLoginHelper.fetchUserInfo(tencent.getQQToken(), new UserInfoCallback() {
            @Override
            public void onSuccess(QqUserInfo qqUserInfo) {
                if (qqUserInfo != null) {
                    try {
                        loginInfo.mNickname = qqUserInfo.getNickname();
                        loginInfo.mAvater = qqUserInfo.getFigureurl_qq_2();

                        if (bindMode) {
                            runBindRequestOnUiThread();
                        } else {
                            runLoginRequestDefault();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtil.show(errorMessage);
            }
        });
    }

    /**
     * Registers for push with the application instance rather than the activity.
     */
    private void registerPush() {
        PushApi pushApi = new PushApi(App.getInstance());
        pushApi.register();
    }

    /**
     * Turns the tip on or off without a message, so clicks keep starting sign-in until setTip
     * supplies one.
     */
    public void setTipEnabled(boolean enabled) {
        setTip(enabled, null);
    }

    public void setRequestCode(int code) {
        this.requestCode = code;
    }

    public void setLoginResultCallback(LoginResultCallback callback) {
        this.loginResultCallback = callback;
    }

    public void setWechatState(String state) {
        this.wechatState = state;
    }

    /**
     * Set through setLoginResultCallback. When present, handleLoginResponse calls it with true
     * instead of finishing the activity.
     */
    @FunctionalInterface
    public interface LoginResultCallback {
        void onResult(boolean successful);
    }
}
