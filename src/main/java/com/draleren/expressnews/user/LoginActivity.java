/*
 * Drives the account-and-password sign-in screen, plus a WeChat sign-in path handed to
 * LoginHelper. It validates the input, checks the terms box, and sends an RSA-encrypted request
 * through UserApi. The response comes back in onResult, which stores the token and either finishes
 * or opens a follow-up screen (identity verification, account binding). onActivityResult then
 * routes each sub-screen's result by request code, and saveUserAndFinish is the shared exit that
 * persists the user, broadcasts the login and closes the screen. A local broadcast receiver passes
 * WeChat authorization codes to LoginHelper, and onDestroy unregisters it and clears pending Rx
 * subscriptions.
 */
package com.draleren.expressnews.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.Push.PushApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.LoginApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.blankj.utilcode.util.SizeUtils;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.EditTextWithDeleteButton;
import com.mb.library.ui.widget.EmailAutoCompleteEditText;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.user.invite.NewUserRewardActivity;

import de.com.belvonor.android.R;

import device.DeviceInfo;
import appinfo.PackageUtil;

import java.io.Serializable;
import java.util.regex.Pattern;

import app.model.share.LoginInfo;
import app.model.share.UserInfo;

import app.util.AppVariant;
import app.util.RsaCipher;
import app.util.ScreenUtil;

import account.BindInfo;
import account.UserSession;

import bus.EventBus;
import event.UserInfoEvent;
import format.NumberFormatter;
import app.route.Navigator;
import app.calviro.DeviceApi;
import io.reactivex.rxjava3.schedulers.Schedulers;
import toast.ToastUtil;
import tracking.ActivityTracker;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
/**
 * Implements LoginHelper.LoginCallback so UserApi and LoginHelper can report back through
 * onResult; the login and bind success hooks below are left empty.
 */
public class LoginActivity extends SlideBackAppCompatActivity implements LoginHelper.LoginCallback {

    private TextView findPasswordTextView;
    private TextView registerTextView;


    private View termsLayout;
    private CheckBox termsCheckBox;
    private TextView termsTextView;

    private EmailAutoCompleteEditText emailEditText;
    private EditTextWithDeleteButton passwordEditText;
    private Button loginButton;

    private ImageView emailIcon;
    private ImageView passwordIcon;
    private ImageView clearIcon;

    /**
     * A single request object is reused for every attempt, so login() must reset each field it
     * sets conditionally, or a value from an earlier attempt would be sent again.
     */
    private final UserApi.UserRequest loginRequest = new UserApi.UserRequest();

    /**
     * Kept after onResult so the identity verification result (request code 101) can replace its
     * user info and save the token again.
     */
    private LoginApiResponse loginResponse;

    private String loginScene;

    private LoginHelper loginHelper;
    /**
     * Created and registered in onCreate, unregistered in onDestroy; the null check there covers a
     * failure before registration.
     */
    private WechatLoginReceiver wechatReceiver = null;

    /**
     * Stays -1 when the launching intent carries no usable "intent_request_code"; later checks
     * treat any negative value as "none given".
     */
    private int requestCode = -1;


