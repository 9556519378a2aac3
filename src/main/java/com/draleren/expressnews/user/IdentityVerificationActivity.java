/*
 * Runs an identity-verification screen where the user binds a mobile number or a third-party
 * account (the WeChat and TYPE_SINA buttons), then returns the bound UserInfo to the caller as a
 * RESULT_OK extra and finishes. The mobile path runs in three stages: requestSmsCode, then
 * bindMobile's verify call, then a bind call. Each request carries a tag string, and
 * onRequestResult or onRequestFailed switch on that tag. The third-party path goes through
 * LoginHelper, which reports back via onBindSuccess. A WeChat code reaches that helper through a
 * non-exported broadcast that is registered in onCreate and unregistered in onDestroy. The
 * userInfo field is shared by the intent, both bind paths and onDestroy.
 */
package com.draleren.expressnews.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserAuthCodeResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApiResponse;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.EditTextWithDeleteButton;

import app.model.share.LoginInfo;
import app.model.share.UserInfo;
import app.util.ScreenUtil;

import de.com.belvonor.android.R;

import toast.ToastUtil;
import device.DeviceUtil;

/**
 * Implements LoginHelper.LoginCallback so the helper created in onCreate can report third-party
 * results here. The same activity is passed as listener to every UserApi call, and each response
 * comes back with the tag given on the request.
 */
public class IdentityVerificationActivity extends SlideBackAppCompatActivity implements LoginHelper.LoginCallback {
    private View bindWechatView;
    private View bindWeiboView;
    private View mobileLoginBottomLine;

    private EditTextWithDeleteButton mobileInput;
    private EditTextWithDeleteButton smsCodeInput;
    private Button getCodeButton;

    private LoginHelper thirdPartyLoginManager;
    private UserApi userApi;

    /**
     * Created and registered in onCreate; the null check in onDestroy covers a destroy that
     * happens before that assignment.
     */
    private VerificationResultReceiver resultReceiver = null;

