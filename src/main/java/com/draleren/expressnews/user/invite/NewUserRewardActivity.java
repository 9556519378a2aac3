/*
 * Shows a new user's invite reward status: gift card totals, a task or bind prompt, and an invite
 * footer, all driven by one reward request. onCreate registers a broadcast receiver, builds the
 * views and, if online, loads the reward. handleRewardResponse then picks which of four panels to
 * show, based on whether the user was invited, whether a phone or WeChat account is bound, and the
 * invitee task status. Binding by mobile returns through onActivityResult with request code 16.
 * Binding by WeChat goes through one LoginHelper that receives its authorization code from the
 * receiver. A successful bind or WeChat login reloads the reward.
 */
package com.draleren.expressnews.user.invite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.draleren.expressnews.dataengine.user.model.RewardInfo;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.user.LoginHelper;
import com.draleren.expressnews.user.LoginOrBindByMobileActivity;

import de.com.belvonor.android.R;

import app.model.share.LoginInfo;
import app.model.share.UserInfo;

import app.util.ScreenUtil;

import app.route.Navigator;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import repository.FavoritesRepository;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import network.NetworkChecker;

import toast.ToastUtil;

public class NewUserRewardActivity extends SlideBackAppCompatActivity implements LoginHelper.LoginCallback {
    private View titleBackView;

    private View headerView;
    private TextView giftNumText;
    private TextView exchangeNumText;
    private TextView expireTimeText;
    private View newUserTaskView;
    private LinearLayout taskDetailLayout;
    private View taskCompletedLayout;
    private TextView taskCompletedTips;
    private View goRuleText;
    private View goExchangeText;
    private View bindWechatLayout;
    private View bindWechatText;
    private View bindMobileText;
    private View rewardFootLayout;
    private TextView inviteButton;
    private View notNewUserTips;

    /**
     * Holds the reward requests; it is cleared in onDestroy so no response updates destroyed
     * views.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created on the first WeChat bind and reused after that; the receiver forwards codes to it
     * only once it exists.
     */
    private LoginHelper wechatLoginHelper;

    private RewardReceiver rewardReceiver;

    /**
     * From a non-Activity context, FLAG_ACTIVITY_NEW_TASK is required to start the screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewUserRewardActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_reward);

        // The title bar grows by the status bar height and is padded down by the same amount, the
        // same as on the invite record screen.
        if (ScreenUtil.isTranslucentStatusBar(this)) {
            View titleBarView = findViewById(R.id.title_bar);
            ViewGroup.LayoutParams lp = titleBarView.getLayoutParams();
            int parentHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            int height = getStatusBarHeight() + parentHeight;
            lp.height = height;
            titleBarView.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersiveMode(true);
        }

        // The receiver is registered before any bind can start, so a WeChat code broadcast cannot
        // be missed; initViews must run before loadingBar is used below.
        registerRewardReceiver();
        initViews();
        // When offline no request is made; the loading bar's retry button is then the way to load.
        if (!NetworkChecker.isNetworkAvailable(this)) {
            loadingBar.setLoadingState(CustomLoadingBar.STATE_OFFLINE);
        } else {
            loadingBar.showLoading();
            loadReward();
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app; the matching
     * unregister is in onDestroy.
     */
    private void registerRewardReceiver() {
        if (rewardReceiver == null) {
            rewardReceiver = new RewardReceiver();
        }
        IntentFilter dynamicFilter = new IntentFilter();
        dynamicFilter.addAction("belvonor.de.wechat.data.action.from.new.user.reward");
        ContextCompat.registerReceiver(this, rewardReceiver, dynamicFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        if (disposables != null) {
            disposables.clear();
        }
        if (rewardReceiver != null) {
            unregisterReceiver(rewardReceiver);
        }
        super.onDestroy();
    }

    /**
     * Called for the first load, for retries, and after every successful bind. It shows no
     * indicator itself, so callers call showLoading or showProgressDialog first when they want
     * one.
     */
    protected void loadReward() {
        Disposable disposable = FavoritesRepository.getInstance(this).getNewUserReward()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleRewardResponse, this::handleLoadError);
        disposables.add(disposable);
    }

