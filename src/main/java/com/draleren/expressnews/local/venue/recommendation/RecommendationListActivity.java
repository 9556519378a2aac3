/*
 * Shows a business's photo album as tabs: it reads the business id and optional tab, dish and
 * image targets from the launch intent, loads the album, and builds one fragment and one indicator
 * title per sort group in the response. The album response drives everything after loading: it
 * fills the venue, the parallel tabItems and fragments lists, the pager adapter and the tab
 * indicator, and picks the starting page. A floating action view opens a dialog for commenting,
 * posting photos or recommending, sending users who are not logged in through the login screen
 * first and resuming the action in onActivityResult. An event bus subscription and the
 * pause/resume pair decide whether the upload state view stays visible.
 */
package com.draleren.expressnews.local.venue.recommendation;

import commentmodel.CommentItem;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.DishItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.DishSortGroup;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.ListSortGroup;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.RecommendationData;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.TabItem;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.draleren.expressnews.local.venue.recommendation.view.UploadRecommendStateView;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.widget.MoreActionDialog;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import toast.ToastUtil;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import app.util.DensityUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import app.util.ActionDialogUtil;
import app.util.ScreenUtil;
import app.util.VenueCache;

import app.route.Navigator;

import common.AdCacheManager;

import api.AlbumApi;
import api.ApiResult;

import recommend.DishSubmitEvent;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import account.UserSession;

import bus.EventBus;

import network.NetworkChecker;
import appinfo.PackageUtil;

public class RecommendationListActivity extends SlideBackAppCompatActivity {
    private Context context;
    private ImageView backView;
    private TextView titleView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private String businessId;
    /**
     * Sentinel for "no dish requested"; only values above zero are forwarded to the dish fragment,
     * so both the default and a missing extra leave dish selection alone.
     */
    private int dishId = -2;
    /**
     * tabItems and fragments are filled together in onRequestSuccess, so the entry at position i
     * of one list describes the page at position i of the other.
     */
    private ArrayList<TabItem> tabItems = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Page shown before the latest selection, so the pager listener can notify the page being left
     * before overwriting it.
     */
    private int currentPage = 0;
    /**
     * Set when the activity pauses with the upload state view showing; a matching DishSubmitEvent
     * clears it so that view stays visible.
     */
    boolean pendingHideUploadState;
    boolean paused = false;
    private UploadRecommendStateView uploadStateView;
    private Handler uploadStateHandler = new Handler();
    private String tabType;
    private int imageId;
    private View postActionView;
    private DealVenue venue;
    private Disposable eventDisposable;
    boolean pageTracked = false;

    /**
     * Opens the screen on the dish tab with no dish or image preselected.
     */
    public static void start(Context context, String bid) {
        Intent intent = new Intent(context, RecommendationListActivity.class);
        intent.putExtra("businessId", bid);
        intent.putExtra("tabType", "dish");
        context.startActivity(intent);
    }

    /**
     * Same as start but targets the menu tab; the tabType extra is what onRequestSuccess matches
     * against the sort keys.
     */
    public static void startToMenu(Context context, String bid) {
        Intent intent = new Intent(context, RecommendationListActivity.class);
        intent.putExtra("businessId", bid);
        intent.putExtra("toMenu", true);
        intent.putExtra("tabType", "menu");
        context.startActivity(intent);
    }

    /**
     * Targets the dish tab and passes a dish id that the dish fragment receives only if it is
     * above zero.
     */
    public static void startWithDish(Context context, String bid, int dish) {
        Intent intent = new Intent(context, RecommendationListActivity.class);
        intent.putExtra("businessId", bid);
        intent.putExtra("dishId", dish);
        intent.putExtra("tabType", "dish");
        context.startActivity(intent);
    }

