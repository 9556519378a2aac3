/*
 * Shows one user's profile page: a collapsing header, a title bar that fades in as the app bar
 * scrolls, a tab strip with one child page per tab, and a share panel. The user is loaded through
 * an activity-scoped view model, and its LiveData result reaches bindUserInfo. bindUserInfo builds
 * tab keys and titles, then child fragments in the same order, then binds the pager. Bus events
 * for follow, block, avatar edit, background, deleted moments and user info arrive on the main
 * thread and update the cached userInfo and views in place. Avatar upload and the
 * login-then-report flow come back through onActivityResult, using request codes 4096 and 21006.
 */
package com.draleren.expressnews.user.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApiResponse;
import com.belvonor.android.databinding.UserProfileFragmentBinding;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.ConfirmDialog;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.pribenex.tagdetail.PribeNexFragment;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.user.LoginActivity;

import de.com.belvonor.android.R;

import app.analytics.AnalyticsLogger;
import app.model.share.UserInfo;
import app.model.share.UserProfile;
import app.route.Navigator;
import app.route.WeChatShare;
import app.ui.header.UserProfileHeaderController;
import app.util.AppVariant;
import app.util.ClipboardUtil;
import app.util.MagicIndicatorHelper;
import util.FeatureFlags;
import app.util.ScreenUtil;
import util.ShareRewardHelper;

import userevents.UserAvatarEditEvent;
import userevents.UserBackgroundEvent;
import userevents.UserBlackStateEvent;
import userevents.UserFollowEvent;
import event.UserInfoEvent;

import sharepopup.SharePopupMenu;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import toast.ToastUtil;

import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.tauth.IUiListener;

import moment.MomentDeletedEvent;

import com.facebook.share.Sharer;

import report.ReportDialog;

import follow.FollowClickListener;

import share.ShareTexts;

import router.SourceRouter;
import shareplatform.SharePlatform;
import shareplatform.SharePlatformItem;

import account.UserSession;

import codec.Base64Util;
import image.ImageUrlUtil;
import io.reactivex.rxjava3.schedulers.Schedulers;
import repository.FavoritesRepository;
import bus.EventBus;
import facebookshare.FacebookShareHelper;
import permission.PermissionUtil;
import config.AppConfig;
import executor.TaskExecutor;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Lifecycle order matters. onAttach sets userApi and activity, and onCreate reads the arguments.
 * onCreateView inflates the binding and runs initPage, which creates headerView. onViewCreated
 * dereferences headerView, so it must run after that.
 */
public class UserProfileFragment extends BaseSimpleFragment {
    /**
     * Replaced in onCreate by the "userId" argument, which can be null when the key is absent.
     * Replaced again by the loaded user's id in bindUserInfo.
     */
    private String userId = "";
    /**
     * Taken from arguments and passed to every load request. setupViewPager declares a local of
     * the same name, so this field is not touched there.
     */
    private String userName;
    /**
     * Tab key requested by the caller. indexOfTab maps it to a pager position, and null or an
     * unknown key lands on the events tab.
     */
    private String initialPage;

    /**
     * Captured in onAttach. Used for the header controller, resources, swipe-back control and
     * finishing the screen.
     */
    private Activity activity;
    private UserApi userApi;
    private UserProfileFragmentBinding binding;
    private AnalyticsLogger statsTracker;
    /**
     * Created in initTopView and set to null in onDestroyView. Loads, binds and reloads the user.
     */
    private UserProfileHeaderController headerView;
    /**
     * Holds the bus subscription and any block, unblock or Weibo share requests. clear() in
     * onDestroyView disposes them but keeps the container usable, so the next onViewCreated can
     * add again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Maps pager position to tab key, filled by buildTabs. indexOfValue returns the position, or
     * -1 when the tab is absent.
     */
    private final SparseArrayCompat<String> tabKeys = new SparseArrayCompat<>();
    /**
     * Base tab labels. tabTitles has the same length and holds the shown labels, with counts
     * appended by updateTabCount.
     */
    private String[] tabNames;
    private String[] tabTitles;
    /**
     * Built by setupViewPager in exactly the order buildTabs used for tabKeys, so the adapter's
     * position N matches tabTitles[N].
     */
    private ArrayList<Fragment> fragments;

    /**
     * Latest loaded user. Bus events mutate its follow, block, background and count fields in
     * place.
     */
    private UserInfo userInfo;

    /**
     * Created lazily by showSharePanel. Row 0 holds the main platforms and row 1 holds copy, SMS,
     * email, blacklist and report.
     */
    private SharePopupMenu sharePopupMenu;

    /**
     * Last app bar offset seen, so repeated callbacks with an unchanged offset are ignored.
     */
    private int lastOffset = 0;
    /**
     * 0 means the title bar and header avatar have not been measured yet. onOffsetChanged measures
     * them once on first use.
     */
    private int titleBarHeight = 0;
    private int headerTop;
    private int headerHeight;