    /**
     * Looks up the views, wires their click, focus and text listeners, and builds the terms text;
     * the other methods assume these fields are set.
     */
    @Override
    protected void initViews() {
        findPasswordTextView = findViewById(R.id.find_password_text);
        registerTextView = findViewById(R.id.register_text);

        emailEditText = findViewById(R.id.login_email);
        passwordEditText = findViewById(R.id.login_password);
        loginButton = findViewById(R.id.login_btn);

        findPasswordTextView.setOnClickListener(this::onFindPasswordClick);
        registerTextView.setOnClickListener(this::onRegisterClick);
        loginButton.setOnClickListener(this::onLoginButtonClick);

        emailEditText.setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        passwordEditText.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        passwordEditText.getEditText().setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        emailIcon = findViewById(R.id.icon_email);
        // The domestic variant accepts email or mobile number, so it shows a user icon; other
        // variants accept email only and show an email icon.
        if (AppVariant.isDomestic(this)) {
            emailIcon.setImageResource(R.drawable.belvonor_user_icon_user_normal);
        } else {
            emailIcon.setImageResource(R.drawable.belvonor_user_icon_email_normal);
        }

        passwordIcon = findViewById(R.id.icon_password);
        clearIcon = findViewById(R.id.close_icon);
        clearIcon.setOnClickListener(this::onClearClick);

        emailEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        passwordEditText.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        emailEditText.setOnFocusChangeListener((view, hasFocus) -> onEmailFocusChange(view, hasFocus));
        emailEditText.setOnItemClickListener((adapterView, view, i, l) -> onEmailItemClick(adapterView, view, i, l));

        // Shows the clear icon and the "pressed" account icon while the field has text, and hides
        // the icon and restores the normal one once it is empty.
        emailEditText.addTextChangedListener(new EditTextWithDeleteButton.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                    if (AppVariant.isDomestic(LoginActivity.this)) {
                        emailIcon.setImageResource(R.drawable.belvonor_user_icon_user_press);
                    } else {
                        emailIcon.setImageResource(R.drawable.belvonor_user_icon_email_press);
                    }
                } else {
                    clearIcon.setVisibility(View.GONE);
                    if (AppVariant.isDomestic(LoginActivity.this)) {
                        emailIcon.setImageResource(R.drawable.belvonor_user_icon_user_normal);
                    } else {
                        emailIcon.setImageResource(R.drawable.belvonor_user_icon_email_normal);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }
        });

