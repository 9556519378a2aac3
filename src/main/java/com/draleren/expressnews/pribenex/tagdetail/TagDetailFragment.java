/*
 * Shows the detail page for one tag, which the server reports as a hashtag, brand, store,
 * affiliate or activity. loadTagInfo asks for the tag either by source id and type or by name.
 * onResponse stores the matching model, builds the matching header through setupPages and, on the
 * first successful reply only, builds the pager: two post grids plus a product tab when the tag
 * has posts. Follow and unfollow requests also reply to onResponse, told apart by a string tag; it
 * updates the model's like state and posts a header refresh to uiHandler. onAttach stores the host
 * and registers a login receiver that reloads the tag, and onDetach unregisters it.
 */
package com.draleren.expressnews.pribenex.tagdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cache.CacheHelper;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import brandmodel.Brand;
import brandmodel.BrandItem;

import listener.OnSuggestClickListener;

import category.CategoryConfig;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.slideback.SlideBackCompatibleViewPager;
import com.mb.library.ui.widget.ConfirmDialog;
import com.mb.library.ui.widget.LoadingHelper;
import com.mb.library.ui.widget.ShareDialog;
import com.mb.library.ui.widget.XPtrClassicFrameLayout;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.search.SearchMultiActivity;
import com.draleren.expressnews.galdatix.disclosure.EditDisclosureActivity;
import com.draleren.expressnews.galdatix.editarticle.EditArticleActivity;
import com.draleren.expressnews.singleproduct.SingleProductListFragment;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.widget.ComposeSheet;

import config.AppConfig;
import config.AppSwitch;

import de.com.belvonor.android.R;

import extra.FlagTagExtra;

import favorite.BrandFavoriteRequest;

import app.ui.header.ActivityHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import callback.AdapterCallbacks;
import callback.ResponseCallback;
import tab.Reloadable;


import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import app.ui.popup.ImageToastPopup;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import refresh.RefreshHandler;

import app.route.Navigator;

import account.UserSession;

import app.ui.share.ShareActionHandler;

import app.model.share.ShareData;

import storemodel.EvaluationStoreItem;

import tagapi.CollectionRequest;
import tagapi.FavoriteRequest;
import tagapi.TagInfoResponse;

import tagmodel.ActivityTag;
import tag.BrotherTag;
import tag.TagItem;
import tagmodel.TagItem2;

import toast.ToastUtil;

import app.analytics.AnalyticsLogger;

import app.util.ActionDialogUtil;
import app.util.ActivityUtil;
import app.util.DensityUtil;
import app.util.ScreenUtil;

/**
 * Serves as its own click listener, compose-sheet listener, item-count listener for both grids,
 * response callback for every request it starts and reload target. showProgress, dismissProgress,
 * isRequesting, loadingHelper and onPageSwitch come from BaseSimpleFragment.
 */
public class TagDetailFragment extends BaseSimpleFragment implements ComposeSheet.ComposeSheetListener, PribeNexGridFragment.ItemCountListener, AdapterCallbacks, ResponseCallback, Reloadable {

    /**
     * Pull-to-refresh container. onAppBarOffset enables it only while the app bar is fully
     * expanded, and a pull calls loadTagInfo(0).
     */
    XPtrClassicFrameLayout ptrLayout;
    private AppBarLayout appBarLayout;
    private SlideBackCompatibleViewPager viewPager;
    /**
     * Created on the first tag-info reply that carries data. Later replies find it non-null and
     * leave the pages as they are.
     */
    private TagPagerAdapter pagerAdapter;
    private MagicIndicator magicIndicator;
    /**
     * Shows the item count of the selected page, with the suffix each page uses.
     */
    private TextView itemCountText;
    private TextView shaituButton;
    /**
     * Page 0, the first grid, created with the flag true.
     */
    private PribeNexGridFragment postGridFragment;
    /**
     * Page 1, the second grid, created with the flag false.
     */
    private PribeNexGridFragment allGridFragment;
    /**
     * Page 2, added only when the loaded tag reports a post count above zero.
     */
    private SingleProductListFragment productFragment;

    /**
     * Holds the header content. setupPages adds a child only while the container is empty, so
     * repeated loads never stack headers.
     */
    private FrameLayout tagHeader;
    /**
     * Chosen by tagType on the first setupPages call that matches a type, and kept afterwards.
     */
    private View contentTitleView;
    private View titleLayout;
    private RelativeLayout headerLayout;
    private ImageView backImage;
    private TextView centerTitleText;
    private ImageView rightImage;
    /**
     * Title-bar follow icon (right2_btn). updateTitle sets its image from the like state, and
     * onAppBarOffset shows it once the header's follow row scrolls under the title bar.
     */
    private ImageView followButton;


    /**
     * Created lazily in setupPages when tagType names that kind of tag. The activity header is a
     * separate view class.
     */
    private TagHeaderView hashtagHeader;
    private TagHeaderView brandHeader;
    private TagHeaderView storeHeader;
    private ActivityHeaderView activityHeader;

    /**
     * Created and registered in onAttach and unregistered in onDetach.
     */
    private LoginStateReceiver loginReceiver;

    /**
     * Image toast that message 10 shows after a disclosure result arrives.
     */
    private ImageToastPopup likeTipsPopup;
    /**
     * Like-tips popup, built on the first showLikeTips call and reused afterwards.
     */
    private PopupWindow tipsWindow;
    /**
     * Set in onViewCreated. The tips popup is half of this wide.
     */
    private int screenWidth;

    /**
     * URL from the tag-info reply. showShareMenu opens nothing while it is empty.
     */
    private String shareUrl;
    /**
     * Rewritten on each post confirmation and copied into App.composeSessionId.
     */
    private String shareKeyword = "";

    private View rootView;
    /**
     * Refreshed in onViewCreated and onPageSwitch. It picks the language of the toast shown for a
     * reply with no data.
     */
    private boolean isChineseUi = true;

    /**
     * Set in onAttach. Most methods use it instead of getActivity(), so they need the fragment to
     * have been attached.
     */
    private Activity hostActivity;
    /**
     * Read from the arguments or from saved state. If it is still empty, onResponse fills it from
     * the loaded model.
     */
    String tagName = "";
    /**
     * Set only by setTagInfo. loadTagInfo looks the tag up by name whenever this or tagSourceId is
     * empty.
     */
    String tagSource = null;
    String tagSourceId = "";
    /**
     * Only the field matching tagType is assigned by onResponse. Follow, title and dialog code
     * each take the first non-null of these, in an order fixed by each method.
     */
    BrandItem brand;
    EvaluationStoreItem store;
    TagItem2 hashtag;
    ActivityTag activity;

    /**
     * Related tags from the loaded model, passed to the header's setTags.
     */
    private ArrayList<BrotherTag> brotherTags;
    /**
     * Type string from the reply. It selects the header, the scroll behaviour, the product-tab ids
     * and the page event sent in onPause.
     */
    private String tagType;

    /**
     * Carries the loaded tag or brand summary into the post and article editors. onCreateClick
     * sets isfrist before a post.
     */
    FlagTagExtra flagTagExtra = new FlagTagExtra();

