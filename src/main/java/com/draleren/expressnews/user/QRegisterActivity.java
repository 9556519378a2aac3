/*
 * Runs the sign-up screen, choosing between a mobile-number flow and an email flow through
 * AppVariant.isDomestic. The mobile flow requests an SMS code, with a 60-second resend countdown
 * on the button, and then verifies it. It then hands the number and SMS access token to
 * BindLibAccountTabAct, and finishes with RESULT_OK when that screen does. The email flow
 * validates name, email and password, RSA-encrypts the formatted password and sends a register
 * request whose LoginApiResponse is applied by handleRegisterResponse. Network replies arrive
 * through onRequestResult or onRequestError and are routed by tag: the two SMS tags, and null for
 * the register call.
 */
package com.draleren.expressnews.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.LoginApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserAuthCodeResponse;
import com.blankj.utilcode.util.SizeUtils;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.EditTextWithDeleteButton;
import com.mb.library.ui.widget.EmailAutoCompleteEditText;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import app.model.share.LoginInfo;
import app.model.share.UserInfo;

import app.util.AppVariant;
import app.util.RsaCipher;
import app.util.ScreenUtil;

import app.route.Navigator;

import push.UnreadCounts;

import event.ListUpdateMessage;

import tracking.ActivityTracker;
import router.SourceRouter;
import bus.EventBus;

import toast.ToastUtil;

import format.NumberFormatter;

import codec.ByteCodec;

import account.BindInfo;
import account.UserSession;

/**
 * The activity is passed as the listener to each UserApi call, so every reply lands in
 * onRequestResult or onRequestError. A LoginHelper created in initViews takes WeChat codes
 * delivered by a non-exported broadcast receiver that lives from onCreate to onDestroy.
 */
public class QRegisterActivity extends SlideBackAppCompatActivity implements LoginHelper.LoginCallback {
    private UserApi userApi;
    private EmailAutoCompleteEditText emailInput;
    private EditTextWithDeleteButton mobileInput;
    private EditTextWithDeleteButton smsCodeInput;
    private Button getCodeButton;
    private Button registerButton;
    private EditTextWithDeleteButton usernameInput;
    private EditTextWithDeleteButton passwordInput;
    private CheckBox termsCheckBox;
    private String agreementUrl;
    private String registerScene;
    private ImageView userIcon;
    private ImageView emailIcon;
    private ImageView passwordIcon;
    private ImageView emailClearIcon;
    private RelativeLayout termsLayout;
    private Button showPasswordButton;
    private TextView pushMsgText;
    private ImageView termsCheckIcon;
    private TextView termsText;
    private View layoutEmailLogin;
    private View layoutMobileLogin;
    private LoginHelper wechatApi;
    private LoginApiResponse loginResponse;
    /**
     * Agreement acceptance, toggled only by the check_terms icon. It is separate from
     * termsCheckBox, which only feeds the newsletter flag of the email register request.
     */
    private boolean eulaChecked = false;
    private WechatDataReceiver wechatReceiver = null;
    /**
     * Stays -1 unless the launching intent carries intent_request_code as a Number or a parseable
     * String; it is handed to the login helper in initViews.
     */
    private int requestCode = -1;
    /**
     * True while the password field masks its text; togglePasswordVisibility reads it before
     * flipping it.
     */
    private boolean passwordHidden = true;
    /**
     * Reused for each email submission; every field is overwritten there except scene, which is
     * only set when registerScene is non-empty.
     */
    private final UserApi.UserRequest registerRequest = new UserApi.UserRequest();

