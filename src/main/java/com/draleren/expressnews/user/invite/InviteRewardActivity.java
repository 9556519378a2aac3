/*
 * Shows a reward popup to a newly invited user, with the gift card amount and inviter name read
 * from the launch intent, and reports to the server that it was shown. The receive button leads to
 * NewUserRewardActivity. If a user session exists it goes there directly; otherwise it goes
 * through the login screen and continues once that returns RESULT_OK for request code 281. Either
 * way, this popup then finishes.
 */
package com.draleren.expressnews.user.invite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.mb.library.ui.activity.BaseActivity;
import com.draleren.expressnews.user.LoginActivity;

import de.com.belvonor.android.R;

import account.UserSession;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import repository.FavoritesRepository;

public class InviteRewardActivity extends BaseActivity {
    private String inviterName;
    private int giftCardSum;
    private View contentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_reward);

        Intent intent = getIntent();
        // A missing gift_card_sum extra shows 0.
        giftCardSum = intent.getIntExtra("gift_card_sum", 0);
        inviterName = intent.getStringExtra("inviter_name");
        contentView = findViewById(R.id.content_view);
        TextView textView = findViewById(R.id.invite_gift_card);
        textView.setText(String.valueOf(giftCardSum));
        textView = findViewById(R.id.invite_info);
        textView.setText(getString(R.string.tips_user_invite, inviterName));
        Button btnReceiveReward = findViewById(R.id.btn_receive_reward);
        TextPaint textPaint = btnReceiveReward.getPaint();
        // Filling and stroking the glyphs with a 1.5 px stroke draws the button text thicker than
        // its normal weight.
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(1.5F);
        btnReceiveReward.setOnClickListener(this::onReceiveRewardClick);
        View closeView = findViewById(R.id.ic_close);
        closeView.setOnClickListener(this::onCloseClick);

        // The report's result is ignored, since both handlers are empty. Supplying an error
        // handler keeps RxJava from treating a failure as unhandled.
        FavoritesRepository.getInstance(this).reportInviteRewardShown()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(InviteRewardActivity::onInviteSuccess, InviteRewardActivity::onInviteError);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // scale the content in from its center
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // This runs on every resume, so the popup scales in again after returning from the login
        // screen, growing from 10% to full size around its centre over 300 ms.
        scaleAnimation.setDuration(300);
        contentView.startAnimation(scaleAnimation);
    }

    private static void onInviteSuccess(ApiResponse2 response) throws Throwable {
        //do nothing
    }

    private static void onInviteError(Throwable e) throws Throwable {
        //do nothing
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * When not logged in, the popup stays open until the login result reaches onActivityResult.
     */
    private void onReceiveRewardClick(View v) {
        //进入新人有礼页面
        if (UserSession.isLoggedIn()) {
            NewUserRewardActivity.start(this);
            finish();
        } else {
            //进行登录
            startActivityForResult(new Intent(this, LoginActivity.class), 281);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled login, leaves the popup open so the user can try
        // again or close it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 281:
                    NewUserRewardActivity.start(this);
                    finish();
                    break;
            }
        }
    }
}
