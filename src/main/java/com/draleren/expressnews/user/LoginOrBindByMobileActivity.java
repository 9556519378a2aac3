/*
 * Signs the user in with a mobile number and an SMS code, or, when started with the bind_mobile
 * extra, attaches a mobile number to the current account. onCreate reads the mode and redirect
 * extras. initViews wires the number and code inputs and loads the country list from two bundled
 * JSON assets on a background thread. Sending a code, logging in, verifying a code and binding all
 * go through UserApi with a string tag, and onRequestResult and onRequestError branch on that tag.
 * A login refused with code 1007 opens a bind screen for request 100, and an OK result from it
 * finishes this screen as well.
 */
package com.draleren.expressnews.user;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.Push.PushApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.LoginApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserAuthCodeResponse;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.user.invite.NewUserRewardActivity;
import com.draleren.expressnews.widget.MobileNumberEditText;
import com.draleren.expressnews.widget.VerificationCodeEditText;

import account.BindInfo;
import account.UserSession;

import app.util.AppVariant;
import app.util.PinyinUtils;
import app.util.ScreenUtil;

import app.model.share.LoginInfo.LoginType;

import bus.EventBus;

import event.UserInfoEvent;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import model.CountryCode;

import reflect.TypeHolder;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;
import toast.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Slide-back is switched off in onCreate, so this screen closes only through the back button, a
 * result or finish().
 */
public class LoginOrBindByMobileActivity extends SlideBackAppCompatActivity {

    private MobileNumberEditText mobileNumberEdit;
    private VerificationCodeEditText verificationCodeEdit;
    private RelativeLayout loginButton;
    private TextView loginText;
    private ImageView loadingIcon;
    private TextView areaNameText;
    private Handler handler;
    /**
     * Hot entries first, then every entry sorted by Chinese collation; stays null until the
     * background load delivers it, and the picker indexes into it through letterIndexMap.
     */
    private ArrayList<CountryCode> countries;
    private ArrayList<CountryCode> hotCountries;
    /**
     * Set during loading from the saved calling code, by the default rule in onCountriesLoaded, or
     * from the picker; while null, every request sends an empty area code, which
     * validateMobileNumber checks with its generic rule.
     */
    private CountryCode selectedCountry;

    /**
     * Maps a section key (the hot-list key or an uppercase pinyin initial) to the index in
     * countries where that section starts; filled on the io thread and read only after the list
     * reaches the main thread.
     */
    private HashMap<String, Integer> letterIndexMap = new HashMap<>();

    /**
     * Holds the country-loading subscription and is disposed in onDestroy, so a late result is not
     * delivered to a destroyed screen.
     */
    protected CompositeDisposable compositeDisposable;

    /**
     * Chooses between login and bind: it changes the title texts, hides the title-bar switch
     * button, and decides whether a valid code leads to verify-then-bind or to login.
     */
    public boolean bindMobileMode = false;
    /**
     * -1 when the extra is absent; 1 makes a successful login or bind open NewUserRewardActivity
     * before this screen finishes.
     */
    public int loginRedirect = -1;

    private UserApi userApi;

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(de.com.belvonor.android.R.layout.activity_login_by_mobile);
        userApi = new UserApi(this);

        // The title bar grows by the status bar height and is padded down by the same amount, so
        // its content sits below the status bar; for example, a 24 px status bar and a 48 px bar
        // height give a 72 px layout with 24 px of top padding.
        if (ScreenUtil.isImmersiveStatusBarSupported(this)){
            findViewById(de.com.belvonor.android.R.id.top_title_layout).getLayoutParams().height
                    = getStatusBarHeight() + getResources().getDimensionPixelSize(de.com.belvonor.android.R.dimen.title_bar_height);
            findViewById(de.com.belvonor.android.R.id.top_title_layout).setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersiveStatusBar(true);
        }

        Intent data = getIntent();
        // Both extras have defaults, so a plain launch with no extras is a login whose success
        // only returns a result.
        bindMobileMode = data.getBooleanExtra("bind_mobile", false);
        loginRedirect = data.getIntExtra("login_redirect", -1);