    /**
     * Forwards the code extra of the WeChat broadcast to the login helper; any exception from that
     * call is caught and printed so it does not escape onReceive.
     */
    class WechatDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("belvonor.de.wechat.data.action.from.regactivity".equals(intent.getAction())) {
                try {
                    String strCode = intent.getStringExtra("code");
                    wechatApi.loginWithWechatCode(strCode);
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resend countdown of 60 seconds in one-second ticks. It is started by requestSmsCode and
     * cancelled when a send or verify call fails or the activity is destroyed.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            // Integer division truncates, so 59,400 ms left shows "59s".
            String time = l/1000 + "s";
            getCodeButton.setText(time);
        }
        @Override
        public void onFinish() {
            // The button stays disabled for the whole countdown, so a new code can only be
            // requested after it ends or after a failure resets it.
            getCodeButton.setEnabled(true);
            getCodeButton.setText(getString(R.string.user_login_reget_sms_verification_code));
        }
    };

    /**
     * Starts the bind screen from the SMS flow; a RESULT_OK from it closes this screen with
     * RESULT_OK too.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> {
        onRegisterResult(result);
    });

    private void onRegisterResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Applies the stored loginResponse after a register reply. Success needs the success flag plus
     * non-null response data and user info. It then updates privacy acceptance, tracking,
     * analytics, the session user, the loginstatechange broadcast, the token and the source
     * notification in that order, and finishes with RESULT_OK. Any other reply shows the server
     * tips, or a generic network-error text when tips are empty. A null response only dismisses
     * the loading view.
     */
    private void handleRegisterResponse() {
        dismissLoading();
        if (loginResponse != null) {
            if (loginResponse.isSuccess() && loginResponse.getResponseData() != null && loginResponse.getResponseData().getUserInfo() != null) {
                SettingsUtil.setCnPrivacyAccepted(QRegisterActivity.this, true);
                ActivityTracker.setLoginChanged(true);
                App.initAnalytics();
                UserSession.setUserInfo(loginResponse.getResponseData().getUserInfo());
                // Screens listening on LocalBroadcastManager for loginstatechange learn of the new
                // login here, after the session user is set.
                LocalBroadcastManager.getInstance(QRegisterActivity.this).sendBroadcast(new Intent("loginstatechange"));
                loginResponse.saveTokenIfValid(QRegisterActivity.this);
                SourceRouter.notifyLogin(QRegisterActivity.this);
                setResult(Activity.RESULT_OK);
                // When the name or avatar is under review, one of three messages is chosen by
                // which of the two flags are set.
                if (loginResponse.getResponseData().getUserInfo().isNameReviewing()
                        || loginResponse.getResponseData().getUserInfo().isAvatarReviewing()) {
                    if (loginResponse.getResponseData().getUserInfo().isNameReviewing() && loginResponse.getResponseData().getUserInfo().isAvatarReviewing()) {
                        ToastUtil.show("用户名和头像正在审核中");
                    } else if (loginResponse.getResponseData().getUserInfo().isNameReviewing()) {
                        ToastUtil.show("用户名正在审核中");
                    } else if (loginResponse.getResponseData().getUserInfo().isAvatarReviewing()) {
                        ToastUtil.show("用户头像正在审核中");
                    }
                    // Posts a ListUpdateMessage with a new-message count of 1 so subscribers on
                    // the event bus can refresh.
                    UnreadCounts counts = new UnreadCounts();
                    counts.setNewMessageCount(1);
                    EventBus.getInstance().post(new ListUpdateMessage(counts));
                }
                finish();
            } else {
                if (!TextUtils.isEmpty(loginResponse.getTips())) {
                    ToastUtil.show(loginResponse.getTips());
                } else {
                    ToastUtil.show("网络错误");
                }
            }
        }
    }