        // Only the lock icon reacts to password text, switching between pressed and normal states
        // on empty versus non-empty.
        passwordEditText.addTextWatcher(new EditTextWithDeleteButton.SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() > 0){
                    passwordIcon.setImageResource(R.drawable.belvonor_user_icon_lock_press);
                }else{
                    passwordIcon.setImageResource(R.drawable.belvonor_user_icon_lock_normal);
                }
            }
        });


        initTermsText();
    }

    private void initTermsText() {
        termsLayout = findViewById(R.id.terms_checkbox_layout);
        termsCheckBox = findViewById(R.id.check_terms);
        termsTextView = findViewById(R.id.terms_text);
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The checkbox position depends on the final line count, which is known only after layout,
        // so the adjustment runs on each global layout pass.
        termsTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustTermsLayout();
            }
        });

        final String termsUrl = SettingsUtil.isComNewsChEnabled() ? SettingsUtil.getTermsChUrl(this) : SettingsUtil.getTermsEnUrl(this);
        String strTips = getString(R.string.dm_view_eula);

        String privacyUrl;
        if (SettingsUtil.isComNewsChEnabled()) {
            privacyUrl = SettingsUtil.getPrivacyPolicyCnUrl(this);
        } else {
            privacyUrl = SettingsUtil.getPrivacyPolicyEnUrl(this);
        }

        String copyrightUrl;
        if (SettingsUtil.isComNewsChEnabled()) {
            copyrightUrl = SettingsUtil.getCopyrightCnUrl(this);
        } else {
            copyrightUrl = SettingsUtil.getCopyrightEnUrl(this);
        }


        int startPrivacy = -1;
        int endPrivacy = -1;
        int startCopyright = -1;
        int endCopyright = -1;

        if (!TextUtils.isEmpty(privacyUrl)) {
            startPrivacy = strTips.length();
            endPrivacy = startPrivacy + getString(R.string.dm_privacy_policy).length();
            strTips = strTips + getString(R.string.dm_privacy_policy);
        }
        // The start and end values stay -1 when a label is not appended; the matching setSpan
        // calls below use the same conditions, so a -1 offset never reaches setSpan.
        if (!TextUtils.isEmpty(copyrightUrl) && !AppVariant.isDomestic(this)) {
            startCopyright = strTips.length();
            endCopyright = startCopyright + getString(R.string.dm_copyright_notices).length();
            strTips = strTips + getString(R.string.dm_copyright_notices);
        }

        if (endPrivacy > strTips.length()) {
            endPrivacy = strTips.length();
        }

        if (endCopyright > strTips.length()) {
            endCopyright = strTips.length();
        }

        SpannableStringBuilder spanTips = new SpannableStringBuilder(strTips);
        // The terms link covers a fixed character range of the base string rather than computed
        // offsets. The other two links compute their offsets above.
        spanTips.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.link_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Navigator.openUrl("", termsUrl, null, null, LoginActivity.this, 0);
            }
        }, 7, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        if (!TextUtils.isEmpty(privacyUrl)) {
            // Copied into a final local because the anonymous span class can capture only
            // effectively final variables.
            final String privacyUrlCopy = privacyUrl;

            spanTips.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    Navigator.openUrl(SettingsUtil.isComNewsChEnabled() ? "隐私条款" : "Privacy Policy", privacyUrlCopy, null, null, LoginActivity.this, 0);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.link_color));
                    ds.setUnderlineText(false);
                }
            }, startPrivacy, endPrivacy, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (!TextUtils.isEmpty(copyrightUrl) && !AppVariant.isDomestic(this)) {
            final String copyrightUrlCopy = copyrightUrl;
            spanTips.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    Navigator.openUrl(SettingsUtil.isComNewsChEnabled() ? "版权声明" : "Copyright Notices", copyrightUrlCopy, null, null, LoginActivity.this, 0);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.link_color));
                    ds.setUnderlineText(false);
                }
            }, startCopyright, endCopyright, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // The LinkMovementMethod set earlier is what makes these ClickableSpans respond to taps.
        termsTextView.setText(spanTips);

        // Tapping anywhere in the terms row toggles the checkbox through onTermsClick, which also
        // keeps LoginHelper's tip in step.
        termsLayout.setOnClickListener(this::onTermsClick);
    }

    /**
     * Multi-line terms text pins the checkbox to the top with a small margin so it lines up with
     * the first line; single-line text centres it vertically. Only RelativeLayout params are
     * adjusted, and other parent layouts are left alone.
     */
    private void adjustTermsLayout() {

        if (termsCheckBox.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) termsCheckBox.getLayoutParams();
            if (termsTextView.getLineCount() > 1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dip1);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.topMargin = 0;
            }
            termsCheckBox.setLayoutParams(layoutParams);
        }

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opens the keyboard on entry and pans the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.belvonor_user_login_layout);

        // 标题栏让出状态栏的高度
        if (ScreenUtil.hasNotch(this)) {
            View titleLayout = findViewById(R.id.top_title_layout);
            ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
            params.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setTranslucentStatusBar(true);
        }

        Intent intent = getIntent();
        loginScene = intent.getStringExtra("login_scene");
        // The request code may arrive as any Number or as a String. An unparsable string is logged
        // and leaves requestCode at -1, so "42" gives 42 and "abc" gives -1.
        if (intent.getExtras() != null) {
            Object rc = intent.getExtras().get("intent_request_code");
            if (rc instanceof Number) {
                requestCode = ((Number) rc).intValue();
            } else if (rc instanceof String) {
                try {
                    requestCode = Integer.parseInt((String) rc);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }
        wechatReceiver = new WechatLoginReceiver();
        registerWechatReceiver();

        setupTitleView(0);

        // LoginHelper receives the request code and the EULA tip before any WeChat login starts,
        // so an immediate login below already sees them.
        loginHelper = new LoginHelper(this, this);
        loginHelper.setWechatState("wechat_sdk_loginact");//用于区分从哪个页面发起的微信登录请求
        loginHelper.setRequestCode(requestCode);
        loginHelper.setTip(true, getString(R.string.user_login_check_eula));
        // For request code 282 the screen starts WeChat login at once, and the result callback
        // opens the reward page and closes this screen.
        if (282 == requestCode) {
            loginHelper.setLoginResultCallback(this::finishWithRewardPage);
            loginHelper.loginWithWechat();
        }

        emailEditText.setFocusable(true);
        emailEditText.setFocusableInTouchMode(true);
        // The login tip view is shown only for one specific distribution channel.
        if ("ca.com.acme.android".equals(PackageUtil.getChannel(getApplicationContext()))) {
            findViewById(R.id.login_tip).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.login_tip).setVisibility(View.GONE);
        }

        setSlideBackEnabled(false);

    }

    /**
     * Opens the new-user reward page, then returns RESULT_OK and finishes.
     */
    private void finishWithRewardPage(boolean success) {
        startActivity(new Intent(LoginActivity.this, NewUserRewardActivity.class));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Checking the box disables LoginHelper's tip; unchecking re-enables it with the EULA message,
     * so the helper's tip state mirrors the checkbox.
     */
    private void onTermsClick(View view) {
        if (termsCheckBox.isChecked()) {
            termsCheckBox.setChecked(false);
            loginHelper.setTip(true, getString(R.string.user_login_check_eula));
        } else {
            termsCheckBox.setChecked(true);
            loginHelper.setTipEnabled(false);
        }
    }

    /**
     * Tells local listeners that login was cancelled, then empties the account field, which also
     * hides the clear icon through the text watcher.
     */
    private void onClearClick(View view) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("logincancel"));
        emailEditText.setText("");
    }

    /**
     * The clear icon shows only while the account field both has focus and holds text.
     */
    private void onEmailFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (emailEditText.getText().length() > 0) {
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.GONE);
            }
        } else {
            clearIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Picking an autocomplete suggestion completes the account, so focus moves straight to the
     * password field.
     */
    private void onEmailItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        passwordEditText.getEditText().requestFocus();
    }

    private void onFindPasswordClick(View view) {
        openFindPassword();
    }

    private void onRegisterClick(View view) {
        openRegister();
    }

    private void onLoginButtonClick(View view) {
        login();
    }

    /**
     * Validation order is empty account, empty password, account format, then the terms checkbox.
     * Each failure shows a toast 136dp from the top and returns before loading is shown.
     */
    private void login() {

        // test code
        if ("acmedebugmode".equalsIgnoreCase(emailEditText.getText().toString())
                && "acme".equalsIgnoreCase(passwordEditText.getEditText().getText().toString())) {
            try {
                SettingsUtil.setDebugSupport(this, true);
                ToastUtil.show("Test Mode ON");
                emailEditText.getText().clear();
                passwordEditText.getEditText().getText().clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        String email = emailEditText.getText().toString();
        String password = passwordEditText.getEditText().getText().toString();

        // Applies only to Huawei devices, and only when the password field has focus.
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            //华为机型点击登录时隐藏软键盘
            if (passwordEditText.hasFocus()) {
                hideSoftKeyboard();
            }
        }

        // Domestic builds accept a valid email or a valid phone number; other builds accept email
        // only and use email-specific messages.
        if (AppVariant.isDomestic(this)) {
            if (TextUtils.isEmpty(email)) {
                ToastUtil.showAt(getString(R.string.user_login_email_or_mobile),
                        Gravity.TOP, 0, SizeUtils.dp2px(136.0F));
                return;
            }

            if (TextUtils.isEmpty(password)) {
                ToastUtil.showAt(getString(R.string.user_login_password_str),
                        Gravity.TOP, 0, SizeUtils.dp2px(136.0F));
                return;
            }

            if (!UserSession.isValidEmail(email) && !UserSession.isValidPhone(email)) {
                ToastUtil.showAt(getString(R.string.user_login_invalid_email_or_mobile_number),
                        Gravity.TOP, 0, SizeUtils.dp2px(136.0F));
                return;
            }
        } else {
            if (TextUtils.isEmpty(email)) {
                ToastUtil.showAt(getString(R.string.user_login_email_str),
                        Gravity.TOP, 0, SizeUtils.dp2px(136.0F));
                return;
            }

            if (TextUtils.isEmpty(password)) {
                ToastUtil.showAt(getString(R.string.user_login_password_str),
                        Gravity.TOP, 0, SizeUtils.dp2px(136.0F));
                return;
            }

            if (!UserSession.isValidEmail(email)) {
                ToastUtil.showAt(getString(R.string.user_login_invalid_email_address),
                        Gravity.TOP, 0, SizeUtils.dp2px(136.0F));
                return;
            }
        }


        // The terms check comes last, so format errors are reported before the EULA reminder.
        if (!termsCheckBox.isChecked()) {
            ToastUtil.showAt(getString(R.string.user_login_check_eula),
                    Gravity.TOP, 0, SizeUtils.dp2px(136.0F));
            return;
        }

        // Loading is hidden again in onResult once a LoginApiResponse arrives.
        showLoading();

        try {
            String originPassword = passwordEditText.getEditText().getText().toString();
            loginRequest.setBindUser("0");
            String em = NumberFormatter.format(emailEditText.getText().toString());
            // An account made up only of digits after formatting is sent as a phone number and the
            // email is set to null; otherwise it is sent as an email. Setting the other field to
            // null keeps a value from an earlier attempt out of the shared request.
            if (Pattern.compile("[0-9]*").matcher(em).matches()) {
                loginRequest.setPhoneNumber(em);
                loginRequest.setEmail(null);
            } else {
                loginRequest.setPhoneNumber(null);
                loginRequest.setEmail(em);
            }
            // Only the RSA-encrypted password is placed on the request; the plain text stays local
            // to this method.
            loginRequest.setPassword(RsaCipher.encrypt(originPassword));
            if (!TextUtils.isEmpty(loginScene)) {
                loginRequest.setScene(loginScene);
            }

            // `this` is the callback that receives onResult. The formatted account text is also
            // passed, and in the 1007 branch of onResult the bind parameter is cast to String and
            // used as the bind id.
            new UserApi(this).login(loginRequest, this, NumberFormatter.format(emailEditText.getText().toString()));
            loginRequest.setLoginType("0");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initPush() {
        new PushApi(App.getInstance()).init();
    }


    /**
     * Only LoginApiResponse results are handled; any other result object is ignored and loading
     * stays as it was.
     */
    @Override
    public void onResult(Object resultObject, Object bindParam) {

        if (resultObject instanceof LoginApiResponse) {
            hideLoading();
            loginResponse = (LoginApiResponse) resultObject;

            // Success requires the success flag, response data and user info together; if any one
            // is missing, control falls to the 1007 check or the failure branch.
            if (loginResponse.isSuccess() && loginResponse.getResponseData() != null && loginResponse.getResponseData().getUserInfo() != null) {

                // Token saving, privacy acceptance, the tracking flag and analytics setup all
                // happen before any navigation, so they also hold when identity verification
                // follows.
                loginResponse.saveTokenIfValid(this);
                SettingsUtil.setCnPrivacyAccepted(this, true);
                ActivityTracker.setLoggedIn(true);

                App.initAnalytics();

                // A domestic account counts as bound if any third-party entry has the mobile, Sina
                // or WeChat type. Bound accounts finish immediately; unbound ones go to identity
                // verification and resume in onActivityResult under code 101.
                if (AppVariant.isDomestic(this)) {
                    boolean hasBound = false;
                    if (loginResponse.getResponseData().getUserInfo().getThirdPartyAccounts() != null) {
                        for (LoginInfo loginInfo : loginResponse.getResponseData().getUserInfo().getThirdPartyAccounts()) {
                            if (loginInfo != null && (TextUtils.equals(loginInfo.getType(), LoginInfo.LoginType.TYPE_MOBILE)
                                    || TextUtils.equals(loginInfo.getType(), LoginInfo.LoginType.TYPE_SINA)
                                    || TextUtils.equals(loginInfo.getType(), LoginInfo.LoginType.TYPE_WECHAT))) {
                                hasBound = true;
                                break;
                            }
                        }
                    }
                    if (hasBound) {
                        navigateAfterLogin();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, IdentityVerificationActivity.class);
                        startActivityForResult(intent, 101);
                    }
                } else {
                    navigateAfterLogin();
                }

            } else if (loginResponse.getResult() != null && loginResponse.getResult().getCode() == 1007) {
                // Result code 1007 opens the bind screen with the mobile type and the bind
                // parameter as the id.
                Intent intent = new Intent(this, BindLibAccountTabAct.class);
                BindInfo bi = new BindInfo();
                bi.mType = LoginInfo.LoginType.TYPE_MOBILE;
                bi.mId = (String)bindParam;
                intent.putExtra("bind_info", bi);//发起bind的activity的参数
                // Example: launched with no request code, the bind screen uses 102 and a RESULT_OK
                // there finishes this screen. Launched with 55, it uses 55, which the final branch
                // of onActivityResult matches against the stored request code.
                int rc = requestCode < 0 ? 102 : requestCode;
                startActivityForResult(intent, rc);

            } else {
                // Failure notifies "logincancel" listeners and shows the server's tip only when it
                // is non-empty.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("logincancel"));
                if (!TextUtils.isEmpty(loginResponse.getTips())) {
                    ToastUtil.showAt(loginResponse.getTips(),
                            Gravity.TOP, 0, SizeUtils.dp2px(136.0F));
                }
            }
        }
    }

    /**
     * The requestCode parameter shadows the field; the final branch uses this.requestCode
     * explicitly to compare against the launch code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the register screen: success finishes with RESULT_OK, anything else unchecks
        // the terms box.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
               setResult(RESULT_OK);
               finish();
            } else {
                termsCheckBox.setChecked(false);
            }
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 103) {
            // Code 103 is the find-password screen; returning from it unchecks the terms box
            // whatever the result.
            termsCheckBox.setChecked(false);
        } else if (requestCode == 101) {
            // Code 101 relies on loginResponse stored by onResult; the returned user info replaces
            // it before the token is saved and the user is persisted.
            if (resultCode == RESULT_OK && data != null) {
                if (data.getSerializableExtra("key_user_info") instanceof UserInfo) {
                    loginResponse.getResponseData().setUserInfo((UserInfo) data.getSerializableExtra("key_user_info"));
                    loginResponse.saveTokenIfValid(this);
                    navigateAfterLogin();
                }
            }
        } else if (requestCode == 4097) {
            // Code 4097 persists returned user info when present, then finishes with RESULT_OK
            // even if none came back.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Serializable info = data.getSerializableExtra("user_info");
                    if (info instanceof UserInfo) {
                        saveUserAndFinish((UserInfo) info);
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        } else {
            // For a 282 launch, any other code with RESULT_OK opens the reward page; for a
            // non-negative launch code, a matching result finishes the screen.
            if (this.requestCode == 282) {
                if (resultCode == RESULT_OK) {
                    startActivity(new Intent(LoginActivity.this, NewUserRewardActivity.class));
                    setResult(RESULT_OK);
                    finish();
                }
            } else if(this.requestCode>=0 && requestCode == this.requestCode) {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // Every remaining result goes to LoginHelper.
                loginHelper.onActivityResultHandler(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Does nothing when no response data is stored; otherwise saves the user and closes the
     * screen.
     */
    private void navigateAfterLogin() {
        if (loginResponse != null && loginResponse.getResponseData() != null) {
            UserInfo userInfo = loginResponse.getResponseData().getUserInfo();
            saveUserAndFinish(userInfo);
        }
    }

    /**
     * Shared exit. It persists the user, posts the event, sends the "loginstatechange" and
     * "loginok" broadcasts, starts push and device registration, then returns RESULT_OK and
     * finishes.
     */
    private void saveUserAndFinish(UserInfo userInfo) {
        UserSession.saveUserInfo(userInfo, this);
        EventBus.getDefault().post(new UserInfoEvent(userInfo));

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginstatechange"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginok"));

        initPush();

        subscribeUserInfo();

        setResult(RESULT_OK);
        finish();
    }

    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * Registers a sub-device whose id is "1000" joined with the device id. The call runs on the IO
     * scheduler and delivers on the main thread; errors are only printed.
     */
    private void subscribeUserInfo() {
        io.reactivex.rxjava3.disposables.Disposable disposable = DeviceApi.getInstance().registerSubDevice("1000"+ DeviceInfo.getDeviceId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onLoginEvent(result),
                throwable -> throwable.printStackTrace()
        );
        disposables.add(disposable);
    }

    private static void onLoginEvent(ApiResponse2 response) throws Throwable {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the composite disposes any device registration still in flight once the screen
        // is destroyed.
        disposables.clear();

        if (null != wechatReceiver) {
            unregisterReceiver(wechatReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key notifies "logincancel" listeners, then keeps the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("logincancel"));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setupTitleBar() {
        titleView.setLeftImageRes(R.drawable.title_icon_back_pink);
        titleView.setBtnBg(R.drawable.title_btn_press_bg);
        // Multiplying by the display density converts 8dp to pixels for the right button's side
        // padding.
        titleView.rightButton.setPadding((int) (8 * App.density), 0, (int) (8 * App.density), 0);

    }

    @Override
    protected void applyChineseTexts() {
        titleView.setCenterText(R.string.belvonor_user_set_login);
        titleView.setBtnText("快速注册");

        findPasswordTextView.setText(R.string.user_find_password_str);
        registerTextView.setText(R.string.user_register_str);

        // The account hint follows the same rule as validation: email or mobile for domestic
        // builds, email only otherwise.
        if (AppVariant.isDomestic(this)) {
            emailEditText.setHint(R.string.user_login_email_or_mobile);
        } else {
            emailEditText.setHint(R.string.user_login_email_str);
        }

        passwordEditText.getEditText().setHint(R.string.user_login_password_str);

        loginButton.setText(R.string.user_login_btn_str);

    }

    @Override
    protected void applyEnglishTexts() {
        titleView.setCenterText(R.string.en_belvonor_user_set_login);
        titleView.setBtnText("Sign Up");

        findPasswordTextView.setText(R.string.en_user_find_password_str);
        registerTextView.setText(R.string.en_user_register_str);

        // The English hints do not vary by build variant.
        emailEditText.setHint(R.string.en_user_login_email_str);
        passwordEditText.getEditText().setHint(R.string.en_user_login_password_str);

        loginButton.setText(R.string.en_user_login_btn_str);

    }

    /**
     * Unlike the back key, this cancels and finishes directly without the default back handling.
     */
    @Override
    public void onLeftTitleClick(View targetView) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("logincancel"));
        finish();
    }

    @Override
    public void onRightTitleClick(View targetView) {
        openRegister();
    }

    /**
     * The login scene and request code are forwarded only when set. Registration returns under
     * code 100, where RESULT_OK also finishes this screen.
     */
    private void openRegister() {
        Intent intent = new Intent(this, QRegisterActivity.class);
        if (!TextUtils.isEmpty(loginScene)) {
            intent.putExtra("register_scene", loginScene);
        }
        if (requestCode >= 0) {
            intent.putExtra("intent_request_code", requestCode);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Returns under code 103, which unchecks the terms box.
     */
    private void openFindPassword() {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        startActivityForResult(intent, 103);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {

    }

    /**
     * Runs on the main thread for the registered action. It hands the WeChat authorization code to
     * LoginHelper and prints any exception so the screen keeps running.
     */
    class WechatLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("belvonor.de.wechat.data.action.from.loginactivity".equals(intent.getAction())) {
                try {
                    String code = intent.getStringExtra("code");
                    loginHelper.loginWithWechatCode(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void registerWechatReceiver() {
        IntentFilter wechatIntentFilter = new IntentFilter();
        wechatIntentFilter.addAction("belvonor.de.wechat.data.action.from.loginactivity");
        // Registered as not exported, so only broadcasts from within the app reach this receiver.
        ContextCompat.registerReceiver(this, wechatReceiver, wechatIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onBindSuccess(UserInfo userInfo) {

    }
}
