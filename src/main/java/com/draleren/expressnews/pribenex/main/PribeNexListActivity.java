/*
 * Shows a two-column staggered grid of posts and guides, either the user's liked collection (empty
 * feedType) or a post feed chosen by feedType ("new", "hot" or "recommend"). The liked collection
 * is fetched through FavoritesRepository with RxJava and converted in convertFeedItems; the post
 * feeds go through PostApi, which reports back to onRequestSuccess or onLoadError. Both paths end
 * in showMoonShows, which replaces or appends to the shared moonShows list depending on pageNum
 * and then advances pageNum. A local broadcast receiver patches moonShows in place for likes,
 * edits, deletes, new comments and new items. onCreate sets feedType and userId before startLoad,
 * because initViews, initLoadingBar and loadPage all branch on feedType.
 */
package com.draleren.expressnews.pribenex.main;

import urlutil.LocaleStrings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.mb.library.ui.activity.BaseListAppCompatAct;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.dataengine.user.model.CollectionItem;
import com.draleren.expressnews.dataengine.user.model.CollectionResponse;
import com.draleren.expressnews.user.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.feed.Scheme;

import java.util.ArrayList;
import java.util.List;

import app.model.share.ShareData;

import app.post.PostApi;
import app.post.PostListResponse;

import app.util.ScreenUtil;
import app.util.DensityUtil;
import app.util.ActionDialogUtil;
import app.util.ShareHelper;
import app.util.AppVariant;

import app.analytics.AnalyticsLogger;
import repository.FavoritesRepository;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.route.Navigator;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import app.ui.share.ShareActionHandler;
import extra.FlagTagExtra;

import account.UserSession;

public class PribeNexListActivity extends BaseListAppCompatAct {

    /**
     * Filter for the liked list, set from the title menu: 1 requests types 4 and 5 together, while
     * 4 or 5 requests that single type.
     */
    private int sortType = 1;
    /**
     * Paging cursor for the liked list, taken from the last converted entry's pageLastTime.
     * requestMoonShows sends it only when pageNum is above 1.
     */
    private long lastPageTime = 0;
    /**
     * Web URL for the recommend feed's share dialog. It is kept from the last response that
     * carried a non-empty URL.
     */
    private String shareUrl;
    /**
     * Share data taken from the adapter in initRecyclerView and used by shareCurrentPage.
     */
    private ShareData shareData;

    private PribeNexBroadcastReceiver broadcastReceiver;
    /**
     * The one list shared by the adapter, the receiver and showMoonShows. It must stay an
     * ArrayList, because initRecyclerView casts it to one.
     */
    private final List<GaldaTixItem> moonShows = new ArrayList<>();
    private String userId = "";
    /**
     * Empty for the liked list; otherwise "new", "hot" or "recommend". It is taken from the data
     * URI and then from the "type" extra.
     */
    private String feedType = "";
    /**
     * Parameters for the picture-show screen. isfrist is set to true on every tap.
     */
    private final FlagTagExtra picShowParams = new FlagTagExtra();
    private RecyclerView.Adapter adapter;
    private SmartRefreshLayout refreshLayout;
    private PopupWindow titleMenu;
    private TextView titleView;
    private RecyclerView recyclerView;
    /**
     * Subscription from ActionDialogUtil.subscribeListChanges. It is disposed in onDestroy.
     */
    private Disposable loadDisposable;

