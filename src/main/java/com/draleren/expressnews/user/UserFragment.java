/*
 * Runs the account tab. For a signed-in user it shows the name, avatar, frame, level, balances,
 * medals and a rotating ranking card; for a signed-out user it shows a placeholder. Each menu
 * entry opens a screen or web page, and a signed-out user is sent to LoginActivity with a request
 * code that onActivityResult maps back to the entry that was tapped. Data arrives three ways:
 * UserApi answers into onRequestResult keyed by string tags, RxJava streams from
 * FavoritesRepository observed on the main thread, and EventBus events plus a local
 * 'loginstatechange' broadcast. bindUserInfo paints every user field, while refreshContent
 * repaints login state, drafts and ranking on each resume or un-hide. The ranking card is advanced
 * by a self-reposting Runnable on the inherited handler, and that Runnable is paused while the tab
 * is hidden, paused or covered by the level-up dialog.
 */
package com.draleren.expressnews.user;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.LevelUpResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.LinkConfig;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.SignInInfoResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealWithStore;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.widget.ConfirmDialog;
import com.mb.library.ui.widget.user.view.AvatarWidget;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.user.model.AvatarFrame;
import com.draleren.expressnews.dataengine.user.model.HomeData;
import com.draleren.expressnews.dataengine.user.model.HomeDataResponse;
import com.draleren.expressnews.dataengine.user.model.InviteData;
import com.draleren.expressnews.dataengine.user.model.InviteSetting;
import com.draleren.expressnews.local.venue.voucher.LocalShoppingCarActivity;
import com.draleren.expressnews.pribenex.compose.draft.PribeNexDraftListActivity;
import com.draleren.expressnews.pribenex.main.PribeNexListActivity;
import com.draleren.expressnews.more.MoreActivity;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.more.set.SetActivity;
import com.draleren.expressnews.push.WapStoreAct;
import com.draleren.expressnews.search.SearchMultiActivity;
import com.draleren.expressnews.user.history.UserHistoryActivity;
import com.draleren.expressnews.user.invite.InviteRecordActivity;
import com.draleren.expressnews.user.invite.NewUserRewardActivity;

import app.model.share.UserInfo;
import bus.EventBus;
import cart.CartManager;
import codec.Base64Util;
import config.AppConfig;
import de.com.belvonor.android.R;
import device.DeviceInfo;
import appinfo.PackageUtil;
import draftbox.DraftManager;
import entity.DraftEntity;
import userevents.UserBlackStateEvent;
import event.UserInfoEvent;
import event.UserLoginEvent;
import event.UserLogoutEvent;
import device.DeviceUtil;
import image.ImageLoader;
import image.ImageUrlUtil;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import kol.KolCategory;
import medal.AchievementMedal;
import app.product.ProductDetail2;
import repository.FavoritesRepository;
import app.route.Navigator;
import account.UserSession;
import app.share.ShareHelper;
import toast.ToastUtil;
import app.util.AppContextHolder;
import app.util.AppVariant;
import util.FeatureFlags;
import app.util.IntentFactory;
import app.util.ScreenUtil;
import app.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements LoginHelper.LoginCallback; both of its callbacks end in bindUserInfo followed by a
 * toast, so a bind or login result repaints the same views as a server reload.
 */
public class UserFragment extends BaseSimpleFragment implements LoginHelper.LoginCallback {
    /**
     * English menu labels written by setLoggedInTexts; refreshContent applies them when
     * SettingsUtil.isComNewsChEnabledForContext is false, whatever the login state, and
     * setLoggedOutTexts supplies the other set.
     */
    private static final String LOGGED_IN_LOGIN_TEXT = "Sign in";
    private static final String LOGGED_IN_INTEGRAL_STORE_TEXT = "Rewards";
    private static final String LOGGED_IN_ACCOUNT_SETTINGS_TEXT = "Account Settings";
    private static final String LOGGED_IN_COMMON_SETTINGS_TEXT = "General Settings";
    /**
     * Drafts row label for that same setting; refreshContent appends the count in parentheses when
     * there are drafts, so three saved drafts give 'Drafts (3)'.
     */
    private static final String DRAFTS_TEXT = "Drafts";
    /**
     * Latest UserApi answer from either the reloaduserinfo or the request_update_avatar tag. While
     * it is still null, refreshContent fills the header from UserSession. onAccountSettingClick
     * and request code 270 forward it to UserCenterActivity.
     */
    private UserApiResponse userInfoResponse;
    /**
     * Last ranking payload from loadRanking; showRankingDeal reads both its deals and spList, and
     * onChartClick opens its scheme.
     */
    private HomeData homeData;

    private ImageView searchButton;
    private View titleBar;
    private AvatarWidget titleBarAvatar;
    private TextView titleBarName;

    private TextView loginText;
    private View newIndicator;
    private LinearLayout infoLayout;
    private TextView userNameText;
    private TextView frameText;
    private AvatarWidget userAvatar;
    private TextView uploadAvatarTips;
    private Button signInButton;
    private View degreeLayout;
    private ImageView degreeIcon;
    private TextView degreeText;
    private TextView scoreText;
    private TextView goldText;
    private TextView giftCardText;
    private TextView invitedCardText;
    private TextView draftText;
    private TextView kolCategoryText;
    private LinearLayout achievementMedalsLayout;
    private View achievementMedalsParent;
    private View activityMedalsParent;
    private LinearLayout activityMedalsLayout;
    private AppCompatTextView medalsDetailButton;
    private TextView integralStoreText;
    private TextView accountSettingsText;
    private TextView settingsText;


    private Button kolButton;
    private View rankingBoard;
    private TextView rankingDealLabel;
    private TextView rankingDealTitle;
    private TextView rankingDealPrice;
    private TextView rankingDealOriginalPrice;
    private TextView rankingStoreText;
    private ImageView rankingDealCover;
    private View rankingDealDetail;
    /**
     * Self-reposting step of the ranking carousel. It is only non-null when the last load had two
     * or more items, and toggleRankingTimer does nothing while it is null.
     */
    private Runnable rankingRunnable;
    /**
     * Used for the ranking cover images in showRankingDeal: the same placeholder on load, on error
     * and for a null URL, with corners rounded by 4 dp converted to pixels.
     */
    private RequestOptions avatarRequestOptions;

    /**
     * Created on the first level-up and reused afterwards; its dismiss callback restarts the
     * ranking timer that showLevelUpDialog paused.
     */
    private LevelUpDialog levelUpDialog;

    /**
     * Frame picker created on first use by showAvatarFrameDialog; its button callback is
     * wearAvatarFrame, which receives the chosen frame id.
     */
    private AvatarFrameDialog medalDialog;
    /**
     * Frame state for the current user. loadAvatarFrameData resets it to null at the start of each
     * load, so bindUserInfo keeps the frame label hidden until a fresh result arrives.
     */
    private AvatarFrame avatarFrame;
    /**
     * User last passed to bindUserInfo, or null after clearUserInfo; the blacklist adjustment, the
     * general settings intent and the frame dialog all read it.
     */
    private UserInfo userInfo;

    /**
     * Last AppBarLayout offset seen; onAppBarOffsetChanged returns early when a callback repeats
     * it, which avoids recomputing alpha for every redundant call.
     */
    private int scrollOffset = 0;
    /**
     * Next positions in homeData.deals and homeData.spList. Both wrap to 0 at the end of their
     * list and are kept across reloads, so showRankingDeal checks them again against the new sizes
     * before use.
     */
    private int dealIndex = 0;
    private int spIndex = 0;
    /**
     * True when the next card should come from spList; showRankingDeal flips it on every card, so
     * the two lists alternate while both have items.
     */
    private boolean showSpecialDeal = true;

    private View rootView;
    private View inviteGiftLayout;
    private TextView inviteTipsText;
    private Button inviteRewardButton;
    /**
     * Set in onAttach and used as the Context for most intents, dialogs, API objects and the
     * broadcast manager.
     */
    private Activity hostActivity;
    private TextView inviteGiftCardText;