    /**
     * Routes replies by tag: the SMS send tag, the SMS verify tag, and anything else. Register
     * passes null, so its reply falls into the last branch, where only a LoginApiResponse is
     * handled.
     */
    @Override
    public void onRequestResult(Object result, Object tag) {
        if ("request_send_verification_code".equals(tag)) {
            if (result instanceof ApiResponse) {
                ApiResponse response = (ApiResponse) result;
                if (response.getResult() != null) {
                    // A zero code means the SMS was sent, so the countdown keeps running. Any
                    // other code resets the button to its first-request text and shows the server
                    // tips if present.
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
            // Loading was shown by submitRegister before the verify call, so it is dismissed for
            // every outcome of this tag.
            dismissLoading();
            if (result instanceof UserAuthCodeResponse) {
                UserAuthCodeResponse response = (UserAuthCodeResponse) result;
                if (response.getResult() != null && response.getResult().getCode() != 0) {
                    countDownTimer.cancel();
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getString(R.string.user_login_get_sms_verification_code));
                    if (!TextUtils.isEmpty(response.getResult().getTips())) {
                        ToastUtil.show(response.getResult().getTips());
                    }
                } else {
                    // Reached on a zero code and also when the result part is null. Builds the
                    // bind info from the current mobile text and, when present, the SMS access
                    // token from the reply.
                    BindInfo bindInfo = new BindInfo();
                    if (mobileInput != null) {
                        bindInfo.mType = LoginInfo.LoginType.TYPE_MOBILE;
                        bindInfo.mId = mobileInput.getEditText().getText().toString();
                        if (response.getResponseData() != null && !TextUtils.isEmpty(response.getResponseData().getSmsAccessToken())) {
                            bindInfo.mSmsAccessToken = response.getResponseData().getSmsAccessToken();
                        }
                    }
                    // Launched through resultLauncher so onRegisterResult can close this screen
                    // when binding succeeds.
                    Intent intent = new Intent(QRegisterActivity.this, BindLibAccountTabAct.class);
                    intent.putExtra("bind_info", bindInfo);
                    resultLauncher.launch(intent);
                }
            }
        } else {
            // Stored in the field first because handleRegisterResponse reads loginResponse instead
            // of taking a parameter.
            if (result instanceof LoginApiResponse) {
                loginResponse = (LoginApiResponse) result;
                handleRegisterResponse();
            }
        }
    }

    /**
     * Disables the button and starts the countdown before the network call, so repeated taps
     * cannot send a second request. An empty number only shows the prompt toast and sends nothing.
     */
    private void requestSmsCode() {
        String mobile = mobileInput.getEditText().getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(getString(R.string.user_login_mobile_number));
            return;
        }
        getCodeButton.setEnabled(false);
        countDownTimer.start();
        userApi.sendSmsAuthCodeDefault(mobile, "register", this, "request_send_verification_code");
    }

    private void onGetCodeClick(View v) {
        requestSmsCode();
    }

    /**
     * All three checks must pass; && short-circuits, so the password and name checks run only when
     * the email passes. No message is shown from here when a check fails.
     */
    private boolean validateEmailForm() {
        String name = usernameInput.getEditText().getText().toString();
        String email = emailInput.getText().toString();
        String password = passwordInput.getEditText().getText().toString();
        return UserSession.validateEmail(email)
                && UserSession.validatePassword(password)
                && UserSession.validateUserName(name);
    }