    /**
     * Holds at most the latest repository request, because requestMoonShows clears it before
     * adding a new one.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Keeps moonShows and the adapter in step with the five actions registered in
     * registerBroadcastReceiver. For each action it changes the list first and then sends the
     * matching notify call.
     */
    class PribeNexBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The id extra is read for every action, but only the comment_num branch uses it.
            String galdaTixID = intent.getStringExtra("moonshowid");
            // Adds one to the comment count of the first item whose id matches, so a count of 3
            // becomes 4. The whole adapter is refreshed even when the id is null or nothing
            // matches.
            if ("comment_num".equals(action)) {
                if (galdaTixID != null) {
                    for (int i = 0; i < moonShows.size(); i++) {
                        if (galdaTixID.equals(moonShows.get(i).getId())) {
                            moonShows.get(i).setCommentNum(moonShows.get(i).getCommentNum() + 1);
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // Likes and edits swap the first matching item for the copy carried in the intent at
            // the same index. Its position stays the same, so notifyItemChanged(i) is enough.
            if ("api_like".equals(action) || TextUtils.equals(action, "api_editmoonshow")) {
                GaldaTixItem mPribeNex = (GaldaTixItem) intent.getSerializableExtra("mPribeNex");
                if (mPribeNex != null) {
                    for (int i = 0; i < moonShows.size(); i++) {
                        if (mPribeNex.getId().equals(moonShows.get(i).getId())) {
                            moonShows.remove(i);
                            moonShows.add(i, mPribeNex);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
            // Delete events carry a PribeNex rather than a GaldaTixItem. Only the first item
            // with a matching id is removed.
            if ("api_delmoonshow".equals(action)) {
                PribeNex mPribeNex = (PribeNex) intent.getSerializableExtra("mPribeNex");
                if (mPribeNex != null) {
                    for (int i = 0; i < moonShows.size(); i++) {
                        if (mPribeNex.getId().equals(moonShows.get(i).getId())) {
                            moonShows.remove(i);
                            adapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                }
            }

            // 插入数据源
            if ("api_creatmoonshow".equals(action)) {
                GaldaTixItem mPribeNex = (GaldaTixItem) intent.getSerializableExtra("mPribeNex");
                if (mPribeNex != null) {
                    // 插入头部
                    moonShows.add(0, mPribeNex);
                    adapter.notifyItemInserted(0);
                }
            }
        }
    }


    /**
     * Returns null for null input; otherwise returns one item per entry that has a post or a
     * guide, and skips entries with neither. A post takes precedence when both are set.
     * lastPageTime is overwritten by each converted entry, so it ends as the last one's
     * pageLastTime. It is left unchanged when nothing converts.
     */
    private List<GaldaTixItem> convertFeedItems(List<CollectionItem> rawItems) {
        if (rawItems == null) return null;
        final List<GaldaTixItem> result = new ArrayList<>();

        for (CollectionItem item : rawItems) {
            if (item.getPost() != null) {
                // A post is copied into a new GaldaTixItem tagged contentType "post". The
                // adapter and click tracking can then handle posts and guides as one type.
                PribeNex pribeNex = item.getPost();
                final GaldaTixItem galdaTixItem = new GaldaTixItem();
                galdaTixItem.setTitle(pribeNex.title);
                galdaTixItem.setId(pribeNex.getId());
                galdaTixItem.contentType = "post";
                galdaTixItem.setImages(pribeNex.getImages());
                galdaTixItem.setDescription(pribeNex.getDescription());
                galdaTixItem.setNewDescription(pribeNex.getNewDescription());
                // The published time is the time of the collection entry, not the post's own time.
                galdaTixItem.setPublishedTime(item.getTime());
                galdaTixItem.setAuthor(pribeNex.getAuthor());
                galdaTixItem.setLikeNum(pribeNex.getLikeNum());
                galdaTixItem.setShareUserCount(pribeNex.getShareUserCount());
                galdaTixItem.setCommentNum(pribeNex.getCommentNum());
                galdaTixItem.setCanShare(pribeNex.getCanShare());
                galdaTixItem.setIsLike(pribeNex.getIsLike());
                galdaTixItem.setIsFavorite(pribeNex.getIsFavorite());
                result.add(galdaTixItem);

                lastPageTime = item.pageLastTime;

            } else if (item.getGuide() != null) {
                // A guide is reused as is rather than copied. Only its published time is
                // overwritten with the entry time.
                GaldaTixItem pribeNex = item.getGuide();
                pribeNex.setPublishedTime(item.getTime());
                result.add(pribeNex);

                lastPageTime = item.pageLastTime;
            }
        }

        return result;
    }

    /**
     * Builds the adapter over the same moonShows instance, so the view updates only when a change
     * to the list is followed by a notify call. It also subscribes the list to shared change
     * events, keyed by this activity's hashCode.
     */
    private void initRecyclerView() {

        DensityUtil.setupRecyclerView(this.recyclerView);

        PribeNexRecyclerAdapter pribeNexRecyclerAdapter = new PribeNexRecyclerAdapter(this, pageTag, (ArrayList<GaldaTixItem>) moonShows, feedType);
        loadDisposable = ActionDialogUtil.subscribeListChanges(hashCode(), moonShows, pribeNexRecyclerAdapter, feedType, false);
        pribeNexRecyclerAdapter.setOnItemClickListener(this::onItemClicked);

        recyclerView.addItemDecoration(ActionDialogUtil.createItemDecoration());
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);

        shareData = pribeNexRecyclerAdapter.getActionHelper();
        adapter = pribeNexRecyclerAdapter;
        recyclerView.setAdapter(pribeNexRecyclerAdapter);
    }

    /**
     * Target of the empty-state button: opens the main page through a scheme that depends on the
     * app variant.
     */
    private void openMainPage(View v) {
        Scheme scheme = new Scheme();
        if (AppVariant.isDeBelvonor(this)) {
            scheme.scheme = "dealmoonde://guide/main";
        } else {
            scheme.scheme = "dealmoonde://pribenex/main";
        }
        Navigator.openScheme(this, scheme);
    }

    /**
     * loadPage ignores its argument and reads pageNum, so pageNum must be reset to 1 before the
     * call.
     */
    private void reloadFirstPage() {
        pageNum = 1;
        showLoading();
        loadPage(0);
    }

    /**
     * Retry shows the loading bar at once, then reloads the first page after a 1500 ms delay
     * posted on the loading bar.
     */
    private void retryLoad() {
        loadingBar.showLoading();
        loadingBar.postDelayed(this::reloadFirstPage, 1500);
    }

    /**
     * The bounds check covers positions past the list, such as a footer. A click here only records
     * analytics.
     */
    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        if (position < moonShows.size()) {
            trackItemClick(moonShows.get(position));
        }
    }

    /**
     * Closes the menu, copies the chosen label into the title and maps the buttons to sortType 1,
     * 4 or 5. An unknown id keeps the old sortType but still refreshes the list.
     */
    private void onTitleOptionChecked(RadioButton typeAll, RadioButton typePribeNex, RadioButton typePost, RadioGroup group, int checkedId) {
        titleMenu.dismiss();

        switch (checkedId) {
            case R.id.rb_one:
                titleView.setText(typeAll.getText());
                sortType = 1;
                break;
            case R.id.rb_two:
                titleView.setText(typePribeNex.getText());
                sortType = 4;
                break;
            case R.id.rb_three:
                titleView.setText(typePost.getText());
                sortType = 5;
                break;
            default:
                break;
        }

        refreshList();
    }

    /**
     * A null or failed response goes to the same path as a network error. The data is cast to
     * List<CollectionItem> without a check.
     */
    private void onListResponse(CollectionResponse stringResponse) {
        if (stringResponse != null && stringResponse.isSuccess()) {
            showMoonShows(convertFeedItems((List<CollectionItem>) stringResponse.getData()));
        } else {
            onLoadError(null, null);
        }
    }

    /**
     * Page 1 replaces the list and page numbers above 1 append to it. An empty or null page 1
     * clears the list and sets no-more-data. An empty later page finishes load-more with no more
     * data. pageNum still advances in both cases.
     */
    private void showMoonShows(List<GaldaTixItem> newList) {

        refreshLayout.setEnableRefresh(true);
        boolean rst = newList != null && !newList.isEmpty();

        // This branch is also where load-more is switched back on after onRefresh turned it off.
        if (pageNum == 1) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(!rst);
            refreshLayout.finishLoadMore();

            moonShows.clear();
            if (loadingBar != null) {
                loadingBar.hideLoading();
            }

            // 插入数据
            if (newList != null) {
                moonShows.addAll(newList);
            }
            adapter.notifyDataSetChanged();

        } else {
            if (!rst) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(true);
            }

            // Item count before the append. For example, with 20 items and a page of 5, this sends
            // notifyItemRangeInserted(20, 5) once the adapter reports 25.
            int lastPosition = adapter.getItemCount();

            // 填入数据
            if (newList != null) {
                moonShows.addAll(newList);
            }
            adapter.notifyItemRangeInserted(lastPosition, adapter.getItemCount() - lastPosition);
        }

        updateFooter(moonShows.size(), true);
        // pageNum and nextPageNum become equal. After page 1 succeeds, both are 2, and onLoadError
        // later falls back to this value.
        nextPageNum = ++pageNum;
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent within this app's process. This
     * registration is paired with the unregister call in onDestroy.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("api_like");
        intentFilter.addAction("api_delmoonshow");
        intentFilter.addAction("comment_num");
        intentFilter.addAction("api_editmoonshow");
        intentFilter.addAction("api_creatmoonshow");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Builds the type list from sortType and asks for 20 items. For example, sortType 1 on page 1
     * sends [4, 5] with time 0, and sortType 5 on page 3 sends [5] with lastPageTime. Work runs on
     * the io scheduler and results arrive on the main thread, where onListResponse touches views.
     */
    private void requestMoonShows() {

        List<Integer> typeList = new ArrayList<Integer>();
        if (sortType == 1) {
            typeList.add(4);
            typeList.add(5);

        } else {
            typeList.add(sortType);
        }

        long time = 0;
        if (pageNum > 1) {
            time = lastPageTime;
        }

        Disposable disposable = FavoritesRepository.getInstance(this)
                .fetchMoonShows(userId, typeList, time, pageNum, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onListResponse(response), throwable -> onRequestError(throwable));

        // Clearing disposes the previous request, so a late response for an older sort or page
        // cannot reach showMoonShows.
        disposables.clear();
        disposables.add(disposable);
    }

    /**
     * 上报item点击事件
     *
     * @param data 数据
     */
    private void trackItemClick(GaldaTixItem data) {
        if (data == null) {
            return;
        }

        // Only posts and guides are logged, and only from the hot and recommend feeds. The liked
        // list and the new feed return without logging.
        if ("post".equals(data.contentType) || "guide".equals(data.contentType)) {
            String fromPageName = "";
            if ("hot".equals(feedType)) {
                fromPageName = "hot_list";
            } else if ("recommend".equals(feedType)) {
                fromPageName = "editorpick_list";
            } else {
                return;
            }
            logEvent("ugc_click", data.contentType, data.getId(), fromPageName, "");
        }
    }

    /**
     * Creates a new AnalyticsLogger for each event and passes a fixed "APILOG" tag with a null
     * argument.
     */
    private void logEvent(String eventName, String contentType, String contentId, String fromPageName, String action) {
        final AnalyticsLogger logger = new AnalyticsLogger(this);
        logger.logUgcEvent(eventName, contentType, contentId, fromPageName, action, null, "APILOG");
    }

    /**
     * Flips the title arrow up, then builds the popup once and reuses it for later taps. The
     * dismiss listener puts the down arrow back. The popup is shown 150 px to the left of the
     * title.
     */
    private void showTitleMenu() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_ic_arrow_drop_up, 0);

        if (titleMenu == null) {
            View pop_config = LayoutInflater.from(this).inflate(R.layout.pop_title_menu, (ViewGroup) titleView.getParent(), false);
            RadioGroup radioGroup = pop_config.findViewById(R.id.rg_pop);
            RadioButton rb_one = pop_config.findViewById(R.id.rb_one);
            RadioButton rb_two = pop_config.findViewById(R.id.rb_two);
            RadioButton rb_three = pop_config.findViewById(R.id.rb_three);

            rb_one.setText("全部喜欢");
            rb_two.setText("晒货");
            rb_three.setText("文章");

            // The three buttons are captured so the handler can copy the chosen label into the
            // title. RadioGroup reports only changes, so picking the option that is already
            // checked does not reload.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> onTitleOptionChecked(rb_one, rb_two, rb_three, group, checkedId));

            titleMenu = new PopupWindow(pop_config, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            titleMenu.setOnDismissListener(this::onTitleMenuDismissed);
        }

        titleMenu.showAsDropDown(titleView, -150, 0);
    }

    /**
     * Does nothing while the adapter's action helper is null.
     */
    public void shareCurrentPage() {
        if (shareData != null) {
            ShareHelper shareHelper = new ShareHelper(this, recyclerView, shareData);
            shareHelper.share();
        }
    }

    /**
     * Returns early until the loading bar and refresh layout exist. When the layout is idle,
     * autoRefresh plays the pull animation and drives the onRefresh callback set in initViews. In
     * any other state it loads page 1 directly, and shows the loading bar for loading or finished
     * states.
     */
    public void refreshList() {
        if (loadingBar == null || refreshLayout == null) return;

        DensityUtil.scrollToPosition(recyclerView, 0);
        RefreshState state = refreshLayout.getState();
        if (state == RefreshState.None) {
            refreshLayout.autoRefresh();

        } else {
            pageNum = 1;
            loadPage(0);

            if (state == RefreshState.Loading || state == RefreshState.LoadFinish || state == RefreshState.RefreshFinish) {
                loadingBar.showLoading();
            }
        }
    }

    /**
     * The empty-state text and button depend on feedType and on the app variant. The retry button
     * goes through retryLoad.
     */
    @Override
    protected void initLoadingBar() {
        loadingBar = (CustomLoadingBar) findViewById(R.id.custom_loading_bar);
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_post_or_article);

        if (TextUtils.isEmpty(feedType)) {
            loadingBar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_like_list));
            // The "view posts" button is shown for the liked list only when
            // AppVariant.isDeBelvonor is false.
            if (!AppVariant.isDeBelvonor(this)) {
                loadingBar.setEmptyButtonVisibility(View.VISIBLE);
                loadingBar.setEmptyButtonText(getResources().getString(R.string.no_data_btn_view_post_or_article));
                loadingBar.setEmptyButtonListener(this::openMainPage);
            } else {
                loadingBar.setEmptyButtonVisibility(View.GONE);
            }

        } else {
            loadingBar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_no_post_article));
            loadingBar.setEmptyButtonVisibility(View.GONE);
        }

