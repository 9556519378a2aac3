/*
 * Runs a two-page screen that links the account described by the "bind_info" intent extra, either
 * through a register form on page 0 or a login form on page 1. Each form checks its input, encodes
 * the fields into the shared accountRequest and sends it through UserApi, with this activity as
 * the callback. Results come back through onResponse, which routes them by type. A login success
 * stores the user and token and then sends the bind request; the bind result either finishes the
 * screen with RESULT_OK or logs the user out again. The text setters touch bindInfo and the
 * widgets, so they need the extra read and initContentView's view lookups done first.
 */
package com.draleren.expressnews.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.User.LoginApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApiResponse;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.EditTextWithDeleteButton;
import com.mb.library.ui.widget.EmailAutoCompleteEditText;
import com.mb.library.ui.widget.TabPageIndicator;
import com.draleren.expressnews.more.set.SettingsUtil;

import java.util.ArrayList;
import java.util.Arrays;

import account.BindInfo;
import account.UserSession;
import bus.EventBus;
import codec.ByteCodec;
import de.com.belvonor.android.R;
import event.ListUpdateMessage;
import format.NumberFormatter;
import push.UnreadCounts;
import toast.ToastUtil;
import app.util.ScreenUtil;
import app.util.RsaCipher;

public class BindLibAccountTabAct extends SlideBackAppCompatActivity implements ViewPager.OnPageChangeListener, TabPageIndicator.OnTabReselectedListener {
    private static final String TAG = BindLibAccountTabAct.class.getSimpleName();

    /** login **/
    private EmailAutoCompleteEditText loginEmail;
    /**
     * Password wrapper; the EditText inside it is reached through getEditText() for hints, input
     * type and text.
     */
    private EditTextWithDeleteButton loginPassword;
    private Button loginButton;
    private ImageView loginEmailIcon;
    private ImageView loginPasswordIcon;
    private ImageView loginEmailClose;
    /** register **/
    private View registerView;
    private EmailAutoCompleteEditText registerEmail;
    private EditTextWithDeleteButton registerPassword;
    private EditTextWithDeleteButton registerUserName;
    private Button registerButton;
    private ImageView registerEmailClose;
    private ImageView registerEmailIcon;
    private ImageView registerPasswordIcon;
    private ImageView userIcon;
    private CheckBox showPasswordCheck;
    private Button showPasswordButton;
    private TextView pushMessageText;

    /**
     * Page 1 of the pager; registerView is page 0.
     */
    private View loginView;
    /**
     * Holds the pages in pager order, so index 0 is register and 1 is login, which onPageSelected
     * relies on.
     */
    private final ArrayList<View> pageViews = new ArrayList<>();