    /**
     * The image id is added only when positive, so imageId keeps its default of 0 and no image is
     * preselected otherwise.
     */
    public static void startWithTab(Context context, String bid, String tab, int imageId) {
        Intent intent = new Intent(context, RecommendationListActivity.class);
        intent.putExtra("businessId", bid);
        intent.putExtra("tabType", tab);
        if (imageId > 0) {
            intent.putExtra("imageId", imageId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation_list);
        // In immersive mode the nav bar is pushed down by the status bar height so its content is
        // not drawn under the status bar.
        if (ScreenUtil.isImmersive(this)) {
            findViewById(R.id.layout_nav).setPadding(0, getStatusBarHeight(), 0, 0);
            setStatusBarLightMode(true);
        }
        Intent intent = getIntent();
        if (intent.hasExtra("businessId")){
            businessId = intent.getStringExtra("businessId");
        }
        // A missing or empty business id makes the album request impossible, so the screen shows a
        // toast and closes before any view is set up.
        if (TextUtils.isEmpty(businessId)) {
            ToastUtil.show("数据异常");
            finish();
            return;
        }
        context = this;
        // Each extra is read only if present, so fields keep their defaults (-2, null, 0) when the
        // launcher omitted them.
        if (intent.hasExtra("dishId")){
            dishId = intent.getIntExtra("dishId",-2);
        }
        if (intent.hasExtra("tabType")){
            tabType = intent.getStringExtra("tabType");
        }
        if (intent.hasExtra("imageId")) {
            imageId = intent.getIntExtra("imageId",0);
        }
        initViews();
        // Starts the load with type 0, the only type loadVenueData acts on.
        requestLoad(0);
        if (uploadStateView != null) {
            uploadStateView.setOnClickRecommendListener((v)->onClickRecommendState(v));
        }
        // The subscription stays live until onDestroy disposes it; errors from the stream are only
        // printed.
        eventDisposable = EventBus.getInstance().toObservable().subscribe(this::onEvent,Throwable::printStackTrace);
    }

    @Override
    protected void onPause() {
        // A visible upload state view is hidden 200 ms after pausing unless a matching upload
        // event arrives first and clears the pending flag.
        if (uploadStateView != null && uploadStateView.getVisibility() == View.VISIBLE) {
            pendingHideUploadState = true;
            uploadStateHandler.postDelayed(()->hidePendingUploadState(), 200);
        }
        paused = true;
        super.onPause();
        // Tells the current page's fragment it is being left when the whole screen goes to the
        // background.
        leavePage(viewPager.getCurrentItem());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return, any hide still pending is applied right away, covering the case where the
        // delayed hide had not yet run or the flag was left set.
        if (paused && uploadStateView != null
                && pendingHideUploadState) {
            uploadStateView.setVisibility(View.GONE);
            pendingHideUploadState = false;
        }
        paused = false;
    }

    @Override
    protected void onDestroy() {
        // Ends the event bus subscription so onEvent no longer runs against a destroyed activity.
        if (eventDisposable != null) {
            eventDisposable.dispose();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        backView = (ImageView) findViewById(R.id.title_back);
        // Back and post views share this activity as click listener; onClick tells them apart by
        // identity.
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        postActionView = findViewById(R.id.layout_post_action);
        postActionView.setOnClickListener(this);
        uploadStateView = (UploadRecommendStateView) findViewById(R.id.upload_recommend_state_view);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        // Hidden until a successful load has built the tab titles in initIndicator.
        magicIndicator.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reselecting the same position is ignored so the fragment is not told it was
                // left.
                if (currentPage == position) {
                    return;
                }
                leavePage(currentPage);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps two pages on each side alive, so neighbouring album fragments are not recreated on
        // every swipe.
        viewPager.setOffscreenPageLimit(2);

        loadingBar = (CustomLoadingBar) findViewById(R.id.custom_loading_bar);
        // A failed load lets the user retry from the loading bar, which restarts the spinner and
        // requests again.
        loadingBar.setRetryButtonListener(()->retry());
        loadingBar.startLoading();
    }

    /**
     * Shows the upload result when the upload was started from this screen,
     * otherwise hides the upload state view.
     */
    private void onEvent(Object messageContent) throws Throwable {
        // Only DishSubmitEvent with type 1 is acted on; any other object or type is ignored.
        if (messageContent != null) {
            if (messageContent instanceof DishSubmitEvent) {
                DishSubmitEvent event = (DishSubmitEvent) messageContent;
                if (event.getType() == 1) {
                    if (uploadStateView != null) {
                        // The event carries the simple class name of the screen that started the
                        // upload; only when it names this screen is the message shown and the
                        // pending hide cancelled.
                        if (TextUtils.equals(RecommendationListActivity.class.getSimpleName(),event.getTarget())) {
                            String message = event.getMessage();
                            uploadStateView.setMessage(message);
                            pendingHideUploadState = false;
                        } else {
                            uploadStateView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs from the delayed callback posted in onPause; if an upload event cleared the flag in the
     * meantime, the view stays visible.
     */
    private void hidePendingUploadState() {
        if (pendingHideUploadState) {
            uploadStateView.setVisibility(View.GONE);
        }
    }

    private void retry() {
        loadingBar.startLoading();
        requestLoad(0);
    }

    @Override
    public void onClick(View view) {
        if (view == backView) {
            finish();
        } else if (view == postActionView) {
            showActionDialog();
        }
    }

    private void showActionDialog() {
        // isFood stays false without a loaded venue, so the dialog's first option flag can only be
        // true after a successful load.
        boolean isFood = false;
        if (venue != null) {
            isFood = venue.isRestaurantType();
        }
        String packageName = PackageUtil.getPackageName(this);
        // The first flag passed to show is true only for a restaurant venue when the running
        // package name equals one fixed value.
        boolean isBelvonor = "com.belvonor.android".equals(packageName);
        new MoreActionDialog(this, new MoreActionDialog.Listener() {
            @Override
            public void onCommentSelected() {//评论
                openComments("", null, true);
                if (venue != null) {
                    AdCacheManager.trackEvent(context, "click-biz-multipost-comment", businessId, venue.getName(), venue.getNameEn(), venue.getRegionName(), "", "", "Local Biz Photos", venue.getDistance());
                }
            }

            @Override
            public void onPostSelected() {//晒图
                if (UserSession.isLoggedIn()) {
                    post();
                } else {
                    // Request code 280 makes onActivityResult call post again after a successful
                    // login.
                    startActivityForResult(new Intent(RecommendationListActivity.this, LoginActivity.class), 280);
                }
            }

            @Override
            public void onRecommendSelected() {//推荐
                recommend();
            }
        }).show(isFood && isBelvonor, true, true);
    }

    private void post() {
        // Posting needs the venue id, so nothing happens before the album has loaded.
        if (venue == null) {
            return;
        }
        ActionDialogUtil.showConfirm(context, "post", (dialog, which) -> onPostConfirmed(dialog, which));
        AdCacheManager.trackEvent(context, "click-biz-multipost-post", businessId, venue.getName(), venue.getNameEn(), venue.getRegionName(), "", "", "Local Biz Photos", venue.getDistance());
    }

    private void onPostConfirmed(DialogInterface dialogInterface, int which) {
        // A new post session id is derived from the current time in milliseconds, for example
        // "create_ms" followed by the clock value at confirmation.
        App.postSessionId = "create_ms" + System.currentTimeMillis();
        Bundle b = new Bundle();
        b.putString("geoRelationId", venue.getId());
        Navigator.openWithBundle(RecommendationListActivity.this, null, b, null);
    }

    private void recommend() {
        if (venue == null) {
            return;
        }
        if (UserSession.isLoggedIn()) {
            Bundle b = new Bundle();
            b.putString("key.mark.from.activity",this.getClass().getSimpleName());
            SelectRecommendationActivity.startWithExtras(this, businessId, b);
        } else {
            // Request code 276 reopens the recommendation picker in onActivityResult once login
            // succeeds.
            startActivityForResult(new Intent(context, LoginActivity.class), 276);
        }

        // The click is tracked even when the user is sent to login instead.
        AdCacheManager.trackEvent(context, "click-biz-multipost", businessId, venue.getName(), venue.getNameEn(), venue.getRegionName(), "", "", "Local Biz Photos", venue.getDistance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results continue an action; a cancelled login leaves the screen as it
        // was.
        if (resultCode == Activity.RESULT_OK) {
            // Each request code resumes the action that needed login: 276 recommend, 278 open my
            // dishes, 280 post.
            if (requestCode == 276) {
                Bundle b = new Bundle();
                b.putString("key.mark.from.activity",this.getClass().getSimpleName());
                SelectRecommendationActivity.startWithExtras((Activity) context, businessId, b);
            } else if (requestCode == 278) {
                openMyDish();
            } else if (requestCode == 280) {
                post();
            }

        }
    }

    private void openComments(String groupId, CommentItem comment, boolean showKeyboard) {
        if (venue == null) {
            return;
        }
        // The comment page is opened for the venue id, so comments require a loaded venue.
        Intent comments = Navigator.openCommentPage(context, AdCacheManager.commentPath);
        comments.putExtra("dealId", venue.getId());
        comments.putExtra("openKeyboard", showKeyboard);
        // An empty group id, as passed from the action dialog, adds no topGroupId extra.
        if (!TextUtils.isEmpty(groupId)) {
            comments.putExtra("topGroupId", groupId);
        }
        if (comment != null) {
            // The comment object is stored in VenueCache and the intent only carries its cache
            // key.
            VenueCache.getInstance().put("Tmp.Comment", comment);
            comments.putExtra("Tmp.Comment", "Tmp.Comment");
        }
        startActivity(comments);
    }


    private void onClickRecommendState(View view) {
        // Tapping the upload state opens the user's dish list, going through login with request
        // code 278 if needed.
        if (UserSession.isLoggedIn()) {
            openMyDish();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 278);
        }
    }

    private void openMyDish() {
        // Opens a fixed in-app route for the user's published dishes.
        Navigator.openUrl(this, "dealmoonde://user/publish/mydish");
    }


    @Override
    protected void loadVenueData(int type) {
        // Without a network connection the loading bar is switched to its disconnected state and
        // no request is made.
        if (!NetworkChecker.isConnected(context)) {
            loadingBar.setIsConnected(false);
            return;
        }
        if (type == 0) {
            // Skips the call while a request is already running, so repeated retries do not stack
            // requests.
            if (isRequesting()) return;
            showProgress();
            // The tag passed here is what onRequestSuccess checks before treating the result as
            // album data.
            new AlbumApi(context).requestAlbum(businessId, this, "extra.album");
        }
    }

    // Notifies the fragment of the page that is being left.
    private void leavePage(int page) {
        // Negative positions and positions beyond the fragment list are ignored, so calls made
        // before the first load are harmless.
        if (page < 0) {
            return;
        }
        if (fragments != null && fragments.size() > page) {
            // Only the two album fragment types are notified; any other fragment type is skipped.
            if (fragments.get(page) instanceof BizAlbumDishFragment) {
                ((BizAlbumDishFragment) fragments.get(page)).onPageLeave();
            } else if (fragments.get(page) instanceof BizAlbumListFragment) {
                ((BizAlbumListFragment) fragments.get(page)).onPageLeave();
            }
        }
    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {
        // Progress and the loading bar are stopped for every tag, before the tag is checked.
        dismissProgress();
        loadingBar.stopLoading();
        if ("extra.album".equals(tag)) {
            ApiResult apiResult = (ApiResult) result;
            if (apiResult.isSuccess()) {
                if (apiResult.getResponseData() != null && apiResult.getResponseData().getData() != null) {
                    RecommendationData data = (RecommendationData) apiResult.getResponseData().getData();
                    if (data != null) {
                        postActionView.setVisibility(View.VISIBLE);
                        venue = data.businessInfo;
                        if (venue != null) {
                            // Falls back to the English name when the local name is empty.
                            titleView.setText(!TextUtils.isEmpty(venue.getName())?venue.getName():venue.getNameEn());
                        }else{
                            titleView.setText("");
                        }
                        // Both lists are cleared so a reload replaces the previous tabs instead of
                        // appending to them.
                        tabItems.clear();
                        fragments.clear();
                        int index = 0;
                        // Sort keys set the tab order; keys missing from the sort map or with a
                        // null group add no tab.
                        if (data.sortKeys != null && data.sortKeys.size() > 0) {
                            HashMap<String, Object> map = data.getSortMap();
                            int ind = 0;
                            for (String sort : data.sortKeys) {
                                // ind counts only tabs actually added, so it matches the fragment
                                // position; with keys dish, video and menu where video has no
                                // group, menu gets position 1.
                                if (map.containsKey(sort)) {
                                    if (TextUtils.equals(sort, "dish")) {
                                        DishSortGroup dishSortGroup = (DishSortGroup) map.get(sort);
                                        if (dishSortGroup != null) {
                                            TabItem tabItem = new TabItem();
                                            tabItem.name = dishSortGroup.name;
                                            // The dish tab's count is the total number of images
                                            // over all dishes; dishes with 3, 2 and no images give
                                            // "5".
                                            int imgSize = 0;
                                            if (dishSortGroup.data != null) {
                                                for (DishItem dishItem : dishSortGroup.data) {
                                                    if (dishItem != null) {
                                                        imgSize = imgSize + (dishItem.getImages() != null ? dishItem.getImages().size() : 0);
                                                    }
                                                }
                                            }
                                            tabItem.num = String.valueOf(imgSize);
                                            tabItems.add(tabItem);

                                            BizAlbumDishFragment fragment = BizAlbumDishFragment.newInstance(sort, businessId);
                                            fragment.setVenue(venue);
                                            fragment.setDishes(dishSortGroup.data);
                                            fragments.add(fragment);
                                            // The tab matching tabType becomes the start page; if
                                            // no key matches, index stays 0, and if a key repeats,
                                            // the last match wins.
                                            if (sort.equals(tabType)) {
                                                index = ind;
                                                // Image and dish targets go only to the tab that
                                                // matches tabType, and only when they are positive.
                                                if (imageId > 0) {
                                                    fragment.setImageId(imageId);
                                                }
                                                if (dishId > 0) {
                                                    fragment.setDishId(dishId);
                                                }
                                            }
                                            ind++;
                                        }
                                    } else {
                                        ListSortGroup listSortGroup = (ListSortGroup) map.get(sort);
                                        if (listSortGroup != null) {
                                            TabItem tabItem = new TabItem();
                                            tabItem.name = listSortGroup.name;
                                            // List tabs show the group's total as given by the
                                            // server rather than counting their data.
                                            tabItem.num = String.valueOf(listSortGroup.total);
                                            tabItems.add(tabItem);
                                            BizAlbumListFragment fragment = BizAlbumListFragment.newInstance(sort, businessId);
                                            fragment.setVenue(venue);
                                            fragment.setData(listSortGroup.data);
                                            fragments.add(fragment);
                                            if (sort.equals(tabType)) {
                                                index = ind;
                                                if (imageId > 0) {
                                                    fragment.setImageId(imageId);
                                                }
                                            }
                                            ind++;
                                        }
                                    }
                                }
                            }
                        }
                        // Indicator titles are built from tabItems before the adapter is set;
                        // ViewPagerHelper then links the indicator to the pager.
                        initIndicator();

                        BasePagerAdapter<Fragment> mAdapter = new BasePagerAdapter<>(getSupportFragmentManager(), fragments);
                        viewPager.setAdapter(mAdapter);
                        // Setting the adapter and start page after initIndicator lets the
                        // indicator show the selected tab once bound.
                        viewPager.setCurrentItem(index);
                        // The page view is tracked once per activity instance, even if retry loads
                        // the album again.
                        if (!pageTracked) {
                            trackPageView();
                            pageTracked = true;
                        }
                    }
                }
            }
        }
    }

    private void trackPageView() {
        String city = "";
        String venueName = "";
        if (venue != null) {
            city = venue.getRegionName();
            venueName = venue.getName();
        }
        // The page key joins a fixed prefix with the formatted city, business id and venue name;
        // without a venue both city and name are empty strings.
        AdCacheManager.trackPage(this, "local-biz-photos" + AdCacheManager.formatKey(city, true) + AdCacheManager.formatKey("bid:" + businessId, true) + AdCacheManager.formatKey(venueName, true), city, "");
    }

    @Override
    public void onRequestFailure(Object errorContent, Object tag) {
        dismissProgress();
        // The failed state gives the user the retry button wired in initViews.
        loadingBar.setLoadingState(CustomLoadingBar.STATE_FAILED);
    }

    private void initIndicator() {
        magicIndicator.setVisibility(View.VISIBLE);
        int size = tabItems != null ? tabItems.size() : 0;
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With fewer than four tabs the titles share the width evenly; with four or more the
        // navigator scrolls.
        commonNavigator.setAdjustMode(size < 4);
        commonNavigator.setScrollPivotX(0.25f);
        CommonNavigatorAdapter pageAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabItems.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.common_tab_indicator_height));
                linePagerIndicator.setColors(getResources().getColor(R.color.dm_main));
                linePagerIndicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.common_tab_indicator_radius));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The selected title is drawn in fake bold and deselected ones revert, on top of
                // the colour change from the base view.
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        TextPaint paint = getPaint();
                        if (paint != null) {
                            paint.setFakeBoldText(false);
                        }
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        TextPaint paint = getPaint();
                        if (paint != null) {
                            paint.setFakeBoldText(true);
                        }
                    }
                };
                // The count follows two spaces and is drawn at 14dp while the name uses the 17sp
                // size set below; for name "Menu" and num "12" the span covers characters 4 to 8.
                String countSuffix = "  " + tabItems.get(index).num;
                SpannableString spannableString = new SpannableString(tabItems.get(index).name + countSuffix);
                int size = tabItems.get(index).name.length();
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), size, size + countSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                simplePagerTitleView.setText(spannableString);
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_color_66));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.dm_main));
                simplePagerTitleView.setOnClickListener(v -> selectPage(index,v));
                return simplePagerTitleView;
            }

            private void selectPage(int index, View v) {
                // Tapping the current tab does nothing; another tab scrolls the pager with
                // animation.
                if (index == viewPager.getCurrentItem()) {
                    return;
                }
                viewPager.setCurrentItem(index, true);
            }
        };
        commonNavigator.setAdapter(pageAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Spacing between titles in pixels, converted from dp for this screen density.
        int spaceMove = DensityUtil.dpToPx(this, 15);
        if (commonNavigator.getAdapter() != null) {
            if (commonNavigator.getAdapter().getCount() >= 4) {
                spaceMove = DensityUtil.dpToPx(this, 5);
            } else {
                spaceMove = DensityUtil.dpToPx(this, 5);
            }
        }
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        int finalSpaceMove = spaceMove;
        // Transparent divider that spaces the tab titles
        titleContainer.setDividerDrawable(new ColorDrawable(Color.TRANSPARENT) {
            @Override
            public int getIntrinsicWidth() {
                return finalSpaceMove;
            }
        });
        titleContainer.setDividerPadding(DensityUtil.dpToPx(this, 5));
        // Binding forwards pager scroll and selection to the indicator so the line and title
        // states follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void onHandlerMessage(Message message) {}
}