    /**
     * Called before passwordHidden is flipped, so the branches read inverted. While hidden is true
     * the field turns to plain text, and while it is false the field becomes a password field
     * again.
     */
    private void updatePasswordInputType() {
        if (!passwordHidden) {
            // 隐藏密码
            passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            // 显示密码
            passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Validates and sends registration for whichever flow is active. The mobile flow checks, in
     * order, an empty number, the mobile format, an empty code and the agreement, shows the first
     * failure, then verifies the SMS code. The email flow validates the form and checks the
     * agreement. It then formats the fields and encrypts the password before calling register with
     * a null tag. Any exception is printed and the submission stops.
     */
    private void submitRegister() {
        try {
            // On devices whose manufacturer is huawei, the keyboard is hidden first when the
            // password field has focus.
            if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                if (true == passwordInput.hasFocus()) {
                    hideKeyboard();
                }
            }
            if (AppVariant.isDomestic(this)) {
                String mobile = mobileInput.getEditText().getText().toString();
                String smsCode = smsCodeInput.getEditText().getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    // These validation toasts appear at the top of the screen, offset 160 dp down.
                    ToastUtil.showAt(getString(R.string.user_login_mobile_number), Gravity.TOP, 0, SizeUtils.dp2px(160.0F));
                    return;
                }
                if (!UserSession.isValidMobile(mobile)) {
                    ToastUtil.showAt(getString(R.string.user_login_invalid_mobile_number), Gravity.TOP, 0, SizeUtils.dp2px(160.0F));
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showAt(getString(R.string.user_login_sms_verification_code), Gravity.TOP, 0, SizeUtils.dp2px(160.0F));
                    return;
                }
                if (!eulaChecked) {
                    ToastUtil.showAt(getString(R.string.user_login_check_eula), Gravity.TOP, 0, SizeUtils.dp2px(160.0F));
                    return;
                }
                // Loading stays up until onRequestResult or onRequestError handles the verify tag.
                showLoading();
                userApi.verifySmsAuthCodeDefault(mobile, smsCode, this, "request_send_verify_auth_code");
            } else {
                if (!validateEmailForm()) {
                    return;
                }
                if (!eulaChecked) {
                    ToastUtil.showAt(getString(R.string.user_login_check_eula), Gravity.TOP, 0, SizeUtils.dp2px(160.0F));
                    return;
                }
                showLoading();
                String userName = usernameInput.getEditText().getText().toString();
                String email = emailInput.getText().toString();
                String password = passwordInput.getEditText().getText().toString();
                // Each field passes through NumberFormatter.format before it is sent; the password
                // is formatted before it is encrypted.
                String noName = NumberFormatter.format(userName);
                String noEmail = NumberFormatter.format(email);
                String noPassword = NumberFormatter.format(password);
                RsaCipher cipher = new RsaCipher();
                cipher.setPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/ucgTqTXbHwGQHl5k+jImN48L\r" +
                        "q/meEm9GIZ/BRWeE7OgavWTVVc/EAe4bJ8DGHdSeIazG8LmsUohuedHx6Q2eYdwa\r" +
                        "MEQWS/G0GKL5U+85GMv4QHK20e6bDy+BdqmNGNNBQUNBnFTca/GqOYMPEhKGuRdj\r" +
                        "YK18MuZzDsk1XU9PhQIDAQAB\r");
                // The formatted password bytes are encrypted with the public key set just above,
                // then encoded by ByteCodec into the string placed in the request.
                byte[] cipherString = cipher.encrypt(cipher.getPublicKey(), noPassword.getBytes());
                String noCipherPassword = new String(ByteCodec.encode(cipherString));
                // termsCheckBox, toggled by the push message row, decides the newsletter flag:
                // checked sends "1", unchecked sends "0".
                String notification = termsCheckBox.isChecked()?"1":"0";
                registerRequest.setName(noName);
                registerRequest.setEmail(noEmail);
                registerRequest.setPassword(noCipherPassword);
                registerRequest.setNewsletter(notification);
                // registerScene is read once from the launching intent; an empty value leaves the
                // request's scene as it was.
                if (!TextUtils.isEmpty(registerScene)) {
                    registerRequest.setScene(registerScene);
                }
                registerRequest.setLoginType("1");
                // The null tag routes the reply to the last branch of onRequestResult and to the
                // tag == null branch of onRequestError.
                userApi.register(registerRequest, QRegisterActivity.this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Label, input type and caret are all updated using the old passwordHidden value, and only
     * then is the flag flipped. Example: with hidden true, the label becomes the hide text, the
     * field shows plain text, and hidden becomes false. The caret is then moved to the end of the
     * text.
     */
    private void togglePasswordVisibility() {
        showPasswordButton.setText(getPasswordToggleText());
        updatePasswordInputType();
        passwordInput.getEditText().setSelection(passwordInput.getEditText().getText().length());
        passwordHidden = !passwordHidden;
    }

    /**
     * Picks the label for the state after the toggle: the hide text while the password is still
     * hidden, the show text otherwise. The Chinese or English resource is chosen through
     * SettingsUtil.
     */
    private int getPasswordToggleText() {
        if (SettingsUtil.isComNewsChEnabledForContext(this)) {
            return passwordHidden ? R.string.user_hide_password_str : R.string.user_show_password_str;
        } else {
            return passwordHidden ? R.string.en_user_hide_password_str : R.string.en_user_show_password_str;
        }
    }

    /**
     * Uses the same tag routing as onRequestResult. A failed code send always resets the countdown
     * and the button, and a failed verify dismisses loading. A failed register (null tag)
     * dismisses loading and shows the generic network-error text. Server tips appear only when the
     * result is an ApiResponse with non-empty tips.
     */
    @Override
    public void onRequestError(Object result, Object tag) {
        if ("request_send_verification_code".equals(tag)) {
            countDownTimer.cancel();
            getCodeButton.setEnabled(true);
            getCodeButton.setText(getString(R.string.user_login_get_sms_verification_code));
            if (result instanceof ApiResponse) {
                ApiResponse response = (ApiResponse) result;
                if (response.getResult() != null && !TextUtils.isEmpty(response.getResult().getTips())) {
                    ToastUtil.show(response.getResult().getTips());
                }
            }
        } else if ("request_send_verify_auth_code".equals(tag)) {
            dismissLoading();
            if (result instanceof ApiResponse) {
                ApiResponse response = (ApiResponse) result;
                if (response.getResult() != null && !TextUtils.isEmpty(response.getResult().getTips())) {
                    ToastUtil.show(response.getResult().getTips());
                }
            }
        } else if (tag == null) {
            dismissLoading();
            ToastUtil.show("网络错误");
        }
    }

    /**
     * Runs on each global layout of the terms text. When the text wraps past one line, the check
     * icon aligns to the parent top with a small margin; otherwise it is centered vertically.
     */
    private void alignTermsCheck() {
        if (termsCheckIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) termsCheckIcon.getLayoutParams();
            if (termsText.getLineCount() > 1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.dip1);
            } else {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.topMargin = 0;
            }
            termsCheckIcon.setLayoutParams(params);
        }
    }

    /**
     * The clear icon shows only while the email field has focus and holds text; losing focus
     * always hides it.
     */
    private void onEmailFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (emailInput.getText().length() > 0) {
                emailClearIcon.setVisibility(View.VISIBLE);
            } else {
                emailClearIcon.setVisibility(View.GONE);
            }
        } else {
            emailClearIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Picking an autocomplete suggestion completes the email, so focus moves on to the password
     * field.
     */
    private void onEmailItemClick(AdapterView parent, View view, int position, long id) {
        passwordInput.requestFocus();
    }

    /**
     * Flips termsCheckBox, so the push message row changes the newsletter flag, not eulaChecked.
     */
    private void toggleAgreement(View v) {
        if (termsCheckBox != null) {
            if (termsCheckBox.isChecked()) {
                termsCheckBox.setChecked(false);
            } else {
                termsCheckBox.setChecked(true);
            }
        }
    }

    /**
     * Registered as not exported, so broadcasts from other apps do not reach WechatDataReceiver;
     * paired with unregisterReceiver in onDestroy.
     */
    private void registerWechatReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("belvonor.de.wechat.data.action.from.regactivity");
        ContextCompat.registerReceiver(this, wechatReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Request code 100 closes this screen with RESULT_OK when the child returned OK. Every other
     * code is passed to the login helper's result handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            wechatApi.onActivityResultHandler(requestCode, resultCode, data);
        }
    }