    /**
     * Holds every Rx subscription the fragment starts. onDestroyView clears it, which disposes
     * them so no result lands on views that are gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Mirrors onHiddenChanged so onResume, onPause and showLevelUpDialog can tell whether the tab
     * is behind another one.
     */
    private boolean hidden = false;
    /**
     * Created in registerLoginReceiver; a null value means onDestroyView has nothing to
     * unregister.
     */
    private LoginStateReceiver loginStateReceiver = null;
    /**
     * Target of the recent-viewed row; no login is required.
     */
    private void openUserHistory() {
        startActivity(new Intent(hostActivity, UserHistoryActivity.class));
    }
    /**
     * Logs the my-order UI action, then opens WapStoreAct with the order-and-exchange URL as its
     * url extra. It is also the follow-up after a login started with request code 263.
     */
    private void openMyOrders() {
        AnalyticsTracker.EventSender.sendAction("UIAction", getResources().getString(R.string.trackEvent_action_AccountHome_MyOrder));
        Intent intent = new Intent(hostActivity, WapStoreAct.class);
        intent.putExtra("url", SettingsUtil.getOrderAndExchangeUrlForContext(hostActivity));
        startActivity(intent);
    }
    private void openProductReviews() {
        // Without a Context there are no preferences to write, so nothing opens at all.
        if (getContext() == null) {
            return;
        }
        // Sets productReviewsIsNew in the discount preferences before navigating; apply writes in
        // the background, so the navigation does not wait for disk.
        SharedPreferences sp = getContext().getSharedPreferences("discount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("productReviewsIsNew", true);
        editor.apply();

        String url = SettingsUtil.getProductReviewsMyUrl(hostActivity);
        Intent intent = new Intent(hostActivity, WapStoreAct.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    /**
     * Success handler of loadAvatarFrameData. It stores the frame, then shows the frame label only
     * when both a frame and a bound user exist. The label shows the worn text when the wear status
     * equals 'worn' and the add-frame text otherwise.
     */
    private void loadAvatarFrame(@NonNull ApiResponse2 result) throws Throwable {
        avatarFrame = (AvatarFrame) result.getData();
        if (avatarFrame == null || userInfo == null) {
            frameText.setVisibility(View.GONE);
        } else {
            frameText.setVisibility(View.VISIBLE);
            frameText.setText(TextUtils.equals(avatarFrame.getWearStatus(), "worn") ? "已佩戴" : "+ 佩戴头像框");
        }
    }
    /**
     * Prefers the user's own medal scheme. With no scheme, or an empty one, it falls back to the
     * configured medal web page, and it opens nothing if that URL is empty too. The click is
     * tracked in every case.
     */
    private void onMedalClick(@NonNull UserInfo userInfo, View v) {
        if (userInfo.getMedalScheme() != null && !TextUtils.isEmpty(userInfo.getMedalScheme().scheme)) {
            Navigator.openScheme(getContext(), userInfo.getMedalScheme().scheme);
        } else {
            String url = SettingsUtil.getMedalUrl();
            if (!TextUtils.isEmpty(url)) {
                Navigator.openWebPage("", url, getContext());
            }
        }

        trackClick("click-dm-user-home-medal");
    }
    /**
     * Hides the frame label when the frame request fails, so no label from an earlier user or load
     * stays on screen.
     */
    private void onAvatarFrameError(Throwable throwable) throws Throwable {
        frameText.setVisibility(View.GONE);
        throwable.printStackTrace();
    }
    /**
     * Attached to the activity medal row in bindUserInfo; routes exactly like onMedalClick and
     * sends the same tracking action.
     */
    private void onActivityMedalClick(@NonNull UserInfo userInfo, View v) {

        if (userInfo.getMedalScheme() != null && !TextUtils.isEmpty(userInfo.getMedalScheme().scheme)) {
            Navigator.openScheme(getContext(), userInfo.getMedalScheme().scheme);
        } else {
            String url = SettingsUtil.getMedalUrl();
            if (!TextUtils.isEmpty(url)) {
                Navigator.openWebPage("", url, getContext());
            }
        }
        trackClick("click-dm-user-home-medal");
    }
    /**
     * Only registered by onHomeDataLoaded when homeData carries a non-empty scheme, so homeData is
     * set whenever this runs.
     */
    private void onChartClick(View v) {
        if (getContext() != null) {
            Navigator.openRoute(getContext(), homeData.scheme);
        }
        trackClick("click-dm-user-home-chart");
    }

    /**
     * Result of wearAvatarFrame. The loading indicator is dismissed first for both outcomes. On
     * success it closes the picker, marks the local frame worn, puts the frame on the big avatar
     * at once and asks for fresh user info so the rest of the header catches up. On failure only a
     * toast is shown.
     */
    private void onWearFrameResult(@NonNull ApiResponse2 response) throws Throwable {
        dismissLoading();
        if (response.isSuccess()) {
            medalDialog.dismiss();
            ToastUtil.show("佩戴成功");
            avatarFrame.setWearStatus("worn");
            frameText.setText("已佩戴");
            userAvatar.setFrame(avatarFrame.getImgUrl());
            reloadUserInfo();
        } else {
            ToastUtil.show("佩戴失败");
        }
    }
    /**
     * Each tick runs the flip animation, which swaps the card halfway through, then schedules the
     * next tick 3500 ms later. The loop runs until toggleRankingTimer or onHomeDataLoaded removes
     * the callback.
     */
    private void advanceRanking() {
        animateRankingFlip();
        handler.postDelayed(rankingRunnable, 3500);
    }
    /**
     * Paints name and avatar from the cached UserSession before any server answer. A throwaway
     * UserInfo carries only the avatar, and the upload hint shows while the avatar is empty.
     */
    private void updateHeaderAvatar() {
        userNameText.setText(UserSession.getUserName());
        titleBarName.setText(UserSession.getUserName());
        String avatar = UserSession.getAvatar();
        UserInfo ui = new UserInfo();
        ui.setAvatar(avatar);
        userAvatar.setUser(ui);
        titleBarAvatar.setUser(ui);

        if (TextUtils.isEmpty(avatar)) {
            uploadAvatarTips.setVisibility(View.VISIBLE);
        } else {
            uploadAvatarTips.setVisibility(View.GONE);
        }
    }

    /**
     * Receives every EventBus event on the main thread. A UserInfoEvent reloads user and sign-in
     * info and, in invite builds, invite settings and the frame. Login and logout events only
     * refresh invite settings, because onLoginStatusChanged does the rest. Other event types are
     * ignored.
     */
    private void onLoginEvent(@NonNull Object event) throws Throwable {
        if (event instanceof UserInfoEvent) {
            reloadUserInfo();
            requestSignInInfo();

            if (getContext() != null) {
                if (AppVariant.hasInviteFeature(getContext())) {
                    loadInviteSettings();
                    loadAvatarFrameData();
                }
            }
        } else if (event instanceof UserLoginEvent
                || event instanceof UserLogoutEvent) {
            if (getContext() != null) {
                if (AppVariant.hasInviteFeature(getContext())) {
                    loadInviteSettings();
                }
            }
        } else if (event instanceof UserBlackStateEvent) {
            UserBlackStateEvent blackStateEvent = (UserBlackStateEvent) event;
            if (userInfo != null) {
                // Moves the cached blacklist count by one and drops any result below zero, so a
                // count of 0 plus an unblock stays 0. onGeneralSettingClick passes the count to
                // SetActivity.
                int blackListNum = userInfo.getBlackListNum() + (blackStateEvent.isBlack() ? 1 : -1);
                if (blackListNum >= 0) {
                    userInfo.setBlackListNum(blackListNum);
                }
            }
        }
    }
    /**
     * Paints the first card before deciding on the timer; showRankingDeal also hides the board
     * when homeData is null.
     */
    private void onHomeDataLoaded(HomeDataResponse response) {
        homeData = response.getData();
        showRankingDeal();

        if (homeData != null) {
            // Total cards across both lists; for example 3 deals and 2 specials give 5, and null
            // lists count as 0.
            int itemCount = (homeData.deals != null ? homeData.deals.size() : 0) +
                    (homeData.spList != null ? homeData.spList.size() : 0);

            if (itemCount > 0) {
                rankingBoard.setVisibility(View.VISIBLE);

                if (homeData.scheme != null && !TextUtils.isEmpty(homeData.scheme.scheme)) {
                    rankingBoard.setOnClickListener(v -> onChartClick(v));
                }
            } else {
                rankingBoard.setVisibility(View.GONE);
            }

            // Removes any earlier loop before starting a new one, so repeated loads never leave
            // two runnables ticking.
            if (rankingRunnable != null) {
                handler.removeCallbacks(rankingRunnable);
                rankingRunnable = null;
            }
            // A single card never rotates; two or more start the 3500 ms loop, whose first tick
            // flips to the second card.
            if (itemCount > 1) {
                rankingRunnable = () -> advanceRanking();
                handler.postDelayed(rankingRunnable, 3500);
            }
        }
    }
    /**
     * Applies invite data from loadUserInfo. The invite banner shows when the entrance is open or
     * forced by settings, with the gift card and tips texts only for a positive reward; a reward
     * of 5 gives '$5'. The new-user reward button and kolButton share one slot: a visible reward
     * button hides kolButton, otherwise kolButton is worked out again from the last user info
     * response.
     */
    private void onInviteSettingLoaded(@NonNull ApiResponse2 response) throws Throwable {
        InviteData inviteData = (InviteData) response.getData();
        if (inviteData != null) {
            InviteSetting inviteSetting = inviteData.getInviteSetting();
            if (inviteSetting != null) {
                if (!inviteSetting.isEntranceOpen() && !SettingsUtil.isInviteEntranceForced()) {
                    inviteGiftLayout.setVisibility(View.GONE);
                } else {
                    inviteGiftLayout.setVisibility(View.VISIBLE);

                    if (inviteSetting.getInviteUserReward() > 0) {
                        inviteGiftCardText.setVisibility(View.VISIBLE);
                        inviteGiftCardText.setText("$" + inviteSetting.getInviteUserReward());
                        inviteTipsText.setVisibility(View.VISIBLE);
                        inviteTipsText.setText("邀请好友得 $" + inviteSetting.getInviteUserReward() + "礼卡");
                    }
                }
            }

            // The reward button needs both the visible flag and a positive card count. Signed-out
            // users see a log-in-to-claim wording and signed-in users a new-user card wording,
            // each with the amount.
            if (inviteData.isVisible() && inviteData.getRewardCardNum() > 0) {
                inviteRewardButton.setVisibility(View.VISIBLE);
                kolButton.setVisibility(View.GONE);

                if (!UserSession.isLoggedIn()) {
                    inviteRewardButton.setText("登录后领取$" + inviteData.getRewardCardNum() + "礼卡");
                } else {
                    inviteRewardButton.setText("$" + inviteData.getRewardCardNum() + "新人礼卡");
                }
            } else {
                inviteRewardButton.setVisibility(View.GONE);
                // Each part of the response is checked because the reward data can arrive before
                // any user info has been loaded.
                if (userInfoResponse != null &&
                        userInfoResponse.getResponseData() != null &&
                        userInfoResponse.getResponseData().getUserInfo() != null) {
                    updateKolBadge(userInfoResponse.getResponseData().getUserInfo());
                }
            }
        }
    }

    /**
     * Creates the dialog once; a second tap while it is open is ignored rather than binding it
     * again.
     */
    private void showAvatarFrameDialog(AvatarFrame avatarFrame) {
        if (medalDialog == null) {
            medalDialog = new AvatarFrameDialog(hostActivity);
            medalDialog.setOnBtnClickListener(this::wearAvatarFrame);
        } else if (medalDialog.isShowing()) {
            return;
        }

        medalDialog.show(avatarFrame, userInfo);
    }

    /**
     * Called from every bindUserInfo that has a user. It returns while the tab is hidden or
     * without level-up info. An open dialog for the same level is left alone, while a different
     * level binds it again. The ranking timer is paused while the dialog shows and restarted by
     * its dismiss callback. A request for the current level's details follows and is held in the
     * shared disposables.
     */
    private void showLevelUpDialog(UserInfo.LevelUpInfo levelUpInfo) {
        if (hidden) return;
        if (levelUpInfo == null) return;

        if (levelUpDialog == null) {
            levelUpDialog = new LevelUpDialog(hostActivity);
            levelUpDialog.setOnDismissCallback(() -> restartRankingTimer());
        } else if (levelUpDialog.isShowing()) {
            if (levelUpDialog.getCurrentLevel() == levelUpInfo.currentLevel) {
                return;
            }
        }

        levelUpDialog.bind(levelUpInfo);
        levelUpDialog.show();

        toggleRankingTimer(false);

        if (getContext() != null) {
            Disposable disposable = FavoritesRepository
                    .getInstance(getContext())
                    .loadLevelUpInfo(levelUpInfo.currentLevel)
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(UserFragment::onLevelUpLoaded, UserFragment::onLevelUpError);
            disposables.add(disposable);
        }
    }

    private static void onLevelUpLoaded(LevelUpResponse levelUpResponse) throws Throwable {
    }
    private static void onLevelUpError(Throwable throwable) throws Throwable {
    }

    private void onHomeLoadError(Throwable throwable) throws Throwable {
        resetHomeState();
    }

    private void resetHomeState() {
    }

    private void onGoldClick(View v) {
        openConfiguredUrl();
        trackClick("click-dm-user-home-gold");
    }

    /**
     * Shared by the gold, gift card, invited card and bonus taps. It opens the redeem mall URL for
     * this context as a web page, and does nothing when the URL is empty or the fragment is
     * detached.
     */
    public void openConfiguredUrl() {
        if (getContext() != null) {
            String url = SettingsUtil.getRedeemMallUrl(getContext());
            if (!TextUtils.isEmpty(url)) {
                Navigator.openWebPage("", url, hostActivity);
            }
        }
    }

    /**
     * Asks UserApi for the punch card base only when attached, with the sign-in feature on and
     * outside simple mode. The answer comes back in onRequestResult under the request_sign_in_info
     * tag.
     */
    private void requestSignInInfo() {
        if (getActivity() == null || !AppVariant.hasSignInFeature(getActivity())) {
            return;
        }

        if (AppConfig.isSimpleMode) return;

        UserApi api = new UserApi(hostActivity);
        api.getPunchCardBase(this, "request_sign_in_info");
    }
    /**
     * The answer comes back in onRequestResult under the reloaduserinfo tag and is handled by
     * handleUserInfoResponse, which binds it or shows the error.
     */
    private void reloadUserInfo() {
        UserApi api = new UserApi(hostActivity);
        api.getUserInfo(this, "reloaduserinfo");
    }
    /**
     * Loads invite data on the IO scheduler and applies it on the main thread in
     * onInviteSettingLoaded; errors are only printed.
     */
    private void loadInviteSettings() {
        if (getContext() == null) {
            return;
        }

        Disposable disposable = FavoritesRepository
                .getInstance(getContext())
                .loadUserInfo()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onInviteSettingLoaded, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.belvonor_user_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        setTopPadding(0);
        initViews();

        registerLoginReceiver();

        Disposable disposable = EventBus
                .getDefault()
                .toObservable()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent, Throwable::printStackTrace);
        disposables.add(disposable);
    }
    @Override
    public void onDestroyView() {
        // clear, unlike dispose, leaves the container usable, so a recreated view can add new
        // subscriptions to it.
        disposables.clear();
        if (loginStateReceiver != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(loginStateReceiver);
        }
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        // Runs in onDestroy rather than onDestroyView, so the cart entries tagged for this
        // fragment survive a view being recreated.
        CartManager.getInstance().clearByTag("UserFragment");
        super.onDestroy();
    }

    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        // Later intents, API objects and the broadcast registration all use this Activity, so it
        // has to be set before onViewCreated.
        hostActivity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment; dpToPx turns the 4 dp corner radius into pixels, for example 8
        // px at a density of 2.
        avatarRequestOptions = new RequestOptions()
                .placeholder(R.drawable.deal_placeholder)
                .error(R.drawable.deal_placeholder)
                .fallback(R.drawable.deal_placeholder)
                .transform(new RoundedCorners(ScreenUtil.dpToPx(AppContextHolder.getContext(), 4.0F)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs for a hidden fragment, so the flag keeps it from refreshing and
        // logging a page view nobody sees.
        if (!hidden) {
            refreshContent();
        }
    }
    @Override
    public void onPause() {
        // Only pauses when visible; a hidden fragment's timer was already paused by
        // onHiddenChanged.
        if (!hidden) {
            pauseRankingTimer();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored before refreshing, so calls made during the refresh and later, such as
        // showLevelUpDialog, see the new state.
        this.hidden = hidden;

        if (!hidden) {
            refreshContent();
        } else {
            pauseRankingTimer();
        }
    }

    /**
     * Repaints what can change while the tab is away: login layout, draft count, labels and the
     * sign-in button, then reloads ranking data and restarts the rotation timer. User info itself
     * is not requested here; it comes from the login flows and events.
     */
    private void refreshContent() {
        trackPageView();
        if (UserSession.isLoggedIn()) {
            loginText.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);

            // The header is filled from the session only until the first server response, so a
            // signed-in user never sees a blank name.
            if (userInfoResponse == null) {
                updateHeaderAvatar();
            }

            // Drafts are counted again on every refresh; zero shows the plain label with no
            // parentheses.
            List<DraftEntity> drafts = new ArrayList<>();
            DraftManager.loadDrafts(hostActivity, drafts);
            final int draftCount = drafts.size();

            String draftText;
            if (draftCount > 0) {
                draftText = (SettingsUtil.isComNewsChEnabledForContext(hostActivity) ? "草稿箱" : DRAFTS_TEXT) + " (" + draftCount + ")";
            } else {
                draftText = SettingsUtil.isComNewsChEnabledForContext(hostActivity) ? "草稿箱" : DRAFTS_TEXT;
            }
            this.draftText.setText(draftText);
        } else {
            userAvatar.setUser(null);
            titleBarAvatar.setUser(null);
            titleBarName.setText("");
            loginText.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);

            this.draftText.setText(SettingsUtil.isComNewsChEnabledForContext(hostActivity) ? "草稿箱" : DRAFTS_TEXT);

            // Signed-out balances show 0 with a bold span over the first character, which is the
            // whole number because 0 has one digit.
            SpannableString s = new SpannableString(getString(R.string.dm_user_score, 0));
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            scoreText.setText(s);
            s = new SpannableString(getString(R.string.dm_user_gold, 0));
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goldText.setText(s);
            s = new SpannableString(getString(R.string.dm_user_gift_card, 0));
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            giftCardText.setText(s);
            kolButton.setVisibility(View.GONE);
            // initViews only wires the sign-in button for this package name, so only then is it
            // reset to the not-signed-in look.
            if (getActivity() != null && TextUtils.equals("com.belvonor.android", getActivity().getPackageName())) {
                signInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_sign_in, 0, 0, 0);
                signInButton.setText(getString(R.string.sign_in));
            }
        }

        // Language of the labels is chosen after the login branch, so both login states get the
        // same set.
        if (SettingsUtil.isComNewsChEnabledForContext(hostActivity)) {
            setLoggedOutTexts();
        } else {
            setLoggedInTexts();
        }

        // Reloading and restarting here makes the carousel resume when the tab comes back;
        // toggleRankingTimer does nothing until a runnable exists.
        loadRanking();
        toggleRankingTimer(true);

        // Hides the new badge once settings have been viewed; nothing in this code shows it again.
        if (newIndicator.getVisibility() == View.VISIBLE && SettingsUtil.isSettingsNewViewed(hostActivity)) {
            newIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the old frame, then loads the current one on the IO scheduler; success goes to
     * loadAvatarFrame and failure to onAvatarFrameError, both on the main thread.
     */
    private void loadAvatarFrameData() {
        if (getContext() == null) return;

        avatarFrame = null;
        Disposable disposable = FavoritesRepository
                .getInstance(getContext())
                .loadAvatarFrame()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::loadAvatarFrame, this::onAvatarFrameError);
        disposables.add(disposable);
    }

    /**
     * Always removes the pending tick first, so start=true schedules it a full 3500 ms later
     * instead of adding a second tick, and start=false simply stops the loop.
     */
    private void toggleRankingTimer(boolean start) {
        if (rankingRunnable != null) {
            handler.removeCallbacks(rankingRunnable);
            if (start) {
                handler.postDelayed(rankingRunnable, 3500);
            }
        }
    }

    /**
     * Signed-in users go straight to the sign-in page. Others log in first with request code 257,
     * after which onActivityResult opens the same page.
     */
    private void onSignInClick(View v) {
        if (UserSession.isLoggedIn()) {
            openOrderPage();
        } else {
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 257);
        }
    }

    /**
     * Plain login without a request code, so nothing is opened when it returns.
     */
    private void onLoginClick(View v) {
        startActivity(new Intent(hostActivity, LoginActivity.class));
    }
    /**
     * An empty Bundle goes with the user id. After a login started with code 258, onActivityResult
     * opens the profile through openUserProfile instead.
     */
    private void onMyHomeClick(View v) {
        if (UserSession.isLoggedIn()) {
            Bundle bundle = new Bundle();
            Navigator.openProfile(hostActivity, UserSession.getUserId(), bundle);
        } else {
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 258);
        }
        trackClick("click-dm-user-home-profile");
    }