    /**
     * Counts down 60 seconds in one-second ticks while a code request is pending. onTick shows
     * whole seconds left: 42,999 ms becomes "42s" through integer division. cancel() does not run
     * onFinish, so each error path re-enables the button and resets its text by hand.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            String description = l / 1000 + "s";
            getCodeButton.setText(description);
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText(getString(R.string.user_login_reget_sms_verification_code));
        }
    };

    /**
     * Holds the user passed in by the caller or the user returned by a successful bind; onDestroy
     * uses null here to decide whether to clear the login cache.
     */
    private UserInfo userInfo;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verification);

        // On notched screens the title bar's height grows by the status-bar height, and the same
        // amount of top padding keeps its content below the status bar. For example, a 24 px
        // status bar plus a 48 px title bar gives 72 px. The status bar is then made translucent
        // so the bar draws beneath it.
        if (ScreenUtil.hasNotch(this)) {
            View phoneTitleBar = findViewById(R.id.title_bar);
            LayoutParams lp = phoneTitleBar.getLayoutParams();
            lp.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            phoneTitleBar.setPadding(0, getStatusBarHeight(), 0, 0);
            setTranslucentStatusBar(true);
        }

        // A missing extra is null and fails instanceof, so userInfo stays null and the cast never
        // throws.
        if (getIntent().getSerializableExtra("key_user_info") instanceof UserInfo) {
            userInfo = (UserInfo) getIntent().getSerializableExtra("key_user_info");
        }

        thirdPartyLoginManager = new LoginHelper(this, this);
        userApi = new UserApi(this);

        // The receiver must exist before registerLoginReceiver passes it to ContextCompat.
        resultReceiver = new VerificationResultReceiver();
        registerLoginReceiver();
        setCurrentTab(0);
    }

    @Override
    protected void onDestroy() {
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }

        // Stops further onTick calls from writing to the button after the screen is gone.
        countDownTimer.cancel();

        // Runs only when no user info came with the intent and no bind stored one.
        // Finishing after a mobile bind sets the field only when the response carried user info,
        // so a bind without that data still reaches this clear unless the intent carried user info.
        if (userInfo == null) {
            DeviceUtil.clearLoginCache(this, "");
        }
        super.onDestroy();
    }

    @Override
    protected void setupTitleBar() {
        titleBar.setCenterText(R.string.user_identity_verification);
        titleBar.setLeftImageRes(R.drawable.title_icon_back_pink);
    }

    @Override
    protected void bindViews() {
        bindWechatView = findViewById(R.id.btn_bind_wechat);
        // Both bind buttons differ only in the login type they pass to startThirdPartyLogin.
        bindWechatView.setOnClickListener(this::onWechatBindClick);

        bindWeiboView = findViewById(R.id.btn_bind_weibo);
        bindWeiboView.setOnClickListener(this::onWeiboBindClick);

        mobileLoginBottomLine = findViewById(R.id.layout_mobile_login_bottom_line);
        mobileLoginBottomLine.setVisibility(View.VISIBLE);

        mobileInput = findViewById(R.id.edit_login_mobile);
        smsCodeInput = findViewById(R.id.edit_login_sms_verify_code);
        getCodeButton = findViewById(R.id.btn_get_verification_code);

        // Numeric keyboard, light hint colour and 17 sp text are applied to both fields; the hints
        // come from the same strings that the toasts show when a field is empty.
        mobileInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileInput.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        mobileInput.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        smsCodeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        smsCodeInput.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        smsCodeInput.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        mobileInput.getEditText().setHint(R.string.user_login_mobile_number);
        smsCodeInput.getEditText().setHint(R.string.user_login_sms_verification_code);

        getCodeButton.setOnClickListener(this::onGetCodeClick);

        findViewById(R.id.btn_bind_mobile).setOnClickListener(this::onBindMobileClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the helper so third-party flows that return through an
        // activity result can finish.
        thirdPartyLoginManager.onActivityResultHandler(requestCode, resultCode, data);
    }

    private void onWechatBindClick(View view) {
        startThirdPartyLogin(LoginInfo.LoginType.TYPE_WECHAT);
    }

    private void onWeiboBindClick(View view) {
        startThirdPartyLogin(LoginInfo.LoginType.TYPE_SINA);
    }

    private void onGetCodeClick(View view) {
        requestSmsCode();
    }

    private void onBindMobileClick(View view) {
        bindMobile();
    }

    private void startThirdPartyLogin(String type) {
        // Sets the WeChat state value to a string tied to this screen before every third-party
        // login, whichever type is chosen.
        thirdPartyLoginManager.setWechatState("wechat_sdk_user_identity_verification");
        thirdPartyLoginManager.loginByType(type);
    }

    /**
     * Only binds move this screen forward; a plain login result is ignored.
     */
    @Override
    public void onLoginSuccess(UserInfo userInfo) {

    }

    @Override
    public void onBindSuccess(UserInfo userInfo) {
        // Storing the user here keeps onDestroy from clearing the login cache, and the result
        // extra uses the same key the caller supplied the user under.
        this.userInfo = userInfo;
        Intent intent = new Intent();
        intent.putExtra("key_user_info", userInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void requestSmsCode() {
        String mobile = mobileInput.getEditText().getText().toString();
        // An empty number shows the hint as a toast and returns before the button is disabled or
        // the timer starts.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(getString(R.string.user_login_mobile_number));
            return;
        }

        // Disabling the button before sending blocks repeat requests for the full 60 s, unless an
        // error path enables it earlier.
        getCodeButton.setEnabled(false);
        countDownTimer.start();

        userApi.sendSmsAuthCodeDefault(mobile, "bind", this, "request_send_verification_code");
    }

    private void bindMobile() {
        String mobile = mobileInput.getEditText().getText().toString();
        String smsCode = smsCodeInput.getEditText().getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(getString(R.string.user_login_mobile_number));
            return;
        }

        // Both fields must be non-empty before the verify request; the loading dialog shown next
        // is hidden by the verify response or by onRequestFailed.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show(getString(R.string.user_login_sms_verification_code));
            return;
        }
        showLoadingDialog();
        userApi.verifySmsAuthCodeDefault(mobile, smsCode, this, "request_send_verify_auth_code");
    }

    @Override
    public void onRequestResult(Object response, Object tag) {
        if ("request_send_verification_code".equals(tag)) {
            if (response instanceof ApiResponse) {
                ApiResponse apiResponse = (ApiResponse) response;
                // A null result counts as success here; only a non-zero code is treated as an
                // error. On an error the countdown stops and the button shows the "get" text
                // rather than the "reget" text from onFinish.
                if (apiResponse.getResult() != null && apiResponse.getResult().getCode() != 0) {

                    countDownTimer.cancel();
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getString(R.string.user_login_get_sms_verification_code));

                    if (!TextUtils.isEmpty(apiResponse.getResult().getTips())) {
                        ToastUtil.show(apiResponse.getResult().getTips());
                    }
                }
            }
        } else if ("request_send_verify_auth_code".equals(tag)) {
            hideLoadingDialog();
            if (response instanceof UserAuthCodeResponse) {
                UserAuthCodeResponse apiResponse = (UserAuthCodeResponse) response;
                // A rejected code also resets the countdown, so the user can ask for a new code
                // right away.
                if (apiResponse.getResult() != null && apiResponse.getResult().getCode() != 0) {

                    countDownTimer.cancel();
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getString(R.string.user_login_get_sms_verification_code));

                    if (!TextUtils.isEmpty(apiResponse.getResult().getTips())) {
                        ToastUtil.show(apiResponse.getResult().getTips());
                    }
                } else {
                    // The number returned by the server is preferred and the typed number is the
                    // fallback. The token stays null when the response has none. Both go to
                    // bindWithParams with the mobile login type under the bind tag.
                    String phoneNumber = null;
                    String smsAccessToken = null;
                    if (apiResponse.getResponseData() != null && !TextUtils.isEmpty(apiResponse.getResponseData().getPhoneNumber())) {
                        phoneNumber = apiResponse.getResponseData().getPhoneNumber();
                    } else {
                        phoneNumber = mobileInput.getEditText().getText().toString();
                    }

                    if (apiResponse.getResponseData() != null && !TextUtils.isEmpty(apiResponse.getResponseData().getSmsAccessToken())) {
                        smsAccessToken = apiResponse.getResponseData().getSmsAccessToken();
                    }
                    userApi.bindWithParams(phoneNumber, LoginInfo.LoginType.TYPE_MOBILE, null, null, null, smsAccessToken, this, "request_bind_mobile");
                }
            }
        } else if ("request_bind_mobile".equals(tag)) {
            hideLoadingDialog();
            if (response instanceof UserApiResponse) {
                UserApiResponse apiResponse = (UserApiResponse) response;
                // A bind error only shows the tips; the form stays filled so the user can retry.
                if (apiResponse.getResult() != null && apiResponse.getResult().getCode() != 0) {
                    if (!TextUtils.isEmpty(apiResponse.getResult().getTips())) {
                        ToastUtil.show(apiResponse.getResult().getTips());
                    }
                } else {
                    // Success returns RESULT_OK even when the response data is null, in which case
                    // the intent carries no user extra and userInfo keeps its earlier value.
                    Intent intent = new Intent();
                    if (apiResponse.getResponseData() != null) {
                        userInfo = apiResponse.getResponseData().getUserInfo();
                        intent.putExtra("key_user_info", apiResponse.getResponseData().getUserInfo());
                    }

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onRequestFailed(Object response, Object tag) {
        // Only the three mobile-flow tags are handled. A failed code request resets the countdown
        // button, and the verify and bind stages hide the loading dialog instead.
        if ("request_send_verification_code".equals(tag) || "request_send_verify_auth_code".equals(tag) || "request_bind_mobile".equals(tag)) {

            if ("request_send_verification_code".equals(tag)) {
                countDownTimer.cancel();
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getString(R.string.user_login_get_sms_verification_code));
            } else {
                hideLoadingDialog();
            }

            if (response instanceof ApiResponse) {
                ApiResponse apiResponse = (ApiResponse) response;
                if (apiResponse.getResult() != null && !TextUtils.isEmpty(apiResponse.getResult().getTips())) {
                    ToastUtil.show(apiResponse.getResult().getTips());
                }
            }
        }
    }

    /**
     * The action must match the string checked in onReceive; RECEIVER_NOT_EXPORTED limits delivery
     * to broadcasts from this app.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("belvonor.de.wechat.data.action.from.user.identity.verification");
        ContextCompat.registerReceiver(this, resultReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * An inner class so it can reach thirdPartyLoginManager. The "code" extra is passed on as-is,
     * including null, and any exception from the helper is printed rather than allowed to escape
     * onReceive.
     */
    class VerificationResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("belvonor.de.wechat.data.action.from.user.identity.verification".equals(intent.getAction())) {
                try {
                    String code = intent.getStringExtra("code");
                    thirdPartyLoginManager.loginWithWechatCode(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