    /**
     * Starts true to match the password input type set in initRegisterView;
     * togglePasswordVisibility flips it only after reading it.
     */
    private boolean passwordHidden = true;
    /**
     * Latest bind result, kept in a field so handleBindResponse can read it after onResponse
     * stores it.
     */
    private UserApiResponse bindResponse;
    private LoginApiResponse loginResponse;
    /**
     * One request object reused by both submit paths, so fields set by one path stay set for the
     * other.
     */
    private final UserApi.UserRequest accountRequest = new UserApi.UserRequest();
    /**
     * Read from the intent in onCreate and dereferenced without null checks by the title setters
     * and initRegisterView.
     */
    private BindInfo bindInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan instead of resize keeps the form in place when the keyboard opens, and STATE_VISIBLE
        // asks for the keyboard on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.belvonor_user_bind_lib_layout);
        if (ScreenUtil.isImmersive(this)) {
            View titleLayout = findViewById(R.id.top_title_layout);
            ViewGroup.LayoutParams lp = titleLayout.getLayoutParams();
            // The title bar grows by the status bar height and is padded down by the same amount,
            // e.g. a 24px status bar and a 48px title bar give a 72px bar with its content
            // starting 24px down.
            lp.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersiveStatusBar(true);
        }
        bindInfo = (BindInfo) getIntent().getSerializableExtra("bind_info");
        // Every later step dereferences bindInfo, so without it the screen closes at once instead
        // of building its views.
        if (bindInfo != null) {
            initViews(0);
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forcing the keyboard needs a focused view; with no focus the call is skipped.
            if (inputManager != null && getCurrentFocus() != null) {
                inputManager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void setCnText() {
        // The title prefers the nickname, falls back to the id, and shows the bare word when both
        // are empty, e.g. an empty nickname and id "42" give the id form.
        String title;
        if (!TextUtils.isEmpty(bindInfo.mNickname)) {
            title = "绑定 " + bindInfo.mNickname;
        } else if (!TextUtils.isEmpty(bindInfo.mId)) {
            title = "绑定 " + bindInfo.mId;
        } else {
            title = "绑定";
        }
        topTitleView.setCenterText(title);
        // These hints and labels overwrite the layout's text with the Chinese string resources;
        // setEnText below mirrors this with the en_ resources.
        registerUserName.getEditText().setHint(R.string.user_login_username_str);
        registerEmail.setHint(R.string.user_login_email_str);
        registerPassword.getEditText().setHint(R.string.user_login_password_str);
        registerButton.setText(R.string.user_register_bind_btn_str);
        pushMessageText.setText(R.string.user_reg_push_msg_str);
        showPasswordButton.setText(R.string.user_show_password_str);

        loginEmail.setHint(R.string.user_login_email_str);
        loginPassword.getEditText().setHint(R.string.user_login_password_str);
        loginButton.setText(R.string.user_login_bind_btn_str);
    }

    @Override
    protected void setEnText() {
        // Same fallback order as setCnText (nickname, then id, then none), with the English
        // prefix.
        String title;
        if (!TextUtils.isEmpty(bindInfo.mNickname)) {
            title = "Connect " + bindInfo.mNickname;
        } else if (!TextUtils.isEmpty(bindInfo.mId)) {
            title = "Connect " + bindInfo.mId;
        } else {
            title = "Connect";
        }
        topTitleView.setCenterText(title);
        registerUserName.getEditText().setHint(R.string.en_user_login_username_str);
        registerEmail.setHint(R.string.en_user_login_email_str);
        registerPassword.getEditText().setHint(R.string.en_user_login_password_str);
        registerButton.setText(R.string.en_user_register_bind_btn_str);
        pushMessageText.setText(R.string.en_user_reg_push_msg_str);
        showPasswordButton.setText(R.string.en_user_show_password_str);

        loginEmail.setHint(R.string.en_user_login_email_str);
        loginPassword.getEditText().setHint(R.string.en_user_login_password_str);
        loginButton.setText(R.string.en_user_login_bind_btn_str);
    }

    @Override
    protected void initTopTitle() {
        topTitleView.setLeftImageRes(R.drawable.title_icon_back_pink);
    }

    @Override
    protected void initContentView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Pages are inflated with no parent because the pager adds them itself; their widgets are
        // looked up right after, before any page is shown.
        registerView = inflater.inflate(R.layout.belvonor_user_register_bind_layout, null);
        loginView = inflater.inflate(R.layout.belvonor_user_login_bind_layout, null);
        initRegisterView();
        initLoginView();
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        // Clearing first keeps the list at exactly two pages if this method runs again.
        pageViews.clear();
        pageViews.add(registerView);
        pageViews.add(loginView);
        // Tab labels come from a string array, and the page list order decides which label sits
        // over which form.
        viewPager.setAdapter(new BindLibPageAdapter(pageViews, getTabNames()));
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The indicator gets this activity as both page listener and reselect listener, so page
        // changes reach onPageSelected.
        indicator.setIsNeedLast(false);
        indicator.setOnPageChangeListener(this);
        indicator.setOnTabReselectedListener(this);
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Slide-back is on only on the register page, so a horizontal swipe on the login page is
        // free for the pager.
        boolean isRegister = position == 0;
        setSlideBackEnabled(isRegister);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onLeftTitleClick(View v) {
        finish();
    }

    /**
     * Ends the whole flow: the progress shown by either submit path is dismissed here whatever the
     * outcome.
     */
    private void handleBindResponse() {
        dismissProgress();
        if (bindResponse != null) {
            if (bindResponse.isSuccess()) {
                // RESULT_OK tells the caller the bind worked; the screen closes only on success.
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.show(bindResponse.getTips());
                // A failed bind undoes the login made just before it and broadcasts
                // "loginstatechange" so other screens see the logged-out state.
                UserSession.logout();
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginstatechange"));
            }
        }
    }

    @Override
    public void onResponse(Object result, Object tag) {
        // LoginApiResponse is tested first, so any result that is a LoginApiResponse takes the
        // login path even if it would also match UserApiResponse; other result types are ignored.
        if (result instanceof LoginApiResponse) {
            loginResponse = (LoginApiResponse) result;
            handleLoginResponse();
        } else if (result instanceof UserApiResponse) {
            bindResponse = (UserApiResponse) result;
            handleBindResponse();
        }
    }

    private void requestBindAccount() {
        // Sent only after a login succeeds; its answer returns through onResponse to
        // handleBindResponse.
        UserApi api = new UserApi(this);
        api.bindAccount(bindInfo, this, null);
    }

    private void submitLoginBind() {
        try {
            // Email is checked before password, and a failed check returns before the progress
            // indicator is shown.
            if (!UserSession.checkEmail(loginEmail.getText().toString(), this)) {
                return;
            }
            if (!UserSession.checkPassword(loginPassword.getEditText().getText().toString(), this)) {
                return;
            }
            showProgress();
            // The bind flag is "0" here; the email is encoded with NumberFormatter and the
            // password goes through RsaCipher.encryptPassword.
            accountRequest.setBindUser("0");
            accountRequest.setEmail(NumberFormatter.encode(loginEmail.getText().toString()));
            final String password = loginPassword.getEditText().getText().toString();
            accountRequest.setPassword(RsaCipher.encryptPassword(password));
            // The login type is set before the login call, so it is part of that request.
            // accountRequest is one field shared by the login and register paths, and every value
            // set on it stays there for the next submit.
            accountRequest.setLoginType("0");
            UserApi api = new UserApi(this);
            api.login(accountRequest, this, null);
        } catch (Exception e) {
            // Any exception is only printed, and the method returns without sending the request.
            e.printStackTrace();
        }
    }

    /**
     * On success, the progress indicator stays up because the bind request follows; on failure it
     * is dismissed here with the server's tips.
     */
    private void handleLoginResponse() {
        if (loginResponse != null) {
            if (loginResponse.isSuccess()) {
                if (loginResponse.getResponseData().getUserInfo().isNameReviewing()
                        || loginResponse.getResponseData().getUserInfo().isAvatarReviewing()
                ) {
                    // Picks one of three messages: both name and avatar under review, only the
                    // name, or only the avatar; the outer check means one of them always applies.
                    if (loginResponse.getResponseData().getUserInfo().isNameReviewing()
                            && loginResponse.getResponseData().getUserInfo().isAvatarReviewing()
                    ) {
                        ToastUtil.show("用户名和头像正在审核中");
                    } else if (loginResponse.getResponseData().getUserInfo().isNameReviewing()) {
                        ToastUtil.show("用户名正在审核中");
                    } else if (loginResponse.getResponseData().getUserInfo().isAvatarReviewing()) {
                        ToastUtil.show("用户头像正在审核中");
                    }
                    // Alongside the toast, a ListUpdateMessage with one new message is posted on
                    // the event bus.
                    UnreadCounts unreadCounts = new UnreadCounts();
                    unreadCounts.setNewMessageCount(1);
                    EventBus.getInstance().post(new ListUpdateMessage(unreadCounts));
                }
                // The user info and the token are stored and the broadcast is sent before the bind
                // request, so the bind runs with the new session.
                UserSession.saveUserInfo(loginResponse.getResponseData().getUserInfo());
                loginResponse.saveTokenIfValid(this);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginstatechange"));
                requestBindAccount();
            } else {
                dismissProgress();
                ToastUtil.show(loginResponse.getTips());
            }
        }
    }

    private void submitRegisterBind() {
        try {
            // Validation runs first; a failure returns before progress is shown or anything is
            // encoded.
            if (!validateRegisterInput()) {
                return;
            }
            showProgress();
            final String userName = registerUserName.getEditText().getText().toString();
            final String email = registerEmail.getText().toString();
            final String password = registerPassword.getEditText().getText().toString();
            // Name, email and password are each passed through NumberFormatter.encode before going
            // into the request.
            final String userNameBase64 = NumberFormatter.encode(userName);
            final String emailBase64 = NumberFormatter.encode(email);
            final String passwordBase64 = NumberFormatter.encode(password);

            // The embedded public key is the one the encoded password is encrypted with below.
            final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/ucgTqTXbHwGQHl5k+jImN48L\r"
                    + "q/meEm9GIZ/BRWeE7OgavWTVVc/EAe4bJ8DGHdSeIazG8LmsUohuedHx6Q2eYdwa\r"
                    + "MEQWS/G0GKL5U+85GMv4QHK20e6bDy+BdqmNGNNBQUNBnFTca/GqOYMPEhKGuRdj\r"
                    + "YK18MuZzDsk1XU9PhQIDAQAB\r";
            final RsaCipher rsc = new RsaCipher();
            rsc.setPublicKey(publicKey);
            // The password is encrypted from the encoded string's bytes in the platform default
            // charset, then ByteCodec turns the cipher bytes into the string that is sent.
            byte[] encodeBytes = rsc.encrypt(rsc.getPublicKey(), passwordBase64.getBytes());
            String encodeStr = new String(ByteCodec.encode(encodeBytes));
            // The checkbox state becomes the newsletter field, "1" when checked and "0" otherwise.
            String newsletter = showPasswordCheck.isChecked() ? "1" : "0";
            UserApi api = new UserApi(this);
            accountRequest.setName(userNameBase64);
            accountRequest.setEmail(emailBase64);
            accountRequest.setPassword(encodeStr);
            accountRequest.setNewsletter(newsletter);
            api.register(accountRequest, this, null);
            // Runs after the register call has been made, so this value is only on the shared
            // request for later submits.
            accountRequest.setLoginType("1");
        } catch (Exception e) {
            // As in the login path, an exception is printed and no request goes out.
            e.printStackTrace();
        }
    }

    private void onLoginClick(View v) {
        submitLoginBind();
    }

    /**
     * The clear icon shows only while the field has focus and holds text; losing focus always
     * hides it.
     */
    private void onLoginEmailFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (loginEmail.getText().length() > 0) {
                loginEmailClose.setVisibility(View.VISIBLE);
            } else {
                loginEmailClose.setVisibility(View.GONE);
            }
        } else {
            loginEmailClose.setVisibility(View.GONE);
        }
    }