    @Override
    protected void initViews() {
        titleBackView = findViewById(R.id.title_back);
        // The activity itself is the listener; onClick closes the screen only for this view.
        titleBackView.setOnClickListener(this);
        loadingBar = findViewById(R.id.custom_loading_bar);
        loadingBar.setOnClickListener(null);
        loadingBar.setRetryButtonListener(this::onRetry);
        headerView = findViewById(R.id.header);
        giftNumText = findViewById(R.id.text_gift_num);
        exchangeNumText = findViewById(R.id.text_gift_num_exchange);
        expireTimeText = findViewById(R.id.expire_time);
        newUserTaskView = findViewById(R.id.new_user_task);
        taskDetailLayout = findViewById(R.id.layout_task_detail);
        taskCompletedLayout = findViewById(R.id.layout_task_completed);
        taskCompletedTips = findViewById(R.id.tips_task_completed);
        goRuleText = findViewById(R.id.text_go_rule);
        goExchangeText = findViewById(R.id.text_go_exchange);
        bindWechatLayout = findViewById(R.id.layout_bind_wechat);
        bindWechatText = findViewById(R.id.txt_bind_wechat);
        bindMobileText = findViewById(R.id.txt_bind_mobile);
        notNewUserTips = findViewById(R.id.tips_not_new_user);
        rewardFootLayout = findViewById(R.id.layout_reward_foot);
        // The footer stays hidden until a response with invite settings decides whether to show
        // it.
        rewardFootLayout.setVisibility(View.GONE);
        inviteButton = (TextView) findViewById(R.id.btn_invite);
        inviteButton.setOnClickListener(this::onInviteClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 16 is both the code openBindMobile uses and the one given to the
        // LoginHelper. A RESULT_OK reloads the reward with no loading indicator shown.
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            loadReward();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBackView) {
            finish();
        }
    }

    /**
     * A plain login does nothing here; the reward is reloaded by onBindSuccess,
     * onWechatLoginResult and onActivityResult.
     */
    @Override
    public void onLoginSuccess(UserInfo userInfo) {

    }

    @Override
    public void onBindSuccess(UserInfo userInfo) {
        // The confirmation text depends on a SettingsUtil setting. The progress dialog shown next
        // is dismissed by whichever reward handler runs.
        String message = SettingsUtil.isComNewsChEnabledForContext(this) ? "绑定成功" : "Connected";
        ToastUtil.show(message);
        showProgressDialog();
        loadReward();
    }

    @Override
    public void onRequestResult(Object requestResult, Object result) {
        finishRequest();
    }

    @Override
    public void onRequestError(Object throwable, Object response) {
        finishRequest();
    }

    /**
     * A failed WeChat login leaves the screen unchanged.
     */
    private void onWechatLoginResult(boolean success) {
        if (success) {
            loadReward();
        }
    }

    private void startWechatBind() {
        if (wechatLoginHelper == null) {
            // The helper is built once; the state and the login call below run again on every tap.
            wechatLoginHelper = new LoginHelper(this, this);
            wechatLoginHelper.setRequestCode(16);
            wechatLoginHelper.setLoginResultCallback(success -> onWechatLoginResult(success));
        }
        // RewardReceiver later passes the returned code to loginWithWechatCode on this same helper
        // instance.
        wechatLoginHelper.setWechatState("wechat_sdk_new_user_reward");
        wechatLoginHelper.loginByType(LoginInfo.LoginType.TYPE_WECHAT);
    }

    private void openBindMobile() {
        Intent intent = new Intent(this, LoginOrBindByMobileActivity.class);
        // Launched with bind_mobile set to true; its RESULT_OK comes back to onActivityResult
        // under code 16.
        intent.putExtra("bind_mobile", true);
        startActivityForResult(intent, 16);
    }

    private void onBindWechatClick(View v) {
        startWechatBind();
    }

    private void onBindMobileClick(View v) {
        openBindMobile();
    }

    private void onInviteClick(View v) {
        //进入邀请
        InviteRecordActivity.start(this);
    }

    private void onRuleClick(RewardInfo rewardInfo, View v) {
        //进入规则
        Navigator.openScheme(this, rewardInfo.getActivityRulePage());
    }

    /**
     * The server-supplied new card page is preferred. Otherwise the redeem mall URL is used with
     * the #invitedCard fragment appended, and if that setting is also empty, the in-app redeem
     * scheme is opened. onCardClick follows the same three steps.
     */
    private void onExchangeClick(RewardInfo rewardInfo, View v) {
        //进入兑换或礼卡
        if (!TextUtils.isEmpty(rewardInfo.getRewardCenterNewCardPage())) {
            Navigator.openWebPage(null, rewardInfo.getRewardCenterNewCardPage(), this);
        } else {
            String urlCom = SettingsUtil.getRedeemMallUrl(this);
            if (!TextUtils.isEmpty(urlCom)) {
                Navigator.openWebPage("", urlCom + "#invitedCard", this);
            } else {
                Navigator.openScheme(this, "dealmoonde://redeem/home#invitedCard");
            }
        }
    }