    /**
     * Set to null whenever the share panel opens. QQ and Facebook success callbacks call
     * onShareSuccess only when it is non-null.
     */
    private ShareRewardHelper shareDialog;
    /**
     * Recreated for every QQ or Qzone share. showQqShare and showQzoneShare read it after it is
     * set.
     */
    private Tencent qqShareApi;
    /**
     * Shared by QQ and Qzone shares. Only completion has an effect; warnings, errors and cancels
     * are ignored.
     */
    private final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object uiError) {
            if (shareDialog != null) {
                shareDialog.onShareSuccess();
            }
        }

        @Override
        public void onWarning(int httpStatusCode) {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // UserApi is built with the attach context. It is used only for the avatar upload, and
        // results come back to onApiSuccess or onApiError.
        userApi = new UserApi(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built without newInstance. The fields then keep
        // their defaults: "" for userId and null for the rest.
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("userId");
            userName = args.getString("user_name");
            initialPage = args.getString("page");
        }

        // Used by trackPageView on every resume.
        statsTracker = new AnalyticsLogger(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root view itself.
        binding = UserProfileFragmentBinding.inflate(inflater, container, false);
        // Must run after the binding exists, because initPage touches its views and creates
        // headerView, which onViewCreated needs below.
        initPage(0);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is scoped to the host activity, so other fragments there share it and it
        // outlives this view. The factory runs only when no instance exists yet, and passes the
        // screen width, 0 and the cover image mode.
        UserProfileViewModel viewModel = new ViewModelProvider(requireActivity(),
                new ViewModelProvider.Factory() {
                    @NonNull
                    @Override
                    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                        // Throws NullPointerException with this message if the fragment is
                        // detached when the view model is first created.
                        Objects.requireNonNull(getContext(), "Context is Null.");
                        return (T) new UserProfileViewModel(
                                ScreenUtil.getScreenWidth(getContext()), 0, ImageUrlUtil.MODE_COVER);
                    }
                }).get(UserProfileViewModel.class);
        // Observed with the view lifecycle owner, so delivery stops after onDestroyView sets
        // binding to null.
        viewModel.getUserInfo().observe(getViewLifecycleOwner(), this::bindUserInfo);
        if (getContext() != null) {
            // The load is skipped when detached. The observer stays registered, so the result
            // arrives later through bindUserInfo.
            viewModel.loadUser(getContext(), userId, userName);
        }
        // The header binds the same view model. loadData reloads the user later through
        // headerView.loadUser.
        headerView.bindViewModel(viewModel, this);

        // The bus stream is observed on the main thread because onEvent touches views. After an
        // error, Rx ends the subscription, so later bus events are not seen until the view is
        // recreated.
        disposables.add(
                EventBus.getInstance().toObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onEvent, Throwable::printStackTrace)
        );
    }

    /**
     * Dismisses the share panel and sends logged-out users to login. An already blocked user is
     * unblocked right away; otherwise a confirm dialog asks before blocking. Either result is
     * posted as a UserBlackStateEvent, which onEvent handles to update the UI. Does nothing when
     * userInfo is null.
     */
    private void toggleBlacklist() {
        SharePopupMenu popupMenu = this.sharePopupMenu;
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        Context context = getContext();
        if (context == null) {
            return;
        } else if (!UserSession.isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            return;
        }

        if (userInfo != null) {
            if (userInfo.isBlack()) {
                showProgressDialog();
                // The request runs on the IO scheduler and resolves on the main thread. The
                // progress dialog is hidden on success and on error.
                Disposable d = FavoritesRepository.getInstance(context).unblockUser(userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onBlacklistResult,
                                this::onLoadError
                        );
                disposables.add(d);
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(context) {
                    @Override
                    public void onConfirm() {
                        UserProfileFragment.this.showProgressDialog();
                        // The this::onBlockResult and this::onBlockError references below point to
                        // the dialog's own private methods, not the fragment's.
                        Disposable d = FavoritesRepository.getInstance(context).blockUser(userId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        this::onBlockResult,
                                        this::onBlockError
                                );
                        disposables.add(d);
                    }

                    private void onBlockResult(ApiResponse result) throws Throwable {
                        // On success, posts blocked=true. The same bus delivers the event back to
                        // this fragment's onEvent, which updates the header, the panel and the
                        // follow button.
                        if (result.isSuccess()) {
                            EventBus.getInstance().post(new UserBlackStateEvent(userId, true, userInfo));
                        }
                        UserProfileFragment.this.hideProgressDialog();
                    }

                    // A failed block only hides the progress dialog. No message is shown.
                    private void onBlockError(Throwable e) throws Throwable {
                        UserProfileFragment.this.hideProgressDialog();
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                Resources resources = context.getResources();
                confirmDialog.setContent(resources.getString(R.string.add_to_black_content));
                // The title string is formatted with the user's name.
                confirmDialog.setTitleText(resources.getString(R.string.add_to_black_title, userInfo.getName()));
                confirmDialog.setConfirmText(resources.getString(R.string.add_to_black_conform));
                confirmDialog.setCancelText(resources.getString(R.string.cancel));
                confirmDialog.showDialog();
            }
        }
    }

    /**
     * LiveData observer for the loaded user. The order is: hide loading, store the user, build tab
     * keys and names, then bind views, counts and pages. When the user is null, only the tab
     * arrays are rebuilt and the content is shown.
     */
    private void bindUserInfo(final UserInfo userInfo) {
        loadingView.hideLoading();
        this.userInfo = userInfo;

        // Runs before the null and deleted checks, so tabKeys and tabTitles always exist. With a
        // null user, only events, optional post, guide and public test, the else-branch of the
        // disclosure ordering, and comments are added.
        buildTabs();

        if (this.userInfo != null && binding != null) {
            // A deleted account shows a one-button dialog. Confirming does nothing, and cancelling
            // finishes the activity through onDialogCancel.
            if (TextUtils.equals(this.userInfo.getStatus(), "delete")) {
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), "one") {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {

                    }
                };
                dialog.setButtonMode(8);
                dialog.setContent("用户不存在");
                dialog.setConfirmText(getString(R.string.belvonor_alert_ok));
                dialog.showDialog();
                dialog.setOnCancelListener(this::onDialogCancel);
                // Returning here skips all binding and leaves the content GONE, as initPage set
                // it.
                return;
            }

            // From here on, reloads, the pager pages and the bus filters use the id returned by
            // the server.
            userId = this.userInfo.getId();

            headerView.bindUser(this.userInfo);

            binding.titleBar.avatarView.setUser(this.userInfo);
            binding.titleBar.avatarView.setVisibility(View.VISIBLE);
            binding.titleBar.nameText.setText(this.userInfo.getName());

            refreshTitle();

            // The follow button is hidden in the lite variant. A click goes through
            // onShareIconClick, which unblocks a blocked user instead of following.
            if (getContext() != null && !AppVariant.isLiteVersion(getContext())) {
                binding.titleBar.followButton.setVisibility(View.VISIBLE);
                binding.titleBar.followButton.bindUser(this.userInfo, true);
                FollowClickListener listener = new FollowClickListener(activity, this.userInfo, this::notifyFollowChanged);
                binding.titleBar.followButton.setOnClickListener(view -> onShareIconClick(listener, view));
            } else {
                binding.titleBar.followButton.setVisibility(View.GONE);
            }

            // Counts must be applied before setupViewPager, because setupTabLayout reads
            // tabTitles. Keys absent from tabKeys are skipped. For example, momentNum 12 turns
            // tabNames[0] "动态" into tabTitles[0] "动态 12".
            updateTabCount("events", this.userInfo.getMomentNum());
            updateTabCount("post", this.userInfo.getPostNum());
            updateTabCount("guide", this.userInfo.getGuideNum());
            updateTabCount("album", this.userInfo.getAlbumNum());
            updateTabCount("public_test", this.userInfo.getPublicTestNum());
            updateTabCount("disclosure", this.userInfo.getDisclosureNum());
            updateTabCount("recommend_dishes", this.userInfo.getUserDishNum());
            updateTabCount("comments", this.userInfo.getCommentNum());
            // Rebuilds the pages and the adapter on every bind.
            setupViewPager();

            if (sharePopupMenu != null) {
                // Row 1 is rebuilt so the blacklist entry label matches the freshly loaded block
                // state.
                sharePopupMenu.setPlatforms(1, buildOtherSharePlatforms());
            }
        }

        if (binding != null) {
            // Reached for a null user as well, so the content is shown even when nothing loaded.
            binding.content.setVisibility(View.VISIBLE);
        }
    }

    private void notifyFollowChanged() {
        if (userInfo != null) {
            // Posts with showToast true. onEvent receives the event, updates the follow flag and
            // calls refreshFollowState, which shows a toast.
            EventBus.getInstance().post(new UserFollowEvent(userInfo.getId(), userInfo.getIsFollowed(), true, userInfo));
        }
    }

    /**
     * Sends the currently known userId. Before the first bind, this is still the id from the
     * arguments.
     */
    private void trackPageView() {
        HashMap<String, Object> extParam = new HashMap<>();
        extParam.put("accessedUserId", userId);
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("fromPage", "personal_homepage");
        this.statsTracker.logAppView(eventParams, extParam);
    }

    /**
     * Routes a panel click to its handler and does nothing until a user is loaded. Any exception
     * is sent to Crashlytics instead of escaping the click.
     */
    private void handleSharePlatform(SharePlatform platform) {
        if (userInfo == null) {
            return;
        }
        try {
            switch (platform) {
                case WECHAT:
                    trackShareEvent("deal_share", "wechatfriend");
                    // Both WeChat paths stamp a "WX"-prefixed transaction string based on the
                    // current time into App before sharing.
                    App.wechatTransaction = "WX" + System.currentTimeMillis();
                    shareToWechat(false);
                    break;
                case WECHAT_TIMELINE:
                    trackShareEvent("deal_share", "wechat");
                    App.wechatTransaction = "WX" + System.currentTimeMillis();
                    shareToWechat(true);
                    break;
                case WEIBO:
                    trackShareEvent("deal_share", "weibo");
                    shareToWeibo();
                    break;
                case QQ:
                    trackShareEvent("deal_share", "qq");
                    shareToQq();
                    break;
                case QQZ:
                    trackShareEvent("deal_share", "qqzone");
                    shareToQzone();
                    break;
                case FACEBOOK:
                    trackShareEvent("deal_share", "facebook");
                    shareToFacebook();
                    break;
                case EMAIL:
                    trackShareEvent("deal_share", "email");
                    shareByEmail();
                    break;
                case COPY:
                    trackShareEvent("deal_share", "copylink");
                    copyLink();
                    break;
                case SMS:
                    trackShareEvent("deal_share", "message");
                    shareBySms();
                    break;
                case REPORT:
                    if (getContext() != null) {
                        boolean isLogin = UserSession.isLoggedIn();
                        if (isLogin) {
                            reportUser();
                        } else {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            // Login is started for a result with request code 21006, and
                            // onActivityResult opens the report dialog after a successful login.
                            startActivityForResult(intent, 21006);
                        }
                    }
                    break;
                case MORE:
                    sharePopupMenu.shareMore(getShareText());
                    break;
                case BLACKLIST:
                    toggleBlacklist();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Creates the panel once, refills both rows on every open and anchors it at the pager. It does
     * nothing after the view is destroyed.
     */
    private void showSharePanel() {
        if (binding != null) {
            shareDialog = null;
            if (sharePopupMenu == null) {
                sharePopupMenu = new SharePopupMenu(getContext());
                sharePopupMenu.setOnSharePlatformClickListener(this::handleSharePlatform);
            }
            sharePopupMenu.setPlatforms(0, buildSharePlatforms());
            sharePopupMenu.setPlatforms(1, buildOtherSharePlatforms());
            sharePopupMenu.showAt(binding.viewPager);
        }
    }

    /**
     * Restarts every PribeNexFragment page from its first page, then reloads the user through the
     * header.
     */
    private void openMessageFromList() {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof PribeNexFragment) {
                    PribeNexFragment pribeNexFragment = (PribeNexFragment) fragment;
                    pribeNexFragment.refreshFromFirstPage();
                }
            }
        }
        loadData(0);
    }

    private void trackShareEvent(String category, String channel) {
    }

    /**
     * Share text is the home page URL, a space, the name and a fixed suffix, for example "<url>
     * <name> 的主页". It dereferences userInfo, which handleSharePlatform has already null-checked.
     */
    private String getShareText() {
        return userInfo.getWapHomePageUrl() + " " + userInfo.getName() + " 的主页";
    }

    /**
     * Opens a chooser for ACTION_SEND. The download name is appended only while attached, and the
     * chooser title depends on the SettingsUtil flag.
     */
    private void shareByEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, "");
        String title = userInfo.getName() + " 的主页";
        String text;
        if (getContext() != null) {
            text = userInfo.getName() + " 的个人主页，快来关注吧！详情请看："
                    + userInfo.getWapHomePageUrl()
                    + " 点击下载： " + ShareTexts.getShortName(getContext());
        } else {
            text = userInfo.getName() + " 的个人主页，快来关注吧！详情请看："
                    + userInfo.getWapHomePageUrl();
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, SettingsUtil.isComNewsChEnabledForContext(getActivity()) ? "折扣分享" : "Deal"));
    }

    /**
     * Shares only when the permission check passes. The success callback forwards to shareDialog;
     * errors are only printed.
     */
    private void shareToFacebook() {
        if (getActivity() != null && PermissionUtil.checkFacebookShare(getActivity())) {
            String text = userInfo.getName() + " 的个人主页，快来关注吧！";
            ShareContent shareContent = FacebookShareHelper.buildShareContent(text, userInfo.avatar, userInfo.getWapHomePageUrl());
            FacebookShareHelper.getInstance().share(getActivity(), shareContent,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            if (shareDialog != null) {
                                shareDialog.onShareSuccess();
                            }
                        }

                        @Override
                        public void onCancel() { }

                        @Override
                        public void onError(FacebookException error) {
                            error.printStackTrace();
                        }
                    }
            );
        }
    }

    /**
     * Parameters are built first, then a new Tencent instance is stored in qqShareApi, which
     * showQqShare reads on the UI thread.
     */
    private void shareToQq() {
        if (getActivity() != null && PermissionUtil.checkQqShare(getActivity())) {
            String text = userInfo.getName() + " 的个人主页，快来关注吧！";
            final Bundle params = new Bundle();
            fillQqParams(params, text, null, userInfo.getWapHomePageUrl(), userInfo.avatar);

            qqShareApi = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
            getActivity().runOnUiThread(() -> showQqShare(params));
        }
    }

    /**
     * Same flow as shareToQq, but fillQzoneParams wraps the image URL in a list.
     */
    private void shareToQzone() {
        if (getActivity() != null && PermissionUtil.checkQqShare(getActivity())) {
            String text = userInfo.getName() + " 的个人主页，快来关注吧！";
            final Bundle params = new Bundle();
            fillQzoneParams(params, text, null, userInfo.getWapHomePageUrl(), userInfo.avatar);

            qqShareApi = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
            getActivity().runOnUiThread(() -> showQzoneShare(params));
        }
    }

    /**
     * Uses an "smsto:" URI with the text in "sms_body". It is pinned to the default SMS app when
     * one is reported. Launch failures, such as no matching activity, are only printed.
     */
    private void shareBySms() {
        final String shareUrl = getShareText();
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent();
        it.setData(uri);
        it.putExtra("sms_body", shareUrl);
        it.setAction(Intent.ACTION_SENDTO);
        String defaultApplication = Telephony.Sms.getDefaultSmsPackage(getActivity()) ;
        if (defaultApplication != null) {
            it.setPackage(defaultApplication);
        }
        try {
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareToWeibo() {
        if (getContext() == null) {
            return;
        }
        String text;
        if (getContext() != null) {
            text = userInfo.getName() + " 的个人主页，快来关注吧！详情请看： "
                    + userInfo.getWapHomePageUrl()
                    + " (来自 @示例资讯站  Android/IOS客户端下载地址： "
                    + ShareTexts.getShortName(getContext()) + " )";
        } else {
            text = userInfo.getName() + " 的个人主页，快来关注吧！详情请看： "
                    + userInfo.getWapHomePageUrl() + " (来自 @示例资讯站 )";
        }
        // The returned disposable can be null. When it is not, it is tracked so onDestroyView
        // cancels the share.
        Disposable d = share.ShareHelper.shareWeibo(getContext(), text, userInfo.avatar);
        if (d != null) {
            disposables.add(d);
        }
    }

    private void shareToFriend(final String url, final String text) {
        // Friend share passes null where the timeline share passes "", and false for the timeline
        // flag.
        WeChatShare.getInstance(getActivity()).shareWebpage(url, text, null, userInfo.avatar, false);
    }

    private void shareToTimeline(String url, String text) {
        WeChatShare.getInstance(getActivity()).shareWebpage(url, text, "", userInfo.avatar, true);
    }

    /**
     * Needs the share permissions and logs the source before sharing. URL and text are captured
     * here, while the avatar is read from userInfo when the task runs on TaskExecutor.
     */
    private void shareToWechat(final boolean isTimeline) {
        if (userInfo == null) {
            return;
        }
        if (getActivity() != null && PermissionUtil.hasPermissions(getActivity(), PermissionUtil.SHARE_PERMISSION)) {
            SourceRouter.logShare(getActivity(), isTimeline ? "wechat" : "wechatfriend");
            final String url = userInfo.getWapHomePageUrl();
            final String text = userInfo.getName() + " 的个人主页，快来关注吧！";
            if (isTimeline) {
                TaskExecutor.execute(() -> shareToTimeline(url, text));
            } else {
                TaskExecutor.execute(() -> shareToFriend(url, text));
            }
        }
    }

    /**
     * Encodes the bitmap as PNG, where the quality value is ignored, then as Base64. It is sent
     * with the tag "request_update_avatar", which onApiSuccess matches. onApiError hides the
     * progress dialog on failure.
     */
    private void uploadAvatar(final Bitmap bitmap) {
        showProgressDialog();

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        final String base64Str = new String(Base64Util.encode(baos.toByteArray()));
        userApi.updateUser(null, base64Str, null, null, this, "request_update_avatar");
    }

    /**
     * Rebinds the header and follow button from the already updated userInfo. The toast is shown
     * only while resumed, and userInfo is dereferenced whenever showToast is true.
     */
    private void refreshFollowState(boolean showToast) {
        if (headerView != null) {
            headerView.bindUser(userInfo);
        }
        if (binding != null) {
            binding.titleBar.followButton.bindUser(userInfo, true);
        }
        if (showToast) {
            if (userInfo.getIsFollowed() == false) {
                if (isResumed()) {
                    ToastUtil.show("已取消关注");
                }
            } else {
                if (isResumed()) {
                    ToastUtil.show(getString(R.string.toast_user_followed));
                }
            }
        }
    }

    /**
     * Any key not listed, including null and "events", returns the events position, which is
     * always 0. For example, "guide" gives 2 when the post tab exists, and -1 when guide is
     * disabled.
     */
    private int indexOfTab(String tab) {
        if (TextUtils.equals(tab, "post")) {
            return tabKeys.indexOfValue("post");
        }

        if (TextUtils.equals(tab, "guide")) {
            return tabKeys.indexOfValue("guide");
        }

        if (TextUtils.equals(tab, "album")) {
            return tabKeys.indexOfValue("album");
        }

        if (TextUtils.equals(tab, "public_test")) {
            return tabKeys.indexOfValue("public_test");
        }

        if (TextUtils.equals(tab, "disclosure")) {
            return tabKeys.indexOfValue("disclosure");
        }

        if (TextUtils.equals(tab, "recommend_dishes")) {
            return tabKeys.indexOfValue("recommend_dishes");
        }

        if (TextUtils.equals(tab, "comments")) {
            return tabKeys.indexOfValue("comments");
        }

        return tabKeys.indexOfValue("events");
    }

    /**
     * Rebuilds the title from the base name, so repeated calls replace the count rather than
     * appending another.
     */
    private void updateTabCount(String tab, int count) {
        final int position = indexOfTab(tab);
        if (position < 0) {
            return;
        }
        tabTitles[position] = tabNames[position] + " " + count;
    }

    /**
     * Copies the home page URL. The confirmation text depends on the SettingsUtil flag.
     */
    private void copyLink() {
        if (getActivity() != null) {
            String link = userInfo.getWapHomePageUrl();
            ClipboardUtil.copyText(getActivity(), link, SettingsUtil.isComNewsChEnabledForContext(getActivity()) ? "已经复制到粘贴板" : "Copy success");
        }
    }

    private void refreshTitle() {
        if (binding != null) {
            UserProfile user = this.userInfo;
            String title = null;
            if (user != null) {
                title = user.getName();
            }

            // A null title clears the name when no user is loaded.
            binding.titleBar.nameText.setText(title);
        }
    }

    /**
     * Builds row 0 in display order. The WeChat friend and timeline pair is left out when WeChat
     * sharing is disabled, and the "more" entry is always last.
     */
    private ArrayList<SharePlatformItem> buildSharePlatforms() {
        ArrayList<SharePlatformItem> shareArray = new ArrayList<>();

        if (!SettingsUtil.isWechatShareDisabled()) {
            SharePlatformItem wechatShareItem = new SharePlatformItem();
            wechatShareItem.iconRes = R.drawable.ic_share_wechat;
            wechatShareItem.platform = SharePlatform.WECHAT;
            wechatShareItem.title = "微信好友";
            shareArray.add(wechatShareItem);

            SharePlatformItem wechatTimelineShareItem = new SharePlatformItem();
            wechatTimelineShareItem.iconRes = R.drawable.ic_share_wechat_timeline;
            wechatTimelineShareItem.platform = SharePlatform.WECHAT_TIMELINE;
            wechatTimelineShareItem.title = "朋友圈";
            shareArray.add(wechatTimelineShareItem);
        }

        SharePlatformItem weiboShareItem = new SharePlatformItem();
        weiboShareItem.iconRes = R.drawable.ic_share_weibo;
        weiboShareItem.platform = SharePlatform.WEIBO;
        weiboShareItem.title = "微博";
        shareArray.add(weiboShareItem);

        SharePlatformItem qqShareItem = new SharePlatformItem();
        qqShareItem.iconRes = R.drawable.ic_share_qq;
        qqShareItem.platform = SharePlatform.QQ;
        qqShareItem.title = "QQ";
        shareArray.add(qqShareItem);

        SharePlatformItem qqzoneShareItem = new SharePlatformItem();
        qqzoneShareItem.iconRes = R.drawable.ic_share_qq_zone;
        qqzoneShareItem.platform = SharePlatform.QQZ;
        qqzoneShareItem.title = "QQ空间";
        shareArray.add(qqzoneShareItem);

        SharePlatformItem moreShareItem = new SharePlatformItem();
        moreShareItem.iconRes = R.drawable.svg_ic_share_more;
        moreShareItem.platform = SharePlatform.MORE;
        moreShareItem.title = "更多分享";
        shareArray.add(moreShareItem);

        return shareArray;
    }

    private ArrayList<SharePlatformItem> buildOtherSharePlatforms() {
        ArrayList<SharePlatformItem> shareArray = new ArrayList<>();

        SharePlatformItem copyShareItem = new SharePlatformItem();
        copyShareItem.iconRes = R.drawable.ic_share_copy_link;
        copyShareItem.platform = SharePlatform.COPY;
        copyShareItem.title = "复制链接";
        shareArray.add(copyShareItem);

        SharePlatformItem smsShareItem = new SharePlatformItem();
        smsShareItem.iconRes = R.drawable.ic_share_sms;
        smsShareItem.platform = SharePlatform.SMS;
        smsShareItem.title = "短信";
        shareArray.add(smsShareItem);

        SharePlatformItem emailShareItem = new SharePlatformItem();
        emailShareItem.iconRes = R.drawable.ic_share_email;
        emailShareItem.platform = SharePlatform.EMAIL;
        emailShareItem.title = "邮件";
        shareArray.add(emailShareItem);

        // Blacklist and report appear when viewing another user or when logged out. On one's own
        // profile while logged in, only copy, SMS and email remain.
        if ((userInfo != null && !TextUtils.equals(userInfo.getId(), UserSession.getUserId())) || !UserSession.isLoggedIn()) {
            SharePlatformItem blacklistItem = new SharePlatformItem();
            blacklistItem.iconRes = R.drawable.ic_share_lahei;
            blacklistItem.platform = SharePlatform.BLACKLIST;
            // The label follows the block state: "解除拉黑" when the user is already blocked, "拉黑"
            // otherwise, including when userInfo is null.
            blacklistItem.title = userInfo != null && userInfo.isBlack() ? "解除拉黑" : "拉黑";
            shareArray.add(blacklistItem);

            SharePlatformItem reportItem = new SharePlatformItem();
            reportItem.iconRes = R.drawable.ic_share_jubao;
            reportItem.platform = SharePlatform.REPORT;
            reportItem.title = "举报";
            shareArray.add(reportItem);
        }

        return shareArray;
    }

    private void reportUser() {
        // The callbacks toast only while attached, so a result arriving after detach is dropped.
        ReportDialog dialog = new ReportDialog(getContext(), 101,
                userInfo.getId(), userInfo.getName(),
                new ReportDialog.ReportCallback() {
                    @Override
                    public void onReportFailed() {
                        if (getContext() != null) {
                            ToastUtil.show("发送举报信息失败");
                        }
                    }

                    @Override
                    public void onReported() {
                        if (getContext() != null) {
                            ToastUtil.show("已举报");
                        }
                    }
                });
        dialog.open();
    }

    private void setSwipeBackEnabled(boolean enabled) {
        // Only hosts that support slide-back are affected; any other activity is left alone.
        if (activity instanceof SlideBackAppCompatActivity) {
            ((SlideBackAppCompatActivity) activity).setSlideBackEnabled(enabled);
        }
    }

    /**
     * Fills the QQ share bundle with request type 1, a title, a summary, the target URL, the image
     * URL and the app name from resources.
     */
    private void fillQqParams(Bundle params, String title, String summary, String targetUrl, String imageUrl) {
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", getString(R.string.app_name));
    }

    /**
     * Qzone expects "imageUrl" as a string list. The single image URL is wrapped, and no app name
     * is added.
     */
    private void fillQzoneParams(Bundle params, String title, String summary, String targetUrl, String imageUrl) {
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);

        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
    }

    /**
     * Opens chat with the current userId and the loaded name, or "" before the user has loaded.
     */
    private void openMessage() {
        if (getActivity() != null) {
            Bundle extra = new Bundle();
            extra.putString("user_id", userId);
            UserProfile user = userInfo;
            extra.putString("user_name", user != null ? user.getName() : "");
            Navigator.openChat(getActivity(), extra);
        }
    }

    @Override
    protected void initPage(int type) {
        initTopView();
        initLoadingView();
        initData();
        loadingView.showLoading();
        binding.content.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        // Resets the loading view before reloading the pages and the user.
        loadingView.resetState();
        openMessageFromList();
    }

    @Override
    protected void initLoadingView() {
        if (binding == null) {
            return;
        }
        // Assigns the base class's loadingView from the binding. Retry goes to retryLoad, which
        // waits before reloading.
        loadingView = binding.customLoadingBar;
        loadingView.setEmptyImageViewResource(R.drawable.icon_no_data_user_profile);
        loadingView.setEmptyTextViewText(activity.getResources().getString(R.string.no_data_tip_user_profile));
        loadingView.setEmptyButtonVisibility(View.GONE);
        loadingView.setRetryButtonListener(this::retryLoad);
        loadingView.showLoading();
    }

    @Override
    protected void initTopView() {
        // In immersive mode, both title layouts grow by the status bar height and are padded down
        // by it. For example, a 63 px status bar plus a 126 px title bar gives 189 px, which is
        // also the collapsing toolbar's minimum height.
        if (getContext() != null && ScreenUtil.isImmersiveEnabled(getContext())) {
            int barHeight = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            binding.contentTitleLayout.getLayoutParams().height = barHeight;
            binding.contentTitleLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            binding.contentTitleLayoutTrans.getLayoutParams().height = barHeight;
            binding.contentTitleLayoutTrans.setPadding(0, getStatusBarHeight(), 0, 0);
            binding.collapsingToolbar.setMinimumHeight(barHeight);
            setStatusBarImmersive(true);
        }
        // The solid title bar starts fully transparent, and onOffsetChanged fades it in as the
        // header scrolls under it.
        binding.contentTitleLayout.setAlpha(0f);
        // The transparent and solid bars wire the same actions: both back buttons finish, both
        // more/share buttons open the panel, and both message or search buttons open chat.
        binding.titleBar.backButton.setOnClickListener(this::onBackLeftClick);
        binding.btnBackTrans.setOnClickListener(this::onBackRightClick);
        binding.btnMoreTrans.setOnClickListener(this::onShareLeftClick);
        binding.btnMoreTrans.setVisibility(View.VISIBLE);
        binding.titleBar.shareButton.setOnClickListener(this::onShareRightClick);
        binding.titleBar.shareButton.setVisibility(View.VISIBLE);
        binding.titleBar.messageButton.setVisibility(View.VISIBLE);
        binding.titleBar.messageButton.setOnClickListener(this::onMessageLeftClick);
        binding.btnSearchTrans.setOnClickListener(this::onMessageRightClick);
        binding.titleBar.actionLayout.setVisibility(View.VISIBLE);
        headerView = new UserProfileHeaderController(activity);
        headerView.setRemoveBlackListener(this::onRemoveBlacklistClick);
        // The header controller's root view is added into the binding's header container, so it
        // scrolls with the app bar.
        binding.tagHeader.addView(headerView.getRootView());
        // The cast picks the AppBarLayout.OnOffsetChangedListener overload for the method
        // reference.
        binding.appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onOffsetChanged);
        headerView.setCallback(this::notifyFollowChanged);
    }

    /**
     * Hides progress and refresh, then shows the error state, passing 0 when no user has loaded
     * yet and 1 otherwise.
     */
    private void onRequestFailed(Object data, String msg) {
        hideProgressDialog();
        finishRefresh();
        showErrorState(userInfo == null ? 0 : 1, false, msg);
    }

    private void setupTabLayout() {
        if (binding == null) {
            return;
        }

        binding.magicIndicator.setBackgroundColor(Color.WHITE);

        // Binds the indicator to the pager using tabTitles, so counts must already be in place.
        // Tab clicks go to trackTabClick.
        MagicIndicatorHelper.bind(
                binding.magicIndicator, binding.viewPager, tabTitles,
                14, ScreenUtil.dpToPx(activity, 35.0F), false,
                this::trackTabClick);
    }

    /**
     * Assigns consecutive positions. Events is always 0 and comments always last, and the optional
     * tabs fall in between. For example, with post and guide on, album count 3, no public test,
     * disclosure 5 against dishes 2 and both flags on: events 0, post 1, guide 2, album 3,
     * disclosure 4, recommend_dishes 5, comments 6.
     */
    private void buildTabs() {
        tabKeys.clear();

        ArrayList<String> tabs = new ArrayList<>();
        int index = 0;

        tabKeys.put(index++, "events");
        tabs.add("动态");

        if (AppConfig.showPost) {
            tabs.add("晒货");
            tabKeys.put(index++, "post");
        }

        if (AppConfig.showGuide) {
            tabs.add("文章");
            tabKeys.put(index++, "guide");
        }

        if (userInfo != null && userInfo.getAlbumNum() > 0) {
            tabs.add("收藏夹");
            tabKeys.put(index++, "album");
        }

        if (getContext() != null && FeatureFlags.hasPublicTest(getContext())) {
            tabs.add("众测");
            tabKeys.put(index++, "public_test");
        }

        // 爆料
        // 推荐菜
        if (userInfo != null && userInfo.getDisclosureNum() >= userInfo.getUserDishNum()) {
            if (AppConfig.showDisclosure) {
                tabs.add("爆料");
                tabKeys.put(index++, "disclosure");
            }

            if (getContext() != null && FeatureFlags.hasLocalFeature(getContext())) {
                tabs.add("推荐菜");
                tabKeys.put(index++, "recommend_dishes");
            }
        } else {
            if (getContext() != null && FeatureFlags.hasLocalFeature(getContext())) {
                tabs.add("推荐菜");
                tabKeys.put(index++, "recommend_dishes");
            }

            if (AppConfig.showDisclosure) {
                tabs.add("爆料");
                tabKeys.put(index++, "disclosure");
            }
        }

        tabs.add("评论转发");
        // The index is not incremented, because comments is the last tab.
        tabKeys.put(index, "comments");

        // Two separate arrays, so titles can be rewritten with counts while the base names stay
        // intact.
        tabNames = new String[tabs.size()];
        tabs.toArray(tabNames);

        tabTitles = new String[tabs.size()];
        tabs.toArray(tabTitles);
    }

    /**
     * Must add pages in exactly the order buildTabs used, because the adapter pairs
     * fragments.get(N) with tabTitles[N]. Each optional page is added only when its key exists in
     * tabKeys.
     */
    private void setupViewPager() {
        if (binding == null) {
            return;
        }

        fragments = new ArrayList<>();

        String userName;

        userName = userInfo != null ? userInfo.getName() : "";
        fragments.add(UserEventsFragment.newInstance(userId, userName, 1));

        if (tabKeys.indexOfValue("post") >= 0) {
            boolean isMyPribeNex = false;
            // The post page is marked as the viewer's own only for a KOL profile, while logged in,
            // whose id matches the session user.
            if (userInfo != null && userInfo.isKol() && UserSession.isLoggedIn()) {
                if (TextUtils.equals(userInfo.getId(), UserSession.getUserId())) {
                    isMyPribeNex = true;
                }
            }
            fragments.add(PribeNexFragment.newInstance(userId, isMyPribeNex));
        }

        if (tabKeys.indexOfValue("guide") >= 0) {
            userName = userInfo != null ? userInfo.getName() : "";
            fragments.add(UserEventsFragment.newInstance(userId, userName, 5));
        }

        if (tabKeys.indexOfValue("album") >= 0) {
            userName = userInfo != null ? userInfo.getName() : "";
            fragments.add(UserEventsFragment.newInstance(userId, userName, 8));
        }

        if (tabKeys.indexOfValue("public_test") >= 0) {
            userName = userInfo != null ? userInfo.getName() : "";
            fragments.add(UserEventsFragment.newInstance(userId, userName, 7));
        }

        // Repeats buildTabs' greater-or-equal comparison, so these two pages follow the same order
        // as their tabs.
        if (userInfo.getDisclosureNum() >= userInfo.getUserDishNum()) {
            if (tabKeys.indexOfValue("disclosure") >= 0) {
                userName = userInfo != null ? userInfo.getName() : "";
                fragments.add(UserEventsFragment.newInstance(userId, userName, 6));
            }
            if (tabKeys.indexOfValue("recommend_dishes") >= 0) {
                userName = userInfo != null ? userInfo.getName() : "";
                fragments.add(UserEventsFragment.newInstance(userId, userName, 2));
            }
        } else {
            if (tabKeys.indexOfValue("recommend_dishes") >= 0) {
                userName = userInfo != null ? userInfo.getName() : "";
                fragments.add(UserEventsFragment.newInstance(userId, userName, 2));
            }
            if (tabKeys.indexOfValue("disclosure") >= 0) {
                userName = userInfo != null ? userInfo.getName() : "";
                fragments.add(UserEventsFragment.newInstance(userId, userName, 6));
            }
        }

        userName = userInfo != null ? userInfo.getName() : "";
        fragments.add(UserEventsFragment.newInstance(userId, userName, 3));


        // Each bind installs a new adapter over the freshly built list.
        binding.viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipe-back is enabled only while position 0 is selected.
                setSwipeBackEnabled(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupTabLayout();
        final int initialItem;
        // When the requested tab is absent, indexOfTab returns -1 and the pager opens on the first
        // page.
        int position = indexOfTab(initialPage);
        if (position >= 0) {
            initialItem = position;
        } else {
            initialItem = 0;
        }
        binding.viewPager.setCurrentItem(initialItem);
        // Runs after setCurrentItem, so it is the last word on swipe-back for the initial item.
        setSwipeBackEnabled(true);
    }

    private void retryLoad() {
        loadingView.showLoading();
        // Shows loading, then reloads after 1500 ms.
        loadingView.postDelayed(this::openMessageFromList, 1500L);
    }

    @Override
    protected void loadData(int position) {
        // The position argument is ignored. The header reloads using the current userId, which is
        // the server's id after the first bind.
        if (headerView != null) {
            headerView.loadUser(getContext(), userId, userName);
        }
    }

    @Override
    public void onApiError(Object data, Object tag) {
        // Every failed request, whatever its tag, is treated as a load failure with no message.
        onRequestFailed(data, null);
    }

    @Override
    public void onApiSuccess(Object jsonObject, Object tag) {
        // Only the avatar upload tag is handled. On success the session is saved before the header
        // avatar rebinds; otherwise the server tip is shown. Progress is hidden for this tag even
        // when the response has another type.
        if ("request_update_avatar".equals(tag)) {
            if (jsonObject instanceof UserApiResponse) {
                UserApiResponse response = (UserApiResponse) jsonObject;
                if (response.isSuccess() && response.getResponseData() != null && response.getResponseData().getUserInfo() != null) {
                    UserSession.saveUserInfo(response.getResponseData().getUserInfo());
                    if (headerView != null) {
                        headerView.bindAvatar(response.getResponseData().getUserInfo());
                    }
                    ToastUtil.show("头像修改成功");
                } else {
                    ToastUtil.show(response.getTips());
                }
            }
            hideProgressDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4096 is the request code passed to Navigator.pickAvatar. The picker result carries a
        // file path in "imagepath".
        if (requestCode == 4096) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String compressPath = data.getStringExtra("imagepath");
                if (!TextUtils.isEmpty(compressPath)) {
                    try {
                        File f = new File(compressPath);
                        Bitmap bitmap;
                        // try-with-resources closes the stream. decodeStream returns null for data
                        // it cannot decode, and the upload is then skipped.
                        try (FileInputStream fis = new FileInputStream(f)) {
                            bitmap = BitmapFactory.decodeStream(fis);
                        }
                        if (bitmap != null) {
                            uploadAvatar(bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 21006) {
            if (resultCode == Activity.RESULT_OK) {
                reportUser();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing the bus subscription stops onEvent from touching views after the binding is
        // dropped. onViewCreated subscribes again when a new view is created.
        disposables.clear();
        headerView = null;
        if (binding != null) {
            binding = null;
        }
        super.onDestroyView();
    }

    /**
     * Reads the fragments and tabTitles fields at call time, so it always reflects the last
     * setupViewPager and updateTabCount.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for each position rather than creating one.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles include the counts appended by updateTabCount.
            return tabTitles[position];
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        final AnalyticsEvent event = new AnalyticsEvent();
        event.site = "dm";
        event.module = "user";
        // Sends the page event and the view log on every resume, not just the first.
        AnalyticsTracker.eventSender.sendPageEvent("dm-user-profile", event);

        trackPageView();
    }

    /**
     * Matches by substring because titles carry counts, for example "晒货 4" maps to the ugcpic
     * action. Album and public test tabs produce no action, and positions outside tabTitles are
     * ignored.
     */
    private void trackTabClick(int position) {
        String action = null;
        if (position >= 0 && position < tabTitles.length) {
            if (tabTitles[position].contains("动态")) {
                action = "click-dm-user-profile-moment";
            } else if (tabTitles[position].contains("晒货")) {
                action = "click-dm-user-profile-ugcpic";
            } else if (tabTitles[position].contains("文章")) {
                action = "click-dm-user-profile-guide";
            } else if (tabTitles[position].contains("爆料")) {
                action = "click-dm-user-profile-baoliao";
            } else if (tabTitles[position].contains("推荐菜")) {
                action = "click-dm-user-profile-recommend";
            } else if (tabTitles[position].contains("评论")) {
                action = "click-dm-user-profile-comment";
            }
        }
        if (!TextUtils.isEmpty(action)) {
            // The value has the form "yh:<session user id or empty>|pf:android|pgn:userprofile".
            String value = "yh:" + (UserSession.isLoggedIn() ? UserSession.getUserId() : "") + "|pf:android|pgn:userprofile";
            final AnalyticsEvent event = new AnalyticsEvent();
            event.site = "dm";
            event.module = "user";
            AnalyticsTracker.eventSender.sendClickEvent("dm-user-click", action, value, event);
        }
    }

    private void showQqShare(Bundle params) {
        // qqShareApi was set by shareToQq just before this runs on the UI thread.
        qqShareApi.shareToQQ(getActivity(), params, shareListener);
    }

    private void showQzoneShare(Bundle params) {
        qqShareApi.shareToQzone(getActivity(), params, shareListener);
    }

    private void onLoadError(Throwable e) throws Throwable {
        // A failed unblock only hides the progress dialog.
        hideProgressDialog();
    }

    private void onBackLeftClick(View v) {
        activity.finish();
    }

    private void onBackRightClick(View v) {
        activity.finish();
    }

    private void onShareLeftClick(View v) {
        showSharePanel();
    }

    private void onShareRightClick(View v) {
        showSharePanel();
    }

    private void onMessageLeftClick(View v) {
        openMessage();
    }

    private void onMessageRightClick(View v) {
        openMessage();
    }

    private void onRemoveBlacklistClick(View v) {
        // Header button: since the user is blocked at this point, toggleBlacklist unblocks without
        // asking.
        toggleBlacklist();
    }

    private void onBlacklistResult(ApiResponse result) throws Throwable {
        // Posts blocked=false. onEvent applies it and shows the unblocked toast.
        if (result.isSuccess()) {
            EventBus.getInstance().post(new UserBlackStateEvent(userId, false, userInfo));
        }
        hideProgressDialog();
    }

    private void onDialogCancel(DialogInterface dialogInterface) {
        // Cancelling the deleted-user dialog closes the whole screen.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onShareIconClick(FollowClickListener listener, View v) {
        // Follow button: a blocked user is routed to the unblock flow, and any other user to the
        // follow listener.
        if (userInfo != null && userInfo.isBlack()) {
            toggleBlacklist();
        } else {
            listener.onClick(v);
        }
    }

    /**
     * Dispatches bus events by type. Most handlers act only when the event's user id matches the
     * loaded user. UserInfoEvent hides the follow button on one's own profile or in the lite
     * variant, then reloads the user.
     */
    private void onEvent(Object event) throws Throwable {
        if (event instanceof UserInfoEvent) {
            if (binding != null && ((userInfo != null && TextUtils.equals(userInfo.getId(), UserSession.getUserId())) ||
                    (getContext() != null && AppVariant.isLiteVersion(getContext())))) {
                binding.titleBar.followButton.setVisibility(View.GONE);
            }

            loadData(0);
        } else if (event instanceof UserFollowEvent) {
            UserFollowEvent evt = (UserFollowEvent) event;
            if (userInfo != null && TextUtils.equals(userInfo.getId(), evt.getUserId())) {
                // Updates the flag in place, then refreshes the header and follow button, showing
                // a toast if the event asks for one.
                userInfo.setIsFollowed(evt.isFollowed());
                refreshFollowState(evt.shouldShowToast());
            }
        } else if (event instanceof UserAvatarEditEvent) {
            UserAvatarEditEvent evt = (UserAvatarEditEvent) event;
            if (userInfo != null && TextUtils.equals(userInfo.getId(), evt.getUserId())) {
                // Opens the avatar picker with request code 4096 only for the displayed user. The
                // result comes back in onActivityResult.
                Navigator.pickAvatar(activity, 4096);
            }
        }else if (event instanceof UserBackgroundEvent) {
            UserBackgroundEvent userBackgroundEvent = (UserBackgroundEvent) event;
            if (userInfo != null) {
                // The new background URL is stored on the user and applied to the header directly,
                // without a reload.
                userInfo.setBgImgUrl(userBackgroundEvent.getImageUrl());
            }
            headerView.setBackgroundImage(userBackgroundEvent.getImageUrl());
        } else if (event instanceof MomentDeletedEvent) {
            MomentDeletedEvent evt = (MomentDeletedEvent) event;

            // Acts only when the pages match the current tab set. Page 0 is always the events
            // UserEventsFragment.
            if (fragments != null && fragments.size() == tabTitles.length) {
                if (((UserEventsFragment) fragments.get(0)).removeMoment(evt.getMomentId())) {
                    // A count is decremented only when the page actually removed the item, and
                    // never below zero. For example, momentNum 1 becomes 0 and the title becomes
                    // "动态 0".
                    if (userInfo != null && userInfo.getMomentNum() > 0) {
                        userInfo.setMomentNum(userInfo.getMomentNum() - 1);
                        updateTabCount("events", userInfo.getMomentNum());
                    }
                }

                // the post tab is optional, so the second page is not always a PribeNexFragment
                if (fragments.get(1) instanceof PribeNexFragment
                        && ((PribeNexFragment) fragments.get(1)).removePribeNex(evt.getMomentId())) {
                    if (userInfo != null && userInfo.getPostNum() > 0) {
                        userInfo.setPostNum(userInfo.getPostNum() - 1);
                        updateTabCount("post", userInfo.getPostNum());
                    }
                }
                if (binding!=null){
                    // The indicator is told to redraw, so the rewritten titles appear.
                    binding.magicIndicator.getNavigator().notifyDataSetChanged();
                }


            }
        } else if (event instanceof UserBlackStateEvent) {
            UserBlackStateEvent evt = (UserBlackStateEvent) event;

            // Compared against userId, which is the loaded id after bindUserInfo.
            if (userInfo != null && evt.getUserId().equals(userId)) {
                userInfo.setBlack(evt.isBlack());

                if (headerView != null) {
                    headerView.setBlack(evt.isBlack());
                    headerView.bindUser(userInfo);
                }
                if (sharePopupMenu != null) {
                    // Row 1 is rebuilt so the blacklist label flips between block and unblock.
                    sharePopupMenu.setPlatforms(1, buildOtherSharePlatforms());
                }
                binding.titleBar.followButton.bindUser(userInfo, true);
                if (!evt.isBlack()) {
                    ToastUtil.show("已解除拉黑");
                } else {
                    ToastUtil.show("已拉黑，可在通用设置-黑名单下查看");
                    if (userInfo.getIsFollowed()) {
                        // When a followed user is blocked, an unfollow event is posted with
                        // showToast false, so the follow UI updates without a second toast.
                        EventBus.getInstance().post(new UserFollowEvent(userInfo.getId(), false, false, userInfo));
                    }
                }
            }
        }
    }

    /**
     * The verticalOffset is 0 when fully expanded and grows negative as the bar collapses. While
     * the avatar top is still below the title bar, the title is hidden. After that, alpha =
     * (titleBarHeight - headerTop - offset) / headerHeight, capped at 1. For example, with title
     * bar 150, avatar top 300 and height 120, an offset of -210 gives 0.5, and -300 gives 1.25,
     * capped to 1.
     */
    private void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == lastOffset) {
            return;
        }
        lastOffset = verticalOffset;

        if (titleBarHeight == 0) {
            // Measured once, on the first offset change, when layout has already run.
            titleBarHeight = binding.contentTitleLayout.getHeight();
            headerTop = headerView.getAvatarWidget().getTop();
            headerHeight = headerView.getAvatarWidget().getHeight();
        }

        if ((headerTop - titleBarHeight + verticalOffset) >= 0) {
            binding.contentTitleLayout.setAlpha(0);
            if (binding.contentTitleLayout.getVisibility() != View.GONE) {
                binding.contentTitleLayout.setVisibility(View.GONE);
            }

            binding.titleBar.avatarView.setAlpha(0f);
            binding.titleBar.nameText.setAlpha(0f);
        } else {
            if (binding.contentTitleLayout.getVisibility() != View.VISIBLE) {
                binding.contentTitleLayout.setVisibility(View.VISIBLE);
            }

            float factor = (float) (titleBarHeight - headerTop - verticalOffset) / (float) headerHeight;

            if (factor > 1) {
                factor = 1;
            }
            binding.contentTitleLayout.setAlpha(factor);
            binding.titleBar.avatarView.setAlpha(factor);
            binding.titleBar.nameText.setAlpha(factor);
        }
    }

    /**
     * Argument keys must match those read in onCreate. The page value is a tab key such as "guide"
     * or "comments".
     */
    public static UserProfileFragment newInstance(String userId, String userName, String page) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("user_name", userName);
        args.putString("page", page);
        fragment.setArguments(args);
        return fragment;
    }

}