    /**
     * Message 10 shows the image toast under titleLayout and schedules message 11 ten seconds (10
     * * 1000 ms) later. Message 11 dismisses the toast if it is still showing. The handler also
     * runs the header refreshes posted by onResponse.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10: {
                    if (likeTipsPopup == null) {
                        likeTipsPopup = new ImageToastPopup(hostActivity, null);
                    }
                    // Both offsets scale by density. At density 3.0, 10 * 3.0 gives a 30 px offset
                    // in each direction.
                    likeTipsPopup.showAt(titleLayout, (int) (10 * App.density), (int) (10 * App.density));
                    uiHandler.sendEmptyMessageDelayed(11, 10 * 1000);

                }
                break;
                case 11: {
                    if (likeTipsPopup != null && likeTipsPopup.isShowing()) {
                        likeTipsPopup.dismiss();
                    }
                }
                default:
                    break;
            }
        }
    };

    /**
     * shareCallback is assigned here so it exists before any share dialog is built. A chosen
     * platform id then reaches shareTo.
     */
    public TagDetailFragment() {
        shareCallback = this::shareTo;
    }

    /**
     * Logged-out users go to the login screen. Otherwise the first non-null model decides: if it
     * is already liked, the unfollow dialog opens; if not, an add request is sent. Brands use
     * BrandFavoriteRequest with the reply tag BRAND_ADD_FAVORITE. The others use FavoriteRequest
     * with a type string and TAG_ADD_FAVORITE. If no model is loaded yet, nothing happens.
     */
    private void onFavoriteClick() {
        if (UserSession.isLoggedIn()) {
            if (brand != null) {
                if (brand.getIsLike()) {
                    showUnfollowDialog();
                } else {
                    new BrandFavoriteRequest(hostActivity).addFavorite(brand.getId(),
                            TagDetailFragment.this, "BRAND_ADD_FAVORITE");
                }
            } else if (hashtag != null) {
                if (hashtag.getIsLike()) {
                    showUnfollowDialog();
                } else {
                    new FavoriteRequest(hostActivity).addFavorite(hashtag.getId(), "hashtag",
                            TagDetailFragment.this, "TAG_ADD_FAVORITE");
                }
            } else if (activity != null) {
                if (activity.getIsLike()) {
                    showUnfollowDialog();
                } else {
                    new FavoriteRequest(hostActivity).addFavorite(activity.getId(), "activity",
                            TagDetailFragment.this, "TAG_ADD_FAVORITE");
                }
            } else if (store != null) {
                if (store.getIsLike()) {
                    showUnfollowDialog();
                } else {
                    new FavoriteRequest(hostActivity).addFavorite(store.getId(), "store",
                            TagDetailFragment.this, "TAG_ADD_FAVORITE");
                }
            }
        } else {
            Intent intent = new Intent(hostActivity, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Depth-first search of the category tree for a category_id equal to keyword. A match opens
     * TagCategActivity with that config, and break ends the loop at that level before descending
     * into the match's own subcategories. A match found inside a sublist returns to the parent
     * loop, which then continues with the next sibling.
     */
    private void openCategoryByKeyword(List<CategoryConfig> categoryConfigList, String keyword) {

        for (CategoryConfig iConfig : categoryConfigList) {
            List<CategoryConfig> subcategories = iConfig.getSubcategories();

            // keyword must be non-null here. The only caller passes a deal keyword it has already
            // checked as non-empty.
            if (keyword.equals(iConfig.getCategory_id())) {
                Intent dealIntent = new Intent(hostActivity, TagCategActivity.class);

                dealIntent.putExtra("category", iConfig);
                startActivity(dealIntent);
                break;
            }
            if (subcategories != null && subcategories.size() > 0) {
                openCategoryByKeyword(subcategories, keyword);
            }
        }
    }

    /**
     * Called through shareCallback with the platform id the user picked. Only ids in the fixed
     * list below are logged, and each tagSource branch sends the same ugc_share event with empty
     * id and name. Empty or unlisted ids log nothing.
     */
    private void shareTo(String platform) {
        if (!TextUtils.isEmpty(platform)) {
            if ("wechatfriend".equals(platform)
                    || "wechat".equals(platform)
                    || "weibo".equals(platform)
                    || "qq".equals(platform)
                    || "qqzone".equals(platform)
                    || "facebook".equals(platform)
                    || "email".equals(platform)
                    || "copylink".equals(platform)
                    || "message".equals(platform)
                    || "more".equals(platform)) {
                if ("type_user".equals(tagSource)) {

                    logShare("ugc_share", "", "", platform);
                } else {
                    if ("name".equals(tagSource)) {
                        logShare("ugc_share", "", "", platform);
                    } else {
                        logShare("ugc_share", "", "", platform);
                    }
                }

            }
        }
    }

    /**
     * Assigned in the constructor and handed to ShareActionHandler in showShareMenu.
     */
    private OnSuggestClickListener shareCallback;

    /**
     * Positive action of the guide dialog. It opens the article editor with whichever summary
     * onResponse stored: the topic tag for an activity, or the simple brand for a brand.
     */
    private void onGuideConfirm(DialogInterface dialog, int which) {
        Intent intent = new Intent(hostActivity, EditArticleActivity.class);
        if (flagTagExtra.iPribeNexTag != null) {
            intent.putExtra("pribeNexTag", flagTagExtra.iPribeNexTag);
        }
        if (flagTagExtra.simpleBrand != null) {
            intent.putExtra("brand", flagTagExtra.simpleBrand);
        }
        startActivity(intent);
    }

    private void onPostConfirm(DialogInterface dialog, int which) {
        // The key is made unique per tap with the current time and is published in
        // App.composeSessionId before the post screen opens.
        shareKeyword = "create_ms" + System.currentTimeMillis();
        App.composeSessionId = shareKeyword;
        // flagTagExtra carries the activity's topic tag or the brand summary, whichever the last
        // reply set.
        Navigator.startCreatePost(hostActivity, flagTagExtra, null, null);
    }

    /**
     * Posted to uiHandler after a brand follow succeeds. The tips show only if followButton is on
     * screen at that moment. Otherwise the first-show flag stays unset, and a later follow tries
     * again.
     */
    private void refreshBrandAfterFollow() {

        updateTitle();
        if (brandHeader != null) {
            brandHeader.bindStoreInfo(brand);
        }
        // isFirstShowLikeTips stays false until showLikeTips actually displays the popup, so the
        // tips appear at most once after that.
        if (!SettingsUtil.isFirstShowLikeTips()) {
            showLikeTips(followButton);
        }
    }

    /**
     * Posted after a brand unfollow reply that was not rejected. It refreshes the title icon and
     * the brand header.
     */
    private void refreshBrandAfterUnfollow() {
        updateTitle();
        if (brandHeader != null) {
            brandHeader.bindStoreInfo(brand);
        }
    }

    /**
     * Rebinds whichever header exists, checking hashtag, then activity, then store, and passes the
     * like count and state that onResponse just changed.
     */
    private void refreshTagAfterFollow() {

        updateTitle();
        if (hashtagHeader != null) {
            hashtagHeader.bindStoreInfo(hashtag);
        } else if (activityHeader != null) {
            activityHeader.bindActivity(activity);
        } else if (storeHeader != null) {
            storeHeader.bindStoreInfo(store);
        }

        if (!SettingsUtil.isFirstShowLikeTips()) {
            showLikeTips(followButton);
        }
    }

    /**
     * Same refresh as after a follow, without the like tips.
     */
    private void refreshTagAfterUnfollow() {

        updateTitle();
        if (hashtagHeader != null) {
            hashtagHeader.bindStoreInfo(hashtag);
        } else if (activityHeader != null) {
            activityHeader.bindActivity(activity);
        } else if (storeHeader != null) {
            storeHeader.bindStoreInfo(store);
        }
    }

    /**
     * scrollRange is the app bar's vertical offset. It is 0 when fully expanded and negative as
     * the bar collapses. Pull-to-refresh is allowed only at 0, so a downward drag first expands
     * the bar. Elements then show once their top on screen reaches the title bar height. For
     * example, if title_bar_height resolves to 144 px and the follow row's top is at y = 120,
     * followButton becomes visible.
     */
    private void onAppBarOffset(AppBarLayout appBarLayout, int scrollRange) {


        if (isDetached()) {
            return;
        }
        ptrLayout.setEnabled(scrollRange == 0);
        // For activities, the centred title appears once the header's title anchor passes under
        // the title bar, and hides again when it scrolls back down.
        if (TextUtils.equals(tagType, "activity")) {
            if (activityHeader != null && activityHeader.getTitleAnchor() != null) {
                int[] location = new int[2];
                activityHeader.getTitleAnchor().getLocationOnScreen(location);
                if (location[1] <= hostActivity.getResources().getDimensionPixelSize(R.dimen.title_bar_height)) {
                    centerTitleText.setVisibility(View.VISIBLE);
                } else {
                    centerTitleText.setVisibility(View.GONE);
                }
            }
        }

        // Runs only when the header for the current type exists with a follow row.
        // getLocationOnScreen fills location with x then y, and only y is compared.
        if (TextUtils.equals(tagType, "hashtag") && hashtagHeader != null && hashtagHeader.getFollowLayout() != null ||
                TextUtils.equals(tagType, "brand") && brandHeader != null && brandHeader.getFollowLayout() != null ||
               (TextUtils.equals(tagType, "store") || TextUtils.equals(tagType, "affiliate")) && storeHeader != null && storeHeader.getFollowLayout() != null) {
            int[] location = new int[2];
            if (TextUtils.equals(tagType, "hashtag") && hashtagHeader != null && hashtagHeader.getFollowLayout() != null) {
                hashtagHeader.getFollowLayout().getLocationOnScreen(location);
            } else if (TextUtils.equals(tagType, "brand")) {
                if (brandHeader != null && brandHeader.getFollowLayout() != null) {
                    brandHeader.getFollowLayout().getLocationOnScreen(location);
                } else {
                    storeHeader.getFollowLayout().getLocationOnScreen(location);
                }
            } else {
                storeHeader.getFollowLayout().getLocationOnScreen(location);
            }

            if (location[1] <= hostActivity.getResources().getDimensionPixelSize(R.dimen.title_bar_height)) {
                followButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing once the host is finishing or destroyed, because the delayed call that
     * showLikeTips posts can run after either.
     */
    private void dismissTips() {
        if (hostActivity != null && !hostActivity.isFinishing() && !ActivityUtil.isDestroyed(hostActivity)) {
            if (tipsWindow != null && tipsWindow.isShowing()) {
                tipsWindow.dismiss();
            }
        }
    }

    /**
     * Only the tag name goes into the arguments. A source type and id can be supplied later
     * through setTagInfo.
     */
    public static TagDetailFragment newInstance(String tagName) {
        TagDetailFragment fragment = new TagDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag_name", tagName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the compose sheet with this fragment as listener. Its choices come back to
     * onCreateClick, onGuideClick and onDisclosureClick.
     */
    private void openPostTag() {
        if (getContext() != null) {
            ComposeSheet composeSheet = new ComposeSheet(getContext(), "moon_show_tag_page", this);
            composeSheet.show();
        }
    }

    /**
     * Listens for the login-change and reward actions on the local broadcast manager. onDetach
     * unregisters the same receiver from the same host context.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginstatechange");
        filter.addAction("api_create_pribenex_reward");
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(loginReceiver, filter);
    }

    /**
     * The reply comes back to onResponse with tag UGC.LOG, and onResponse returns as soon as it
     * sees that tag.
     */
    private void logShare(String type, String id, String detailName, String sharePlatform) {
        AnalyticsLogger analyticsLogger = new AnalyticsLogger(hostActivity);
        analyticsLogger.logUgcEvent(type, id, detailName, "tag_list", sharePlatform, this, "UGC.LOG");
    }

    /**
     * Marks flagTagExtra.isfrist before anything else. A logged-in user gets the post dialog,
     * whose positive action is onPostConfirm; others get the login screen. The analytics event is
     * sent in both cases, but only while a context is attached.
     */
    @Override
    public void onCreateClick() {
        if (hostActivity == null) {
            return;
        }
        flagTagExtra.isfrist = true;
        if (UserSession.isLoggedIn()) {
            ActionDialogUtil.showCreateDialog(hostActivity, "post", this::onPostConfirm);
        } else {
            startActivity(new Intent(hostActivity, LoginActivity.class));
        }
        if (getContext() != null) {
            AnalyticsTracker.EventSender.sendEvent(
                    "UIAction",
                    getString(R.string.trackEvent_action_button_press),
                    getString(R.string.trackEvent_label_create_button));
        }
    }

    /**
     * Same flow as onCreateClick, but the dialog is of type guide and confirms into
     * onGuideConfirm. The event label names article creation.
     */
    @Override
    public void onGuideClick() {
        if (hostActivity == null) {
            return;
        }
        if (UserSession.isLoggedIn()) {
            ActionDialogUtil.showCreateDialog(getActivity(), "guide", this::onGuideConfirm);
        } else {
            startActivity(new Intent(hostActivity, LoginActivity.class));
        }

        if (getContext() != null) {
            AnalyticsTracker.EventSender.sendEvent(
                    "UIAction",
                    getString(R.string.trackEvent_action_button_press),
                    getString(R.string.trackEvent_label_create_article));
        }
    }

    /**
     * The editor is started from the host activity with request code 30000. onActivityResult here
     * checks for that same code.
     */
    @Override
    public void onDisclosureClick() {
        if (getActivity() == null) {
            return;
        }

        if (UserSession.isLoggedIn()) {
            Intent disclosure = new Intent(hostActivity, EditDisclosureActivity.class);
            getActivity().startActivityForResult(disclosure, 30000);
        } else {
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * Slide-back is turned on while the share menu is showing, on hosts that support it.
     */
    @Override
    public void onShareMenuShow() {
        if (getActivity() instanceof SlideBackAppCompatActivity) {
            ((SlideBackAppCompatActivity) getActivity()).setSlideBackEnabled(true);
        }
    }

    /**
     * Slide-back is turned off again when the share menu hides.
     */
    @Override
    public void onShareMenuHide() {
        if (getActivity() instanceof SlideBackAppCompatActivity) {
            ((SlideBackAppCompatActivity) getActivity()).setSlideBackEnabled(false);
        }
    }

    /**
     * The first call picks the header by tagType and puts its content into tagHeader once. Every
     * call rebinds the current model and related tags, so a refresh updates the header in place.
     * Hashtag, brand and store headers send follow and related-row taps to onClick. The activity
     * header gets no such listeners.
     */
    private void setupPages() {

        if (contentTitleView == null) {
            if (TextUtils.equals(tagType, "hashtag")) {
                if (hashtagHeader == null) {
                    hashtagHeader = new TagHeaderView(getActivity());
                    hashtagHeader.setSlideBackTouchListener(this);
                }
                contentTitleView = hashtagHeader.getContentView();
            } else if (TextUtils.equals(tagType, "brand")) {
                if (brandHeader == null) {
                    brandHeader = new TagHeaderView(hostActivity);
                    brandHeader.setSlideBackTouchListener(this);
                }
                contentTitleView = brandHeader.getContentView();
            } else if (TextUtils.equals(tagType, "store") || TextUtils.equals(tagType, "affiliate")) {
                if (storeHeader == null) {
                    storeHeader = new TagHeaderView(hostActivity);
                    storeHeader.setSlideBackTouchListener(this);
                }
                contentTitleView = storeHeader.getContentView();
            } else if (TextUtils.equals(tagType, "activity")) {
                if (activityHeader == null) {
                    activityHeader = new ActivityHeaderView(hostActivity);
                }
                contentTitleView = activityHeader.getContentView();
            }
        }

        // When tagType matches no header, nothing is bound, and contentTitleView stays null, so no
        // view is added below.
        if (TextUtils.equals(tagType, "hashtag")) {
            hashtagHeader.bindStoreInfo(hashtag);
            hashtagHeader.setTags(brotherTags);
            hashtagHeader.followLayout.setOnClickListener(this);
            hashtagHeader.relatedLayout.setOnClickListener(this);
        } else if (TextUtils.equals(tagType, "brand")) {
            brandHeader.bindStoreInfo(brand);
            brandHeader.setTags(brotherTags);
            brandHeader.followLayout.setOnClickListener(this);
            brandHeader.relatedLayout.setOnClickListener(this);
        } else if (TextUtils.equals(tagType, "store") || TextUtils.equals(tagType, "affiliate")) {
            storeHeader.bindStoreInfo(store);
            storeHeader.setTags(brotherTags);
            storeHeader.followLayout.setOnClickListener(this);
            storeHeader.relatedLayout.setOnClickListener(this);
        } else if (TextUtils.equals(tagType, "activity")) {
            activityHeader.bindActivity(activity);

        }
        if (tagHeader.getChildCount() == 0 && contentTitleView != null) {
            tagHeader.addView(contentTitleView);
        }

    }

    /**
     * Builds the share payload from tagName, the app name and shareUrl. The handler gets
     * shareCallback so the chosen platform reaches shareTo. Any exception while building or
     * showing the dialog is printed, and no dialog appears.
     */
    private void showShareMenu(View v) {

        try {

            if (!TextUtils.isEmpty(shareUrl)) {
                ShareDialog sld = new ShareDialog(hostActivity);
                ShareData shareData = new ShareData();

                shareData.setTitle("我分享了来自“示例小助手”的#" + tagName + "#标签的晒货");
                shareData.setTabTitle("分享给大家示例小助手网友们的#" + tagName +
                        "#标签的晒货，上" + hostActivity.getResources().getString(R.string.app_name_CN) + "，发现好东西！");
                shareData.setUsername("示例小助手");
                shareData.setWapUrl(shareUrl);

                ShareData.ShareTarget shareTarget = new ShareData.ShareTarget();
                shareTarget.setType("tag");
                shareTarget.setTagName(tagName);
                shareData.setSharePlatform(shareTarget);


                ShareActionHandler main = new ShareActionHandler(shareData, hostActivity, sld, hostActivity, shareCallback, null);
                sld.setOnItemListener(main);

                sld.show(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup is half the screen wide. The x offset of -screenWidth/2 + v.getWidth() lines up
     * its right edge with the anchor's right edge. For example, with a 1080 px screen and a 120 px
     * button, the width is 540 and the offset is -420. Its right edge is then the button's left +
     * 120, which is the button's right.
     */
    private void showLikeTips(View v) {
        if (tipsWindow == null) {
            tipsWindow = new PopupWindow(hostActivity);
            View root = View.inflate(hostActivity, R.layout.popup_like_tips, null);
            tipsWindow.setContentView(root);
            tipsWindow.setWidth(screenWidth / 2);
            tipsWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set together with outside touchability, so a tap outside
            // the popup closes it.
            tipsWindow.setBackgroundDrawable(new BitmapDrawable());
            tipsWindow.setOutsideTouchable(true);
        }

        // Nothing is shown, and the first-show flag is not set, unless the anchor is currently
        // displayed. A shown popup closes itself after 3000 ms through dismissTips.
        if (v != null && v.isShown()) {
            PopupWindowCompat.showAsDropDown(tipsWindow, v, -screenWidth / 2 + v.getWidth(), -18, 0);
            SettingsUtil.setFirstShowLikeTips(true);

            uiHandler.postDelayed(() -> dismissTips(), 3000);
        }
    }

    /**
     * Takes the title and like state from the first non-null model, checking brand, activity,
     * hashtag, then store. Brand titles prefer the English title, and activities get a "# "
     * prefix. For example, a liked hashtag gives state 1 and the followed icon. With nothing
     * loaded, the title becomes empty and the icon is left as it was.
     */
    private void updateTitle() {
        String title = "";
        // 0: nothing loaded, 1: followed, 2: not followed
        int followState = 0;
        if (brand != null) {
            title = !TextUtils.isEmpty(brand.getTitleEn()) ? brand.getTitleEn() : brand.getTitleCn();
            followState = brand.getIsLike() ? 1 : 2;
        } else if (activity != null) {
            title = "# " + activity.getTitle();
            followState = activity.getIsLike() ? 1 : 2;
        } else if (hashtag != null) {
            title = hashtag.getTitle();
            followState = hashtag.getIsLike() ? 1 : 2;
        } else if (store != null) {
            title = store.getName();
            followState = store.getIsLike() ? 1 : 2;
        }

        centerTitleText.setText(title);
        if (followState == 1) {
            followButton.setImageResource(R.drawable.title_icon_followed);
        } else if (followState == 2) {
            followButton.setImageResource(R.drawable.title_icon_following);
        }
        // The icon starts visible only for activities. For other types, onAppBarOffset reveals it
        // once the header's follow row scrolls under the title bar.
        if (activity != null) {
            followButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.GONE);
        }
    }


    /**
     * Reloads the language flag each time the base class switches page. onViewCreated calls this
     * with index 0.
     */
    @Override
    protected void onPageSwitch(int newPageIndex) {
        super.onPageSwitch(newPageIndex);
        isChineseUi = SettingsUtil.isComNewsChEnabled();
    }

    /**
     * Uses rootView, so it relies on onViewCreated having run. Retry taps come back to this
     * fragment.
     */
    @Override
    protected void initLoadingView() {
        loadingHelper = new LoadingHelper(hostActivity, rootView);
        loadingHelper.setOnRetryListener(this);
    }

    /**
     * A count is shown only when it comes from the grid of the selected page: the first grid on
     * page 0 or the second on page 1. For example, if the second grid reports 42 while page 0 is
     * showing, the text is unchanged; onPageSelected reads the total when page 1 is chosen.
     */
    @Override
    public void onItemCountUpdated(int count, Fragment fragment) {
        int index = viewPager.getCurrentItem();

        itemCountText.setVisibility(View.VISIBLE);
        String text;
        if (index == 0 && postGridFragment == fragment) {
            text = count + "篇";
            itemCountText.setText(text);
        } else if (index == 1 && allGridFragment == fragment) {
            text = count + "篇";
            itemCountText.setText(text);
        }
    }

    /**
     * Keeps every page fragment in memory. fragments and titles are parallel lists, so index i of
     * one matches index i of the other.
     */
    static class TagPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TagPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called only before viewPager.setAdapter. The adapter is never told that pages changed
         * afterwards.
         */
        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Sets the source type and id, so the next loadTagInfo asks by id instead of by name, and
     * closes any progress indicator.
     */
    public void setTagInfo(String type, String tagName, String id) {
        tagSource = type;
        this.tagName = tagName;
        tagSourceId = id;
        dismissProgress();
    }

    /**
     * The message is picked from the first non-null of brand, hashtag, activity and store. That is
     * the same order onFavoriteClick uses, so the text matches the model being unfollowed.
     * Confirming sends the remove request with BRAND_DEL_FAVORITE or TAG_DEL_FAVORITE, and
     * onResponse applies the result. Title and button texts follow the language setting at the
     * time the dialog opens.
     */
    public void showUnfollowDialog() {

        ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity) {
            @Override
            public void onConfirm() {
                if (brand != null) {
                    new BrandFavoriteRequest(hostActivity).removeFavorite(brand.getId(),
                            TagDetailFragment.this, "BRAND_DEL_FAVORITE");
                    setMessage(SettingsUtil.isComNewsChEnabled()?"确认取消关注该品牌吗？":"Are you sure to unfollow this brand?");

                } else if (hashtag != null) {
                    new FavoriteRequest(hostActivity).removeFavorite(hashtag.getId(), "hashtag",
                            TagDetailFragment.this, "TAG_DEL_FAVORITE");
                    setMessage(SettingsUtil.isComNewsChEnabled()?"确认取消关注该标签吗？":"Are you sure to unfollow this Tag?");
                } else if (activity != null) {
                    new FavoriteRequest(hostActivity).removeFavorite(activity.getId(), "activity",
                            TagDetailFragment.this, "TAG_DEL_FAVORITE");
                    setMessage(SettingsUtil.isComNewsChEnabled()?"确认取消关注该活动吗？":"Are you sure to unfollow this Active?");
                } else if (store != null) {

                    new FavoriteRequest(hostActivity).removeFavorite(store.getId(), "store",
                            TagDetailFragment.this, "TAG_DEL_FAVORITE");
                    setMessage(SettingsUtil.isComNewsChEnabled()?"确认取消关注该商家吗？":"Are you sure to unfollow this Store?");
                }
            }

            @Override
            public void onCancel() {
            }
        };
        if (brand !=null) {
            confirmDialog.setMessage(SettingsUtil.isComNewsChEnabled() ? "确认取消关注该品牌吗？" : "Are you sure to unfollow this brand?");
        } else if (hashtag !=null) {

            confirmDialog.setMessage(SettingsUtil.isComNewsChEnabled() ? "确认取消关注该标签吗？" : "Are you sure to unfollow this Tag?");
        } else if (activity !=null) {
            confirmDialog.setMessage(SettingsUtil.isComNewsChEnabled()?"确认取消关注该活动吗？":"Are you sure to unfollow this Active?");
        } else if (store !=null) {
            confirmDialog.setMessage(SettingsUtil.isComNewsChEnabled()?"确认取消关注该商家吗？":"Are you sure to unfollow this Store?");
        }
        Resources resources = hostActivity.getResources();
        confirmDialog.setTitleText(SettingsUtil.isComNewsChEnabled() ? resources
                .getString(R.string.belvonor_dialog_title) : resources
                .getString(R.string.belvonor_dialog_title_en));

        confirmDialog.setPositiveText(SettingsUtil.isComNewsChEnabled() ? "确定" : "Unfollow");
        confirmDialog.setNegativeText(SettingsUtil.isComNewsChEnabled() ? "取消" : "Cancel");

        confirmDialog.showDialog();
    }

    /**
     * Returns without a request when there is no id or source and no name, or while an earlier
     * request is still running. Otherwise it shows progress and requests by id and source, or by
     * name when either is empty. Both requests reply with the tag request_tag_info.
     */
    @Override
    protected void loadTagInfo(int type) {

        if (TextUtils.isEmpty(tagSourceId) || TextUtils.isEmpty(tagSource)) {
            if (TextUtils.isEmpty(tagName)) {
                return;
            }
        }
        if (isRequesting()) {
            return;
        }
        showProgress();
        CollectionRequest request = new CollectionRequest(hostActivity);
        if (TextUtils.isEmpty(tagSourceId) || TextUtils.isEmpty(tagSource)) {
            request.requestTagInfoByName(tagName, TagDetailFragment.this, "request_tag_info");
        } else {
            request.requestTagInfo(tagSourceId, tagSource, TagDetailFragment.this, "request_tag_info");
        }
    }

    /**
     * Looks up the views in rootView and wires scrolling, paging, refresh and the post button.
     * initHeader runs last because it needs titleLayout.
     */
    @Override
    protected void bindViews() {

        titleLayout = rootView.findViewById(R.id.content_title_layout);
        ptrLayout = rootView.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setDisableHorizontalMove(true);
        appBarLayout = rootView.findViewById(R.id.app_bar);
        // The cast makes the method reference target the app bar's offset listener type.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onAppBarOffset);
        tagHeader = rootView.findViewById(R.id.tag_header);
        viewPager = rootView.findViewById(R.id.viewpager);
        // With at most three pages and a limit of three, every page stays alive once created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0 && postGridFragment != null) {
                    String text = postGridFragment.getTotalCount() + "篇";
                    itemCountText.setVisibility(View.VISIBLE);
                    itemCountText.setText(text);
                } else if (position == 1 && allGridFragment != null) {
                    String text = allGridFragment.getTotalCount() + "篇";
                    itemCountText.setVisibility(View.VISIBLE);
                    itemCountText.setText(text);
                } else if (position == 2 && productFragment != null) {
                    String text = productFragment.getTotalCount() + "个";
                    itemCountText.setVisibility(View.VISIBLE);
                    itemCountText.setText(text);
                    if (getContext() != null) {
                        AnalyticsTracker.EventSender.sendAction("UIAction",
                                "PribeNex-HashtagDetails-ProductTab");
                    }
                }
                if (getActivity() instanceof SlideBackAppCompatActivity) {
                    ((SlideBackAppCompatActivity) getActivity()).setSlideBackEnabled(position == 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        // A pull reloads the tag. The spinner is closed by finishRefresh in onResponse or
        // onFailure for the tag-info reply.
        ptrLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadTagInfo(0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });
        itemCountText = rootView.findViewById(R.id.item_count);
        shaituButton = rootView.findViewById(R.id.canjia_shaitu);
        shaituButton.setOnClickListener(this);

        initHeader();
    }

    /**
     * Single entry point for every request this fragment starts, dispatched on the string tag.
     * Progress is dismissed first, even when the fragment is no longer attached, and then nothing
     * else runs.
     */
    @Override
    public void onResponse(Object response, Object tag) {
        dismissProgress();
        if (!isAdded() || isDetached() || hostActivity == null) {
            return;
        }

        if ("UGC.LOG".equals(tag)) {
            return;
        }
        // A tag-info reply of any other type falls through to the favorite branches, none of which
        // match its tag.
        if ("request_tag_info".equals(tag) && response instanceof TagInfoResponse) {

            // The pull-to-refresh spinner is closed by a tag-info response or a tag-info failure.
            ptrLayout.finishRefresh();
            if (loadingHelper != null) {
                loadingHelper.hide();
            }
            TagInfoResponse tagInfoResponse = (TagInfoResponse) response;

            TagInfoResponse.ResponseData data = tagInfoResponse.getResponseData();

            if (data != null) {
                // tagType and shareUrl are overwritten on every reply that carries data. The model
                // for the new type is assigned, and the other model fields are left as they were.
                tagType = data.getType();
                shareUrl = data.getUrl();
                // Stays 0 for an unknown type, and then no product tab is added.
                int postCount = 0;
                if (TextUtils.equals(tagType, "hashtag")) {
                    hashtag = data.getHashtag();
                    brotherTags = hashtag.getBrotherTag();
                    postCount = hashtag.getSpNum();
                    if (TextUtils.isEmpty(tagName)) {
                        tagName = hashtag.getTitle();
                    }
                } else if (TextUtils.equals(tagType, "brand")) {
                    brand = data.getBrand();
                    brotherTags = brand.getBrotherTag();
                    postCount = brand.getSpNum();
                    // A reduced brand summary that onGuideConfirm and the post screen receive
                    // through flagTagExtra.
                    Brand simpleBrand = new Brand();
                    simpleBrand.setId(brand.getId());
                    simpleBrand.setDisplayTitle(brand.getTitleEn(), brand.getTitleCn());
                    simpleBrand.setType(brand.getType());
                    flagTagExtra.simpleBrand = simpleBrand;

                    if (TextUtils.isEmpty(tagName)) {
                        tagName = !TextUtils.isEmpty(brand.getTitleEn()) ? brand.getTitleEn() : brand.getTitleCn();
                    }
                } else if (TextUtils.equals(tagType, "store") || TextUtils.equals(tagType, "affiliate")) {
                    // Both store and affiliate replies fill store, taking the store object when
                    // present and the affiliate otherwise.
                    if (data.getStore() != null)
                        store = data.getStore();
                    else
                        store = data.getAffiliate();
                    brotherTags = store.getBrotherTag();
                    postCount = store.getSpNum();
                    if (TextUtils.isEmpty(tagName)) {
                        tagName = store.getName();
                    }
                } else if (TextUtils.equals(tagType, "activity")) {
                    activity = data.getActivity();
                    if (TextUtils.isEmpty(tagName)) {
                        tagName = activity.getTitle();
                    }
                    brotherTags = activity.getBrotherTag();
                    postCount = activity.getSpNum();
                    Drawable drawable = hostActivity.getResources().getDrawable(R.drawable.icon_create_post);
                    // Top and bottom both move up by 2 dp, so the icon keeps its height but sits
                    // slightly higher beside the text.
                    drawable.setBounds(0, -DensityUtil.dpToPx(2.0F),
                            drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() - DensityUtil.dpToPx(2.0F));
                    shaituButton.setCompoundDrawablePadding((int) (10 * App.density));
                    shaituButton.setCompoundDrawables(drawable, null, null, null);

                    shaituButton.setBackgroundResource(R.drawable.bg_create_post_cj);
                    shaituButton.setText(SettingsUtil.isComNewsChEnabled()?"我要参加":"Post");
                    String title = "# " + activity.getTitle();
                    centerTitleText.setText(title);
                    centerTitleText.setVisibility(View.GONE);
                    TagItem pribenexTag = new TagItem();
                    pribenexTag.setTitle(activity.getTitle());
                    pribenexTag.setId(activity.getId());
                    pribenexTag.setTitleEn(activity.getTitleEn());
                    pribenexTag.setTitleCn(activity.getTitleCn());
                    pribenexTag.setType("topic");
                    // The activity becomes a topic tag for the post screen and the article editor.
                    flagTagExtra.iPribeNexTag = pribenexTag;
                }

                // The post button shows if either config flag is on, for every tag type.
                shaituButton.setVisibility(AppConfig.postEntryEnabled || AppConfig.postEntryEnabledAlt ? View.VISIBLE : View.GONE);

                // updateTitle runs before setupPages and the pager, so the title reflects the new
                // model before the pages are built.
                updateTitle();

                setupPages();

                // Pages are built only once. A refresh that raises the post count above zero does
                // not add the product tab afterwards.
                if (pagerAdapter == null) {
                    pagerAdapter = new TagPagerAdapter(getChildFragmentManager());
                    final List<String> pageTitles = new ArrayList<>();

                    // When tagName is empty, the keyword falls back to the centred title. For
                    // activities, "# Summer" becomes "Summer".
                    String keyword = tagName;
                    if (TextUtils.isEmpty(keyword)) {
                        keyword = centerTitleText.getText().toString();
                        if (TextUtils.equals(tagType, "activity")) {
                            // drop the leading "# " of the activity title
                            keyword = keyword.substring(2);
                        }
                    }

                    postGridFragment = PribeNexGridFragment.newInstance(keyword, true);
                    postGridFragment.setOnUpdateItemCountListener(this);
                    pagerAdapter.addPage(postGridFragment, "推荐");
                    pageTitles.add("推荐");

                    allGridFragment = PribeNexGridFragment.newInstance(keyword, false);
                    allGridFragment.setOnUpdateItemCountListener(this);
                    pagerAdapter.addPage(allGridFragment, "全部");
                    pageTitles.add("全部");

                    // The product search ids depend on the type. A store or affiliate passes its
                    // own id, a brand its own id. An activity or hashtag passes the id matching
                    // its own type and falls back to a keyword search. For example, an activity of
                    // type brand with source id 57 gives brandId "57", tagId "57" and source label
                    // "tag_brand".
                    if (postCount > 0) {
                        String storeId = null;
                        String brandId = null;
                        String searchKeyword = null;
                        String tagId = null;
                        String productSource = tagType;


                        if ((TextUtils.equals(tagType, "store") || TextUtils.equals(tagType, "affiliate"))
                                && store != null) {
                            storeId = store.getId();
                            tagId = storeId;
                        } else if (TextUtils.equals(tagType, "brand") && brand != null) {
                            brandId = brand.getId();
                            tagId = brandId;
                        } else if (TextUtils.equals(tagType, "activity") && activity != null) {
                            if (TextUtils.equals(activity.getType(), "affiliate")) {
                                storeId = String.valueOf(activity.getSourceId());
                            } else if (TextUtils.equals(activity.getType(), "brand")) {
                                brandId = String.valueOf(activity.getSourceId());
                            } else {
                                searchKeyword = tagName;
                            }
                            productSource = activity.getType();
                            tagId = String.valueOf(activity.getSourceId());
                        } else if (TextUtils.equals(tagType, "hashtag") && hashtag != null) {
                            if (TextUtils.equals(hashtag.getType(), "affiliate")) {
                                storeId = hashtag.getId();
                            } else if (TextUtils.equals(hashtag.getType(), "brand")) {
                                brandId = hashtag.getId();
                            } else {
                                searchKeyword = tagName;
                            }
                            productSource = hashtag.getType();
                            tagId = String.valueOf(hashtag.getSourceId());
                        }
                        productFragment = SingleProductListFragment.newInstanceForSearch("new",
                                "最新", storeId, brandId, searchKeyword,
                                "ugc_tag", false, true,
                                "tag_" + productSource, tagId);

                        pagerAdapter.addPage(productFragment, "单品");
                        pageTitles.add("单品");
                    }
                    // The adapter is attached only after all pages have been added, which is what
                    // addPage relies on.
                    viewPager.setAdapter(pagerAdapter);
                    CommonNavigator navigator = new CommonNavigator(getActivity());

                    // The tab titles come from pageTitles, filled in the same order as the pager
                    // pages, so tab i selects page i.
                    navigator.setAdapter(new CommonNavigatorAdapter() {
                        @Override
                        public IPagerIndicator getIndicator(Context context) {
                            LinePagerIndicator indicator = new LinePagerIndicator(context);
                            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);

                            Resources resources = hostActivity.getResources();
                            indicator.setLineHeight(resources.getDimensionPixelSize(R.dimen.common_tab_indicator_height));
                            indicator.setColors(resources.getColor(R.color.dm_main));
                            indicator.setLineWidth(resources.getDimensionPixelSize(R.dimen.common_tab_indicator_width));
                            indicator.setRoundRadius(resources.getDimensionPixelSize(R.dimen.common_tab_indicator_radius));
                            return indicator;
                        }

                        @Override
                        public IPagerTitleView getTitleView(Context context, int position) {
                            // The selected tab is drawn in fake bold and the others in normal
                            // weight, on top of the colour transition.
                            ColorTransitionPagerTitleView patternTitleView = new ColorTransitionPagerTitleView(context) {
                                @Override
                                public void onDeselected(int index, int totalCount) {
                                    super.onDeselected(index, totalCount);
                                    TextPaint textPaint = getPaint();
                                    if (textPaint != null) {
                                        textPaint.setFakeBoldText(false);
                                    }
                                }

                                @Override
                                public void onSelected(int index, int totalCount) {
                                    super.onSelected(index, totalCount);
                                    TextPaint textPaint = getPaint();
                                    if (textPaint != null) {
                                        textPaint.setFakeBoldText(true);
                                    }
                                }
                            };
                            Resources resources = hostActivity.getResources();
                            patternTitleView.setNormalColor(resources.getColor(R.color.text_color_33));
                            patternTitleView.setSelectedColor(resources.getColor(R.color.dm_main));
                            patternTitleView.setTextSize(15);
                            patternTitleView.setText(pageTitles.get(position));
                            patternTitleView.setOnClickListener(v -> selectPage(position, v));
                            patternTitleView.setPadding(DensityUtil.dipToPx(hostActivity, 12.5), 0, DensityUtil.dipToPx(hostActivity, 12.5), 0);

                            return patternTitleView;
                        }

                        private void selectPage(int index, View v) {
                            viewPager.setCurrentItem(index);
                        }

                        @Override
                        public int getCount() {
                            return pageTitles.size();
                        }

                    });
                    magicIndicator.setNavigator(navigator);
                    // Ties the indicator to pager scrolls and page changes.
                    ViewPagerHelper.bind(magicIndicator, viewPager);
                }
            } else {
                // A reply without data leaves the models, header and pages as they were.
                ToastUtil.show(isChineseUi ? "没有返回数据" : "no response date");
            }

        } else if ("BRAND_ADD_FAVORITE".equals(tag)) {
            // isLike is set only when the result code is 0. The brand's like count is left as is.
            if (response instanceof ApiResponse && ((ApiResponse) response).getResult() != null
                    && ((ApiResponse) response).getResult().getCode() == 0) {
                // Only the brand's like flag changes, and the refresh is posted to run on
                // uiHandler.
                brand.setIsLike(true);
                uiHandler.post(this::refreshBrandAfterFollow);
            }
        } else if (("BRAND_DEL_FAVORITE".equals(tag) || "TAG_DEL_FAVORITE".equals(tag)) && response instanceof ApiResponse
                && ((ApiResponse) response).getResult() != null && ((ApiResponse) response).getResult().getCode() != 0) {
            // A rejected unfollow leaves the followed state as it is.
        } else if ("BRAND_DEL_FAVORITE".equals(tag)) {
            // Reached by any brand unfollow reply not rejected above, including one that is not an
            // ApiResponse or has no result.
            brand.setIsLike(false);
            uiHandler.post(this::refreshBrandAfterUnfollow);
        } else if ("TAG_ADD_FAVORITE".equals(tag)) {
            // Only a result code of 0 counts as success. It marks the first non-null of hashtag,
            // activity and store as liked and adds 1 to its like count. Any other code shows the
            // server's tips text, if there is one.
            if (response instanceof ApiResponse) {
                ApiResponse apiResponse = (ApiResponse) response;
                if (apiResponse.getResult() != null) {
                    if (apiResponse.getResult().getCode() == 0) {
                        if (hashtag != null) {
                            hashtag.setIsLike(true);
                            hashtag.setLikeNum(hashtag.getLikeNum() + 1);
                        } else if (activity != null) {
                            activity.setIsLike(true);
                            activity.setLikeNum(activity.getLikeNum() + 1);
                        } else if (store != null) {
                            store.setIsLike(true);
                            store.setLikeNum(store.getLikeNum() + 1);
                        }
                        uiHandler.post(this::refreshTagAfterFollow);
                    } else {
                        if (!TextUtils.isEmpty(apiResponse.getResult().getTips())) {
                            ToastUtil.show(apiResponse.getResult().getTips());
                        }
                    }
                }
            }
        } else if ("TAG_DEL_FAVORITE".equals(tag)) {
            // Decrements the like count but never below zero. For example, 0 becomes -1 and is
            // stored as 0.
            if (hashtag != null) {
                hashtag.setIsLike(false);
                int likeNum = hashtag.getLikeNum() - 1;
                hashtag.setLikeNum(likeNum > 0 ? likeNum : 0);
            } else if (activity != null) {
                activity.setIsLike(false);
                int likeNum = activity.getLikeNum() - 1;
                activity.setLikeNum(likeNum > 0 ? likeNum : 0);
            } else if (store != null) {
                store.setIsLike(false);
                int likeNum = store.getLikeNum() - 1;
                store.setLikeNum(likeNum > 0 ? likeNum : 0);
            }
            uiHandler.post(this::refreshTagAfterUnfollow);
        }

    }

    /**
     * Only the tag-info request closes the refresh spinner here. Favorite failures leave the like
     * state and icons unchanged.
     */
    @Override
    public void onFailure(Object response, Object tag) {
        dismissProgress();
        if ("request_tag_info".equals(tag)) {
            ptrLayout.finishRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 30000 matches onDisclosureClick. A result carrying an id extra triggers
        // message 10, the image toast.
        if (Activity.RESULT_OK == resultCode && 30000 == requestCode) {
            if (intent != null) {
                if (intent.hasExtra("id")) {
                    uiHandler.sendEmptyMessage(10);
                }
            }
        }
    }

    /**
     * Returns early when the title layout is missing, leaving the title views null. With a
     * translucent status bar, the header grows by the status-bar height and is padded by the same
     * amount. For example, 72 px plus a 144 px title bar gives 216 px with 72 px of top padding.
     */
    private void initHeader() {
        if (titleLayout == null) {
            return;
        }
        headerLayout = titleLayout.findViewById(R.id.main_header_layout);
        headerLayout.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
        if (ScreenUtil.isTranslucentStatus(hostActivity)) {
            headerLayout.getLayoutParams().height = getStatusBarHeight()+getResources()
                    .getDimensionPixelSize(R.dimen.title_bar_height);
            headerLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersiveHeader(true);
        }

        backImage = titleLayout.findViewById(R.id.back_m);
        titleLayout.findViewById(R.id.user_icon_title).setVisibility(View.GONE);
        centerTitleText = titleLayout.findViewById(R.id.center_text);
        rightImage = titleLayout.findViewById(R.id.right_img);
        followButton =  titleLayout.findViewById(R.id.right2_btn);
        followButton.setVisibility(View.GONE);
        rightImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        followButton.setOnClickListener(this);

    }
    /**
     * The host is stored before registering the receiver, because registerLoginReceiver looks up
     * the broadcast manager through it.
     */
    @Override public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        loginReceiver = new LoginStateReceiver();
        registerLoginReceiver();
    }

    /**
     * Unregisters through the host stored in onAttach, before the base class detaches.
     */
    @Override public void onDetach() {
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(loginReceiver);
        }
        super.onDetach();
    }

    /**
     * When analytics is on, sends a page event labelled with the tag name. Activities use the
     * event-detail page name, and every other type, or none loaded yet, uses the tag page name.
     */
    @Override
    public void onPause() {
        if (AppSwitch.isAnalyticsEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.site = "dm";
            event.module = "ugc";
            event.label = tagName;
            if (TextUtils.equals(tagType, "activity")) {
                AnalyticsTracker.EventSender.sendPageEvent("dm-ugc-eventdetail", event);
            } else {
                AnalyticsTracker.EventSender.sendPageEvent("dm-ugc-tag", event);
            }
        }

        super.onPause();
    }

    /**
     * Only the tag name is saved. onCreate reads it back before the arguments, and the source type
     * and id are not restored.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("tag_name", tagName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        screenWidth = hostActivity.getResources().getDisplayMetrics().widthPixels;
        isChineseUi = SettingsUtil.isComNewsChEnabled();
        onPageSwitch(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The returned view becomes rootView in onViewCreated.
        return inflater.inflate(R.layout.pribenex_tag_detail_main_activity_v2, container, false);
    }


    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the arguments. Either way tagName can end up null if
        // the key is absent.
        if (savedInstanceState != null) {
            tagName = savedInstanceState.getString("tag_name");
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                tagName = arguments.getString("tag_name");
            }
        }
    }

    /**
     * Back finishes the host, and the share icons open the share menu. Tapping the follow icon or
     * row while the like tips are showing only closes the tips. Otherwise it runs the follow flow.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back || id == R.id.back_m) {
            hostActivity.finish();
        } else if (id == R.id.right_img || id == R.id.right_btn) {
            showShareMenu(v);

        } else if (id == R.id.right2_btn || id == R.id.follow_layout) {
            if (tipsWindow != null && tipsWindow.isShowing()) {
                tipsWindow.dismiss();
            } else {
                onFavoriteClick();
            }
        } else if (id == R.id.canjia_shaitu) {
            openPostTag();
        } else if (id == R.id.related_layout) {
            // Searches by the deal keyword, falling back to the brand's English title or the
            // store's name; the key can end up empty. A hashtag with a deal keyword opens its
            // category when flagged as one, or searches otherwise; without the image-loader
            // holder, nothing opens. Without a deal keyword, the hashtag title is searched.
            Intent searchIntent = new Intent(hostActivity, SearchMultiActivity.class);
            if (brand != null) {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(brand.getDealKeyword())) {
                    sb.append(brand.getDealKeyword());
                }
                else if (!TextUtils.isEmpty(brand.getTitleEn())) {
                    sb.append(brand.getTitleEn());
                }
                searchIntent.putExtra("key", sb.toString());
                searchIntent.putExtra("SearchIndex", 0);
                startActivity(searchIntent);
            } else if (store != null) {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(store.getDealKeyword())) {
                    sb.append(store.getDealKeyword());
                }
                else if (!TextUtils.isEmpty(store.getName())) {
                    sb.append(store.getName());
                }
                searchIntent.putExtra("key", sb.toString());
                searchIntent.putExtra("SearchIndex", 0);
                startActivity(searchIntent);
            } else if (hashtag != null) {

                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(hashtag.getDealKeyword())) {
                    App application = (App) hostActivity.getApplication();
                    CacheHelper imageLoaderHelper = application.getImageLoaderHolder();
                    String keyword = hashtag.getDealKeyword();
                    if (imageLoaderHelper != null) {
                        List<CategoryConfig> categoryConfigs = imageLoaderHelper.getCategories();
                        if (hashtag.getIsCategory() != null && hashtag.getIsCategory()) {
                            openCategoryByKeyword(categoryConfigs,keyword);
                        } else {
                            sb.append(keyword);
                            searchIntent.putExtra("key", sb.toString());
                            searchIntent.putExtra("SearchIndex", 0);
                            startActivity(searchIntent);
                        }
                    }
                } else {
                    String titl = !TextUtils.isEmpty(hashtag.getTitle()) ? hashtag.getTitle() : "";
                    sb.append(titl);
                    searchIntent.putExtra("key", sb.toString());
                    searchIntent.putExtra("SearchIndex", 0);
                    startActivity(searchIntent);
                }
            }

        }
    }



    /**
     * Reloads the tag when the login state changes, so like flags match the new user; a reload is
     * skipped while another request is running. The reward action only shows a toast.
     */
    class LoginStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("loginstatechange".equals(action)) {

                loadTagInfo(0);
            }
            if ("api_create_pribenex_reward".equals(action)) {
                ToastUtil.show("发布成功");
            }
        }
    }
}