    private void onCardClick(RewardInfo rewardInfo, View v) {
        //进入礼卡
        if (!TextUtils.isEmpty(rewardInfo.getRewardCenterNewCardPage())) {
            Navigator.openWebPage(null, rewardInfo.getRewardCenterNewCardPage(), this);
        } else {
            String urlCom = SettingsUtil.getRedeemMallUrl(this);
            if (!TextUtils.isEmpty(urlCom)) {
                Navigator.openWebPage("", urlCom + "#invitedCard", this);
            } else {
                Navigator.openScheme(this, "dealmoonde://redeem/home#invitedCard");
            }
        }
    }

    /**
     * Wired to the loading bar's retry button; retryLoad does the same for the button of the error
     * view.
     */
    public void onRetry() {
        loadingBar.showLoading();
        loadReward();
    }

    /**
     * Both indicators are dismissed first, because the response may follow either the loading bar
     * or the progress dialog. With null data nothing else changes, and the views keep their
     * previous state.
     */
    private void handleRewardResponse(ApiResponse2 response) throws Throwable {
        loadingBar.hide();
        dismissProgressDialog();

        RewardInfo data = (RewardInfo) response.getData();
        if (data != null) {
            //是否展示规则
            String ruleUrl = data.getActivityRulePage();
            if (!TextUtils.isEmpty(ruleUrl)) {
                goRuleText.setVisibility(View.VISIBLE);
                goRuleText.setOnClickListener(view -> onRuleClick(data, view));
            } else {
                // INVISIBLE rather than GONE, so the rule link keeps its space in the layout.
                goRuleText.setVisibility(View.INVISIBLE);
            }
            // Invited users with neither a phone nor a WeChat account bound see only the bind
            // prompt. Once either is bound, the task status decides the panel.
            if (data.isInvited()) {
                //需要再判断是已绑定的或新人
                if (!(data.isBindPhone() || data.isBindWechat())) {
                    //未绑定
                    //1、隐藏任务的开始，进入
                    newUserTaskView.setVisibility(View.GONE);
                    //2、隐藏新用户
                    notNewUserTips.setVisibility(View.GONE);
                    //3、隐藏任务完成
                    taskCompletedLayout.setVisibility(View.GONE);
                    bindWechatLayout.setVisibility(View.VISIBLE);
                    bindWechatText.setOnClickListener(this::onBindWechatClick);
                    bindMobileText.setOnClickListener(this::onBindMobileClick);
                    // The expiry line shows only when both the task and its description exist.
                    if (data.getInviteeTask() != null && !TextUtils.isEmpty(data.getInviteeTask().getExpireTimeDesc())) {
                        expireTimeText.setVisibility(View.VISIBLE);
                        expireTimeText.setText(data.getInviteeTask().getExpireTimeDesc());
                    } else {
                        expireTimeText.setVisibility(View.GONE);
                    }
                } else {
                    //需要判断兑换显示
                    if (data.getRewardCardCount() != null && data.getRewardCardCount().getBalance() > 0) {
                        // The exchange link is shown only for a positive balance, and this method
                        // never hides it again.
                        goExchangeText.setVisibility(View.VISIBLE);
                        goExchangeText.setOnClickListener(view -> onExchangeClick(data, view));
                    }
                    // With no invitee task, this branch changes neither the panels nor the expiry
                    // line.
                    if (data.getInviteeTask() != null) {
                        if (TextUtils.equals(data.getInviteeTask().getStatus(), "passed")) {
                            //只展示任务完成
                            notNewUserTips.setVisibility(View.GONE);
                            bindWechatLayout.setVisibility(View.GONE);
                            newUserTaskView.setVisibility(View.GONE);
                            taskCompletedLayout.setVisibility(View.VISIBLE);
                            if (data.getRewardCardCount() != null) {
                                taskCompletedTips.setVisibility(View.VISIBLE);
                                // The balance is inserted after the dollar sign; for example, a
                                // balance of 20 yields "$20". Without a card count the tip is
                                // hidden, but its click listener is still set.
                                String text = "任务已完成，" + "去兑换 $" + data.getRewardCardCount().getBalance() + " 礼卡";
                                taskCompletedTips.setText(text);
                            } else {
                                taskCompletedTips.setVisibility(View.GONE);
                            }
                            taskCompletedTips.setOnClickListener(view -> onCardClick(data, view));
                        } else {
                            //只展示任务任务详情
                            notNewUserTips.setVisibility(View.GONE);
                            bindWechatLayout.setVisibility(View.GONE);
                            taskCompletedLayout.setVisibility(View.GONE);
                            newUserTaskView.setVisibility(View.VISIBLE);
                            //往linearlayout加任务详情显示view
                            taskDetailLayout.removeAllViews();
                            // The container is emptied first so a reload replaces the details
                            // instead of stacking a second copy, and a fresh view is built from
                            // the task, rule page and contact data each time.
                            UserTaskDetails taskDetails = new UserTaskDetails(this);
                            taskDetails.bindTask(
                                    data.getInviteeTask(),
                                    data.getActivityRulePage(),
                                    data.getConnectUs()
                            );
                            taskDetailLayout.addView(taskDetails);
                        }
                        // The expiry line is set after the panel, from the same status. not_pass
                        // and expired show grey fixed texts, passed hides it, and under_review
                        // shows highlighted text with an icon. Any other status falls back to the
                        // task's own expiry description, or hides the line when that is empty.
                        if (TextUtils.equals(data.getInviteeTask().getStatus(), "not_pass")) {
                            //任务未通过
                            expireTimeText.setVisibility(View.VISIBLE);
                            expireTimeText.setTextColor(getResources().getColor(R.color.text_color_99));
                            expireTimeText.setText("任务未过审");
                        } else if (TextUtils.equals(data.getInviteeTask().getStatus(), "expired")) {
                            expireTimeText.setVisibility(View.VISIBLE);
                            expireTimeText.setTextColor(getResources().getColor(R.color.text_color_99));
                            expireTimeText.setText("任务已过期");
                        }  else if (TextUtils.equals(data.getInviteeTask().getStatus(), "passed")) {
                            //上面已给出任务已完成，这里不重复展示
                            expireTimeText.setVisibility(View.GONE);
                        } else {
                            if (TextUtils.equals(data.getInviteeTask().getStatus(), "under_review")) {
                                expireTimeText.setVisibility(View.VISIBLE);
                                expireTimeText.setTextColor(getResources().getColor(R.color.dm_main));
                                expireTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_user_task_completed, 0, 0, 0);
                                expireTimeText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dip2));
                                expireTimeText.setText("任务审核中");
                            } else if (!TextUtils.isEmpty(data.getInviteeTask().getExpireTimeDesc())) {
                                expireTimeText.setVisibility(View.VISIBLE);
                                expireTimeText.setText(data.getInviteeTask().getExpireTimeDesc());
                            } else {
                                expireTimeText.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                // Users who were not invited see only the not-new-user tip, and the expiry line is
                // hidden as well.
                newUserTaskView.setVisibility(View.GONE);
                bindWechatLayout.setVisibility(View.GONE);
                taskCompletedLayout.setVisibility(View.GONE);
                notNewUserTips.setVisibility(View.VISIBLE);
                expireTimeText.setVisibility(View.GONE);
            }
            if (data.getRewardCardCount() != null) {
                // getAll fills the total and getBalance the exchangeable gift card count. Without
                // a card count, both texts keep their earlier values.
                giftNumText.setText(String.valueOf(data.getRewardCardCount().getAll()));
                exchangeNumText.setText(String.valueOf(data.getRewardCardCount().getBalance()));
            }
            if (data.getInviteSetting() != null) {
                // The invite reward amount is placed into the button text. The footer shows when
                // the invite entrance is open or the invite debug switch is on, and it is hidden
                // when there are no invite settings.
                String text = "邀请有礼，得$" + data.getInviteSetting().getInviteUserReward() + "礼卡";
                inviteButton.setText(text);
                if (data.getInviteSetting().isEntranceOpen() || SettingsUtil.isSupportUserInviteDebug()) {
                    rewardFootLayout.setVisibility(View.VISIBLE);
                } else {
                    rewardFootLayout.setVisibility(View.GONE);
                }
            } else {
                rewardFootLayout.setVisibility(View.GONE);
            }
        }
    }

    private void handleLoadError(Throwable e) throws Throwable {
        loadingBar.hide();
        dismissProgressDialog();
        // The loading bar is hidden before showError is called, and the error view's button then
        // reloads through retryLoad.
        loadingBar.showError(
                R.drawable.icon_not_connect,
                "加载失败",
                "重新加载",
                this::retryLoad
        );
        e.printStackTrace();
    }

    private void retryLoad(View v) {
        loadingBar.showLoading();
        loadReward();
    }

    /**
     * An inner class so it can reach wechatLoginHelper; a code that arrives before any WeChat bind
     * has started is ignored.
     */
    class RewardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "belvonor.de.wechat.data.action.from.new.user.reward")) {
                // Catching here keeps an exception from the code login from escaping onReceive.
                try {
                    String wxCode = intent.getStringExtra("code");
                    if (wechatLoginHelper != null) {
                        wechatLoginHelper.loginWithWechatCode(wxCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
