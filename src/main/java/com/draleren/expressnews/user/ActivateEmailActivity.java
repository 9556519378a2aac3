/*
 * Shows the signed-in user's e-mail from UserSession and, when the button is tapped, asks UserApi
 * to send the activation mail to it. A progress dialog covers the request, and a toast reports the
 * result.
 */
package com.draleren.expressnews.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import account.UserSession;
import callback.ApiCallbackAdapter;
import de.com.belvonor.android.R;
import toast.ToastUtil;

/**
 * Verifies the account's e-mail: sends the activation mail (user/sendActiveMail) to the address of
 * the signed-in user. The "type" extra is the e-mail's current verification status.
 */
public class ActivateEmailActivity extends SlideBackAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_email);
        // Read once at creation, and the click sends this same value even if the session changes
        // later.
        String email = UserSession.getEmail();
        ((TextView) findViewById(R.id.email_text)).setText(email);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        Button sendButton = findViewById(R.id.btn_send);
        sendButton.setText(R.string.user_active_email_btn_str);
        // Disabled for a null or empty address, so the button never sends an empty one.
        sendButton.setEnabled(!TextUtils.isEmpty(email));
        sendButton.setOnClickListener(v -> sendActiveMail(email));
    }

    private void sendActiveMail(String email) {
        // Shown before the request and dismissed in its callback.
        showProgressDialog();
        new UserApi(this).sendActiveMail(email, new ApiCallbackAdapter(this, true) {
            @Override
            public void onApiResult(Object result, Object tag) {
                // Dismissed for every result, before the type check, so the dialog never stays up.
                dismissProgressDialog();
                // A result that is not an ApiResponse closes the dialog but shows no toast.
                if (result instanceof ApiResponse) {
                    ApiResponse response = (ApiResponse) result;
                    // Success shows a fixed message, and failure shows the server's tips text.
                    ToastUtil.show(response.isSuccess() ? "验证邮件已发送，请查收" : response.getTips());
                }
            }
        }, null);
    }
}