        // Created before setupViews so that both exist before anything else on this screen can
        // need them; the handler is only passed on to the country picker.
        handler = new Handler();
        compositeDisposable = new CompositeDisposable();

        setupViews(0);

        // mobileNumberEdit is assigned only in initViews, so this call needs the view setup above
        // to have run initViews.
        mobileNumberEdit.initInput();

        setSlideBackEnabled(false);

    }

    @Override
    protected void onDestroy() {
        // Disposing first cancels a country load that is still running or still queued for the
        // main thread.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        titleBar.setLeftImageRes(de.com.belvonor.android.R.drawable.title_icon_back_pink);
        if (!bindMobileMode) {
            titleBar.setBtnBg(de.com.belvonor.android.R.drawable.title_btn_press_bg);
            // Converts 8 dp to pixels with the screen density, for example 24 px of side padding
            // at density 3.
            titleBar.rightButton.setPadding((int) (8 * App.density), 0, (int) (8 * App.density), 0);
            titleBar.setBtnTextColor(getResources().getColor(de.com.belvonor.android.R.color.text_color_66));
            if (AppVariant.supportsPasswordLogin(this)) {
                titleBar.setBtnText("密码登录");
            } else {
                titleBar.setBtnText("邮箱登录");
            }
        }
    }

    @Override
    public void onRightTitleClick(View view) {
        // NEW_TASK with CLEAR_TOP reuses a LoginActivity already on the stack and removes whatever
        // sits above it; this screen does not finish itself here.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void initViews() {
        mobileNumberEdit = findViewById(de.com.belvonor.android.R.id.edit_mobile_number);
        verificationCodeEdit = findViewById(de.com.belvonor.android.R.id.edit_verification_code);

        areaNameText = findViewById(de.com.belvonor.android.R.id.txt_area);

        // countries is normally still null here, because the load starts further down;
        // onCountriesLoaded installs the same listener, so the picker only opens once a list
        // exists.
        if (countries != null) {
            mobileNumberEdit.setOnCountryCallingCodeClickListener(() -> showCountryPicker());
        }
        // The calling code passed in comes from the edit field, not from selectedCountry, so
        // validation follows what the field shows.
        mobileNumberEdit.setOnMobileNumberChangeListener((String callingCode, String mobileNumber) -> {
            onMobileNumberChanged(callingCode, mobileNumber);
        });

        verificationCodeEdit.setOnObtainVerificationCodeClickListener(() -> requestVerificationCode());
        verificationCodeEdit.setOnVerificationCodeInputChangeListener((String s) -> onVerificationCodeChanged(s));

        loginButton = findViewById(de.com.belvonor.android.R.id.btn_login);
        // Stays disabled until both the number and a six-digit code pass validation;
        // onMobileNumberChanged and onVerificationCodeChanged toggle it together with the label
        // colour.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener((View v) -> onLoginClicked(v));
        loadingIcon = findViewById(de.com.belvonor.android.R.id.icon_login);

        TextView titleText = findViewById(androidx.media.R.id.title);
        loginText = findViewById(de.com.belvonor.android.R.id.txt_login);
        loginText.setTextColor(getResources().getColor(de.com.belvonor.android.R.color.grey_c0));
        TextPaint textPaint = loginText.getPaint();
        // Fill-and-stroke with a 1.5 px stroke draws the button label bolder than the plain font.
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(1.5F);

        if (bindMobileMode) {
            titleText.setText("绑定手机号");
            loginText.setText("确定");
        } else {
            titleText.setText("手机号登录");
            loginText.setText("登录");
        }

        // The asset reading runs on the io scheduler and onCountriesLoaded runs on the main
        // thread; an error is only printed, which leaves countries null and the picker never
        // enabled.
        Disposable disposable = Observable.create((ObservableEmitter<Object> emitter) -> loadCountriesInBackground(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Object result) -> onCountriesLoaded(result), (Throwable throwable) -> throwable.printStackTrace());
        compositeDisposable.add(disposable);

    }

    /**
     * Emits the whole list as one item.
     */
    private void loadCountriesInBackground(ObservableEmitter emitter) throws Throwable {
        emitter.onNext(loadCountryCodes());
    }

    /**
     * selectedCountry may already hold the entry matching the saved calling code, chosen while
     * loading; the default rule below applies only when nothing matched.
     */
    private void onCountriesLoaded(Object result) throws Throwable {
        countries = (ArrayList<CountryCode>) result;
        if (countries.size() > 0) {
            // No saved calling code matched: fall back to a default entry of the list
            if (selectedCountry == null) {
                // The indices count into the combined list, whose first entries are the hot list,
                // so index 2 is the third hot entry when at least three hot entries loaded.
                if (AppVariant.defaultsToThirdHotArea(this)) {
                    selectedCountry = countries.get(2);
                } else if (AppVariant.defaultsToFifthHotArea(this)) {
                    selectedCountry = countries.get(4);
                } else if (AppVariant.defaultsToFourthHotArea(this)) {
                    selectedCountry = countries.get(3);
                } else if (AppVariant.defaultsToSeventhHotArea(this)) {
                    selectedCountry = countries.get(6);
                } else if (AppVariant.defaultsToSixthHotArea(this)){
                    selectedCountry = countries.get(5);
                } else {
                    selectedCountry = countries.get(0);
                }
            }
            areaNameText.setText(selectedCountry.getChineseName());
            mobileNumberEdit.setCountryOrAreaCallingCode(selectedCountry.getPhoneCode());
            // A previously saved number is filled in only after the calling code is set, so the
            // field holds both parts of the saved number.
            String mobileNumber = SettingsUtil.getUserMobileNumber(this);
            if (!TextUtils.isEmpty(mobileNumber)) {
                mobileNumberEdit.setMobileNumber(mobileNumber);
            }
        }

        // Installed whether or not the list is empty, so the picker becomes reachable once loading
        // has finished.
        mobileNumberEdit.setOnCountryCallingCodeClickListener(() -> showCountryPicker());
    }

    /**
     * Builds the combined list in two passes, hot list then full list, and as a side effect fills
     * letterIndexMap and may set selectedCountry. An IOException on either asset is printed and
     * skipped, so a missing file yields a shorter or empty list rather than a failure.
     */
    private ArrayList<CountryCode> loadCountryCodes() {
        ArrayList<CountryCode> countries = new ArrayList<>();
        AssetManager assets = getAssets();
        com.google.gson.Gson gson = new com.google.gson.Gson();

        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assets.open("hot_country_and_area_code.json")))) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            hotCountries = gson.fromJson(stringBuilder.toString(), new TypeHolder<ArrayList<CountryCode>>() {
            }.getType());
            if (hotCountries != null) {
                countries.addAll(hotCountries);
                // The hot section always starts at 0; if the hot asset fails, this key is absent
                // and the full list starts at index 0 instead.
                letterIndexMap.put("热门", 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assets.open("country_code_and_phone_code.json")))) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            ArrayList<CountryCode> all = gson.fromJson(stringBuilder.toString(), new TypeHolder<ArrayList<CountryCode>>() {
            }.getType());
            if (all != null) {
                // Sorting before indexing is required, because a section start is recorded only
                // where the initial differs from the previous entry, which needs equal initials to
                // be adjacent.
                Collections.sort(all, (o1, o2) -> LoginOrBindByMobileActivity.compareByChineseName(o1, o2));
                // countries.size() stays equal to the hot count throughout this loop, as the full
                // list is appended only afterwards. Example: with 5 hot entries and sorted
                // initials A, A, B, the map gets A at 5 and B at 7.
                for (int i = 0; i < all.size(); i++) {
                    String pinyin = PinyinUtils.getPinyinInitial(all.get(i).getChineseName());
                    if (i == 0) {
                        letterIndexMap.put(pinyin.toUpperCase(), countries.size());
                    } else {
                        String lastPinyin = PinyinUtils.getPinyinInitial(all.get(i - 1).getChineseName());
                        // Both initials are upper-cased, so entries whose initials differ only in
                        // case stay in one section.
                        if (!TextUtils.equals(pinyin.toUpperCase(), lastPinyin.toUpperCase())) {
                            letterIndexMap.put(pinyin.toUpperCase(), countries.size() + i);
                        }
                    }
                    // Only full-list entries are matched, and the loop does not stop at a match,
                    // so when several entries share the saved calling code the last one in sorted
                    // order is selected.
                    if (TextUtils.equals(SettingsUtil.getUserMobileCallingCode(this), all.get(i).getPhoneCode())) {
                        selectedCountry = all.get(i);
                    }
                }
                countries.addAll(all);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return countries;
    }

    /**
     * Builds a Chinese-locale Collator for each comparison and orders entries by their Chinese
     * names under it.
     */
    private static int compareByChineseName(CountryCode countryCode1, CountryCode countryCode2) {
        Collator collator = Collator.getInstance(Locale.CHINESE);
        return collator.compare(countryCode1.getChineseName(), countryCode2.getChineseName());
    }

    /**
     * The login button needs both a valid number and a six-digit code, while the obtain-code
     * button depends on the number alone; neither check shows a toast here.
     */
    private void onMobileNumberChanged(String callingCode, String mobileNumber) {
        if (isValidMobileNumber(callingCode, mobileNumber) && isValidVerificationCode(verificationCodeEdit.getVerificationCode())) {
            loginButton.setEnabled(true);
            loginText.setTextColor(getResources().getColor(de.com.belvonor.android.R.color.white));
        } else {
            loginButton.setEnabled(false);
            loginText.setTextColor(getResources().getColor(de.com.belvonor.android.R.color.grey_c0));
        }

        verificationCodeEdit.setObtainCodeEnabled(isValidMobileNumber(callingCode, mobileNumber));
    }

    /**
     * checkMobileNumber shows a toast when the number fails, so an invalid number sends nothing;
     * the progress dialog shown here is dismissed under the same tag in onRequestResult.
     */
    private void requestVerificationCode() {
        String mobileNumber = mobileNumberEdit.getMobileNumber();
        String areaCode = selectedCountry != null ? selectedCountry.getPhoneCode() : "";
        if (checkMobileNumber(areaCode, mobileNumberEdit.getMobileNumber())) {
            areaCode = selectedCountry != null ? selectedCountry.getPhoneCode() : areaCode;
            showProgressDialog();
            userApi.sendSmsAuthCode(areaCode, mobileNumber, "login", this, "request_send_verification_code");
        }
    }

    /**
     * Submits automatically: each code change that leaves a valid number and exactly six digits
     * sends a request, for example typing the sixth digit of the code.
     */
    private void onVerificationCodeChanged(String s) {
        String mobileNumber = mobileNumberEdit.getMobileNumber();
        String verificationCode = verificationCodeEdit.getVerificationCode();
        String areaCode = selectedCountry != null ? selectedCountry.getPhoneCode() : "";
        if (isValidMobileNumber(areaCode, mobileNumber) && isValidVerificationCode(verificationCode)) {
            loginButton.setEnabled(true);
            loginText.setTextColor(getResources().getColor(de.com.belvonor.android.R.color.white));
            if (bindMobileMode) {
                requestVerifyAuthCode(areaCode, mobileNumber, verificationCode);
            } else {
                requestLogin(areaCode, mobileNumber, verificationCode);
            }
        } else {
            loginButton.setEnabled(false);
            loginText.setTextColor(getResources().getColor(de.com.belvonor.android.R.color.grey_c0));
        }
    }

    /**
     * Same branch as the automatic submit, but the number check and the code check both show a
     * toast on failure.
     */
    private void onLoginClicked(View v) {
        String areaCode = selectedCountry != null ? selectedCountry.getPhoneCode() : "";
        String mobileNumber = mobileNumberEdit.getMobileNumber();
        if (checkMobileNumber(areaCode, mobileNumber)) {
            String verificationCode = verificationCodeEdit.getVerificationCode();
            if (isValidVerificationCode(verificationCode)) {
                if (bindMobileMode) {
                    requestVerifyAuthCode(areaCode, mobileNumber, verificationCode);
                } else {
                    requestLogin(areaCode, mobileNumber, verificationCode);
                }
            } else {
                ToastUtil.show(getString(de.com.belvonor.android.R.string.user_login_invalid_verification_code));
            }
        }
    }

    /**
     * Its result goes to the request_verify_auth_code branch of onRequestResult, which starts the
     * bind with the SMS access token that comes back.
     */
    private void requestVerifyAuthCode(String areaCode, String mobileNumber, String verificationCode) {

        userApi.verifySmsAuthCode(areaCode, mobileNumber, verificationCode, this, "request_verify_auth_code");
    }

    /**
     * The spinner turns 0 to 360 degrees about its centre once every 1.5 s, linearly and without
     * end, until a result or error handler for request_login clears it.
     */
    private void requestLogin(String areaCode, String mobileNumber, String verificationCode) {
        loadingIcon.setVisibility(View.VISIBLE);
        RotateAnimation rotateAnimation = new RotateAnimation(0F, 360F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        loadingIcon.startAnimation(rotateAnimation);

        UserApi.UserRequest userRequest = new UserApi.UserRequest();
        // Bind flag and login type are both sent as "0" together with the area code, number and
        // typed code.
        userRequest.setBindUser("0");
        userRequest.setCountryCode(areaCode);
        userRequest.setPhoneNumber(mobileNumber);
        userRequest.setInputAuthCode(verificationCode);
        userRequest.setLoginType("0");

        UserApi api = new UserApi(this);
        api.login(userRequest, this, "request_login");
    }

    /**
     * The area code travels in mUnionid and the number in mId, along with the token returned by
     * the verify step.
     */
    private void requestBindMobile(String areaCode, String mobileNumber, String smsAccessToken) {
        loadingIcon.setVisibility(View.VISIBLE);
        RotateAnimation rotateAnimation = new RotateAnimation(0F, 360F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        loadingIcon.startAnimation(rotateAnimation);

        BindInfo bindInfo = new BindInfo();
        bindInfo.mType = LoginType.TYPE_MOBILE;
        bindInfo.mId = mobileNumber;
        bindInfo.mUnionid = areaCode;
        bindInfo.mSmsAccessToken = smsAccessToken;
        userApi.bindAccount(bindInfo, this, "request_bind_mobile");
    }

    /**
     * Passes the combined list, the hot list and the section index so the dialog can show sections
     * and jump to them; a pick calls onCountrySelected.
     */
    private void showCountryPicker() {
        new CountryCodePickerDialog(this, countries, hotCountries, letterIndexMap, handler, (CountryCode country) -> onCountrySelected(country)).show();
    }

    private void onCountrySelected(CountryCode country) {
        // A null pick leaves the current country and field unchanged.
        if (country != null) {
            selectedCountry = country;
            areaNameText.setText(country.getChineseName());
            mobileNumberEdit.setCountryOrAreaCallingCode(country.getPhoneCode());
        }
    }

    @Override
    public void onRequestResult(Object responseJson, Object tag) {
        if ("request_send_verification_code".equals(tag)) {
            dismissProgressDialog();
            if (responseJson instanceof ApiResponse) {
                ApiResponse response = (ApiResponse) responseJson;
                if (response.isSuccess()) {
                    verificationCodeEdit.startCountDown();
                } else if (response.getResult() != null && response.getResult().getCode() != 0 && !TextUtils.isEmpty(response.getResult().getTips())) {
                    ToastUtil.show(response.getResult().getTips());
                }
            }
        } else if ("request_login".equals(tag)) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
            if (responseJson instanceof LoginApiResponse) {
                LoginApiResponse loginApiResponse = (LoginApiResponse) responseJson;
                if (loginApiResponse.isSuccess()) {
                    // The number is saved with the calling code from the field before the session
                    // is updated, so the next visit pre-fills it.
                    SettingsUtil.saveUserMobile(this, mobileNumberEdit.getCountryOrAreaCallingCode(), mobileNumberEdit.getMobileNumber());
                    loginApiResponse.saveTokenIfValid(this);
                    if (loginApiResponse.getResponseData() != null) {
                        UserSession.putCurrentUser(loginApiResponse.getResponseData().getUserInfo());
                        EventBus.getDefault().post(new UserInfoEvent(loginApiResponse.getResponseData().getUserInfo()));
                    }
                    registerPush();
                    // When the reward screen opens, no result is set, so the caller receives the
                    // default RESULT_CANCELED even though login succeeded.
                    if (loginRedirect == 1) {
                        NewUserRewardActivity.start(this);
                    } else {
                        Intent intent = new Intent();
                        if (loginApiResponse.getResponseData() != null) {
                            intent.putExtra("user_info", loginApiResponse.getResponseData().getUserInfo());
                        }
                        setResult(RESULT_OK, intent);
                    }
                    finish();

                } else if (loginApiResponse.getResult() != null) {
                    // Code 1007 opens the bind screen with an area code, number and SMS token; the
                    // token is empty when the response has no data, and the answer arrives in
                    // onActivityResult under request 100.
                    if (loginApiResponse.getResult().getCode() == 1007) {
                        SettingsUtil.saveUserMobile(this, mobileNumberEdit.getCountryOrAreaCallingCode(), mobileNumberEdit.getMobileNumber());
                        String smsAccessToken = "";
                        if(loginApiResponse.getResponseData() != null){
                            smsAccessToken = loginApiResponse.getResponseData().getSmsAccessToken();
                        }
                        String areaCode = selectedCountry != null ? selectedCountry.getPhoneCode() : "";
                        Intent intent = new Intent(this, BindLibAccountTabAct.class);
                        BindInfo bindInfo = new BindInfo();
                        bindInfo.mType = LoginType.TYPE_MOBILE;
                        bindInfo.mUnionid = areaCode;
                        bindInfo.mId = mobileNumberEdit.getMobileNumber();
                        bindInfo.mSmsAccessToken = smsAccessToken;
                        intent.putExtra("bind_info", bindInfo);
                        startActivityForResult(intent, 100);
                    } else if (!TextUtils.isEmpty(loginApiResponse.getResult().getTips())) {
                        ToastUtil.show(loginApiResponse.getResult().getTips());
                    }
                }
            }
        } else if ("request_verify_auth_code".equals(tag)) {
            dismissProgressDialog();
            if (responseJson instanceof UserAuthCodeResponse) {
                UserAuthCodeResponse response = (UserAuthCodeResponse) responseJson;
                if (response.isSuccess()) {
                    // Binding starts only with a non-empty token; a success without one is treated
                    // like a failure with a generic message.
                    if (response.getResponseData() != null && !TextUtils.isEmpty(response.getResponseData().getSmsAccessToken())) {
                        String areaCode = selectedCountry != null ? selectedCountry.getPhoneCode() : "";
                        requestBindMobile(areaCode, mobileNumberEdit.getMobileNumber(), response.getResponseData().getSmsAccessToken());
                    } else {
                        loadingIcon.clearAnimation();
                        loadingIcon.setVisibility(View.GONE);
                        ToastUtil.show("短信认证失败");
                    }
                } else if (response.getResult() != null && !TextUtils.isEmpty(response.getResult().getTips())) {
                    loadingIcon.clearAnimation();
                    loadingIcon.setVisibility(View.GONE);
                    ToastUtil.show(response.getResult().getTips());
                } else {
                    loadingIcon.clearAnimation();
                    loadingIcon.setVisibility(View.GONE);
                    ToastUtil.show("短信认证失败");
                }
            }
        } else if ("request_bind_mobile".equals(tag)) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
            if (responseJson instanceof ApiResponse) {
                ApiResponse response = (ApiResponse) responseJson;
                if (response.isSuccess()) {
                    // The number is saved only after the bind succeeds; the result carries no
                    // extras.
                    SettingsUtil.saveUserMobile(this, mobileNumberEdit.getCountryOrAreaCallingCode(), mobileNumberEdit.getMobileNumber());
                    setResult(RESULT_OK);
                    finish();
                } else if (response.getResult() != null && !TextUtils.isEmpty(response.getResult().getTips())) {
                    ToastUtil.show(response.getResult().getTips());
                }
            }
        }
    }

    /**
     * Warns by toast on failure; used for user actions such as requesting a code or tapping the
     * button.
     */
    private boolean checkMobileNumber(String areaCode, String mobileNumber) {
        return validateMobileNumber(areaCode, mobileNumber, true);
    }

    /**
     * Silent variant, used while typing to update button states.
     */
    private boolean isValidMobileNumber(String areaCode, String mobileNumber) {
        return validateMobileNumber(areaCode, mobileNumber, false);
    }

    /**
     * Exactly six digits; for example "123456" passes while "12345" and "1234567" fail.
     */
    private boolean isValidVerificationCode(String verificationCode) {
        return Pattern.compile("\\d{6}").matcher(verificationCode).matches();
    }

    /**
     * The rule depends on the area code: "1" needs exactly ten digits, for example "4155550123";
     * "86" needs eleven characters starting with 1, for example "13812345678"; any other code,
     * including the empty one, accepts a non-empty run of the characters the last pattern allows.
     * An empty number always fails.
     */
    private boolean validateMobileNumber(String areaCode, String mobileNumber, boolean showWarning) {
        if (TextUtils.isEmpty(mobileNumber)) {
            if (showWarning) {
                ToastUtil.show(getString(de.com.belvonor.android.R.string.user_login_mobile_number));
            }
            return false;
        } else if (TextUtils.equals(areaCode, "1")) {
            if (Pattern.compile("\\d{10}").matcher(mobileNumber).matches()) {
                //North American numbering plan
                return true;
            } else {
                if (showWarning) {
                    ToastUtil.show(getString(de.com.belvonor.android.R.string.user_login_invalid_mobile_number));
                }
                return false;
            }
        } else if (TextUtils.equals(areaCode, "86")) {
            if (Pattern.compile("^1[3|4|5|6|7|8|9][0-9]{9}$").matcher(mobileNumber).matches()) {
                //china
                return true;
            } else {
                if (showWarning) {
                    ToastUtil.show(getString(de.com.belvonor.android.R.string.user_login_invalid_mobile_number));
                }
                return false;
            }
        } else {
            if (Pattern.compile("^[0-9_]+$").matcher(mobileNumber).matches()) {
                return true;
            } else {
                if (showWarning) {
                    ToastUtil.show(getString(de.com.belvonor.android.R.string.user_login_invalid_mobile_number));
                }
                return false;
            }
        }
    }

    @Override
    public void onRequestError(Object error, Object tag) {
        // The superclass runs first, then the matching branch stops its indicator and shows a
        // generic failure toast; an unknown tag gets only the superclass handling.
        super.onRequestError(error, tag);
        if ("request_send_verification_code".equals(tag)) {
            dismissLoadingDialog();
            ToastUtil.show("获取验证码失败");
        } else if ("request_login".equals(tag)) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
            ToastUtil.show("登录失败");
        } else if ("request_verify_auth_code".equals(tag)) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
            ToastUtil.show("短信验证失败");
        } else if ("request_bind_mobile".equals(tag)) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
            ToastUtil.show("绑定手机号失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 100 with RESULT_OK is handled; any other answer leaves this screen open so
        // the user can try again.
        if (100 == requestCode) {
            if (RESULT_OK == resultCode) {
                // Mirrors the login success path: with redirect 1 the reward screen opens, and
                // here the screen sets OK and finishes in both cases.
                if (loginRedirect == 1) {
                    NewUserRewardActivity.start(this);
                }

                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Passes the application object, not this activity, because the caller finishes this screen
     * right after registering.
     */
    private void registerPush() {
        PushApi pushApi = new PushApi(App.getInstance());
        pushApi.register();
    }
}