    /**
     * Shared click handler for the views registered with this; any other id falls through to
     * default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_terms:
                // Toggling acceptance also updates the login helper: unchecking re-enables its
                // accept-the-agreement tip, and checking disables it.
                if (eulaChecked) {
                    eulaChecked = false;
                    termsCheckIcon.setImageResource(R.drawable.checkbox_unchecked);
                    wechatApi.setTip(true, getString(R.string.user_login_check_eula));
                } else {
                    eulaChecked = true;
                    termsCheckIcon.setImageResource(R.drawable.checkbox_checked_red);
                    wechatApi.setTipEnabled(false);
                }
                break;
            case R.id.show_password_btn:
                togglePasswordVisibility();
                break;
            case R.id.close_icon:
                emailInput.setText("");
                break;
            case R.id.register_btn:
                submitRegister();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the scene, request code and agreement URL from the intent and settings first. It then
     * registers the WeChat receiver and creates userApi, and runs initLayout(0) last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belvonor_user_q_register_layout);
        if (ScreenUtil.isTranslucentStatusSupported(this)) {
            View toolBar = findViewById(R.id.top_title_layout);
            // Under a translucent status bar, the title bar grows by the status bar height and
            // pads its content below it.
            toolBar.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            toolBar.setPadding(0, getStatusBarHeight(), 0, 0);
            setTranslucentStatus(true);
        }
        Intent intent = getIntent();
        registerScene = intent.getStringExtra("register_scene");
        // The request code may arrive as any Number or as a String, so "42" becomes 42. A
        // non-numeric string is printed and leaves the code at -1.
        if (intent.hasExtra("intent_request_code")) {
            Object intentRequestCode = intent.getExtras().get("intent_request_code");
            if (intentRequestCode instanceof Number) {
                requestCode = ((Number) intentRequestCode).intValue();
            } else if (intentRequestCode instanceof String) {
                String code = (String)intentRequestCode;
                try {
                    requestCode = Integer.parseInt(code);
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if (SettingsUtil.isComNewsChEnabledForContext(this)) {
            agreementUrl = SettingsUtil.getTermsChUrl(this);
        } else {
            agreementUrl = SettingsUtil.getTermsEnUrl(this);
        }
        wechatReceiver = new WechatDataReceiver();
        registerWechatReceiver();
        userApi = new UserApi(this);
        initLayout(0);
    }

    /**
     * The countdown is cancelled first so no later tick updates the button of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
        if (wechatReceiver != null) {
            unregisterReceiver(wechatReceiver);
        }
    }

    @Override
    protected void setupTitleBar() {
        titleBar.setLeftImageRes(R.drawable.title_icon_back_pink);
    }

    @Override
    protected void applyChineseTexts() {
        titleBar.setCenterText(R.string.user_register_title_str);
        usernameInput.getEditText().setHint(R.string.user_login_username_str);
        emailInput.setHint(R.string.user_login_email_str);
        passwordInput.getEditText().setHint(R.string.user_login_password_str);
        mobileInput.getEditText().setHint(R.string.user_login_mobile_number);
        smsCodeInput.getEditText().setHint(R.string.user_login_sms_verification_code);
        registerButton.setText(R.string.user_register_btn_str);
        pushMsgText.setText(R.string.user_reg_push_msg_str);
        showPasswordButton.setText(R.string.user_show_password_str);
    }

    /**
     * The mobile and SMS hints use the same resources in both the Chinese and the English text
     * sets.
     */
    @Override
    protected void applyEnglishTexts() {
        titleBar.setCenterText(R.string.en_user_register_title_str);
        usernameInput.getEditText().setHint(R.string.en_user_login_username_str);
        emailInput.setHint(R.string.en_user_login_email_str);
        passwordInput.getEditText().setHint(R.string.en_user_login_password_str);
        mobileInput.getEditText().setHint(R.string.user_login_mobile_number);
        smsCodeInput.getEditText().setHint(R.string.user_login_sms_verification_code);
        registerButton.setText(R.string.en_user_register_btn_str);
        pushMsgText.setText(R.string.en_user_reg_push_msg_str);
        showPasswordButton.setText(R.string.en_user_show_password_str);
    }