        loadingBar.setRetryButtonListener(this::retryLoad);
        loadingBar.showLoading();
    }

    /**
     * The page argument is ignored and pageNum selects the page. The liked list uses the
     * repository. The feeds use PostApi, which calls back onRequestSuccess or onLoadError on this
     * activity.
     */
    @Override
    protected void loadPage(int page) {
        if (TextUtils.isEmpty(feedType)) {
            requestMoonShows();

        } else {
            PostApi mPostApi = new PostApi(this);
            // Later pages of the new feed send the last item's published time as a string cursor.
            // Every other feed, and page 1, sends null.
            if ("new".equals(feedType) && moonShows.size() > 0 && pageNum > 1) {
                mPostApi.getPostList(userId, feedType, "", pageNum, 20, String.valueOf(moonShows.get(moonShows.size() - 1).getPublishedTime()), true, this, "extra.get.list");

            } else {
                mPostApi.getPostList(userId, feedType, "", pageNum, 20, null, true, this, "extra.get.list");
            }
        }
    }

    /**
     * Puts pageNum back to the last page that loaded. For example, after two pages both values are
     * 3, a pull-to-refresh sets pageNum to 1, and a failure restores 3, so the list and the next
     * load-more stay consistent.
     */
    @Override
    public void onLoadError(Object tag, Object errorMsg) {
        dismissLoading();

        pageNum = nextPageNum;
        updateFooter(moonShows.size(), false);

        // Both calls end as failed, so whichever indicator is running stops.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    /**
     * The parsed response arrives in tag, not in result. A tag that is not a PostListResponse is
     * ignored apart from dismissing the loading state.
     */
    @Override
    public void onRequestSuccess(Object tag, Object result) {
        dismissLoading();

        if (tag instanceof PostListResponse) {
            PostListResponse response = (PostListResponse) tag;

            if (response.isSuccess() && response.getResponseData() != null) {
                showMoonShows(response.getResponseData().getPosts());

                if (!TextUtils.isEmpty(response.getResponseData().getUrl())) {
                    shareUrl = response.getResponseData().getUrl();
                }

            } else {
                onLoadError(null, result);
            }
        }
    }

    /**
     * Tapping the title bar scrolls to the top. Back, the right button and the picture-show button
     * are routed to onClick.
     */
    @Override
    protected void initViews() {
        findViewById(R.id.title_layout).setOnClickListener(this::onTitleClicked);
        titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.btn_back).setOnClickListener(this);

        ImageView rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);

        TextView tvPicShow = findViewById(R.id.tv_pic_show);
        tvPicShow.setOnClickListener(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Load-more stays off until showMoonShows has shown a first page, so it cannot fire
        // against an empty list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout event) {
                // Turning load-more off during a refresh keeps a page-2 request from running
                // alongside the page-1 reload.
                refreshLayout.setEnableLoadMore(false);
                pageNum = 1;
                loadPage(0);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout event) {
                loadPage(0);
            }
        });
        refreshLayout.setBackgroundResource(R.drawable.background_for_all);
        findViewById(R.id.smart_footer).setBackgroundResource(R.drawable.background_for_all);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecyclerView();

        String title;
        String titleEN;

        // Only the liked list on the non-isDeBelvonor variant gets the drop-down arrow and the
        // filter menu.
        if (TextUtils.isEmpty(feedType)) {
            tvPicShow.setVisibility(View.GONE);
            if (AppVariant.isDeBelvonor(this)) {
                title = "我喜欢的攻略";
            } else {
                title = getString(R.string.favorite_moon_show);
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_ic_arrow_drop_down, 0);
                titleView.setOnClickListener(this::onTitleArrowClicked);
            }
            rightBtn.setVisibility(View.GONE);
            titleEN = "Posts I Liked";

        } else if ("new".equals(feedType)) {
            tvPicShow.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.GONE);
            title = "最新原创";
            titleEN = "New Posts";

        } else if ("hot".equals(feedType)) {
            tvPicShow.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.GONE);
            title = "24小时最热";
            titleEN = "Hot Posts";

        } else if ("recommend".equals(feedType)) {
            tvPicShow.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setImageResource(R.drawable.title_share);
            title = "精选";
            titleEN = "Recommend Posts";

        } else {
            tvPicShow.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);
            title = "";
            titleEN = "";
        }

        // Both the Chinese and the English title are passed, and the helper chooses which one to
        // show.
        String showTitle = LocaleStrings.getLocalized(this, title, titleEN);
        titleView.setText(showTitle);
    }

    /**
     * The right button acts only for the recommend feed, and only once a share URL is known. Any
     * exception while building the dialog is printed and swallowed.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
            }
            break;

            case R.id.right_btn: {
                if ("new".equals(feedType)) {
                } else if ("hot".equals(feedType)) {
                } else if ("recommend".equals(feedType)) {
                    try {
                        if (!TextUtils.isEmpty(shareUrl)) {

                            ShareDialog shareDlg = new ShareDialog(this);

                            // This local variable hides the shareData field. The cover image is
                            // the first picture of the first item, when there is one.
                            ShareData shareData = new ShareData();
                            shareData.setSharePlatform(new ShareData.ShareTarget());
                            if (moonShows.size() > 0 && moonShows.get(0) != null && moonShows.get(0).getImages() != null && moonShows.get(0).getImages().size() > 0) {
                                shareData.setImgUrl(moonShows.get(0).getImages().get(0).getUrl());
                            }

                            shareData.setTitle("我分享了来自“好物推荐官”的精选晒货");
                            shareData.setTabTitle("分享给大家好物推荐官网友们的精选晒货，上" + getResources().getString(R.string.app_name_CN) + "，发现好东西！");

                            shareData.setUsername("好物推荐官");

                            shareData.setWapUrl(shareUrl);
                            shareDlg.setOnItemListener(new ShareActionHandler(shareData, this, shareDlg, this, null, pageTag));
                            shareDlg.show(v);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

            case R.id.tv_pic_show: {
                // Opening the picture-show screen requires a logged-in user; otherwise the login
                // screen opens instead.
                picShowParams.isfrist = true;

                if (UserSession.isLoggedIn()) {
                    Navigator.openPicShow(this, picShowParams, null, null);

                } else {
                    Intent loginIntent = new Intent(PribeNexListActivity.this, LoginActivity.class);
                    PribeNexListActivity.this.startActivity(loginIntent);
                }
            }
            break;
        }
    }

    /**
     * Error consumer for the repository request. The throwable is ignored and handled like a
     * failed response.
     */
    private void onRequestError(Throwable throwable) throws Throwable {
        onLoadError(null, null);
    }

    private void onTitleClicked(View view) {
        DensityUtil.smoothScrollToPosition(PribeNexListActivity.this, recyclerView, 0);
    }

    private void onTitleArrowClicked(View view) {
        showTitleMenu();
    }

    /**
     * Runs on every dismiss, whether or not an option was chosen.
     */
    private void onTitleMenuDismissed() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_ic_arrow_drop_down, 0);
    }

    /**
     * Sets the layout, adjusts the title bar in immersive mode and reads the feed type from the
     * data URI and extras. It calls startLoad only after that, then registers the receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pribenex_recycler_layout);

        if (ScreenUtil.isImmersiveMode(this)) {
            // 解决标题栏被遮挡
            View titleLayout = findViewById(R.id.title_layout);
            // The title bar grows by the status bar height and is padded down by the same amount,
            // so its content sits below the transparent status bar.
            titleLayout.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleLayout.setPadding(0, getStatusBarHeight(), 0, 0);

            // 状态栏透明
            setStatusBarTransparent(true);
        }

        Intent intent = getIntent();
        String url = intent.getDataString();

        //处理 pribenex 的 /latestpost 与 /recommendedpost 链接
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);

                // Only the pribenex host is matched: /latestpost selects the new feed and
                // /recommendedpost the recommend feed. Any parse error is printed and the feed
                // type stays as it was.
                if ("pribenex".equals(uri.getHost()) && "/latestpost".equals(uri.getPath())) {
                    feedType = "new";

                } else if ("pribenex".equals(uri.getHost()) && "/recommendedpost".equals(uri.getPath())) {
                    feedType = "recommend";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The "type" extra is read after the URI, so it overrides any feedType taken from a
        // pribenex link.
        if (intent.hasExtra("userid")) {
            userId = getIntent().getStringExtra("userid");
        }

        if (intent.hasExtra("type")) {
            feedType = getIntent().getStringExtra("type");
        }

        startLoad(0);
        this.setTitleBarAlpha(0);

        broadcastReceiver = new PribeNexBroadcastReceiver();
        registerBroadcastReceiver();
    }

    /**
     * Unregisters the receiver, detaches the adapter and disposes both the list subscription and
     * any pending request before the base class tears down.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }

        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        disposables.clear();

        super.onDestroy();
    }

}
