/*
 * Runs the account screen for a signed-in user: name and avatar, email activation, password reset,
 * sign-out, account removal, and binding or unbinding of mobile, WeChat, QQ, Sina and Facebook
 * accounts. Server calls go through UserApi with a string tag, and onRequestResult routes each
 * reply by that tag. Logout and sendEmail replies are handled at once, while user-info and avatar
 * replies are posted as handler messages 2 and 5 so onHandleMessage can save them and redraw. The
 * latest user-info reply is cached in userInfoResponse; the bind, reset, activation and removal
 * actions read it, and onLoginSuccess and onBindSuccess patch it after LoginHelper reports a
 * change. Results of started screens return by request code to onActivityResult, and WeChat
 * authorization codes arrive through a receiver registered in onCreate and unregistered in
 * onDestroy.
 */
package com.draleren.expressnews.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.Push.PushApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApiResponse;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.CircleImageView;
import com.mb.library.ui.widget.ConfirmDialog;
import com.draleren.expressnews.local.payment.activity.ManageCardsActivity;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.push.WapStoreAct;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import account.UserSession;
import bus.EventBus;
import codec.Base64Util;
import device.DeviceUtil;
import image.ImageLoader;
import core.Logger;
import app.model.share.LoginInfo;
import app.model.share.UserInfo;
import app.route.Navigator;
import push.NetworkUtils2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import toast.ToastUtil;
import app.util.AppVariant;
import app.util.ScreenUtil;

public class UserCenterActivity extends SlideBackAppCompatActivity implements LoginHelper.LoginCallback {

    private static final String TAG = UserCenterActivity.class.getSimpleName();
    /**
     * Request code for the mobile-binding screen. onActivityResult has no case for it, so its
     * result only reaches accountBinder.onActivityResultHandler, which is called for every result.
     */
    private static final int REQUEST_BIND_MOBILE = 1;

    private View avatarLayout;
    private CircleImageView userIcon;
    private Button removeAccountButton;
    private Button loginOutButton;
    private TextView nicknameText;
    private TextView editPasswordText;
    /**
     * Path read from the "imagepath" extra of the picker result. It is only used inside the
     * request-code-100 branch of onActivityResult.
     */
    private String imagePath;
    private Button bindMobileButton;
    private Button bindSinaButton;
    private Button bindQqButton;
    private Button bindWechatButton;
    private Button bindFacebookButton;
    /**
     * Last logout reply, set by onRequestResult. If it is still null when handleLogoutResult runs,
     * for example when reached from onDialogCallback, the sign-out is finished locally without a
     * server reply.
     */
    private ApiResponse logoutResponse;
    /**
     * Cached user-info reply. It is seeded from the "key_user_info" extra in onCreate and replaced
     * by each "userinfo" or "updateImage" reply. Binding, password reset, activation and account
     * removal all read it, and most of them do nothing while it or its nested data is null.
     */
    private UserApiResponse userInfoResponse;
    /**
     * EventBus subscription made in onCreate; onDestroy disposes it and sets it to null.
     */
    private Disposable userInfoSubscription;
    private TextView accountText;
    private TextView accountCheckText;
    private TextView bindText;
    private WechatAccountReceiver wechatReceiver = null;
    private ImageView mobileIcon;
    private ImageView weiboIcon;
    private ImageView qqIcon;
    private ImageView wechatIcon;
    private ImageView facebookIcon;
    private TextView sinaText;
    private TextView qqText;
    private TextView wechatText;
    private TextView facebookText;
    private TextView mobileText;
    /**
     * Delivery-address page URL, set in initViews only when the addresses section is visible.
     * While it is empty the address row stays hidden, and neither onAddressClick nor request code
     * 268 opens a page.
     */
    private String addressUrl;
    /**
     * Controls whether a successful user-info load broadcasts "loginstatechange". The avatar and
     * nickname clicks set it to false. The next successful load then only sets it back to true,
     * and later successful loads broadcast.
     */
    private boolean userInfoLoaded = false;
    /**
     * Created in onCreate. Every bind, unbind, WeChat-code and activity-result step is forwarded
     * to it, and it reports back through onLoginSuccess and onBindSuccess.
     */
    private LoginHelper accountBinder;
    /**
     * Starts true, so the first onLoadData call sends no request; later calls fetch user info.
     */
    private boolean skipNextRefresh = true;

    /**
     * Uploads this device's push token under a channel name; it runs on successful sign-out,
     * before the session is cleared. Nothing is sent when the device token is empty. Channels are
     * tested in a fixed order: FCM, then HCM, then xiaomi, with jpush used when none of the first
     * three is available.
     */
    private void bindPushAlias() {
        String clientID = DeviceUtil.getDeviceToken(this);
        if (!TextUtils.isEmpty(clientID)) {
            // Picks the push channel available on this device
            String channel = NetworkUtils2.isFcmAvailable(this, true) ? "FCM" : (
                    NetworkUtils2.isHmsAvailable(this) ? "HCM" : (
                            NetworkUtils2.isMiPushAvailable(this) ? "xiaomi" : "jpush"));
            PushApi pushApi = new PushApi(App.getInstance());
            pushApi.uploadToken(channel, clientID, this, null);
        }
    }