    @Override
    public void onLeftTitleClick(View v) {
        finish();
    }

    /**
     * Binds the views and shows either the mobile or the email block according to
     * AppVariant.isDomestic. It builds the clickable agreement text and wires text listeners that
     * swap icons between normal and pressed. Last, it creates the login helper with the WeChat
     * state, the request code and the current agreement state.
     */
    @Override
    protected void initViews() {
        layoutEmailLogin = findViewById(R.id.layout_email_login);
        layoutMobileLogin = findViewById(R.id.layout_mobile_login);
        mobileInput = (EditTextWithDeleteButton) findViewById(R.id.edit_login_mobile);
        smsCodeInput = (EditTextWithDeleteButton) findViewById(R.id.edit_login_sms_verify_code);
        getCodeButton = (Button) findViewById(R.id.btn_get_verification_code);
        if (AppVariant.isDomestic(this)) {
            layoutEmailLogin.setVisibility(View.GONE);
            layoutMobileLogin.setVisibility(View.VISIBLE);
            mobileInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            // Limits the mobile number to 16 characters of digit input.
            InputFilter[] filters = {new InputFilter.LengthFilter(16)};
            mobileInput.getEditText().setFilters(filters);
            smsCodeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            layoutEmailLogin.setVisibility(View.VISIBLE);
            layoutMobileLogin.setVisibility(View.GONE);
        }
        getCodeButton.setOnClickListener(v -> {
            onGetCodeClick(v);
        });
        emailInput = (EmailAutoCompleteEditText) findViewById(R.id.login_email);
        passwordInput = (EditTextWithDeleteButton) findViewById(R.id.login_password);
        usernameInput = (EditTextWithDeleteButton) findViewById(R.id.login_user_name);
        registerButton = (Button) findViewById(R.id.register_btn);
        registerButton.setOnClickListener(this);
        emailIcon = (ImageView) findViewById(R.id.icon_email);
        passwordIcon = (ImageView) findViewById(R.id.icon_password);
        userIcon = (ImageView) findViewById(R.id.icon_user);
        usernameInput.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        emailInput.setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        passwordInput.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        mobileInput.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        smsCodeInput.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        mobileInput.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        smsCodeInput.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        emailClearIcon = (ImageView) findViewById(R.id.close_icon);
        emailClearIcon.setOnClickListener(this);
        termsCheckBox = (CheckBox) findViewById(R.id.check_btn);
        termsLayout = (RelativeLayout)findViewById(R.id.terms_layout);
        termsLayout.setVisibility(View.VISIBLE);
        termsLayout.setOnClickListener(this);
        termsCheckIcon = (ImageView) findViewById(R.id.check_terms);
        termsCheckIcon.setOnClickListener(this);
        termsText = (TextView) findViewById(R.id.terms_text);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            alignTermsCheck();
        });
        String agreementText = getString(R.string.dm_view_eula);
        String privacyUrl;
        String copyrightUrl;
        if (SettingsUtil.isComNewsChEnabled()) {
            privacyUrl = SettingsUtil.getPrivacyPolicyCnUrl(this);
        } else {
            privacyUrl = SettingsUtil.getPrivacyPolicyEnUrl(this);
        }
        if (SettingsUtil.isComNewsChEnabled()) {
            copyrightUrl = SettingsUtil.getCopyrightCnUrl(this);
        } else {
            copyrightUrl = SettingsUtil.getCopyrightEnUrl(this);
        }
        int privacyStart = -1;
        int privacyEnd = -1;
        int copyrightStart = -1;
        int copyrightEnd = -1;
        if (!TextUtils.isEmpty(privacyUrl)) {
            privacyStart = agreementText.length();
            privacyEnd = privacyStart + getString(R.string.dm_privacy_policy).length();
            agreementText += getString(R.string.dm_privacy_policy);
        }
        if (!TextUtils.isEmpty(copyrightUrl) && !AppVariant.isDomestic(this)) {
            copyrightStart = agreementText.length();
            copyrightEnd = copyrightStart + getString(R.string.dm_copyright_notices).length();
            agreementText += getString(R.string.dm_copyright_notices);
        }
        // Keeps each span end within the final text length.
        if (privacyEnd > agreementText.length()) {
            privacyEnd = agreementText.length();
        }
        if (copyrightEnd > agreementText.length()) {
            copyrightEnd = agreementText.length();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(agreementText);
        // The agreement link covers the fixed range 7 to 13 of the text and opens agreementUrl
        // with an empty title.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.link_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Navigator.openWeb("", agreementUrl, null, null, QRegisterActivity.this, 0);
            }
        }, 7, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (!TextUtils.isEmpty(privacyUrl)) {
            String url = privacyUrl;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.link_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    Navigator.openWeb(SettingsUtil.isComNewsChEnabled() ? "隐私条款" : "Privacy Policy", url, null, null, QRegisterActivity.this, 0);
                }
            }, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (!TextUtils.isEmpty(copyrightUrl) && !AppVariant.isDomestic(this)) {
            String url = copyrightUrl;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.link_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    Navigator.openWeb(SettingsUtil.isComNewsChEnabled() ? "版权声明" : "Copyright Notices", url, null, null, QRegisterActivity.this, 0);
                }
            }, copyrightStart, copyrightEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        termsText.setText(builder);
        showPasswordButton = (Button) findViewById(R.id.show_password_btn);
        showPasswordButton.setOnClickListener(this);
        usernameInput.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        emailInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        usernameInput.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        passwordInput.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        emailInput.setOnFocusChangeListener((v, hasFocus) -> {
            onEmailFocusChanged(v, hasFocus);
        });
        emailInput.setOnItemClickListener((parent, view, position, id) -> {
            onEmailItemClick(parent, view, position, id);
        });
        pushMsgText = (TextView) findViewById(R.id.push_mesg_text);
        // Each field's icon switches to its pressed image while the field has text, and back to
        // normal when it is empty.
        usernameInput.addTextChangedListener(new EditTextWithDeleteButton.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    userIcon.setImageResource(R.drawable.belvonor_user_icon_user_press);
                } else {
                    userIcon.setImageResource(R.drawable.belvonor_user_icon_user_normal);
                }
            }
        });
        emailInput.addTextChangedListener(new EditTextWithDeleteButton.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Here the clear icon follows only the text length, regardless of focus.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    emailClearIcon.setVisibility(View.VISIBLE);
                    emailIcon.setImageResource(R.drawable.belvonor_user_icon_email_press);
                } else {
                    emailClearIcon.setVisibility(View.GONE);
                    emailIcon.setImageResource(R.drawable.belvonor_user_icon_email_normal);
                }
            }
        });
        passwordInput.addTextChangedListener(new EditTextWithDeleteButton.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    passwordIcon.setImageResource(R.drawable.belvonor_user_icon_lock_press);
                } else {
                    passwordIcon.setImageResource(R.drawable.belvonor_user_icon_lock_normal);
                }
            }
        });
        // The push message row toggles termsCheckBox, which sets the newsletter flag on email
        // registration.
        findViewById(R.id.push_msg_layout).setOnClickListener(v -> {
            toggleAgreement(v);
        });
        // The helper gets the WeChat state string and the intent's request code. Its
        // accept-the-agreement tip is set to match eulaChecked, which starts false.
        wechatApi = new LoginHelper(this,this);
        wechatApi.setWechatState("wechat_sdk_regact");
        wechatApi.setRequestCode(requestCode);
        if (eulaChecked) {
            termsCheckIcon.setImageResource(R.drawable.checkbox_checked_red);
            wechatApi.setTipEnabled(false);
        } else {
            termsCheckIcon.setImageResource(R.drawable.checkbox_unchecked);
            wechatApi.setTip(true,getString(R.string.user_login_check_eula));
        }
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
    }

    @Override
    public void onBindSuccess(UserInfo user) {

    }
}
