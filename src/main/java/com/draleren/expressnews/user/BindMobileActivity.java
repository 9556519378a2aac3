/*
 * Lets the user bind a mobile number through three chained server requests: send an SMS code,
 * verify that code, then bind the number. Each request passes this activity as its callback
 * together with a string tag, and onRequestSuccess and onRequestFailure branch on that tag to
 * decide the next step. A single 60-second countdown timer is shared by requestSmsCode and the
 * response handlers. It keeps the get-code button disabled while a code is pending, and a rejected
 * request cancels it and resets the button. A successful verification starts the bind call, and a
 * successful bind closes the screen.
 */
package com.draleren.expressnews.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserAuthCodeResponse;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.EditTextWithDeleteButton;

import de.com.belvonor.android.R;

import app.model.share.LoginInfo;
import app.model.share.UserInfo;

import app.util.ScreenUtil;

import toast.ToastUtil;

public class BindMobileActivity extends SlideBackAppCompatActivity implements LoginHelper.LoginCallback {

    private EditTextWithDeleteButton phoneEditText;
    private EditTextWithDeleteButton smsCodeEditText;
    private Button getCodeButton;
    private UserApi userApiClient;

    /**
     * Counts down 60 seconds in 1-second ticks and shows the whole seconds left on the get-code
     * button. Integer division truncates, so 42500 ms left shows "42s". It is started only by
     * requestSmsCode and is cancelled by the failure paths and by onDestroy. When it runs out, the
     * button is enabled again with the re-get text.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60*1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            String seconds = (millisUntilFinished / 1000) + "s";
            getCodeButton.setText(seconds);
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText(getString(R.string.user_login_reget_sms_verification_code));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_mobile);

        // In immersive mode the title bar extends under the status bar. Its height becomes the
        // status bar height plus the normal title bar height, and the top padding of the status
        // bar height keeps its content below the status bar.
        if (ScreenUtil.isImmersive(this)){
            final View titleLayout = findViewById(R.id.title_bar);

            ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
            params.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setStatusBarTranslucent(true);
        }

        userApiClient = new UserApi(this);

        setupPage(0);
    }

    @Override
    protected void initTitleBar() {
        titleBar.setCenterText(R.string.bind_mobile_number);
        titleBar.setLeftImageRes(R.drawable.title_icon_back_pink);
    }

    @Override
    protected void initViews() {
        phoneEditText = findViewById(R.id.edit_login_mobile);
        smsCodeEditText = findViewById(R.id.edit_login_sms_verify_code);
        getCodeButton = findViewById(R.id.btn_get_verification_code);

        // Both fields sit inside a wrapper widget, so the numeric keyboard, the hint color and the
        // 17sp text size are applied to the inner EditText of each.
        phoneEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEditText.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        phoneEditText.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        smsCodeEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        smsCodeEditText.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        smsCodeEditText.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        phoneEditText.getEditText().setHint(R.string.user_login_mobile_number);
        smsCodeEditText.getEditText().setHint(R.string.user_login_sms_verification_code);

        getCodeButton.setOnClickListener(view -> onGetCodeClick(view));
        findViewById(R.id.btn_bind_mobile).setOnClickListener(view -> onBindClick(view));
    }

    private void onBindClick(View view) {
        submitBindMobile();
    }

    private void onGetCodeClick(View view) {
        requestSmsCode();
    }

    /**
     * Checks that both fields are non-empty and toasts the matching field hint for the first empty
     * one. It then sends the verify request, whose tag makes onRequestSuccess carry on with the
     * bind step.
     */
    private void submitBindMobile() {
        String phoneNumber = phoneEditText.getEditText().getText().toString();
        String code = smsCodeEditText.getEditText().getText().toString();

        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(getString(R.string.user_login_mobile_number));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getString(R.string.user_login_sms_verification_code));
            return;
        }

        userApiClient.verifySmsAuthCodeDefault(phoneNumber, code, this, "request_send_verify_auth_code");
    }

    private void requestSmsCode() {
        String phoneNumber = phoneEditText.getEditText().getText().toString();

        if (TextUtils.isEmpty(phoneNumber)){
            ToastUtil.show(getString(R.string.user_login_mobile_number));
            return;
        }

        // The button is disabled and the countdown started before the request goes out, so further
        // taps cannot send another code. Both onRequestFailure and a non-zero result code in
        // onRequestSuccess undo this.
        getCodeButton.setEnabled(false);
        countDownTimer.start();

        userApiClient.sendSmsAuthCodeDefault(phoneNumber, "bind", this, "request_send_verification_code");
    }

    @Override
    public void onRequestFailure(Object result, Object tag) {
        // Tags from other requests are ignored. For a failed send-code request the countdown is
        // cancelled and the button reset, so the user can retry at once. For any of the three
        // tags, a non-empty server tip is shown when the result is an ApiResponse.
        if ("request_send_verification_code".equals(tag)
                || "request_send_verify_auth_code".equals(tag)
                || "request_bind_mobile".equals(tag)) {
            if ("request_send_verification_code".equals(tag)) {
                countDownTimer.cancel();
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getString(R.string.user_login_get_sms_verification_code));
            }

            if (result instanceof ApiResponse) {
                ApiResponse response = (ApiResponse) result;
                if (response.getResult() != null) {
                    if (!TextUtils.isEmpty(response.getResult().getTips())) {
                        ToastUtil.show(response.getResult().getTips());
                    }
                }
            }
        }
    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {
        // A success callback only means a response arrived. A non-zero result code means the
        // server refused, and it is handled like a failure. Code 0 or a null result leaves the
        // countdown running.
        if ("request_send_verification_code".equals(tag)) {
            if (result instanceof ApiResponse) {
                ApiResponse response = (ApiResponse) result;
                if (response.getResult() != null) {
                    if (response.getResult().getCode() != 0) {
                        countDownTimer.cancel();
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(getString(R.string.user_login_get_sms_verification_code));
                        if (!TextUtils.isEmpty(response.getResult().getTips())) {
                            ToastUtil.show(response.getResult().getTips());
                        }
                    }
                }
            }
        } else if ("request_send_verify_auth_code".equals(tag)) {
            dismissProgress();
            if (result instanceof UserAuthCodeResponse) {
                UserAuthCodeResponse response = (UserAuthCodeResponse) result;
                // A rejected verification also resets the get-code button, so the user can request
                // a fresh code.
                if (response.getResult() != null && response.getResult().getCode() != 0) {
                    countDownTimer.cancel();
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getString(R.string.user_login_get_sms_verification_code));
                    if (!TextUtils.isEmpty(response.getResult().getTips())) {
                        ToastUtil.show(response.getResult().getTips());
                    }
                } else {
                    // Uses the phone number returned by the server and falls back to the typed
                    // text when it is missing. The SMS access token becomes null when absent. Both
                    // are passed to the bind call with LoginType.TYPE_MOBILE and three null
                    // parameters.
                    String phoneNumber = response.getResponseData() != null && !TextUtils.isEmpty(response.getResponseData().getPhoneNumber()) ? response.getResponseData().getPhoneNumber() :  phoneEditText.getEditText().getText().toString();
                    String smsAccessToken = response.getResponseData() != null && !TextUtils.isEmpty(response.getResponseData().getSmsAccessToken()) ? response.getResponseData().getSmsAccessToken() : null;
                    userApiClient.bindWithParams(phoneNumber, LoginInfo.LoginType.TYPE_MOBILE, null, null, null, smsAccessToken, this, "request_bind_mobile");
                }
            }
        } else if ("request_bind_mobile".equals(tag)) {
            dismissProgress();
            if (result instanceof ApiResponse) {
                ApiResponse response = (ApiResponse) result;
                // When the bind result code is non-zero, the tip is shown and the screen stays
                // open. A null result or code 0 closes the activity. A result that is not an
                // ApiResponse changes nothing.
                if (response.getResult() != null && response.getResult().getCode() != 0) {
                    if (!TextUtils.isEmpty(response.getResult().getTips())) {
                        ToastUtil.show(response.getResult().getTips());
                    }
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so its ticks stop writing to the button after the activity is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Both LoginCallback methods are empty, so this screen reacts only through the request
     * callbacks.
     */
    @Override
    public void onLoginSuccess(UserInfo userInfo) {

    }

    @Override
    public void onBindSuccess(UserInfo userInfo) {

    }
}