    private void onLoginEmailClearClick(View v) {
        loginEmail.setText("");
    }

    /**
     * Choosing an autocomplete suggestion moves focus to the password field.
     */
    private void onLoginEmailItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        loginPassword.requestFocus();
    }

    private void onRegisterClick(View v) {
        // The keyboard is hidden before the register form is checked and sent.
        hideSoftInput();
        submitRegisterBind();
    }

    private void onRegisterEmailFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (registerEmail.getText().length() > 0) {
                registerEmailClose.setVisibility(View.VISIBLE);
            } else {
                registerEmailClose.setVisibility(View.GONE);
            }
        } else {
            registerEmailClose.setVisibility(View.GONE);
        }
    }

    private void onRegisterEmailClearClick(View v) {
        registerEmail.setText("");
    }

    private void onShowPasswordClick(View v) {
        togglePasswordVisibility();
    }

    private void onRegisterEmailItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        registerPassword.requestFocus();
    }

    /**
     * Both helpers read passwordHidden before the flip, e.g. from the start value true the label
     * becomes "hide", the field turns to plain text, and the flag becomes false.
     */
    private void togglePasswordVisibility() {
        showPasswordButton.setText(getShowPasswordTextResId());
        updatePasswordInputType();
        // Changing the input type is followed by moving the cursor back to the end of the typed
        // password.
        registerPassword.getEditText().setSelection(registerPassword.getEditText().getText().length());
        passwordHidden = !passwordHidden;
    }

    /**
     * Uses Chinese resources when that setting is on and en_ resources otherwise; a hidden
     * password yields the "hide" label because that is the state after the toggle.
     */
    private int getShowPasswordTextResId() {
        if (SettingsUtil.isComNewsChEnabledForContext(this)) {
            return passwordHidden ? R.string.user_hide_password_str : R.string.user_show_password_str;
        }
        return passwordHidden ? R.string.en_user_hide_password_str : R.string.en_user_show_password_str;
    }

    /**
     * The same setting that picks the text language picks the tab label array; the result is a
     * mutable copy for the adapter.
     */
    private ArrayList<String> getTabNames() {
        String[] tabNames = getResources().getStringArray(
                SettingsUtil.isComNewsChEnabledForContext(this)
                        ? R.array.list_bind_tab_name
                        : R.array.en_list_bind_tab_name);
        return new ArrayList<>(Arrays.asList(tabNames));
    }

    private void initLoginView() {
        loginEmail = (EmailAutoCompleteEditText) loginView.findViewById(R.id.login_email);
        loginPassword = (EditTextWithDeleteButton) loginView.findViewById(R.id.login_password);
        loginButton = (Button) loginView.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this::onLoginClick);

        // Both login fields get 17sp text and the same hint color; the email type brings up an
        // email keyboard, and the password type masks the input.
        loginEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        loginEmail.setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        loginEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        loginPassword.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        loginPassword.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        loginPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        loginEmailIcon = (ImageView) loginView.findViewById(R.id.icon_email);
        loginPasswordIcon = (ImageView) loginView.findViewById(R.id.icon_password);
        loginEmailClose = (ImageView) loginView.findViewById(R.id.close_icon_login);
        loginEmailClose.setOnClickListener(this::onLoginEmailClearClick);

        loginEmail.setOnFocusChangeListener(this::onLoginEmailFocusChanged);
        loginEmail.setOnItemClickListener(this::onLoginEmailItemClick);
        // The clear icon and the email icon follow whether the field has text, so clearing the
        // text also hides the icon.
        loginEmail.addTextChangedListener(new EditTextWithDeleteButton.TextChangeWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    loginEmailClose.setVisibility(View.VISIBLE);
                    loginEmailIcon.setImageResource(R.drawable.belvonor_user_icon_email_press);
                } else {
                    loginEmailClose.setVisibility(View.GONE);
                    loginEmailIcon.setImageResource(R.drawable.belvonor_user_icon_email_normal);
                }
            }
        });
        // Only the lock icon changes with the password text; this field has no separate clear icon
        // here.
        loginPassword.addTextChangedListener(new EditTextWithDeleteButton.TextChangeWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    loginPasswordIcon.setImageResource(R.drawable.belvonor_user_icon_lock_press);
                } else {
                    loginPasswordIcon.setImageResource(R.drawable.belvonor_user_icon_lock_normal);
                }
            }
        });
    }

    private void initRegisterView() {
        // The register layout reuses the login layout's ids for email and password, but they are
        // looked up inside registerView, so they resolve to the register page's own widgets.
        registerEmail = (EmailAutoCompleteEditText) registerView.findViewById(R.id.login_email);
        registerPassword = (EditTextWithDeleteButton) registerView.findViewById(R.id.login_password);
        registerUserName = (EditTextWithDeleteButton) registerView.findViewById(R.id.login_user_name);
        registerButton = (Button) registerView.findViewById(R.id.register_btn);
        registerButton.setOnClickListener(this::onRegisterClick);

        registerEmailClose = (ImageView) registerView.findViewById(R.id.close_icon);
        registerEmailClose.setOnClickListener(this::onRegisterEmailClearClick);
        // The user name is prefilled with bindInfo's nickname, which relies on onCreate having
        // read the extra.
        registerUserName.getEditText().setText(bindInfo.mNickname);

        registerEmailIcon = (ImageView) registerView.findViewById(R.id.icon_email);
        registerPasswordIcon = (ImageView) registerView.findViewById(R.id.icon_password);
        userIcon = (ImageView) registerView.findViewById(R.id.icon_user);
        showPasswordCheck = (CheckBox) registerView.findViewById(R.id.check_btn);
        showPasswordButton = (Button) registerView.findViewById(R.id.show_password_btn);
        showPasswordButton.setOnClickListener(this::onShowPasswordClick);

        registerUserName.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        registerUserName.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        registerEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        registerEmail.setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        registerEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        registerPassword.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        registerPassword.getEditText().setHintTextColor(getResources().getColor(R.color.color_d5d5d5));
        registerPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        pushMessageText = (TextView) registerView.findViewById(R.id.push_mesg_text);
        // The register email field asks for focus because the register page is the one shown
        // first.
        registerEmail.requestFocus();
        registerEmail.setOnFocusChangeListener(this::onRegisterEmailFocusChanged);
        registerEmail.setOnItemClickListener(this::onRegisterEmailItemClick);
        registerUserName.addTextChangedListener(new EditTextWithDeleteButton.TextChangeWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The user icon switches between pressed and normal images as the name field gains
                // or loses text.
                if (editable.length() > 0) {
                    userIcon.setImageResource(R.drawable.belvonor_user_icon_user_press);
                } else {
                    userIcon.setImageResource(R.drawable.belvonor_user_icon_user_normal);
                }
            }
        });
        registerEmail.addTextChangedListener(new EditTextWithDeleteButton.TextChangeWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    registerEmailClose.setVisibility(View.VISIBLE);
                    registerEmailIcon.setImageResource(R.drawable.belvonor_user_icon_email_press);
                } else {
                    registerEmailClose.setVisibility(View.GONE);
                    registerEmailIcon.setImageResource(R.drawable.belvonor_user_icon_email_normal);
                }
            }
        });
        registerPassword.addTextChangedListener(new EditTextWithDeleteButton.TextChangeWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    registerPasswordIcon.setImageResource(R.drawable.belvonor_user_icon_lock_press);
                } else {
                    registerPasswordIcon.setImageResource(R.drawable.belvonor_user_icon_lock_normal);
                }
            }
        });
    }

    /**
     * The checks run email, then user name, then password, and && stops at the first failure, so
     * only that first problem is reported.
     */
    private boolean validateRegisterInput() {
        final String userName = registerUserName.getEditText().getText().toString();
        final String email = registerEmail.getText().toString();
        final String password = registerPassword.getEditText().getText().toString();
        return UserSession.checkEmail(email, this)
                && UserSession.checkUserName(userName, this)
                && UserSession.checkPassword(password, this);
    }

    /**
     * Input type follows the flag before it is flipped: hidden shows plain text, visible goes back
     * to masked.
     */
    private void updatePasswordInputType() {
        if (!passwordHidden) {
            registerPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            registerPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
}