    /**
     * Asks before signing out; only the positive button calls logoutAccount, and the negative
     * button does nothing. The message and button labels use the escaped texts when
     * isComNewsChEnabledForContext is true, and English otherwise.
     */
    private void showLogoutConfirm() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this) {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                logoutAccount();
            }
        };
        confirmDialog.setTitleVisibility(View.GONE);
        confirmDialog.setMessage(SettingsUtil.isComNewsChEnabledForContext(this) ? "\u786e\u5b9a\u8981\u767b\u51fa\u8d26\u53f7\u5417\uff1f" : "Are you sure you want to sign out?");
        confirmDialog.setPositiveText(SettingsUtil.isComNewsChEnabledForContext(this) ? "\u786e\u8ba4" : "OK");
        confirmDialog.setNegativeText(SettingsUtil.isComNewsChEnabledForContext(this) ? "\u53d6\u6d88" : "Cancel");
        confirmDialog.showDialog();
    }

    /**
     * Shows progress and sends the logout request tagged "logout". The reply comes back through
     * onRequestResult, or through onDialogCallback, and both paths end in handleLogoutResult,
     * which hides the progress.
     */
    private void logoutAccount() {
        showProgress();
        UserApi userApi = new UserApi(this);
        userApi.logout(this, "logout");
    }

    /**
     * Finishes a sign-out from the stored logoutResponse. A reply that exists but failed keeps the
     * user signed in and only shows the server tips. A missing reply signs out locally anyway: the
     * session is cleared, "loginstatechange" is broadcast, a success toast is shown and the screen
     * closes.
     */
    private void handleLogoutResult() {
        hideProgress();
        if (logoutResponse != null) {
            if (logoutResponse.isSuccess()) {
                // On success the push token is uploaded before the session is cleared, the screen
                // closes, and listeners of "loginstatechange" are told that the login state
                // changed.
                bindPushAlias();
                UserSession.clearUserInfo(this);
                finish();
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginstatechange"));
            } else {
                ToastUtil.show(logoutResponse.getTips());
            }
        } else {
            UserSession.clearUserInfo(this);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginstatechange"));
            ToastUtil.show(SettingsUtil.isComNewsChEnabled() ? "\u9000\u51fa\u6210\u529f" : "Logout Success");
            finish();
        }
    }

    /**
     * In the main package this opens a web page at SettingsUtil.getRegisterEmailUrl. In other
     * variants it needs a cached status: "active" in any letter case only shows a toast, any other
     * status opens ActivateEmailActivity with type "active", and a missing response or status does
     * nothing.
     */
    private void activateAccount() {
        if (AppVariant.isMainPackage(this)) {
            Navigator.openWebView("\u6ce8\u518c\u90ae\u7bb1\u7ba1\u7406", SettingsUtil.getRegisterEmailUrl(this), this);
        } else {
            if (userInfoResponse != null &&
                    userInfoResponse.getResponseData() != null &&
                    userInfoResponse.getResponseData().getUserInfo() != null &&
                    userInfoResponse.getResponseData().getUserInfo().getStatus() != null) {
                if (userInfoResponse.getResponseData().getUserInfo().getStatus().equalsIgnoreCase("active")) {
                    ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(this) ? "\u60a8\u7684\u8d26\u53f7\u5df2\u7ecf\u6fc0\u6d3b" : "Your accounts is already activated");
                } else {
                    openActivateEmail("active");
                }
            }
        }

    }


    /**
     * Sends the password-reset mail only when a cached status exists. Status "N-band" (exact
     * match) is sent down the activation path instead: activateAccount in the main package, or
     * ActivateEmailActivity with type "band" elsewhere. Any other status with a non-empty email
     * sends forgetPassword tagged "sendEmail", whose reply shows a dialog or a failure toast in
     * onRequestResult.
     */
    private void requestPasswordReset() {
        if (userInfoResponse != null &&
                userInfoResponse.getResponseData() != null &&
                userInfoResponse.getResponseData().getUserInfo() != null &&
                userInfoResponse.getResponseData().getUserInfo().getStatus() != null) {
            String email = userInfoResponse.getResponseData().getUserInfo().getEmail();
            if (TextUtils.equals(userInfoResponse.getResponseData().getUserInfo().getStatus(), "N-band")) {
                if (AppVariant.isMainPackage(this)) {
                    activateAccount();
                } else {
                    openActivateEmail("band");
                }
            } else if (!TextUtils.isEmpty(email)) {
                UserApi userApi = new UserApi(this);
                userApi.forgetPassword(email, this, "sendEmail");
            }
        }
    }

    /**
     * Builds the account line from the email and the status. A status other than "active",
     * compared ignoring case, appends the not-activated suffix in the current language; an
     * "ACTIVE" status adds nothing and yields the email alone. The status is read without a null
     * check, so callers pass user info as it came from the server.
     */
    private String buildAccountText(UserInfo userInfo) {
        StringBuilder accountBuilder = new StringBuilder();
        accountBuilder.append(userInfo.getEmail());
        if (!userInfo.getStatus().equalsIgnoreCase("active")) {
            accountBuilder.append(SettingsUtil.isComNewsChEnabledForContext(this) ? " (\u672a\u6fc0\u6d3b)" : " (not activated)");
        }
        return accountBuilder.toString();
    }

    /**
     * Applies a user-info reply. A null reply does nothing. A success with user info redraws the
     * screen through updateUserInfoView, and any other reply shows its tips.
     */
    private void handleUserInfoResult() {
        if (userInfoResponse == null) {
            return;
        }
        if (userInfoResponse.isSuccess() &&
                userInfoResponse.getResponseData() != null &&
                userInfoResponse.getResponseData().getUserInfo() != null) {
            updateUserInfoView(userInfoResponse.getResponseData().getUserInfo());
        } else {
            ToastUtil.show(userInfoResponse.getTips());
            // Result code 1004 also opens LoginActivity, clears the stored session and closes this
            // screen; other failure codes only show the toast.
            if (userInfoResponse.getResultCode() == 1004) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                UserSession.clearUserInfo(this);
                finish();
            }
        }
    }

    /**
     * Returns the first bound account whose type equals the given type. It returns null when there
     * is no cached reply, no user info, no account list, or no match.
     */
    private LoginInfo findThirdPartyAccount(String type) {
        if (userInfoResponse != null &&
                userInfoResponse.getResponseData() != null &&
                userInfoResponse.getResponseData().getUserInfo() != null) {
            if (userInfoResponse.getResponseData().getUserInfo().getThirdPartyAccounts() != null) {
                for (LoginInfo loginInfo : userInfoResponse.getResponseData().getUserInfo().getThirdPartyAccounts()) {
                    if (loginInfo.getType().equals(type)) {
                        return loginInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Clears userInfoLoaded so that the first user-info load after returning does not broadcast.
     * Request code 100 brings the picked image path back to onActivityResult.
     */
    private void onAvatarClick(View view) {
        userInfoLoaded = false;
        Navigator.openImagePicker(this, 100);
    }

    /**
     * Clears userInfoLoaded for the same reason as the avatar click, then opens the nickname
     * editor.
     */
    private void onNicknameClick(View view) {
        userInfoLoaded = false;
        startActivity(new Intent(this, EditNicknameActivity.class));
    }

    /**
     * Moves the remove-account button down until it is at least one scroll-view height
     * below the top of the content.
     */
    private void adjustLayoutMargin(View contentView, View scrollView) {
        int[] eaLocation = new int[2];
        contentView.getLocationOnScreen(eaLocation);
        int[] ebLocation = new int[2];
        removeAccountButton.getLocationOnScreen(ebLocation);

        if (removeAccountButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) removeAccountButton.getLayoutParams();
            // Only the vertical offset of the button inside the content view is compared. For
            // example, a scroll view 1600 px tall and a button 1200 px below the content top add
            // 400 to topMargin. The listener runs on every layout pass; once the offset is at
            // least the scroll-view height, no further margin is added.
            if ((ebLocation[1] - eaLocation[1]) < scrollView.getHeight()) {
                marginLayoutParams.topMargin += scrollView.getHeight() - (ebLocation[1] - eaLocation[1]);
                removeAccountButton.requestLayout();
            }
        }
    }

    /**
     * Signed-out users go to LoginActivity with request code 268, and onActivityResult opens the
     * address page if they come back logged in. Signed-in users open the page only when addressUrl
     * is non-empty.
     */
    private void onAddressClick(View view) {
        if (!UserSession.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            this.startActivityForResult(intent, 268);
        } else {
            if (!TextUtils.isEmpty(addressUrl)) {
                String token = DeviceUtil.getToken(this);
                // The device token is appended as the only query parameter. onActivityResult
                // builds the same URL for request code 268.
                String url = addressUrl + "?token=" + token;
                Intent intent = new Intent(this, WapStoreAct.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }
    }

    /**
     * Signed-in users go straight to ManageCardsActivity.K1. Others log in first with request code
     * 272, and onActivityResult repeats the same call if the login succeeded.
     */
    private void onCreditCardClick(View view) {
        if (UserSession.isLoggedIn()) {
            ManageCardsActivity.K1(this, true);
        } else {
            Intent intent = new Intent(UserCenterActivity.this, LoginActivity.class);
            this.startActivityForResult(intent, 272);
        }
    }

    /**
     * Fills the account line, name and avatar from values stored in UserSession. It runs on every
     * resume, before loadData, so the screen shows stored data before any server reply redraws it
     * through updateUserInfoView.
     */
    private void refreshAccountView() {
        accountText.setText(UserSession.getEmail(this));
        nicknameText.setText(UserSession.getNickname(this));
        String avatarUrl = UserSession.getAvatar(this);
        ImageLoader.loadImage(this, R.drawable.account_avatar, userIcon, avatarUrl);
    }

    /**
     * Unbinds an already bound account after confirmation, otherwise starts binding it.
     */
    private void onThirdPartyBindClick(String type) {
        if (userInfoResponse != null) {
            // A bound account of this type means the click unbinds it: after confirmation, the
            // found LoginInfo is handed to accountBinder.bindAccount.
            final LoginInfo boundAccount = findThirdPartyAccount(type);
            if (boundAccount != null) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this) {
                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onPositiveClick() {
                        accountBinder.bindAccount(boundAccount);
                    }
                };
                confirmDialog.setTitleVisibility(View.GONE);
                // This message is always the escaped text, whatever isComNewsChEnabledForContext
                // returns, while the buttons follow the language check.
                confirmDialog.setMessage("\u786e\u5b9a\u89e3\u9664\u8d26\u53f7\u7ed1\u5b9a\uff1f");
                confirmDialog.setPositiveText(SettingsUtil.isComNewsChEnabledForContext(this) ? "\u786e\u8ba4" : "OK");
                confirmDialog.setNegativeText(SettingsUtil.isComNewsChEnabledForContext(this) ? "\u53d6\u6d88" : "Cancel");
                confirmDialog.showDialog();
            } else if (TextUtils.equals(type, LoginInfo.LoginType.TYPE_MOBILE)) {
                Intent intent = new Intent(this, LoginOrBindByMobileActivity.class);
                intent.putExtra("bind_mobile", true);
                this.startActivityForResult(intent, REQUEST_BIND_MOBILE);
            } else {
                // Other unbound types log in through accountBinder. The WeChat state string is set
                // first for every type, not only WeChat, and the WeChat flow later answers with a
                // broadcast that WechatAccountReceiver listens for.
                accountBinder.setWechatState("wechat_sdk_user_account_center");
                accountBinder.loginByType(type);
            }
        } else {
            // Reached when no user-info reply is cached yet, so bound and unbound accounts cannot
            // be told apart.
            ToastUtil.show("\u6570\u636e\u8fd8\u6ca1\u521d\u59cb\u5316\u6210\u529f");
        }
    }

    /**
     * Listens for the WeChat code broadcast. The receiver is not exported, so only broadcasts from
     * this app reach it. onDestroy unregisters it.
     */
    private void registerWechatReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("belvonor.de.wechat.data.action.from.user.account.center");
        ContextCompat.registerReceiver(this, wechatReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void onRemoveAccountClick(View view) {
        openRemoveAccount();
    }

    /**
     * The mobile button is wired to this method by a method reference, so onClick has no case for
     * R.id.bind_mobile.
     */
    private void onMobileBindClick(View view) {
        onThirdPartyBindClick(LoginInfo.LoginType.TYPE_MOBILE);
    }

    private void onEditPasswordClick(View view) {
        requestPasswordReset();
    }

    private void onEmailVerificationClick(View view) {
        activateAccount();
    }

    private void onRxEvent(Object o) throws Throwable {
    }

    /**
     * Receives the WeChat authorization code and passes it on to finish binding.
     */
    class WechatAccountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action registered in registerWechatReceiver is handled. Any exception from
            // reading the "code" extra or from accountBinder is printed and dropped.
            if (TextUtils.equals(intent.getAction(), "belvonor.de.wechat.data.action.from.user.account.center")) {
                try {
                    String code = intent.getStringExtra("code");
                    accountBinder.loginWithWechatCode(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up and wires all views, then sets visibility by app variant. It must run before any
     * method that writes to these fields, such as resetBindingViews or updateUserInfoView.
     */
    @Override
    protected void initViews() {
        bindText = (TextView) findViewById(R.id.lib_account_bind_text);

        avatarLayout = findViewById(R.id.layout_user_avatar);
        avatarLayout.setOnClickListener(v -> onAvatarClick(v));
        findViewById(R.id.layout_user_nickname).setOnClickListener(v -> onNicknameClick(v));
        View scrollView = findViewById(R.id.scroll_view);
        View layout_content = findViewById(R.id.layout_content);
        facebookText = (TextView) findViewById(R.id.facebook_text);
        wechatText = (TextView) findViewById(R.id.wechat_text);
        qqText = (TextView) findViewById(R.id.qq_text);
        sinaText = (TextView) findViewById(R.id.sina_text);
        mobileText = (TextView) findViewById(R.id.mobile_text);

        loginOutButton = (Button) findViewById(R.id.login_out_btn);
        // The sign-out button and the WeChat, QQ, Sina and Facebook bind buttons share this
        // activity as their listener, so their clicks go through onClick's switch on the view id.
        loginOutButton.setOnClickListener(this);
        removeAccountButton = (Button) findViewById(R.id.btn_remove_account);
        removeAccountButton.setOnClickListener(l -> onRemoveAccountClick(l));
        // Registered on every layout pass, so the remove-account margin is checked again whenever
        // the layout changes.
        removeAccountButton.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustLayoutMargin(layout_content, scrollView));

        editPasswordText = (TextView) findViewById(R.id.edit_text);
        nicknameText = (TextView) findViewById(R.id.nickname_text);
        accountCheckText = (TextView) findViewById(R.id.account_check_text);
        accountText = (TextView) findViewById(R.id.account_text);

        mobileIcon = (ImageView) findViewById(R.id.icon_mobile);
        weiboIcon = (ImageView) findViewById(R.id.icon_weibo);
        qqIcon = (ImageView) findViewById(R.id.icon_qq);
        wechatIcon = (ImageView) findViewById(R.id.icon_wechat);
        facebookIcon = (ImageView) findViewById(R.id.icon_facebook);

        bindFacebookButton = (Button) findViewById(R.id.bind_facebook);
        bindWechatButton = (Button) findViewById(R.id.bind_wechat);
        bindQqButton = (Button) findViewById(R.id.bind_qq);
        bindSinaButton = (Button) findViewById(R.id.bind_sina);
        bindMobileButton = (Button) findViewById(R.id.bind_mobile);

        bindFacebookButton.setOnClickListener(this);
        bindWechatButton.setOnClickListener(this);
        bindQqButton.setOnClickListener(this);
        bindSinaButton.setOnClickListener(this);
        bindMobileButton.setOnClickListener(this::onMobileBindClick);

        userIcon = (CircleImageView) findViewById(R.id.user_icon);
        userIcon.setImageResource(R.drawable.deal_placeholder);
        findViewById(R.id.layout_edit_password).setOnClickListener(v -> onEditPasswordClick(v));
        findViewById(R.id.layout_email_verification).setOnClickListener(v -> onEmailVerificationClick(v));

        // QQ and Facebook rows are shown only in the main package outside the domestic variant.
        // The WeChat row is hidden when WeChat login is disabled. Any exception here is printed,
        // and the rows keep their layout defaults.
        try {
            if (AppVariant.isMainPackage(this)) {
                if (AppVariant.isDomestic(this)) {
                    findViewById(R.id.qq_Layout).setVisibility(View.GONE);
                    findViewById(R.id.facebook_Layout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.qq_Layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.facebook_Layout).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.qq_Layout).setVisibility(View.GONE);
                findViewById(R.id.facebook_Layout).setVisibility(View.GONE);
            }


            if (SettingsUtil.isWechatLoginDisabled()) {
                findViewById(R.id.layout_wechat_bind).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_wechat_bind).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View layout_addresses_and_credit_card = findViewById(R.id.layout_addresses_and_credit_card);
        // The whole addresses and credit-card section is hidden for these five variants. Otherwise
        // each of its two rows has its own condition.
        if (AppVariant.isCanada(this) ||
                AppVariant.isAustralia(this) ||
                AppVariant.isFrance(this) ||
                AppVariant.isGermany(this) ||
                AppVariant.isDomestic(this)) {
            layout_addresses_and_credit_card.setVisibility(View.GONE);
        } else {
            layout_addresses_and_credit_card.setVisibility(View.VISIBLE);

            addressUrl = SettingsUtil.getDeliveryAddressManageUrl(this);
            View layout_addresses_management = findViewById(R.id.layout_addresses_management);
            if (TextUtils.isEmpty(addressUrl)) {
                layout_addresses_management.setVisibility(View.GONE);
            } else {
                layout_addresses_management.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_addresses_management).setOnClickListener(l2 -> onAddressClick(l2));
            }

            View layout_credit_card_management = findViewById(R.id.layout_credit_card_management);

            // The credit-card row appears, and gets a click handler, only in the Google Play
            // variant.
            if (AppVariant.isGooglePlay(this)) {
                layout_credit_card_management.setVisibility(View.VISIBLE);
                layout_credit_card_management.setOnClickListener(l3 -> onCreditCardClick(l3));
            } else {
                layout_credit_card_management.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only RESULT_OK results reach the switch. Every result, whatever its code, is then passed to
     * accountBinder at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 100:
                    if (data != null) {
                        imagePath = data.getStringExtra("imagepath");
                        if (!TextUtils.isEmpty(imagePath)) {
                            try {
                                File file = new File(imagePath);
                                Bitmap bitmap;
                                // The stream is closed by try-with-resources. If reading fails,
                                // the IOException is printed and no upload happens.
                                try (FileInputStream in = new FileInputStream(file)) {
                                    bitmap = BitmapFactory.decodeStream(in);
                                }
                                // A file that does not decode to a bitmap stops this case without
                                // uploading.
                                if (bitmap == null) {
                                    break;
                                }
                                uploadAvatar(bitmap);
                                // Recycling here is fine because uploadAvatar finishes compressing
                                // the bitmap into bytes before it returns.
                                bitmap.recycle();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    break;
                case 268:
                    // Follow-up of the login started by onAddressClick. The address page opens
                    // only if the user is now logged in and addressUrl is set.
                    if (UserSession.isLoggedIn() && !TextUtils.isEmpty(addressUrl)) {
                        String token = DeviceUtil.getToken(this);
                        String url = addressUrl + "?token=" + token;
                        Intent intent = new Intent(this, WapStoreAct.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                    break;
                case 272:
                    // Follow-up of the login started by onCreditCardClick.
                    if (UserSession.isLoggedIn()) {
                        ManageCardsActivity.K1(this, true);
                    }
                    break;
            }
        }
        // This runs for canceled results and for REQUEST_BIND_MOBILE too, so accountBinder sees
        // every activity result of this screen.
        accountBinder.onActivityResultHandler(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_out_btn:
                showLogoutConfirm();
                break;
            case R.id.bind_wechat:
                onThirdPartyBindClick(LoginInfo.LoginType.TYPE_WECHAT);
                break;
            case R.id.bind_qq:
                onThirdPartyBindClick(LoginInfo.LoginType.TYPE_QQ);
                break;
            case R.id.bind_sina:
                onThirdPartyBindClick(LoginInfo.LoginType.TYPE_SINA);
                break;
            case R.id.bind_facebook:
                onThirdPartyBindClick(LoginInfo.LoginType.TYPE_FACEBOOK);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setChineseTexts() {
        titleBar.setCenterText("\u8d26\u53f7\u8bbe\u7f6e");
        if (AppVariant.isMainPackage(this)) {
            accountCheckText.setText("\u6ce8\u518c\u90ae\u7bb1\u7ba1\u7406");
        } else {
            accountCheckText.setText("\u8d26\u53f7\u6fc0\u6d3b");
        }

        bindText.setText(R.string.user_center_lib_bind_str);
        loginOutButton.setText(R.string.user_loginout_str);
        editPasswordText.setText(R.string.user_edit_password_title_str);
        resetBindingViews();
    }

    @Override
    protected void setEnglishTexts() {
        titleBar.setCenterText("Account Settings");
        accountCheckText.setText("ACTIVATION");

        bindText.setText(R.string.en_user_center_lib_bind_str);
        loginOutButton.setText(R.string.en_user_loginout_str);
        editPasswordText.setText(R.string.en_user_edit_password_title_str);
        resetBindingViews();
    }

    @Override
    public void onRequestResult(Object result, Object tag) {
        if (tag == null) {
            return;
        }

        if (tag.equals("logout") && result instanceof ApiResponse) {
            logoutResponse = (ApiResponse) result;
            handleLogoutResult();
        } else if (tag.equals("userinfo") && result instanceof UserApiResponse) {
            userInfoResponse = (UserApiResponse) result;
            // User-info and avatar replies are not applied here; they are sent to the handler as
            // message 2 or 5, and onHandleMessage applies them and hides the progress.
            handler.sendEmptyMessage(2);
        } else if (tag.equals("updateImage") && result instanceof UserApiResponse) {
            userInfoResponse = (UserApiResponse) result;
            handler.sendEmptyMessage(5);
        } else if ("sendEmail".equals(tag)) {
            if (result instanceof ApiResponse && ((ApiResponse) result).isSuccess()) {
                // Informational dialog after the reset mail is sent. Both buttons do nothing
                // beyond closing it.
                ConfirmDialog confirmDialog = new ConfirmDialog(this, "one") {
                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onPositiveClick() {

                    }
                };
                confirmDialog.setTitleText("\u4fee\u6539\u5bc6\u7801");
                confirmDialog.setMessage("\u7cfb\u7edf\u5df2\u5411\u60a8\u7684\u6ce8\u518c\u90ae\u7bb1\u53d1\u51fa\u4e00\u5c01\u9a8c\u8bc1\u90ae\u4ef6\uff0c\u901a\u8fc7\u9a8c\u8bc1\u90ae\u4ef6\u5373\u53ef\u91cd\u65b0\u8bbe\u7f6e\u5bc6\u7801");
                confirmDialog.setPositiveText("\u786e\u5b9a");
                confirmDialog.showDialog();
            } else {
                ToastUtil.show("\u53d1\u9001\u90ae\u4ef6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }
        }
    }

    @Override
    protected void initTitleBar() {
        titleBar.setLeftImageRes(R.drawable.title_icon_back_pink);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.belvonor_user_center_layout);

        if (ScreenUtil.isImmersiveSupported(this)) {
            View actionBarLayout = findViewById(R.id.title_bar);
            // The title bar grows by the status-bar height and is padded by it, so its content
            // sits below a translucent status bar. For example, a 72 px status bar and a 144 px
            // title_bar_height give a 216 px bar with 72 px top padding.
            actionBarLayout.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);

            actionBarLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setStatusBarTranslucent(true);
        }

        // A caller may pass a UserApiResponse under "key_user_info". Because the first onLoadData
        // call is skipped, this passed reply is what bind and removal actions use until the next
        // load.
        Serializable o = getIntent().getSerializableExtra("key_user_info");
        if (o instanceof UserApiResponse) {
            userInfoResponse = ((UserApiResponse) o);
        }

        initUi(0);

        // The receiver is registered before accountBinder is assigned, but onReceive runs on the
        // main thread and so cannot run before onCreate finishes.
        wechatReceiver = new WechatAccountReceiver();
        registerWechatReceiver();

        accountBinder = new LoginHelper(this, this);

        // Events are delivered on the main thread to onRxEvent, and errors are printed.
        userInfoSubscription = EventBus.getInstance().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onRxEvent(event), Throwable::printStackTrace);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate.
        if (wechatReceiver != null) {
            unregisterReceiver(wechatReceiver);
        }

        if (userInfoSubscription != null) {
            // Disposed and cleared so the EventBus stream stops delivering to this destroyed
            // activity.
            userInfoSubscription.dispose();
            userInfoSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccountView();
        loadData(0);
    }

    @Override
    public void onLeftTitleClick(View v) {
        finish();
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        if (userInfoResponse != null && userInfoResponse.getResponseData() != null) {
            userInfoResponse.getResponseData().setUserInfo(userInfo);
        }

        updateUserInfoView(userInfo);
        ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(this) ? "\u89e3\u9664\u7ed1\u5b9a\u6210\u529f" : "Disconnected");
    }

    @Override
    public void onBindSuccess(UserInfo userInfo) {
        if (userInfoResponse != null && userInfoResponse.getResponseData() != null) {
            userInfoResponse.getResponseData().setUserInfo(userInfo);
        }

        updateUserInfoView(userInfo);
        ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(this) ? "\u7ed1\u5b9a\u6210\u529f" : "Connected");
    }

    @Override
    public void onDialogCallback(Object result, Object tag) {
        if ("logout".equals(tag)) {
            handleLogoutResult();
        } else if ("sendEmail".equals(tag)) {
            ToastUtil.show("\u53d1\u9001\u90ae\u4ef6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                try {
                    // Inside a try block so that an exception here, including one from a null
                    // reply, is printed while handleUserInfoResult still runs;
                    // handleUserInfoResult itself returns early on null.
                    if (userInfoResponse.isSuccess() &&
                            userInfoResponse.getResponseData() != null &&
                            userInfoResponse.getResponseData().getUserInfo() != null) {
                        UserSession.saveUserInfo(userInfoResponse.getResponseData().getUserInfo());
                        // The broadcast is sent only when a load had already set userInfoLoaded;
                        // see the field.
                        if (userInfoLoaded) {
                            LocalBroadcastManager
                                    .getInstance(this)
                                    .sendBroadcast(
                                            new Intent("loginstatechange"));
                        } else {
                            userInfoLoaded = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handleUserInfoResult();
                break;
            case 5:
                if (userInfoResponse != null) {
                    if (userInfoResponse.isSuccess() &&
                            userInfoResponse.getResponseData() != null &&
                            userInfoResponse.getResponseData().getUserInfo() != null) {
                        UserSession.saveUserInfo(userInfoResponse.getResponseData().getUserInfo());
                        // The avatar is redrawn from the new reply, with account_avatar as the
                        // fallback image.
                        ImageLoader.loadImage(this, R.drawable.account_avatar, userIcon, userInfoResponse.getResponseData().getUserInfo().getAvatar());
                        ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(this) ? "\u5934\u50cf\u4fee\u6539\u6210\u529f" : "Update Success");
                    } else {
                        ToastUtil.show(userInfoResponse.getTips());
                    }
                }
                break;
        }
        hideProgress();
    }

    @Override
    protected void onLoadData(int i) {
        // The first call is skipped; later calls reload the user info
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        }
        // The reply is tagged "userinfo" and comes back through onRequestResult as handler message
        // 2.
        UserApi userApi = new UserApi(this);
        userApi.getUserInfo(this, "userinfo");
    }

    /**
     * Uploads the picked avatar. The bitmap is encoded as PNG, whose compression ignores the
     * quality value, and then as Base64 text. Only the icon argument of updateUser is non-null,
     * and the reply returns tagged "updateImage" as handler message 5.
     */
    private void uploadAvatar(Bitmap bt) {
        showProgress();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bt.compress(Bitmap.CompressFormat.PNG, 100, bos);
        String icon_str = new String(Base64Util.encode(bos.toByteArray()));
        UserApi userApi = new UserApi(this);
        userApi.updateUser(null, icon_str, null, null, this, "updateImage");
    }

    /**
     * Redraws the account line, name, avatar and binding rows from one user info; a null info is
     * logged and nothing changes. The rows are reset first, so a type missing from the list shows
     * as unbound, and each type found is marked selected with grey text and the bound label.
     */
    private void updateUserInfoView(UserInfo info) {

        if (info == null) {
            Logger.log(TAG, "updateUI , info == null");
            return;
        }

        accountText.setText(buildAccountText(info));
        nicknameText.setText(info.getName());

        ImageLoader.loadImage(this, R.drawable.account_avatar, userIcon, info.getAvatar());

        ArrayList<LoginInfo> thirdPartyAccounts = info.getThirdPartyAccounts();

        resetBindingViews();

        // Bound buttons carry this label; in the English branch it is "Disconnect", because a
        // click on a bound row unbinds it.
        final String alreadyBindStr = SettingsUtil.isComNewsChEnabledForContext(this) ? "\u5df2\u7ed1\u5b9a" : "Disconnect";
        if (thirdPartyAccounts != null) {
            for (LoginInfo loginInfo : thirdPartyAccounts) {
                if (loginInfo.getType().equals(LoginInfo.LoginType.TYPE_QQ)) {
                    qqIcon.setSelected(true);
                    bindQqButton.setSelected(true);
                    bindQqButton.setTextColor(getResources().getColor(R.color.text_color_99));
                    bindQqButton.setText(alreadyBindStr);

                    if (!TextUtils.isEmpty(loginInfo.getNickname())) {
                        qqText.setText(loginInfo.getNickname());
                    } else {
                        qqText.setText(SettingsUtil.isComNewsChEnabledForContext(this) ? R.string.user_lib_account_qq_text : R.string.en_user_lib_account_qq_text);
                    }
                } else if (loginInfo.getType().equals(LoginInfo.LoginType.TYPE_WECHAT)) {
                    wechatIcon.setSelected(true);
                    bindWechatButton.setSelected(true);
                    bindWechatButton.setTextColor(getResources().getColor(R.color.text_color_99));
                    bindWechatButton.setText(alreadyBindStr);
                    if (!TextUtils.isEmpty(loginInfo.getNickname())) {
                        wechatText.setText(loginInfo.getNickname());
                    } else {
                        wechatText.setText(SettingsUtil.isComNewsChEnabledForContext(this) ? R.string.user_lib_account_wechat_text : R.string.en_user_lib_account_wechat_text);
                    }
                } else if (loginInfo.getType().equals(LoginInfo.LoginType.TYPE_SINA)) {
                    weiboIcon.setSelected(true);
                    bindSinaButton.setSelected(true);
                    bindSinaButton.setTextColor(getResources().getColor(R.color.text_color_99));
                    bindSinaButton.setText(alreadyBindStr);
                    if (!TextUtils.isEmpty(loginInfo.getNickname())) {
                        sinaText.setText(loginInfo.getNickname());
                    } else {
                        sinaText.setText(SettingsUtil.isComNewsChEnabledForContext(this) ? R.string.user_lib_account_sina_text : R.string.en_user_lib_account_sina_text);
                    }
                } else if (loginInfo.getType().equals(LoginInfo.LoginType.TYPE_FACEBOOK)) {
                    facebookIcon.setSelected(true);
                    bindFacebookButton.setSelected(true);
                    bindFacebookButton.setTextColor(getResources().getColor(R.color.text_color_99));
                    bindFacebookButton.setText(alreadyBindStr);
                    if (!TextUtils.isEmpty(loginInfo.getNickname())) {
                        facebookText.setText(loginInfo.getNickname());
                    } else {
                        facebookText.setText(SettingsUtil.isComNewsChEnabledForContext(this) ? R.string.user_lib_account_facebook_text : R.string.en_user_lib_account_facebook_text);
                    }
                } else if (loginInfo.getType().equals(LoginInfo.LoginType.TYPE_MOBILE)) {
                    mobileIcon.setSelected(true);
                    bindMobileButton.setSelected(true);
                    bindMobileButton.setTextColor(getResources().getColor(R.color.text_color_99));
                    bindMobileButton.setText(alreadyBindStr);
                    // For a mobile account, openId holds the number and unionid the country code
                    // shown after "+". A missing openId shows the plain mobile_number text, and a
                    // missing unionid shows the number without a prefix.
                    String openId = loginInfo.getOpenId();
                    if (!TextUtils.isEmpty(openId)) {
                        String unionid = loginInfo.getUnionid();
                        StringBuilder formatedNumber = new StringBuilder();
                        if (!TextUtils.isEmpty(unionid)) {
                            // Groups the digits of +1 and +86 numbers with spaces
                            formatedNumber.append("+").append(unionid).append(" ").append(openId);
                            // For code "1" spaces go before the last 7 and then the last 4
                            // characters. For example, "+1 2345678901" becomes "+1 234 5678901"
                            // and then "+1 234 567 8901".
                            if (TextUtils.equals(unionid, "1")) {
                                if (formatedNumber.length() > 7) {
                                    formatedNumber.insert(formatedNumber.length() - 7, " ");
                                }
                                if (formatedNumber.length() > 4) {
                                    formatedNumber.insert(formatedNumber.length() - 4, " ");
                                }
                            } else if (TextUtils.equals(unionid, "86")) {
                                // For code "86" spaces go before the last 8 and then the last 4
                                // characters. For example, "+86 13812345678" becomes "+86 138
                                // 12345678" and then "+86 138 1234 5678". Any other code keeps
                                // "+code number" unchanged.
                                if (formatedNumber.length() > 8) {
                                    formatedNumber.insert(formatedNumber.length() - 8, " ");
                                }
                                if (formatedNumber.length() > 4) {
                                    formatedNumber.insert(formatedNumber.length() - 4, " ");
                                }
                            }
                        } else {
                            formatedNumber.append(openId);
                        }

                        mobileText.setText(formatedNumber);
                    } else {
                        mobileText.setText(R.string.mobile_number);
                    }
                }
            }
        }
    }

    /**
     * Opens RemoveAccountActivity, adding the account status and a list of bound account types
     * when a cached user info exists. Without one, it starts the screen with no extras.
     */
    private void openRemoveAccount() {
        Intent intent = new Intent(this, RemoveAccountActivity.class);
        if (userInfoResponse != null &&
                userInfoResponse.getResponseData() != null &&
                userInfoResponse.getResponseData().getUserInfo() != null) {
            intent.putExtra("key_account_status", userInfoResponse.getResponseData().getUserInfo().getStatus());

            if (userInfoResponse.getResponseData().getUserInfo().getThirdPartyAccounts() != null) {
                ArrayList<LoginInfo> thirdPartyAccounts = userInfoResponse.getResponseData().getUserInfo().getThirdPartyAccounts();
                final ArrayList<String> boundAccounts = new ArrayList<>();
                for (LoginInfo loginInfo : thirdPartyAccounts) {
                    // In the domestic variant QQ and Facebook accounts are left out of the list,
                    // and in other variants mobile accounts are left out, so the list holds only
                    // the remaining bound types.
                    if ((AppVariant.isDomestic(this) && !TextUtils.equals(loginInfo.getType(), LoginInfo.LoginType.TYPE_QQ) &&
                            !TextUtils.equals(loginInfo.getType(), LoginInfo.LoginType.TYPE_FACEBOOK)) ||
                            (!AppVariant.isDomestic(this) && !TextUtils.equals(loginInfo.getType(), LoginInfo.LoginType.TYPE_MOBILE))) {
                        boundAccounts.add(loginInfo.getType());
                    }
                }
                intent.putStringArrayListExtra("key_bound_third_account", boundAccounts);
            }
        }

        startActivity(intent);
    }

    /**
     * Puts every binding row back to unbound: icons and buttons unselected, white text, the
     * connect label in the current language, and the default row names. updateUserInfoView calls
     * it before marking bound types, and both text-setting methods call it after a language
     * change.
     */
    private void resetBindingViews() {
        final String bindStr = SettingsUtil.isComNewsChEnabledForContext(this) ? "\u7ed1\u5b9a" : "Connect";

        mobileIcon.setSelected(false);
        weiboIcon.setSelected(false);
        qqIcon.setSelected(false);
        wechatIcon.setSelected(false);
        facebookIcon.setSelected(false);
        bindFacebookButton.setSelected(false);
        bindWechatButton.setSelected(false);
        bindQqButton.setSelected(false);
        bindSinaButton.setSelected(false);
        bindMobileButton.setSelected(false);

        bindFacebookButton.setTextColor(getResources().getColor(R.color.white));
        bindWechatButton.setTextColor(getResources().getColor(R.color.white));
        bindQqButton.setTextColor(getResources().getColor(R.color.white));
        bindSinaButton.setTextColor(getResources().getColor(R.color.white));
        bindMobileButton.setTextColor(getResources().getColor(R.color.white));

        bindFacebookButton.setText(bindStr);
        bindWechatButton.setText(bindStr);
        bindQqButton.setText(bindStr);
        bindSinaButton.setText(bindStr);

        sinaText.setText(SettingsUtil.isComNewsChEnabledForContext(this) ? R.string.user_lib_account_sina_text : R.string.en_user_lib_account_sina_text);
        qqText.setText(SettingsUtil.isComNewsChEnabledForContext(this) ? R.string.user_lib_account_qq_text : R.string.en_user_lib_account_qq_text);
        wechatText.setText(SettingsUtil.isComNewsChEnabledForContext(this) ? R.string.user_lib_account_wechat_text : R.string.en_user_lib_account_wechat_text);
        facebookText.setText(SettingsUtil.isComNewsChEnabledForContext(this) ? R.string.user_lib_account_facebook_text : R.string.en_user_lib_account_facebook_text);
        mobileText.setText(getString(R.string.mobile_number));

        bindMobileButton.setText(bindStr);
    }

    /**
     * Opens ActivateEmailActivity with the given value as the "type" extra: "active" from
     * activateAccount or "band" from requestPasswordReset.
     */
    private void openActivateEmail(String status) {
        Intent intent = new Intent(this, ActivateEmailActivity.class);
        intent.putExtra("type", status);
        startActivity(intent);
    }


}
