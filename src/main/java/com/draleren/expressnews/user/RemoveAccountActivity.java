/*
 * Screen for deleting the signed-in user's account. onCreate reads the account status and the list
 * of bound third-party login types from the intent, and initView shows the success layout at once
 * when the status is cancellation. The remove button opens a confirm dialog. If any bound accounts
 * are listed, a tip dialog naming them is shown; otherwise cancelAccount is sent with the
 * request_remove_account tag. The two request callbacks match that tag, close the progress dialog,
 * and then show either the success layout or a toast.
 */
package com.draleren.expressnews.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApiResponse2;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.ConfirmDialog;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import app.model.share.LoginInfo;
import app.util.AppVariant;
import app.util.ScreenUtil;
import account.UserSession;
import toast.ToastUtil;

public class RemoveAccountActivity extends SlideBackAppCompatActivity {

    private UserApi removeAccountRequest;

    private View successLayout;//注销成功View

    private Button removeButton;

    private TextView unbindTipText;//解绑提示
    private String accountStatus;//账号状态
    private ArrayList<String> boundAccounts;//已绑定的第三方账号

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_account);
        if (ScreenUtil.isTranslucentStatusEnabled(this)) {
            View titleBar = findViewById(R.id.title_bar);
            ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            // With a translucent status bar, the title bar grows by the status bar height and is
            // padded by the same amount, so its content sits below the status bar.
            lp.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleBar.setPadding(0, getStatusBarHeight(), 0, 0);
            setTranslucentTitleBar(true);
        }

        removeAccountRequest = new UserApi(RemoveAccountActivity.this);
        accountStatus = getIntent().getStringExtra("key_account_status");
        boundAccounts = getIntent().getStringArrayListExtra("key_bound_third_account");
        setupViews(0);
    }

    @Override
    protected void initTopBar() {
        topBar.setCenterText(R.string.user_remove_account);
        topBar.setLeftImageRes(R.drawable.title_icon_back_pink);
    }

    @Override
    protected void initView() {
        super.initView();
        unbindTipText = (TextView) findViewById(R.id.txt_confirm_unbind_third_party_accounts);
        // The tip names the platforms that can be bound in each app variant; the same split
        // decides which names showUnbindTipDialog includes.
        if (AppVariant.isDomestic(this)) {
            unbindTipText.setText("请检查确认该Dealmoon帐号已经解除与 手机号，新浪微博，微信的绑定关系。");
        } else {
            unbindTipText.setText("请检查确认该Dealmoon帐号已经解除与 新浪微博，QQ，微信，Facebook的绑定关系。");
        }
        removeButton = (Button) findViewById(R.id.btn_remove_account);
        removeButton.setOnClickListener(this::showRemoveConfirmDialog);
        successLayout = findViewById(R.id.layout_remove_account_success);
        // TextUtils.equals accepts null, so a missing status hides the success layout.
        if(TextUtils.equals(accountStatus,"cancellation")){
            successLayout.setVisibility(View.VISIBLE);
        }else{
            successLayout.setVisibility(View.GONE);
        }
    }

    private void showRemoveConfirmDialog(View view) {
        ConfirmDialog dialog = new ConfirmDialog(this) {
            @Override
            public void onConfirm() {
                // Deletion is held back while any third-party account is listed: the user gets the
                // tip dialog and no request is sent.
                if (null != boundAccounts && boundAccounts.size() > 0) {//存在绑定第三方账号
                    showUnbindTipDialog();
                    return;
                }
                //不存在绑定第三方账号
                setProgressMessage(getString(R.string.user_removing_account));
                showProgressDialog();
                // The tag string comes back as biz and must match the checks in onRequestSuccess
                // and onRequestFailed.
                removeAccountRequest.cancelAccount(UserSession.getUserId(), RemoveAccountActivity.this, "request_remove_account");
            }

            @Override
            public void onCancel() {

            }
        };

        dialog.setTitleVisibility(View.GONE);
        dialog.setMessage(getString(R.string.user_confirm_remove_account));
        dialog.setConfirmText(getString(R.string.belvonor_user_set_des));
        dialog.setCancelText(getString(R.string.str_cancel));
        dialog.show();
    }

    private void showUnbindTipDialog() {
        // Both callbacks are empty, so this dialog only informs the user and takes no action.
        ConfirmDialog dialog = new ConfirmDialog(this, "one") {

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        };
        dialog.setTitleVisibility(View.GONE);

        StringBuilder stringBuilder = new StringBuilder();
        // count tracks how many names are already in the text, so separators go only between
        // names.
        int count = 0;//记录包含了绑定第三方的个数

        if (null != boundAccounts && boundAccounts.size() > 0) {
            // QQ and Facebook are checked only outside the domestic variant, and mobile only
            // inside it; a non-domestic user bound to Sina and WeChat gets the two names joined by
            // a comma, then the suffix for account.
            if (boundAccounts.contains(LoginInfo.LoginType.TYPE_SINA)) {
                stringBuilder.append("新浪微博");
                count++;
            }
            if (!AppVariant.isDomestic(this) && boundAccounts.contains(LoginInfo.LoginType.TYPE_QQ)) {
                if (count > 0) {
                    stringBuilder.append("，");
                }
                stringBuilder.append("QQ");
                count++;
            }
            if (boundAccounts.contains(LoginInfo.LoginType.TYPE_WECHAT)) {
                if (count > 0) {
                    stringBuilder.append("，");
                }
                stringBuilder.append("微信");
                count++;
            }
            if (!AppVariant.isDomestic(this) && boundAccounts.contains(LoginInfo.LoginType.TYPE_FACEBOOK)) {
                if (count > 0) {
                    stringBuilder.append("，");
                }
                stringBuilder.append("Facebook");
                count++;
            }

            // A domestic user bound to WeChat and mobile gets WeChat, the joining word for
            // account-and, then mobile; with no name matched and no mobile, a generic third-party
            // account phrase is used.
            if (AppVariant.isDomestic(this) && boundAccounts.contains(LoginInfo.LoginType.TYPE_MOBILE)) {
                if (count > 0) {
                    stringBuilder.append("账号和");
                }
                stringBuilder.append("手机号");
            } else {
                if (count > 0) {
                    stringBuilder.append("账号");
                } else {
                    stringBuilder.append("第三方账号");
                }
            }
        } else {
            stringBuilder.append("第三方账号");
        }
        // The built name list fills the format argument of the string resource.
        CharSequence message = getString(R.string.user_tips_unbind_third_account, stringBuilder);
        dialog.setMessage(message);
        dialog.setConfirmText(getString(R.string.belvonor_alert_ok));
        dialog.show();
    }

    @Override
    public void onRequestSuccess(Object data, Object biz) {
        // Responses carrying any other tag are ignored.
        if ("request_remove_account".equals(biz)) {
            dismissProgressDialog();
            if (data instanceof UserApiResponse2) {
                ApiResponse result = (UserApiResponse2) data;
                // Success reveals the success layout; failure shows the server tip, or a generic
                // failure toast when the tip is empty.
                if (result.isSuccess()) {
                    successLayout.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(result.getTips())) {
                        ToastUtil.show(result.getTips());
                    } else
                        ToastUtil.show("注销失败");
                }
            }
        }
    }

    @Override
    public void onRequestFailed(Object data, Object biz) {
        if ("request_remove_account".equals(biz)) {
            dismissProgressDialog();
            ToastUtil.show("注销失败");
        }
    }
}