    /**
     * 4096 is the avatar picker's request code; onActivityResult reads the picked image path and
     * uploads it. Signed-out users get a login with no follow-up.
     */
    private void onAvatarClick(View v) {
        if (UserSession.isLoggedIn()) {
            Navigator.openAvatarPicker(hostActivity, 4096);
        } else {
            startActivity(new Intent(hostActivity, LoginActivity.class));
        }
        trackClick("click-dm-user-home-image");
    }

    /**
     * Request code 259 makes onActivityResult open publishing once the login succeeds.
     */
    private void onMyPublishClick(View v) {
        if (UserSession.isLoggedIn()) {
            Navigator.openPublish(hostActivity);
        } else {
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 259);
        }
        trackClick("click-dm-user-home-mypublish");
    }

    /**
     * Request code 266 reopens product reviews after login, which also sets the reviews preference
     * flag.
     */
    private void onMyZhongceClick(View v) {
        if (UserSession.isLoggedIn()) {
            openProductReviews();
        } else {
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 266);
        }
        trackClick("click-dm-user-home-myzhongce");
    }

    /**
     * Request code 271 opens the draft list after login.
     */
    private void onDraftBoxClick(View v) {
        if (UserSession.isLoggedIn()) {
            startActivity(new Intent(hostActivity, PribeNexDraftListActivity.class));
        } else {
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 271);
        }
        trackClick("click-dm-user-home-draftbox");
    }

    /**
     * Request code 260 opens the follow list after login.
     */
    private void onFollowClick(View v) {
        if (UserSession.isLoggedIn()) {
            Navigator.openFollowList(hostActivity);
        } else {
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 260);
        }
        trackClick("click-dm-user-home-follow");
    }

    /**
     * The list screen receives the user id as the userid extra; after a login with code 265 the id
     * is read through getUserIdForContext instead.
     */
    private void onLikeClick(View v) {
        if (UserSession.isLoggedIn()) {
            Intent intent = new Intent(hostActivity, PribeNexListActivity.class);
            intent.putExtra("userid", UserSession.getUserId());
            startActivity(intent);
        } else {
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 265);
        }
        trackClick("click-dm-user-home-like");
    }

    /**
     * Both favorite entries use code 262 and the same tracking action; this one hangs on the
     * regular favorites button.
     */
    private void onFavoriteClick(View v) {
        if (UserSession.isLoggedIn()) {
            Navigator.openFavorites(hostActivity);
        } else {
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 262);
        }
        trackClick("click-dm-user-home-collection");
    }

    /**
     * The favorites entry wired only in simple mode, on the layout_my_favorite row.
     */
    private void onMyFavoriteClick(View v) {
        if (UserSession.isLoggedIn()) {
            Navigator.openFavorites(hostActivity);
        } else {
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 262);
        }
        trackClick("click-dm-user-home-collection");
    }

    /**
     * Encodes the bitmap as PNG in memory, where the quality value of 100 has no effect because
     * PNG is lossless, then as Base64, and sends it through updateUser. The loading indicator
     * stays up until onRequestResult handles request_update_avatar.
     */
    private void uploadAvatar(Bitmap bitmap) {
        showLoading();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        String base64String = new String(Base64Util.encode(bitmapBytes));

        UserApi api = new UserApi(hostActivity);
        api.updateUser(null, base64String, null, null, this, "request_update_avatar");
    }

    /**
     * Opens the configured sign-in URL in WapStoreAct; an empty URL opens nothing.
     */
    private void openOrderPage() {
        Intent intent = new Intent(getActivity(), WapStoreAct.class);
        String url = SettingsUtil.getSignInUrl(hostActivity);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Opens search on the first index and names this page as the origin through the fromPage
     * extra.
     */
    private void onSearchClick(View v) {
        Intent intent = new Intent(hostActivity, SearchMultiActivity.class);
        intent.putExtra("SearchIndex", 0);
        intent.putExtra("fromPage", "user_index");
        startActivity(intent);
        trackClick("click-dm-user-home-search");
    }

    /**
     * Used when the ComNewsCh setting is off; the choice between the two label sets does not
     * depend on login state.
     */
    protected void setLoggedInTexts() {
        loginText.setText(LOGGED_IN_LOGIN_TEXT);
        integralStoreText.setText(LOGGED_IN_INTEGRAL_STORE_TEXT);
        accountSettingsText.setText(LOGGED_IN_ACCOUNT_SETTINGS_TEXT);
        settingsText.setText(LOGGED_IN_COMMON_SETTINGS_TEXT);
    }

    /**
     * Used when the ComNewsCh setting is on; the login label comes from a string resource, the
     * other three are literals.
     */
    protected void setLoggedOutTexts() {
        loginText.setText(getString(R.string.dm_login_or_register));
        integralStoreText.setText("兑换商城");
        accountSettingsText.setText("账号设置");
        settingsText.setText("通用设置");
    }
    public static UserFragment newInstance() {
        return new UserFragment();
    }

    /**
     * Looks up views, wires click handlers and sets the visibility that depends on app variant,
     * feature flags and simple mode. Visibility that depends on data is set later by bindUserInfo,
     * refreshContent and the loaders.
     */
    @Override
    protected void initViews() {

        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar);
        titleBar = rootView.findViewById(R.id.title_bar);
        ConstraintLayout titleBar2 = rootView.findViewById(R.id.title_bar2);

        // In immersive mode the status bar height is added to the placeholder, the title bar, the
        // inner title bar's top margin and the collapsing toolbar's minimum, so content starts
        // below the status bar and the collapsed bar still covers it.
        if (getContext() != null && ScreenUtil.isImmersive(getContext())) {
            int statusBarHeight = getStatusBarHeight();
            rootView.findViewById(R.id.status_bar_place_holder).getLayoutParams().height = statusBarHeight;
            titleBar.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_bar_height) + statusBarHeight;
            ((RelativeLayout.LayoutParams)titleBar2.getLayoutParams()).setMargins(0, statusBarHeight, 0, 0);
            View toolbar = rootView.findViewById(R.id.collapsing_toolbar);
            toolbar.setMinimumHeight(statusBarHeight + getResources().getDimensionPixelSize(R.dimen.title_bar_height));
        }

        titleBarAvatar = rootView.findViewById(R.id.user_icon_on_title_bar);
        titleBarName = rootView.findViewById(R.id.user_name_on_title_bar);
        // The title bar copies of avatar and name start invisible; onAppBarOffsetChanged fades
        // them in as the big avatar scrolls away.
        titleBarAvatar.setAlpha(0);
        titleBarName.setAlpha(0);

        searchButton = rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this::onSearchClick);

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onAppBarOffsetChanged);

        infoLayout = rootView.findViewById(R.id.layout_info);
        userNameText = rootView.findViewById(R.id.user_name);
        frameText = rootView.findViewById(R.id.txt_user_frame);
        frameText.setOnClickListener(this::onAvatarFrameClick);
        // Fill plus a 1.5 px stroke thickens the name text without switching to a bold font.
        TextPaint tp = userNameText.getPaint();
        if (tp != null) {
            tp.setStyle(Paint.Style.FILL_AND_STROKE);
            tp.setStrokeWidth(1.5f);
        }
        // Lite builds leave the name, level, score, gold and gift card rows without click
        // handlers.
        if (getContext() != null && !AppVariant.isLiteVersion(getContext())) {
            userNameText.setOnClickListener(this::onUserNameClick);
        }

        loginText = rootView.findViewById(R.id.btn_login);
        loginText.setOnClickListener(this::onLoginClick);

        signInButton = rootView.findViewById(R.id.btn_sign_in);
        // The sign-in button is wired only when a sign-in URL exists and the package name matches
        // exactly; otherwise it is removed.
        if (getActivity() != null && !TextUtils.isEmpty(SettingsUtil.getSignInUrl(getActivity()))
                && TextUtils.equals("com.belvonor.android", getActivity().getPackageName())) {
            signInButton.setOnClickListener(this::onSignInClick);
        } else {
            signInButton.setVisibility(View.GONE);
        }

        degreeLayout = rootView.findViewById(R.id.ll_degree);
        degreeIcon = rootView.findViewById(R.id.iv_degree);
        degreeText = rootView.findViewById(R.id.tv_degree);
        if (getContext() != null && !AppVariant.isLiteVersion(getContext())) {
            degreeLayout.setOnClickListener(this::onLevelClick);
        }

        scoreText = rootView.findViewById(R.id.tv_score);
        if (getContext() != null && !AppVariant.isLiteVersion(getContext())) {
            scoreText.setOnClickListener(this::onBonusClick);
        }

        goldText = rootView.findViewById(R.id.tv_gold);
        if (getContext() != null && !AppVariant.isLiteVersion(getContext())) {
            goldText.setOnClickListener(this::onGoldClick);
        }

        giftCardText = rootView.findViewById(R.id.tv_gift_card);
        if (getContext() != null && !AppVariant.isLiteVersion(getContext())) {
            giftCardText.setOnClickListener(this::onGiftCardClick);
        }
        // The gift card balance is shown only in builds with the deal feature.
        if (getContext() != null && FeatureFlags.hasDealFeature(getContext())) {
            giftCardText.setVisibility(View.VISIBLE);
        } else {
            giftCardText.setVisibility(View.GONE);
        }

        invitedCardText = rootView.findViewById(R.id.tv_invited_card);
        achievementMedalsParent = rootView.findViewById(R.id.layout_medals_achievement_parent);
        kolCategoryText = rootView.findViewById(R.id.tv_kol_category);
        achievementMedalsLayout = rootView.findViewById(R.id.layout_medals_achievement);
        // Invited card balance and its click exist only in invite builds; bindUserInfo applies the
        // same check when it fills the value.
        if (getContext() != null && AppVariant.hasInviteFeature(getContext())) {
            invitedCardText.setVisibility(View.VISIBLE);
            invitedCardText.setOnClickListener(this::onInvitedCardClick);
        } else {
            invitedCardText.setVisibility(View.GONE);
        }

        activityMedalsParent = rootView.findViewById(R.id.layout_medals);
        activityMedalsLayout = rootView.findViewById(R.id.medals);
        medalsDetailButton = rootView.findViewById(R.id.btn_medals_detail);

        View myFavoritesLayout = rootView.findViewById(R.id.btn_my_favorite);
        myFavoritesLayout.setOnClickListener(this::onFavoriteClick);

        View myRecentViewedLayout = rootView.findViewById(R.id.btn_my_recent_viewed);
        myRecentViewedLayout.setOnClickListener(this::onRecentViewedClick);


        View guideChannelButton = rootView.findViewById(R.id.btn_guide_channel);
        View recommendChannelButton = rootView.findViewById(R.id.btn_personal_channel);
        // The invite feature takes priority and shows the recommend channel; otherwise non-lite
        // builds show the guide channel and lite builds show neither.
        if (AppVariant.hasInviteFeature(getContext())) {
            guideChannelButton.setVisibility(View.GONE);
            recommendChannelButton.setVisibility(View.VISIBLE);
            recommendChannelButton.setOnClickListener(this::onRecommendClick);
        } else if (!AppVariant.isLiteVersion(getContext())) {
            guideChannelButton.setVisibility(View.VISIBLE);
            recommendChannelButton.setVisibility(View.GONE);
            guideChannelButton.setOnClickListener(this::onGuideClick);
        } else {
            guideChannelButton.setVisibility(View.GONE);
            recommendChannelButton.setVisibility(View.GONE);
        }


        View myHomeButton = rootView.findViewById(R.id.btn_my_home_page);
        if (!AppVariant.isLiteVersion(getContext())) {
            myHomeButton.setVisibility(View.VISIBLE);
            myHomeButton.setOnClickListener(this::onMyHomeClick);
        } else {
            myHomeButton.setVisibility(View.GONE);
        }

        ImageView imgRankingLink = rootView.findViewById(R.id.img_report);
        // The banner config is JSON parsed into LinkConfig, and a null result hides the image.
        // Height keeps a 74:375 ratio to screen width plus one pixel: 1080 px wide gives
        // 1080*74/375 = 213 by integer division, so 214.
        LinkConfig linkConfig = JSON.parseObject(SettingsUtil.getReportBannerConfig(hostActivity), LinkConfig.class);
        if (linkConfig != null) {
            imgRankingLink.setVisibility(View.VISIBLE);
            final int linkHeight = App.screenWidth * 74 / 375 + 1;
            ViewGroup.LayoutParams lp = imgRankingLink.getLayoutParams();
            lp.height = linkHeight;
            imgRankingLink.setLayoutParams(lp);
            imgRankingLink.setOnClickListener(v -> onRankingLinkClick(linkConfig, v));
            // Requests the banner image at 1080 px wide in cover mode, with a rectangle
            // placeholder while it loads.
            String lpImgUrl = ImageUrlUtil.resizeWithMode(linkConfig.imageUrl, 1080, 0, ImageUrlUtil.MODE_COVER);
            ImageLoader.loadPlaceholderImage(hostActivity, R.drawable.deal_placeholder_rectangle,imgRankingLink, lpImgUrl);
        } else {
            imgRankingLink.setVisibility(View.GONE);
        }

        userAvatar = rootView.findViewById(R.id.user_icon);
        userAvatar.setOnClickListener(this::onAvatarClick);
        userAvatar.setOnKolIconClickListener(this::onKolIconClick);
        uploadAvatarTips = rootView.findViewById(R.id.tips_upload_avatar);

        rankingBoard = rootView.findViewById(R.id.ranking_list_board);
        rankingDealCover = rootView.findViewById(R.id.ranking_deal_cover);
        rankingDealDetail = rootView.findViewById(R.id.ranking_deal_detail);
        rankingDealLabel = rootView.findViewById(R.id.ranking_deal_label);
        rankingDealTitle = rootView.findViewById(R.id.ranking_deal_title);
        rankingDealPrice = rootView.findViewById(R.id.ranking_deal_price);
        rankingDealOriginalPrice = rootView.findViewById(R.id.ranking_deal_original_price);
        rankingStoreText = rootView.findViewById(R.id.ranking_sku_business);

        View myPublishLayout = rootView.findViewById(R.id.layout_my_releases);
        if (!AppVariant.isLiteVersion(getContext())) {
            myPublishLayout.setVisibility(View.VISIBLE);
            myPublishLayout.setOnClickListener(this::onMyPublishClick);

            TextView myReleaseTipsText = rootView.findViewById(R.id.my_release_tips);
            // The release tips grow with features; with both the deal and the local feature on
            // they list four kinds of content.
            StringBuilder sb = new StringBuilder("晒货、文章");
            if (FeatureFlags.hasDealFeature(getContext())) sb.append("、爆料");
            if (FeatureFlags.hasLocalFeature(getContext())) sb.append("、推荐菜");
            myReleaseTipsText.setText(sb);
        } else {
            myPublishLayout.setVisibility(View.GONE);
        }

        View myZhongceLayout = rootView.findViewById(R.id.layout_my_public_test);
        if (getContext() != null && FeatureFlags.hasPublicTest(getContext())) {
            myZhongceLayout.setVisibility(View.VISIBLE);
            myZhongceLayout.setOnClickListener(this::onMyZhongceClick);
        } else {
            myZhongceLayout.setVisibility(View.GONE);
        }

        View draftBoxLayout = rootView.findViewById(R.id.layout_my_drafts);
        if (FeatureFlags.hasDraftBox(getContext())) {
            draftBoxLayout.setVisibility(View.VISIBLE);
            draftBoxLayout.setOnClickListener(this::onDraftBoxClick);
        } else {
            draftBoxLayout.setVisibility(View.GONE);
        }

        View myLikeLayout = rootView.findViewById(R.id.layout_my_likes);
        myLikeLayout.setOnClickListener(this::onLikeClick);

        View followLayout = rootView.findViewById(R.id.layout_my_follow);
        if (!AppVariant.isLiteVersion(requireContext())) {
            followLayout.setVisibility(View.VISIBLE);
            followLayout.setOnClickListener(this::onFollowClick);
        } else {
            followLayout.setVisibility(View.GONE);
        }

        integralStoreText = rootView.findViewById(R.id.tv_integral_store);
        accountSettingsText = rootView.findViewById(R.id.tv_account_settings);
        settingsText = rootView.findViewById(R.id.settings_text);

        newIndicator = rootView.findViewById(R.id.common_new_indicator);
        // The new badge shows only outside simple mode and until settings have been viewed.
        if (!AppConfig.isSimpleMode) {
            newIndicator.setVisibility(SettingsUtil.isSettingsNewViewed(hostActivity) ? View.GONE : View.VISIBLE);
        } else {
            newIndicator.setVisibility(View.GONE);
        }

        draftText = rootView.findViewById(R.id.draft_text);

        LinearLayout storesLayout = rootView.findViewById(R.id.layout_change_store);

        inviteRewardButton = rootView.findViewById(R.id.btn_user_invite_reward);
        inviteGiftLayout = rootView.findViewById(R.id.layout_invite_gift);
        inviteGiftCardText = rootView.findViewById(R.id.ic_user_invite_gift_card);
        inviteTipsText = rootView.findViewById(R.id.tips_user_invite);

        // Invite builds wire the reward button and banner, and thicken the gift card amount with
        // the same stroke trick as the name.
        if (AppVariant.hasInviteFeature(getContext())) {
            inviteRewardButton.setOnClickListener(this::onNewUserRewardClick);
            rootView.findViewById(R.id.layout_invite_gift).setOnClickListener(this::onInviteGiftClick);
            Paint paint = inviteGiftCardText.getPaint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(1.5f);
        }

        kolButton = rootView.findViewById(R.id.btn_kol);
        kolButton.setOnClickListener(this::onKolButtonClick);
        // Simple mode hides the property, buttons, medal and ranking sections and shows a single
        // favorites row instead.
        if (AppConfig.isSimpleMode) {
            rootView.findViewById(R.id.layout_buttons).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_property).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_personal).setVisibility(View.GONE);
            rootView.findViewById(R.id.group_field_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_change_store).setVisibility(View.GONE);
            rankingBoard.setVisibility(View.GONE);
            activityMedalsParent.setVisibility(View.GONE);
            achievementMedalsParent.setVisibility(View.GONE);

            rootView.findViewById(R.id.user_info_bottom_placeholder).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.group_my_favorite).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_my_favorite).setOnClickListener(this::onMyFavoriteClick);
        } else {
            rootView.findViewById(R.id.group_my_favorite).setVisibility(View.GONE);
        }
        // Precedence is (no local and no reward mall) or simple mode: the store block hides when
        // neither feature is on, or in simple mode. With the local feature on and simple mode off
        // it shows.
        if (!FeatureFlags.hasLocalFeature(getContext()) && !FeatureFlags.hasRewardMall(getContext()) || AppConfig.isSimpleMode){
            storesLayout.setVisibility(View.GONE);
        } else {
            storesLayout.setVisibility(View.VISIBLE);

            View orderLayout = rootView.findViewById(R.id.layout_my_orders);
            String orderUrl = SettingsUtil.getOrderAndExchangeUrl();
            // The orders row needs a non-empty order URL; its tip text lists more item kinds when
            // the local feature is on.
            if (!TextUtils.isEmpty(orderUrl)) {
                orderLayout.setVisibility(View.VISIBLE);
                orderLayout.setOnClickListener(this::onOrderClick);
                TextView orderTipText = rootView.findViewById(R.id.my_order_tips);
                if (FeatureFlags.hasLocalFeature(getContext())) {
                    orderTipText.setText("礼卡、代金券、活动门票和实物");
                } else {
                    orderTipText.setText("礼卡、实物");
                }
            } else {
                orderLayout.setVisibility(View.GONE);
            }

            View localShoppingCartLayout = rootView.findViewById(R.id.layout_my_shopping_cart);
            if (FeatureFlags.hasLocalFeature(getContext())) {
                localShoppingCartLayout.setVisibility(View.VISIBLE);
                localShoppingCartLayout.setOnClickListener(this::onCartClick);
            } else {
                localShoppingCartLayout.setVisibility(View.GONE);
            }

            View jifenStoreLayout = rootView.findViewById(R.id.layout_jifen_store);
            if (FeatureFlags.hasRewardMall(getContext())) {
                jifenStoreLayout.setVisibility(View.VISIBLE);
                jifenStoreLayout.setOnClickListener(this::onRewardMallClick);
            } else {
                jifenStoreLayout.setVisibility(View.GONE);
            }
        }

        View accountSettingLayout = rootView.findViewById(R.id.layout_account_setting);
        accountSettingLayout.setOnClickListener(this::onAccountSettingClick);

        View commonSettingLayout = rootView.findViewById(R.id.layout_common_setting);
        commonSettingLayout.setOnClickListener(this::onGeneralSettingClick);

        View recommendLayout = rootView.findViewById(R.id.layout_recommend);
        recommendLayout.setOnClickListener(this::onRecommendAppClick);

        View feedbackLayout = rootView.findViewById(R.id.layout_feedback);
        feedbackLayout.setOnClickListener(this::onFeedbackClick);

        View cooperationLayout = rootView.findViewById(R.id.layout_business_cooperation);
        cooperationLayout.setOnClickListener(this::onBusinessCooperationClick);

        View moreLayout = rootView.findViewById(R.id.layout_more);
        moreLayout.setOnClickListener(this::onMoreClick);

        View wechatLayout =rootView.findViewById(R.id.layout_belvonor_wechat_account);

        wechatLayout.setOnClickListener(this::showWechatDialog);

        View ic_settings_divider = rootView.findViewById(R.id.ic_settings_divider);
        // Invite builds drop this row together with its divider.
        if(AppVariant.hasInviteFeature(getContext())){
            ic_settings_divider.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);
        }
        View belvonorTVLayout = rootView.findViewById(R.id.layout_belvonor_tv);
        // The TV row needs the sign-in feature and a country code other than CN; its divider
        // follows the same rule.
        if (!AppVariant.hasSignInFeature(getContext()) || TextUtils.equals(SettingsUtil.getIsoCountryCode(), "CN")) {
            belvonorTVLayout.setVisibility(View.GONE);
            View wechatDivider = rootView.findViewById(R.id.ic_wechat_divider);
            wechatDivider.setVisibility(View.GONE);
        } else {
            belvonorTVLayout.setVisibility(View.VISIBLE);
            View wechatDivider = rootView.findViewById(R.id.ic_wechat_divider);
            wechatDivider.setVisibility(View.VISIBLE);
            belvonorTVLayout.setOnClickListener(this::onBelvonorTvClick);
        }
    }

    /**
     * Request code 283 makes onActivityResult parse the banner config again and open its activity
     * when the result is OK.
     */
    private void onRankingLinkClick(LinkConfig linkConfig, View v) {
        Navigator.openActivityForResult(hostActivity, linkConfig.activityUrl, linkConfig.type, 283);
    }

    /**
     * Same target as onLevelClick, tracked under a different action.
     */
    private void onUserNameClick(View v) {
        if (getContext() != null) {
            String url = SettingsUtil.getUserLevelUrl(getContext());
            if (!TextUtils.isEmpty(url)) {
                Navigator.openWebPage("", url, getContext());
            }
        }
        trackClick("click-dm-user-home-name");
    }
    /**
     * Paints every view that depends on the user. A null user resets to the signed-out look with
     * zero balances. A real user fills name, avatar, frame label, level, balances and medals, may
     * show the level-up dialog and caches post, guide, follow and fan counts. The field is stored
     * first because click handlers and dialogs read it.
     */
    private void bindUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo == null) {
            userNameText.setText("");
            titleBarName.setText("");
            userAvatar.setUser(null);
            titleBarAvatar.setUser(null);
            loginText.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            uploadAvatarTips.setVisibility(View.GONE);
            degreeLayout.setVisibility(View.GONE);

            achievementMedalsParent.setVisibility(View.GONE);
            activityMedalsParent.setVisibility(View.GONE);

            // Balance texts come from string resources, which need an attached fragment.
            if (getContext() != null) {
                SpannableString s = new SpannableString(getString(R.string.dm_user_score, 0));
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                scoreText.setText(s);
                s = new SpannableString(getString(R.string.dm_user_gold, 0));
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goldText.setText(s);
                s = new SpannableString(getString(R.string.dm_user_gift_card, 0));
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftCardText.setText(s);
                if (getContext() != null && AppVariant.hasInviteFeature(getContext())) {
                    invitedCardText.setVisibility(View.VISIBLE);
                    s = new SpannableString(getString(R.string.dm_user_invited_card, 0));
                    s.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    invitedCardText.setText(s);
                } else {
                    invitedCardText.setVisibility(View.GONE);
                }
            }
        } else {
            userNameText.setText(userInfo.getName());
            titleBarName.setText(userInfo.getName());
            loginText.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);

            // The frame label follows whatever frame was last loaded; if the frame request has not
            // returned yet, the label stays hidden until loadAvatarFrame shows it.
            if (avatarFrame != null) {
                frameText.setVisibility(View.VISIBLE);
                frameText.setText(TextUtils.equals(avatarFrame.getWearStatus(), "worn") ? "已佩戴" : "+ 佩戴头像框");
            } else {
                frameText.setVisibility(View.GONE);
            }
            // Avatars are only set while the host activity is alive, since this can run from a
            // callback that arrives after the activity is destroyed.
            if (getActivity() != null && !getActivity().isDestroyed()) {
                userAvatar.setUser(userInfo);
                titleBarAvatar.setUser(userInfo);
            }
            if (TextUtils.isEmpty(userInfo.getAvatar())) {
                uploadAvatarTips.setVisibility(View.VISIBLE);
            } else {
                uploadAvatarTips.setVisibility(View.GONE);
            }

            // Keeps the slot shared with the reward button that onInviteSettingLoaded may have
            // made visible.
            if (inviteRewardButton.getVisibility() == View.VISIBLE) {
                kolButton.setVisibility(View.GONE);
            } else {
                // This reads the KOL state from the userInfo parameter.
                updateKolBadge(userInfo);
            }

            degreeLayout.setVisibility(View.VISIBLE);
            // VIP users get the VIP icon with empty text; everyone else gets the level icon and
            // the level string.
            if (userInfo.getVip()) { // VIP
                degreeIcon.setImageResource(R.drawable.belvonor_vip);
                degreeText.setText("");
            } else {    // LV
                degreeIcon.setImageResource(R.drawable.belvonor_lv_big);
                degreeText.setText(userInfo.getLevel());
            }
            if (getContext() != null) {
                SpannableString s = new SpannableString(getString(R.string.dm_user_score, userInfo.getScore()));
                // The bold span covers as many characters as the score has digits: score 1234
                // gives a span over characters 0 to 4, which marks the number only if the
                // formatted text begins with it.
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(userInfo.getScore()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                scoreText.setText(s);
                s = new SpannableString(getString(R.string.dm_user_gold, userInfo.getGold()));
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(userInfo.getGold()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goldText.setText(s);
                s = new SpannableString(getString(R.string.dm_user_gift_card, userInfo.getDisCardNum()));
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(userInfo.getDisCardNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftCardText.setText(s);
                if (getContext() != null && AppVariant.hasInviteFeature(getContext())) {
                    invitedCardText.setVisibility(View.VISIBLE);
                    s = new SpannableString(getString(R.string.dm_user_invited_card, userInfo.getInvitedCardNum()));
                    s.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(userInfo.getInvitedCardNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    invitedCardText.setText(s);
                } else {
                    invitedCardText.setVisibility(View.GONE);
                }

                KolCategory lastKolCategory = userInfo.getLastKolCategory();
                if (lastKolCategory != null) {
                    kolCategoryText.setVisibility(View.VISIBLE);
                    kolCategoryText.setText(lastKolCategory.getName());
                } else {
                    kolCategoryText.setVisibility(View.GONE);
                }

                ArrayList<AchievementMedal> achievementMedalsList = userInfo.getAchievementMedalsList();
                // removeAllViews before rebuilding keeps repeated binds from stacking chips.
                if (!achievementMedalsList.isEmpty()) {
                    achievementMedalsLayout.setVisibility(View.VISIBLE);
                    achievementMedalsLayout.setOnClickListener(v -> onMedalClick(userInfo, v));
                    achievementMedalsLayout.removeAllViews();

                    final int size = achievementMedalsList.size();
                    for (int i = 0; i < size; i++) {
                        // Each chip is built inside its own try, so one failing medal skips only
                        // itself.
                        try {
                            AchievementMedal medal = achievementMedalsList.get(i);
                            TextView imageView = new TextView(getContext());

                            final int padding = ScreenUtil.dpToPx(getContext(), 8);

                            imageView.setPadding(padding, 0, padding, 0);

                            // Chips are 25 dp tall with 8 dp side padding and a 5 dp gap before
                            // every chip but the first.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    ScreenUtil.dpToPx(getContext(), 25));

                            if (i != 0) {
                                lp.leftMargin = ScreenUtil.dpToPx(getContext(), 5);
                            }

                            imageView.setTextColor(Color.parseColor("#99000000"));
                            imageView.setTextSize(12);

                            imageView.setText(medal.medalName);
                            imageView.setGravity(Gravity.CENTER);

                            imageView.setBackgroundResource(R.drawable.radius_white_5dp_bg);

                            achievementMedalsLayout.addView(imageView, lp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    achievementMedalsLayout.setVisibility(View.GONE);
                }

                // The achievement block shows when there is a KOL category or at least one medal,
                // and never in simple mode.
                if ((lastKolCategory != null || !achievementMedalsList.isEmpty())
                        && !AppConfig.isSimpleMode) {
                    achievementMedalsParent.setVisibility(View.VISIBLE);
                } else {
                    achievementMedalsParent.setVisibility(View.GONE);
                }

                ArrayList<AchievementMedal> activityMedalsList = userInfo.getActivityMedalsList();
                // Activity medals need a non-empty list outside simple mode; the detail button
                // shows the count, so three medals give '3枚'.
                if (!activityMedalsList.isEmpty() && !AppConfig.isSimpleMode) {
                    activityMedalsParent.setVisibility(View.VISIBLE);

                    medalsDetailButton.setVisibility(View.VISIBLE);
                    medalsDetailButton.setText(activityMedalsList.size() + "枚");

                    activityMedalsParent.setOnClickListener(v -> onActivityMedalClick(userInfo, v));
                    activityMedalsLayout.removeAllViews();

                    final int size = activityMedalsList.size();
                    for (int i = 0; i < size; i++) {
                        try {
                            AchievementMedal medal = activityMedalsList.get(i);
                            ImageView imageView = new ImageView(getContext());

                            // Icons are 20 dp squares with the same 5 dp gaps, loaded from the 3x
                            // mini icon URL after being added to the row.
                            final int width = ScreenUtil.dpToPx(getContext(), 20);

                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    width, width);

                            if (i != 0) {
                                lp.leftMargin = ScreenUtil.dpToPx(getContext(), 5);
                            }

                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            activityMedalsLayout.addView(imageView, lp);
                            ImageLoader.loadImage(getContext(), imageView, medal.miniIconUrl3x);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    activityMedalsParent.setVisibility(View.GONE);
                }
            }

            // Runs on every bind; showLevelUpDialog filters out missing info, a hidden tab and a
            // repeat of the level already shown.
            showLevelUpDialog(userInfo.getLevelUpInfo());

            SharedPreferences.Editor sp = UserSession.getPreferences(hostActivity).edit();
            // Counts are stored under per-user keys. Example: user id 42 gives
            // "ID42BELVONOR_USER_POST_NUM". Each account on the device therefore keeps its own
            // values.
            sp.putInt("ID" + UserSession.getUserId() + "BELVONOR_USER_POST_NUM", userInfo.getPostNum());
            sp.putInt("ID" + UserSession.getUserId() + "BELVONOR_USER_GUIDES_NUM", userInfo.getGuideNum());
            sp.putInt("ID" + UserSession.getUserId() + "BELVONOR_USER_FOLLOW_NUM", userInfo.getFollowNum());
            sp.putInt("ID" + UserSession.getUserId() + "BELVONOR_USER_FANS_NUM", userInfo.getFansNum());
            sp.apply();
        }
    }

    private void onRecommendClick(View v) {
        if (getContext() != null) {
            Navigator.openRecommend(getContext());
        }
        trackClick("click-dm-user-home-recommend");
    }

    private void onGuideClick(View v) {
        if (getContext() != null) {
            Navigator.openGuide(getContext());
        }
        trackClick("click-dm-user-home-guide");
    }

    private void onRecentViewedClick(View v) {
        openUserHistory();
        trackClick("click-dm-user-home-recentview");
    }

    private void onKolButtonClick(View v) {
        if (getContext() != null) {
            String url = SettingsUtil.getKolUrlForContext(getContext());
            if (!TextUtils.isEmpty(url)) {
                Navigator.openWebPage("", url, getContext());
            }
        }
        trackClick("click-dm-user-home-right-kol");
    }

    /**
     * KOL users see the KOL label. Others get the apply label at level 5 or higher with content in
     * the last 30 days: 30L*24*60*60*1000 is 2,592,000,000 ms, which is beyond int range, so the
     * long literal matters. A user at level 4, or whose last post was 31 days ago, gets no button.
     */
    private void updateKolBadge(@NonNull UserInfo userInfo) {
        if (userInfo.isKol()) {
            kolButton.setVisibility(View.VISIBLE);
            kolButton.setText("KOL");
        } else if (userInfo.getLevelInInt() >= 5 && System.currentTimeMillis() - userInfo.getLatestUgcTime() <= 30L * 24 * 60 * 60 * 1000) {
            kolButton.setVisibility(View.VISIBLE);
            kolButton.setText("KOL申请");
        } else {
            kolButton.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the handler from onLoginStatusChanged on logout, so the reset runs after the
     * current message.
     */
    private void clearUserInfo() {
        bindUserInfo(null);
    }

    @Override
    public void onBindSuccess(UserInfo userInfo) {
        bindUserInfo(userInfo);
        ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(hostActivity) ? "绑定成功" : "Connected");
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        bindUserInfo(userInfo);
        ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(hostActivity) ? "解除绑定成功" : "Disconnected");
    }

    /**
     * Fades the title bar in as the big avatar scrolls away. alphaTop is the avatar's vertical
     * midpoint after the scroll; while it is at or below the top edge, the bar stays transparent
     * and search stays visible.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == scrollOffset) return;
        scrollOffset = verticalOffset;
        int top = userAvatar.getTop();
        int h = userAvatar.getHeight();
        int alphaTop = h / 2 + top + verticalOffset;
        if (alphaTop >= 0) {
            titleBar.setBackgroundColor(Color.argb(0, 250, 250, 250)); //#fafafa
            titleBarAvatar.setAlpha(0);
            titleBarName.setAlpha(0);
            searchButton.setVisibility(View.VISIBLE);
        } else {
            // Alpha runs from 0 when the midpoint reaches the top to 1 when the avatar has moved
            // up by its full height. For top 100, height 80 and offset -150: alphaTop is -10,
            // alpha is 50*2/80-1 = 0.25, the background alpha is 63, and search hides because 0.25
            // is at least 0.2. Values past 1 are clamped.
            float alpha = -(float) (top + verticalOffset) * 2 / h - 1;
            alpha = alpha > 1 ? 1 : alpha;
            titleBar.setBackgroundColor(Color.argb((int) (alpha * 255), 250, 250, 250));
            titleBarAvatar.setAlpha(alpha);
            titleBarName.setAlpha(alpha);
            if(alpha<0.2f) searchButton.setVisibility(View.VISIBLE);
            else searchButton.setVisibility(View.GONE);

        }
    }

    /**
     * The share sheet is anchored on the root view; share results come back through
     * onActivityResult.
     */
    private void onRecommendAppClick(View v) {
        ShareHelper.create(getActivity()).showRecommend(rootView);
        trackClick("click-dm-user-home-share");
    }

    /**
     * Request code 263 opens the orders page after login.
     */
    private void onOrderClick(View view) {
        if (UserSession.isLoggedIn()) {
            openMyOrders();
        } else {
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 263);
        }
        trackClick("click-dm-user-home-order");
    }

    /**
     * Request code 284 opens the local shopping cart after login.
     */
    private void onCartClick(View view) {
        if (UserSession.isLoggedIn()) {
            startActivity(new Intent(hostActivity, LocalShoppingCarActivity.class));
        } else {
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 284);
        }
        trackClick("click-dm-user-home-cart");
    }

    private void onRewardMallClick(View view) {
        Intent intent = new Intent(hostActivity, WapStoreAct.class);
        startActivity(intent);
        trackClick("click-dm-user-home-rewardmall");
    }

    /**
     * Passes the cached response when one exists; after a login with code 270, onActivityResult
     * builds the same intent.
     */
    private void onAccountSettingClick(View v) {
        if (UserSession.isLoggedIn()) {
            Intent intent = new Intent(hostActivity, UserCenterActivity.class);
            if (userInfoResponse != null) {
                intent.putExtra("key_user_info", userInfoResponse);
            }
            startActivity(intent);
        } else {
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 270);
        }
        trackClick("click-dm-user-home-accountsetting");
    }

    /**
     * Passes the cached blacklist count, which UserBlackStateEvent keeps current in onLoginEvent;
     * without a bound user the extra is left out.
     */
    private void onGeneralSettingClick(View v) {
        Intent intent = new Intent(hostActivity, SetActivity.class);
        if (userInfo != null) {
            intent.putExtra("black_list_num", userInfo.getBlackListNum());
        }
        startActivity(intent);
        trackClick("click-dm-user-home-generalsetting");
    }

    /**
     * Builds a diagnostic mail body: app name, device model, network type, channel, version name
     * and code and SDK level, each after a newline and slash, plus user id, name and device id
     * when signed in. UK builds use a different address.
     */
    private void onFeedbackClick(View v) {
        if (getContext() == null) return;
        StringBuilder sb = new StringBuilder(getResources().getString(R.string.app_name_EN));
        sb.append("\n /");
        sb.append(DeviceUtil.getDeviceModel(getContext()));
        sb.append("\n /");
        sb.append(DeviceInfo.getNetworkType(getContext()));
        sb.append("\n /");
        sb.append(App.channelName);
        sb.append("\n /");
        sb.append(PackageUtil.getVersionName(getContext()));
        sb.append("\n /");
        sb.append(PackageUtil.getVersionCode(getContext()));
        sb.append("\n /");
        sb.append(Build.VERSION.SDK_INT);
        if (UserSession.isLoggedIn()) {
            sb.append("\n /");
            sb.append(UserSession.getUserId());
            sb.append("/");
            sb.append(UserSession.getUserName());
            sb.append("/");
            sb.append(DeviceUtil.getDeviceId(getContext()));
        }
        String email = "android@feedback.example";

        if (AppVariant.isUk(getContext())) {
            email = "support@feedback-uk.example";
        }

        Intent intent = IntentFactory.createEmailIntent(getContext(),
                SettingsUtil.isComNewsChEnabledForContext(getContext()) ? "意见反馈" : "Feedback", email,
                null, sb.toString());

        // When IntentFactory returns null, a one-button dialog shows the address instead; both of
        // its callbacks are empty.
        if (intent == null) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "one") {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            };
            confirmDialog.setMessage(requireContext().getString(R.string.dialog_content_no_email_support, email));
            confirmDialog.setTitle("意见反馈");
            confirmDialog.show();
        } else {
            startActivity(intent);
        }
        trackClick("click-dm-user-home-suggest");
    }

    private void onBusinessCooperationClick(View v) {
        if (getContext() != null) {
            Navigator.openWebPage("", SettingsUtil.getBusinessCooperationUrl(getContext()), getContext());
        }
        trackClick("click-dm-user-home-businesscooperation");
    }

    private void onMoreClick(View v) {
        startActivity(new Intent(hostActivity, MoreActivity.class));
        trackClick("click-dm-user-home-more");
    }

    /**
     * Bottom sheet with an open and a cancel button; open shows a toast built from a string
     * resource and closes the sheet, cancel only closes it. The tap is tracked even when detached.
     */
    private void showWechatDialog(View anchorView) {
        if (getContext() != null) {
            BottomSheetDialog bottomSheet = new BottomSheetDialog(getContext());
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_open_wechat, null, false);
            TextView tipsTextView = contentView.findViewById(R.id.tips);
            tipsTextView.setText("微信号已复制，请打开微信「搜索公众号」");
            TextView openButton = contentView.findViewById(R.id.btn_open_wechat);
            TextView cancelButton = contentView.findViewById(R.id.btn_cancel);
            openButton.setOnClickListener((View view) -> openWechatOfficialAccount(bottomSheet, view));
            cancelButton.setOnClickListener((View view) -> dismissWechatDialog(bottomSheet, view));
            bottomSheet.setContentView(contentView);
            bottomSheet.show();
        }
        trackClick("click-dm-user-home-wechat");
    }

    private void openWechatOfficialAccount(BottomSheetDialog bottomSheet, View anchorView) {
        ToastUtils.show(getContext(), getString(R.string.wechat_official_account), 0);
        if (bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
    }

    private static void dismissWechatDialog(BottomSheetDialog bottomSheet, View anchorView) {
        bottomSheet.dismiss();
    }

    /**
     * Paints one card and advances the matching index, so each call shows the next item. It hides
     * the board when homeData is null or both lists are empty.
     */
    private void showRankingDeal() {
        if (homeData != null) {
            int itemCount = (homeData.deals != null ? homeData.deals.size() : 0) + (homeData.spList != null ? homeData.spList.size() : 0);

            if (itemCount <= 0) {
                rankingBoard.setVisibility(View.GONE);
                return;
            }

            rankingBoard.setVisibility(View.VISIBLE);

            // alternate between special products and deals while both lists have items
            boolean showSp = homeData.spList != null && homeData.spList.size() > 0
                    && (showSpecialDeal || homeData.deals == null || homeData.deals.size() == 0);

            // Order with 2 specials and 2 deals, starting fresh: special No. 1, deal No. 1,
            // special No. 2, deal No. 2, then both wrap. With no deals every card is a special;
            // with no specials every card is a deal, and itemCount above zero guarantees one
            // exists.
            if (showSp) {
                showSpecialDeal = false;
                // Checked before use because a reload can shrink the list below the saved
                // position.
                if (spIndex >= homeData.spList.size()) {
                    spIndex = 0;
                }
                final ProductDetail2 productDetail = homeData.spList.get(spIndex);

                // The label shows a one-based rank, so index 0 is No. 1.
                String text = "抢好货Top榜 No. " + (spIndex + 1);
                rankingDealLabel.setText(text);
                if (getContext() != null) {
                    String url = productDetail.imgUrl;
                    url = ImageUrlUtil.resize(url, 300, ImageUrlUtil.MODE_FIT);
                    ImageLoader.loadImageWithOptions(getContext(), rankingDealCover, url, avatarRequestOptions);
                }

                rankingDealTitle.setText(productDetail.getDisplayTitle());

                // With a discount, the discounted price and currency fill the main slot and the
                // original price sits beside it when present. Without one, the original price
                // moves into the main slot and the second slot hides.
                if (!TextUtils.isEmpty(productDetail.discountPrice)) {
                    text = productDetail.discountCurrencyType + productDetail.discountPrice;
                    rankingDealPrice.setVisibility(View.VISIBLE);
                    rankingDealPrice.setText(text);
                    if (!TextUtils.isEmpty(productDetail.originalPrice)) {
                        rankingDealOriginalPrice.setVisibility(View.VISIBLE);
                        text = productDetail.originalCurrencyType + productDetail.originalPrice;
                        rankingDealOriginalPrice.setText(text);
                    } else {
                        rankingDealOriginalPrice.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.isEmpty(productDetail.originalPrice)) {
                    rankingDealOriginalPrice.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(productDetail.originalPrice)) {
                        rankingDealPrice.setVisibility(View.VISIBLE);
                        text = productDetail.originalCurrencyType + productDetail.originalPrice;
                        rankingDealPrice.setText(text);
                    } else {
                        rankingDealPrice.setVisibility(View.GONE);
                    }
                } else {
                    rankingDealPrice.setVisibility(View.GONE);
                    rankingDealOriginalPrice.setVisibility(View.GONE);
                }

                // Store name shows only for specials that have one.
                if (!TextUtils.isEmpty(productDetail.storeName)) {
                    rankingStoreText.setVisibility(View.VISIBLE);
                    rankingStoreText.setText(productDetail.storeName);
                } else {
                    rankingStoreText.setVisibility(View.GONE);
                }

                // Advanced after painting and wrapped, so spIndex always points at the next
                // special.
                spIndex++;
                if (spIndex >= homeData.spList.size()) {
                    spIndex = 0;
                }
            } else {
                showSpecialDeal = true;

                // Same check for deals, because the list may have shrunk since the last card.
                if (dealIndex >= homeData.deals.size()) {
                    dealIndex = 0;
                }
                // This label is built from dealIndex after the bounds check above.
                String text = "折扣排行榜 No. " + (dealIndex + 1);
                rankingDealLabel.setText(text);
                final DealWithStore deal = homeData.deals.get(dealIndex);

                if (getContext() != null) {
                    String url = deal.imgUrl;
                    url = ImageUrlUtil.resize(url, 320, ImageUrlUtil.MODE_FIT);
                    ImageLoader.loadImageWithOptions(getContext(), rankingDealCover, url, avatarRequestOptions);
                }

                rankingDealTitle.setText(deal.title);

                // titleEx, when present, replaces both prices; otherwise price and list price are
                // shown as given.
                if (!TextUtils.isEmpty(deal.titleEx)) {
                    rankingDealPrice.setVisibility(View.VISIBLE);
                    rankingDealPrice.setText(deal.titleEx);
                    rankingDealOriginalPrice.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(deal.price)) {
                    rankingDealPrice.setVisibility(View.VISIBLE);
                    rankingDealPrice.setText(deal.price);
                    if (!TextUtils.isEmpty(deal.listPrice)) {
                        rankingDealOriginalPrice.setVisibility(View.VISIBLE);
                        rankingDealOriginalPrice.setText(deal.listPrice);
                    } else {
                        rankingDealOriginalPrice.setVisibility(View.GONE);
                    }
                } else {
                    rankingDealPrice.setVisibility(View.GONE);
                    rankingDealOriginalPrice.setVisibility(View.GONE);
                }

                // Deals never show a store line on this card.
                rankingStoreText.setVisibility(View.GONE);

                // Advanced and wrapped the same way as spIndex.
                dealIndex++;
                if (dealIndex >= homeData.deals.size()) {
                    dealIndex = 0;
                }
            }
        } else {
            rankingBoard.setVisibility(View.GONE);
        }
    }

    /**
     * Two phases of 250 ms. First the cover fades out while the detail turns 0 to 90 degrees on X,
     * ending edge-on. When the fade-out ends, showRankingDeal swaps the content. Then the cover
     * fades in while the detail turns 270 to 360, which looks like -90 to 0. The whole flip takes
     * 500 ms, well inside the 3500 ms tick.
     */
    private void animateRankingFlip() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator topHide = ObjectAnimator.ofFloat(rankingDealCover, "alpha", 1f, 0f);
        topHide.setDuration(250);
        topHide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showRankingDeal();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator topShow = ObjectAnimator.ofFloat(rankingDealCover, "alpha", 0f, 1f);
        topShow.setDuration(250);

        ObjectAnimator bottomHide = ObjectAnimator.ofFloat(rankingDealDetail, "rotationX", 0, 90);
        bottomHide.setDuration(250);
        ObjectAnimator bottomShow = ObjectAnimator.ofFloat(rankingDealDetail, "rotationX", 270, 360);
        bottomShow.setDuration(250);

        // playSequentially orders the two fades, and each playTogether ties a rotation to its
        // fade, which gives the two phases.
        set.playSequentially(topHide, topShow);
        set.playTogether(topHide, bottomHide);
        set.playTogether(topShow, bottomShow);

        set.start();
    }

    private void onBelvonorTvClick(View v) {
        if (getContext() != null) {
            Navigator.openUrl("https://tv.example/channel", getContext());
        }
        trackClick("click-dm-user-home-dealmoontv");
    }

    @Override
    public void onRequestResult(Object result, Object tag) {
        if ("reloaduserinfo".equals(tag)) {
            if (result instanceof UserApiResponse) {
                userInfoResponse = (UserApiResponse) result;
                handleUserInfoResponse();
            }
        } else if ("request_sign_in_info".equals(tag)) {
            if (result instanceof SignInInfoResponse) {
                SignInInfoResponse response = (SignInInfoResponse) result;
                Resources resources;
                // Falls back to the fragment's own resources when no host activity is stored.
                if (hostActivity != null) {
                    resources = hostActivity.getResources();
                } else {
                    resources = getResources();
                }
                // Shows the signed-in look only when the punch card base exists and reports being
                // on; any missing part shows the sign-in look.
                if (response.getResponseData() != null && response.getResponseData().getPunchCardBase() != null
                        && response.getResponseData().getPunchCardBase().isOnPunchCard()) {
                    signInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_signed_in, 0, 0, 0);
                    signInButton.setText(resources.getString(R.string.sign_in_success));
                } else {
                    signInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_sign_in, 0, 0, 0);
                    signInButton.setText(resources.getString(R.string.sign_in));
                }
            }
        } else if ("request_update_avatar".equals(tag)) {
            // Dismissed first, so the loading indicator closes for every result, including ones of
            // an unexpected type.
            dismissLoading();
            if (result instanceof UserApiResponse) {
                userInfoResponse = (UserApiResponse) result;
                // Success saves the new user into the session and updates both avatars; the frame
                // is marked as having an avatar, so onAvatarFrameClick stops asking the user to
                // set one.
                if (userInfoResponse.isSuccess() && userInfoResponse.getResponseData() != null && userInfoResponse.getResponseData().getUserInfo() != null) {
                    UserSession.saveUserInfo(userInfoResponse.getResponseData().getUserInfo());
                    userAvatar.setUser(userInfoResponse.getResponseData().getUserInfo());
                    titleBarAvatar.setUser(userInfoResponse.getResponseData().getUserInfo());
                    if (avatarFrame != null) {
                        avatarFrame.setHasAvatar(true);
                    }
                    ToastUtil.show("头像修改成功");
                } else {
                    // Result code 1039 also sets that flag; the server's tips are shown as a
                    // toast.
                    if (userInfoResponse.getResultCode() == 1039 && avatarFrame != null) {
                        avatarFrame.setHasAvatar(true);
                    }
                    ToastUtil.show(userInfoResponse.getTips());
                }
            }
        }
    }

    /**
     * A successful answer with a user is bound. Otherwise the server's tip is shown when present,
     * and result code 1004 opens login and logs the session out.
     */
    private void handleUserInfoResponse() {
        if (userInfoResponse == null) {
            return;
        }
        if (userInfoResponse.isSuccess() && userInfoResponse.getResponseData() != null && userInfoResponse.getResponseData().getUserInfo() != null) {
            bindUserInfo(userInfoResponse.getResponseData().getUserInfo());
        } else {
            if (!TextUtils.isEmpty(userInfoResponse.getTips())) {
                ToastUtil.show(userInfoResponse.getTips());
            }
            if (userInfoResponse.getResultCode() == 1004) {
                startActivity(new Intent(hostActivity, LoginActivity.class));
                UserSession.logout(hostActivity);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are handled first and inside a try, so a failure there cannot block the
        // login follow-ups below.
        try {
            ShareHelper.create(getActivity()).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only RESULT_OK continues. Each request code reopens the target of the tap that started
        // the login; 263 from onOrderClick, for example, leads to openMyOrders.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 257) {
                openOrderPage();
            } else if (requestCode == 258) {
                Navigator.openUserProfile(getContext(), UserSession.getUserId());
            } else if (requestCode == 260) {
                Navigator.openFollowList(hostActivity);
            } else if (requestCode == 259) {
                Navigator.openPublish(hostActivity);
            } else if (requestCode == 262) {
                Navigator.openFavorites(hostActivity);
            } else if (requestCode == 263) {
                openMyOrders();
            } else if (requestCode == 265) {
                Intent intent = new Intent(hostActivity, PribeNexListActivity.class);
                intent.putExtra("userid", UserSession.getUserIdForContext(hostActivity));
                startActivity(intent);
            } else if (requestCode == 266) {
                openProductReviews();
            } else if (requestCode == 270) {
                Intent intent = new Intent(hostActivity, UserCenterActivity.class);
                if (userInfoResponse != null) {
                    intent.putExtra("key_user_info", userInfoResponse);
                }
                startActivity(intent);
            } else if (requestCode == 271) {
                startActivity(new Intent(hostActivity, PribeNexDraftListActivity.class));
            } else if (requestCode == 4096) {
                String imgPath;
                // Assigns and tests the path in one condition; a missing extra or an empty path
                // skips the upload.
                if (data != null && !TextUtils.isEmpty(imgPath = data.getStringExtra("imagepath"))) {
                    try { // 把用户选取的图片用base64加密传给服务器
                        File st = new File(imgPath);
                        Bitmap bitmap;
                        // try-with-resources closes the stream even when decoding throws; a null
                        // bitmap means the file could not be decoded, and nothing is uploaded.
                        try (FileInputStream fis = new FileInputStream(st)) {
                            bitmap = BitmapFactory.decodeStream(fis);
                        }
                        if (bitmap != null) {
                            uploadAvatar(bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }  else if (requestCode == 281) {
                InviteRecordActivity.start(hostActivity);
            } else if (requestCode == 282) {
                NewUserRewardActivity.start(hostActivity);
            } else if (requestCode == 283) {
                LinkConfig linkConfig = JSON.parseObject(SettingsUtil.getReportBannerConfig(hostActivity), LinkConfig.class);
                if (linkConfig != null) {
                    Navigator.openActivity(hostActivity, linkConfig.activityUrl, linkConfig.type);
                }
            }else if (requestCode == 284) {
                startActivity(new Intent(hostActivity, LocalShoppingCarActivity.class));
            }
        }
    }

    /**
     * Ignored until a frame has loaded; a user without an avatar gets a toast and no dialog,
     * though the tap is still tracked.
     */
    private void onAvatarFrameClick(View view) {
        if (avatarFrame != null) {
            trackClick("click-dm-user-home-image-frame");
            if (!avatarFrame.isHasAvatar()) {
                ToastUtil.show("请设置头像");
                return;
            }
            showAvatarFrameDialog(avatarFrame);
        }
    }

    /**
     * Shows loading, then asks the repository to wear the chosen frame on the IO scheduler; the
     * outcome comes back on the main thread in onWearFrameResult or onWearFrameError.
     */
    private void wearAvatarFrame(String avatarFrameId) {
        if (getContext() == null) return;

        trackClick("click-dm-user-home-popup-wear");

        showLoading();
        Disposable disposable = FavoritesRepository
                .getInstance(getContext())
                .wearAvatarFrame(avatarFrameId)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onWearFrameResult, this::onWearFrameError);
        disposables.add(disposable);
    }

    /**
     * Closes the loading indicator and shows the same failure toast as an unsuccessful response.
     */
    private void onWearFrameError(Throwable throwable) throws Throwable {
        dismissLoading();
        ToastUtil.show("佩戴失败");
        throwable.printStackTrace();
    }

    private void restartRankingTimer() {
        toggleRankingTimer(true);
    }
    private void pauseRankingTimer() {
        toggleRankingTimer(false);
    }

    /**
     * Request code 282 opens the new-user reward screen after login.
     */
    private void onNewUserRewardClick(View view) {
        if (!UserSession.isLoggedIn()) {
            startActivityForResult(new Intent(getContext(), LoginActivity.class), 282);
        } else {
            startActivity(new Intent(hostActivity, NewUserRewardActivity.class));
        }
    }

    /**
     * Request code 281 opens the invite record after login.
     */
    private void onInviteGiftClick(View view) {
        if (UserSession.isLoggedIn()) {
            InviteRecordActivity.start(hostActivity);
        } else {
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 281);
        }
    }

    /**
     * The tracking label carries the user id when signed in; user id 42 gives
     * 'yh:42|pf:android|pgn:userhome', while signed out gives 'yh:|pf:android|pgn:userhome'.
     */
    private void onKolIconClick(View view) {
        String url = SettingsUtil.getKolUrl();
        if (!TextUtils.isEmpty(url) && getContext() != null) {
            Navigator.openWebPage("", url, getContext());
        }
        String label = "yh:" + (UserSession.isLoggedIn() ? UserSession.getUserId() : "") + "|pf:android|pgn:userhome";
        AnalyticsEvent event = new AnalyticsEvent();
        event.site = "dm";
        event.page = "user";
        AnalyticsTracker.EventSender.sendClick("dm-user-click", "click-dm-user-home-kol", label, event);
    }

    /**
     * Inner class so it can call back into this fragment. It listens for the 'loginstatechange'
     * action and passes status 0, since onLoginStatusChanged reads the real state from
     * UserSession.
     */
    class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("loginstatechange".equals(action)) {
                onLoginStatusChanged(0);
            }
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts from inside the app arrive;
     * onDestroyView unregisters it.
     */
    private void registerLoginReceiver() {
        loginStateReceiver = new LoginStateReceiver();
        IntentFilter lif = new IntentFilter();
        lif.addAction("loginstatechange");
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(loginStateReceiver, lif);
    }

    /**
     * Ignores the status value. When signed in it reloads user and sign-in info, plus the frame in
     * invite builds. When signed out it posts clearUserInfo to the handler instead of running it
     * directly. Invite settings reload in both states, so the reward button wording follows the
     * login state.
     */
    @Override
    protected void onLoginStatusChanged(int status) {
        if (UserSession.isLoggedIn()) {
            reloadUserInfo();
            requestSignInInfo();

            if (getContext() != null) {
                if (AppVariant.hasInviteFeature(getContext())) {
                    loadAvatarFrameData();
                }
            }
        } else {
            handler.post(this::clearUserInfo);
        }

        if (getContext() != null) {
            if (AppVariant.hasInviteFeature(getContext())) {
                loadInviteSettings();
            }
        }
    }

    private void onGiftCardClick(View v) {
        openConfiguredUrl();
        trackClick("click-dm-user-home-card");
    }

    @Override
    public void onRefresh() {

    }

    private void onInvitedCardClick(View v) {
        openConfiguredUrl();
        trackClick("click-dm-user-home-card");
    }

    private void onBonusClick(View v) {
        openConfiguredUrl();
        trackClick("click-dm-user-home-bonus");
    }

    private void onLevelClick(View v) {
        if (getContext() != null) {
            String url = SettingsUtil.getUserLevelUrl(getContext());
            if (!TextUtils.isEmpty(url)) {
                Navigator.openWebPage("", url, getContext());
            }
        }
        trackClick("click-dm-user-home-level");
    }

    /**
     * Skipped in simple mode, where the board is hidden; results go to onHomeDataLoaded on the
     * main thread and errors to onHomeLoadError.
     */
    public void loadRanking() {
        if (AppConfig.isSimpleMode) return;

        Context context = getContext();
        if (context == null) {
            return;
        }
        Disposable disposable = FavoritesRepository
                .getInstance(context)
                .loadHomeData()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onHomeDataLoaded, this::onHomeLoadError);
        disposables.add(disposable);
    }

    /**
     * Sent from every refreshContent, which runs on each visible resume and each un-hide.
     */
    public void trackPageView() {
        AnalyticsEvent event = new AnalyticsEvent();
        event.site = "dm";
        event.page = "user";
        AnalyticsTracker.EventSender.sendPageView("dm-user-home", event);
    }

    /**
     * Every tap on this page shares the site, page and label built for userhome; only the action
     * string tells the taps apart.
     */
    public void trackClick(String action) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.site = "dm";
        event.page = "user";
        AnalyticsTracker.EventSender.sendClick("dm-user-click", action, AnalyticsParams.buildLabel("userhome"), event);
    }

}
