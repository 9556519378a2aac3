/*
 * Shows one subject page built from a single server response. onCreate reads a subject id or name
 * from the intent, and setupViews builds the title bars, the sticky tab strip and a vlayout
 * RecyclerView whose sections are created once in initAdapters. initializeLoadingBar requests the
 * subject, and onResponse decides between ad and normal mode and calls bindSubjectData, which
 * flattens the groups into itemList and rebuilds the ordered adapter chain. While the list
 * scrolls, the title bar style and the selected tab follow it, and tapping a tab scrolls to that
 * group's header row; the shared tabClicked flag keeps the two from fighting. Sharing builds text
 * for each channel and reports success through an activity result or a local broadcast.
 */
package com.draleren.expressnews.singleproduct;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.OnSuggestClickListener;

import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductAreaClient;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SubjectInfoResponse;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.ShareDialog;
import com.mb.library.ui.widget.updownwidget.JClassicsFooter;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.banner.BannerAdapter;
import com.draleren.expressnews.banner.VLPagerAdapter;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.singleproduct.adapter.SingleProductDescSubAdapter;
import com.draleren.expressnews.singleproduct.adapter.SingleProductSubjectsAdapter;
import com.draleren.expressnews.singleproduct.adapter.SingleProductTagAdapter;
import com.draleren.expressnews.singleproduct.adapter.SubjectsNewAdapter;
import com.draleren.expressnews.singleproduct.adapter.TrendGiftViewAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import config.AppLinks;

import de.com.belvonor.android.R;

import callback.AdapterCallbacks;

import app.feed.Banner;

import image.ImageUrlUtil;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;
import java.util.LinkedList;

import toast.ToastUtil;

import com.tencent.tauth.Tencent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import app.product.ProductDetail2;
import app.product.SubjectDetail;
import app.product.SubjectInfo;
import product.SubjectItem;
import app.product.Tag;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.route.Navigator;

import app.model.share.ShareData;
import app.model.share.ShareMessage;

import app.ui.share.ShareActionHandler;

import text.StringUtils;

import app.util.DensityUtil;
import app.util.EmptyTip;
import app.util.ScreenUtil;

/**
 * Subject page activity. The list rows, tab titles and header-row arithmetic all read the same
 * field lists, so bindSubjectData must refill them before any adapter or navigator is notified.
 */
public class SubjectActivityDetailActivity extends SlideBackAppCompatActivity {

    /**
     * Set to this in onCreate and used as the Context for adapters and Navigator calls.
     */
    private Activity hostActivity;

    /**
     * Views of the ad-mode title bar. updateTitleAdVisibility fills the two texts, back finishes
     * the page, and share opens the share dialog.
     */
    private ImageButton backButton;
    private TextView titleText;
    private TextView subTitleText;
    private ImageButton shareButton;

    /**
     * Views of the normal title bar. showSolidTitleBar and showTransparentTitleBar restyle them as
     * the list scrolls.
     */
    private TextView toolbarTitle;
    private TextView toolbarSubtitle;
    private ImageButton toolbarBackButton;
    private ImageButton toolbarShareButton;
    private View titleLine;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private JClassicsFooter footer;

    /**
     * The delegate adapter shows the section adapters in adapterList order: banner and trend-gift
     * ads in ad mode or the description in normal mode, then the product grid, tags and newest
     * subjects.
     */
    private DelegateAdapter delegateAdapter;
    private LinkedList<DelegateAdapter.Adapter> adapterList;
    private BannerAdapter bannerAdapter;
    private VLPagerAdapter vlPagerAdapter;
    private SingleProductDescSubAdapter descAdapter;
    private SingleProductSubjectsAdapter subjectsAdapter;
    private SingleProductTagAdapter tagAdapter;
    private SubjectsNewAdapter newSubjectsAdapter;
    private TrendGiftViewAdapter trendGiftAdapter;

    private RelativeLayout titleContentLayout;//主标题栏（包括更多按钮等）
    /**
     * Shown only in ad mode. There it replaces titleContentLayout, and the sticky strip is laid
     * out below it.
     */
    private RelativeLayout titleAdLayout;

    /**
     * Starts hidden. The scroll probe shows it only while the row under the probe belongs to a
     * group that has a tab.
     */
    private View stickyLayout;
    private MagicIndicator magicIndicator;

    /**
     * Cache tag passed with the request; onResponse and onFailure ignore callbacks that carry any
     * other tag.
     */
    private final String requestTag = "request_single_product_subjects";
    /**
     * Latest response, null until the first one arrives. onFailure uses it to choose between the
     * full error view and a toast.
     */
    private SubjectInfoResponse subjectResponse;
    private ShareSuccessReceiver shareReceiver;

    /**
     * Probe point in pixels, 20dp from the left and 97dp from the top (49dp in ad mode). With
     * density 3 that is (60, 291). selectTab also uses scanY as the scroll offset, so a tapped
     * group header lands where the probe reads it.
     */
    private int scanY = 0;
    private int scanX = 0;

    /**
     * These lists are handed to adapters in initAdapters and refilled in place by bindSubjectData,
     * which then notifies those adapters.
     */
    private final ArrayList<Banner> banners = new ArrayList<>();
    private final ArrayList<Banner> ads = new ArrayList<>();
    private final ArrayList<SubjectDetail> subjectList = new ArrayList<>();
    private final ArrayList<SubjectItem> itemList = new ArrayList<>();
    private final ArrayList<Tag> tags = new ArrayList<>();
    /**
     * Tab data. It is filled only when the subject has more than one group, so a single-group
     * subject gets an empty tab strip.
     */
    private final ArrayList<SubjectInfo> subjectGroups = new ArrayList<>();

    /**
     * Set true by a tab tap and cleared by a touch down or move on the list. While it is true,
     * onScrolled does not change the selected tab, so scrolling caused by the tap cannot reselect
     * a different one.
     */
    private boolean tabClicked = false;

    /**
     * -1 means no id was passed; initializeLoadingBar then queries by subjectName instead.
     */
    private int subjectId = -1;
    private String subjectName = null;

    /**
     * Ticket issued when a WeChat channel is picked. ShareSuccessReceiver compares it with
     * App.currentShareTicket.
     */
    private String shareTicket = "";

    /**
     * Receives QQ share results through Tencent.handleResultData. Only completion shows feedback;
     * cancel, warning and error are ignored.
     */
    private final IUiListener shareCallback = new IUiListener() {

        @Override
        public void onCancel() {

        }

        @Override
        public void onWarning(int code) {

        }

        @Override
        public void onError(UiError error) {

        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.show("分享成功");
        }
    };

    /**
     * False until a response whose subject type is "ad" arrives. It changes the header-row count,
     * scanY, the title bar, the analytics names and which header adapters are added.
     */
    private boolean isAd = false;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subject_activity_detail);

        hostActivity = this;

        // Both extras are optional; without them the defaults -1 and null stay.
        Intent intent = getIntent();
        if (intent.hasExtra("single_product_subject_id")) {
            subjectId = intent.getIntExtra("single_product_subject_id", -1);
        }
        if (intent.hasExtra("single_product_subject_name")) {
            subjectName = intent.getStringExtra("single_product_subject_name");
        }

        // Initial probe values. onResponse resets scanY once the mode is known.
        scanY = (int) (97 * App.density);
        scanX = (int) (20 * App.density);

        initPage(0);
        // Registered once here and unregistered in onDestroy.
        registerShareReceiver();
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every resume. Before the first response isAd is false, so the normal page name
        // is used. In ad mode the label is the response title, because updateTitleAdVisibility
        // overwrites subjectName.
        AnalyticsEvent event = new AnalyticsEvent();
        event.module = "sp";
        event.source = "dm";
        event.label = subjectName;

        if (isAd) {
            AnalyticsTracker.EventSender.logPageView("dm-sp-adtopicdetail", event);
        } else {
            AnalyticsTracker.EventSender.logPageView("dm-sp-topicdetail", event);
        }
    }



    @Override
    protected void onDestroy() {

        // Unregisters before super so the local broadcast manager does not keep a receiver tied to
        // the destroyed activity.
        if (shareReceiver !=null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
        }

        super.onDestroy();
    }



    @Override
    protected void onNewIntent(Intent intent) {

        // Only replaces the stored intent. subjectId and subjectName are read from extras only in
        // onCreate.
        setIntent(intent);
        super.onNewIntent(intent);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for these two request codes with RESULT_OK are handed to the Tencent SDK, which
        // calls shareCallback. Exceptions from that call are printed rather than thrown.
        if ((requestCode == 10103
                || requestCode == 10104)
                && resultCode == Activity.RESULT_OK) {
            try {
                Tencent.handleResultData(data, shareCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    private void registerShareReceiver() {
        // The null check makes a repeated call a no-op, so the receiver is never registered twice.
        if (shareReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.tencent.wxop.share.success");

            shareReceiver = new ShareSuccessReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, filter);
        }
    }



    private void onBackClick(View v) {
        finish();
    }



    private void onToolbarBackClick(View v) {
        finish();
    }



    /**
     * Pull-to-refresh reruns the same request. onResponse and onFailure end the spinner through
     * finishRefresh.
     */
    private void onRefresh(RefreshLayout refreshLayout) {

        initializeLoadingBar(0);
    }



    @Override
    protected void setupViews() {
        titleAdLayout = (RelativeLayout) findViewById(R.id.layoutTitleAd);
        titleContentLayout = (RelativeLayout) findViewById(R.id.title_content_layout);
        // 沉浸式状态栏
        if (ScreenUtil.isTranslucentStatusSupported(this)) {
            titleAdLayout.getLayoutParams().height = (getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height));
            titleAdLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            titleContentLayout.getLayoutParams().height = (getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height));
            titleContentLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            // 设置沉浸状态栏
            setImmersiveStatusBar(true);
        }
        backButton = (ImageButton) findViewById(R.id.img_btn_back);
        titleText = (TextView) findViewById(R.id.txtTitle);
        subTitleText = (TextView) findViewById(R.id.txtTitle2);
        shareButton = (ImageButton) findViewById(R.id.img_btn_share);

        backButton.setOnClickListener(this::onBackClick);
        shareButton.setOnClickListener(this::onShareClick);

        toolbarTitle = (TextView) findViewById(R.id.title_text);
        toolbarSubtitle = (TextView) findViewById(R.id.title_text2);
        toolbarBackButton = (ImageButton) findViewById(R.id.title_image_btn_back);
        toolbarShareButton = (ImageButton) findViewById(R.id.title_image_btn_more);
        titleLine = findViewById(R.id.title_view_line);

        // Forced visible because this button is the share entry point in the normal title bar.
        toolbarShareButton.setVisibility(View.VISIBLE);

        toolbarBackButton.setOnClickListener(this::onToolbarBackClick);
        toolbarShareButton.setOnClickListener(this::onShareClick);

        // The page starts with a transparent bar; onScrolled switches it to solid once the first
        // row scrolls up.
        showTransparentTitleBar();


        stickyLayout = findViewById(R.id.sp_group_sticky_layout);
        // The touch listener turns slide-back off on ACTION_DOWN so a drag on the strip is not
        // taken as the back gesture.
        stickyLayout.setOnTouchListener(stickyTouchListener);
        stickyLayout.setVisibility(View.GONE);

        magicIndicator = (MagicIndicator) findViewById(R.id.sp_indicator);
        magicIndicator.setOnTouchListener(stickyTouchListener);
        // One helper drives the indicator's selected tab both from taps in selectTab and from the
        // scroll probe in onScrolled.
        final FragmentContainerHelper indicatorHelper = new FragmentContainerHelper();
        indicatorHelper.attachMagicIndicator(magicIndicator);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.25f);
        navigator.setAdapter(new CommonNavigatorAdapter() {


            // Maps a tab to its group header row. indexOfItem gives the header's index in
            // itemList, and the header rows in front of the grid are added to get the adapter
            // position. In normal mode banners and ads are never filled, so the offset is 1 (the
            // description row). In ad mode it is 1 per non-empty banner or ad list. For example,
            // normal mode with a header at itemList index 5 scrolls to position 6, offset by
            // scanY.
            private void selectTab(FragmentContainerHelper binder, int selIndex, View releatedItemView) {
                binder.handlePageSelected(selIndex);

                // Set before scrolling so the onScrolled calls triggered by the jump leave the
                // tapped tab selected.
                tabClicked = true;
                if (tabClicked && selIndex < subjectGroups.size()) {
                    int sectionIndex = indexOfItem(subjectGroups.get(selIndex));

                    if (sectionIndex >= 0) {
                        int banner = banners.size() > 0 ? 1 : 0;
                        int ad = ads.size() > 0 ? 1 : 0;
                        int headerCount = banner + ad + (isAd ? 0 : 1);
                        DensityUtil.scrollToPositionWithOffset(recyclerView, sectionIndex + headerCount, scanY);
                    }
                }

                // The click is logged even when the group could not be found and nothing scrolled.
                trackClick(isAd ? "click-dm-adtopicdetail-floatbar" : "click-dm-topicdetail-floatbar");
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The underline takes the width of the title text, is 2dp high and uses the main
                // brand color.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight((int) (App.density * 2));
                int color = getResources().getColor(R.color.dm_main);
                indicator.setColors(color);
                return indicator;
            }


            @Override
            public IPagerTitleView getTitleView(Context context, int selIndex) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                // Tab titles are read from subjectGroups at the given index, so the navigator must
                // be notified whenever that list changes.
                titleView.setText(subjectGroups.get(selIndex).getTitle());
                titleView.setNormalColor(getResources().getColor(R.color.color_333333));
                titleView.setSelectedColor(getResources().getColor(R.color.dm_main));
                titleView.setTextSize(14);
                titleView.setOnClickListener(v -> {
                    selectTab(indicatorHelper, selIndex, v);
                });
                return titleView;
            }


            @Override
            public int getCount() {
                // Returns 0 for a single-group subject, because bindSubjectData leaves
                // subjectGroups empty in that case.
                return subjectGroups == null ? 0 : subjectGroups.size();
            }
        });
        magicIndicator.setNavigator(navigator);


        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        footer = (JClassicsFooter) findViewById(R.id.smart_footer);
        footer.setVisibility(View.GONE);

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        recyclerView.setOnTouchListener(this::onRecyclerTouch);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Normal-mode title bar rule. If row 0 is first and its top is above the window top,
            // the bar is solid; if row 0's top is still on screen, it is transparent. A later
            // first row gives a solid bar, and no row (-1) gives a transparent one. When the view
            // for row 0 is null, titleLoc stays {0, 0}, so the bar is transparent.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Ad mode is skipped because there titleContentLayout is hidden and the ad title
                // bar stays as it is.
                if (!isAd) {
                    int firstCompletelyVisibleItemPosition = -1;
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        firstCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    }
                    if (firstCompletelyVisibleItemPosition == 0) {

                        View firstView = recyclerView.getLayoutManager().findViewByPosition(firstCompletelyVisibleItemPosition);
                        int[] titleLoc = new int[2];
                        if (firstView != null) {
                            firstView.getLocationInWindow(titleLoc);
                        }
                        if (titleLoc[1] < 0) {
                            showSolidTitleBar();
                        } else {
                            showTransparentTitleBar();
                        }
                    } else if (firstCompletelyVisibleItemPosition > 0) {
                        showSolidTitleBar();
                    } else {
                        showTransparentTitleBar();
                    }
                }

                if (!tabClicked) {
                    // The row under the probe point decides which tab is shown as current.
                    View locatedView = recyclerView.findChildViewUnder(scanX, scanY);
                    if (locatedView != null) {
                        int position = recyclerView.getLayoutManager().getPosition(locatedView);
                        // Uses the same header count as selectTab, so position minus the header rows
                        // gives the itemList index. Index -1 is the last header row, and indexes
                        // past itemList belong to the tag and newest-subject rows. Both cases hide
                        // the sticky strip.
                        int bannerCount = banners.size() > 0 ? 1 : 0;
                        int adCount = ads.size() > 0 ? 1 : 0;
                        int headerCount = bannerCount + adCount + (isAd ? 0 : 1);
                        int index = position - headerCount;
                        if (index >= 0 && index < itemList.size()) {
                            // Header rows always carry their group. Product rows carry it only
                            // when tabs exist, so for a single-group subject indexOfGroup returns
                            // -1 and the strip stays hidden.
                            int section = indexOfGroup(itemList.get(index).getSubjectInfo());
                            if (section >= 0) {
                                stickyLayout.setVisibility(View.VISIBLE);
                                indicatorHelper.handlePageSelected(section);
                            } else {
                                stickyLayout.setVisibility(View.GONE);
                            }
                        } else if (index == -1) {
                            stickyLayout.setVisibility(View.GONE);
                        } else {
                            stickyLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        initAdapters();
    }



    /**
     * ACTION_DOWN turns slide-back off, and every other action, including ACTION_MOVE and
     * ACTION_UP, turns it back on. Returning false lets the view still handle the touch itself.
     */
    View.OnTouchListener stickyTouchListener = (v, e) -> {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setSlideBackEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
                v.performClick();
                setSlideBackEnabled(true);
                break;
            default:
                setSlideBackEnabled(true);
        }
        return false;
    };


    /**
     * Any press or drag on the list clears tabClicked so the scroll probe resumes syncing the tab.
     * Returning false keeps normal RecyclerView scrolling.
     */
    private boolean onRecyclerTouch(View v, MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                tabClicked = false;
                break;
            case MotionEvent.ACTION_UP:
                v.performClick();
                break;

        }
        return false;
    }



    /**
     * Creates every section adapter once. None of the init methods adds to adapterList, so the
     * list stays blank until bindSubjectData chooses which sections to show.
     */
    private void initAdapters() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);

        adapterList = new LinkedList<>();

        initBannerAdapter();
        initTrendGiftAdapter();
        initDescAdapter();
        initSubjectsAdapter();
        initTagAdapter();
        initNewSubjectsAdapter();

        delegateAdapter.setAdapters(adapterList);
    }



    /**
     * The banner section wraps a pager that reads the shared banners list. Clicks go to
     * onBannerClick.
     */
    private void initBannerAdapter() {
        LinearLayoutHelper config = new LinearLayoutHelper();
        bannerAdapter = new BannerAdapter(hostActivity, config, 1);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        vlPagerAdapter = new VLPagerAdapter(this, bannerAdapter, pool);
        vlPagerAdapter.setItems(banners);
        vlPagerAdapter.setOnItemClickListener(this::onBannerClick);
        bannerAdapter.setPagerAdapter(vlPagerAdapter);
    }



    /**
     * Only Banner items with a non-null scheme are opened. The extras record the source page, the
     * clicked position as a 0-based string, and the banner title for the opened page.
     */
    private void onBannerClick(int position, Object data) {
        if (data instanceof Banner) {
            Banner banner = (Banner) data;
            if (banner.scheme != null) {
                trackClick("click-dm-adtopicdetail-banner");
                Bundle extra = new Bundle();
                extra.putString("rip", "spadtopicdetail");
                extra.putString("rip_value", "banner");
                extra.putString("rip_position", String.valueOf(position));
                extra.putString("click_page", "spadtopicdetail-banner");
                extra.putString("title", banner.title);
                Navigator.openScheme(hostActivity,banner.scheme, extra);
            }
        }
    }



    /**
     * subjectList holds at most the one current subject, so this section renders a single
     * description row.
     */
    private void initDescAdapter() {

        LinearLayoutHelper config = new LinearLayoutHelper();
        descAdapter = new SingleProductDescSubAdapter(this, config);
        descAdapter.setData(subjectList);
    }



    /**
     * Two equal-weight columns with paddings and gaps given in dp and converted with App.density.
     */
    private void initSubjectsAdapter() {

        GridLayoutHelper gridConfig = new GridLayoutHelper(2);
        gridConfig.setBgColor(getResources().getColor(R.color.white));
        gridConfig.setWeights(new float[]{50f, 50f});
        gridConfig.setPaddingLeft((int)(App.density * 10));
        gridConfig.setPaddingRight((int)(App.density * 10));
        gridConfig.setPaddingTop((int)(App.density * 20));
        gridConfig.setPaddingBottom((int)(App.density * 15));

        gridConfig.setHGap((int)(App.density * 8));
        gridConfig.setVGap((int)(App.density * 15));
        gridConfig.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup gets a position in the whole delegate adapter; subtracting this
                // section's start position gives the index inside subjectsAdapter. subjectsAdapter
                // is read only when the lookup runs, after it has been assigned below.
                int realPos = position - getStartPosition();
                // 类型为 32 的条目只占一列，其余占满整行
                if (subjectsAdapter.getItemViewType(realPos) == 32) {
                    return 1;
                }
                return gridConfig.getSpanCount();
            }
        });

        subjectsAdapter = new SingleProductSubjectsAdapter(this, gridConfig);
        subjectsAdapter.setData(itemList);
        subjectsAdapter.setDragCallback(adapterListener);
        subjectsAdapter.setOnItemClickListener(this::onSubjectItemClick);
    }



    /**
     * Only product rows open a detail page. getProductIndex turns the row position into a product
     * index, and adding 1 makes it 1-based, so the first product is reported as "1".
     */
    private void onSubjectItemClick(int position, Object data) {

        if (data instanceof ProductDetail2) {
            trackClick(isAd ? "click-dm-adtopicdetail-spdetail" : "click-dm-topicdetail-spdetail");

            ProductDetail2 model = (ProductDetail2) data;
            int pos = subjectsAdapter.getProductIndex(position);
            Navigator.openProductDetail(
                    hostActivity, model.spId,
                    isAd ? "spadtopicdetail" : "sptopicdetail",
                    "spflow",
                    String.valueOf(pos + 1));
        }
    }



    private void initTagAdapter() {
        LinearLayoutHelper config = new LinearLayoutHelper();
        tagAdapter = new SingleProductTagAdapter(this, config);
        tagAdapter.setOnTagsItemClickListener(this::onTagClick);
    }



    /**
     * Opens the tag's refer URL and logs the click under the ad or normal event name.
     */
    private void onTagClick(Tag data) {
        trackClick(isAd ? "click-dm-adtopicdetail-hashtag" : "click-dm-topicdetail-hashtag");
        Navigator.openUrl(hostActivity, data.getReferUrl());
    }



    private void initNewSubjectsAdapter() {

        LinearLayoutHelper config = new LinearLayoutHelper();
        newSubjectsAdapter = new SubjectsNewAdapter(this, config);
    }



    /**
     * A single-item section that shows the ad list. Its drag callback shares adapterListener with
     * the product grid.
     */
    private void initTrendGiftAdapter() {

        SingleLayoutHelper factory = new SingleLayoutHelper();
        trendGiftAdapter = new TrendGiftViewAdapter(hostActivity,  factory);
        trendGiftAdapter.setDragCallback(adapterListener);
    }



    /**
     * Forwards drag start and end from the product grid and trend-gift sections to
     * setChildDragging, which is on for the whole drag.
     */
    AdapterCallbacks adapterListener = new AdapterCallbacks() {
        @Override
        public void onDragStart() {
            setChildDragging(true);
        }



        @Override
        public void onDragEnd() {
            setChildDragging(false);
        }
    };



    /**
     * Returns the tab index of a group, matched by both id and title; TextUtils.equals treats two
     * null titles as equal. Returns -1 for null input or no match, which onScrolled treats as
     * "hide the strip".
     */
    private int indexOfGroup(SubjectInfo info) {
        if (info == null) {
            return -1;
        }
        int index = 0;
        for (SubjectInfo group: subjectGroups) {
            if (group != null && group.id == info.id && TextUtils.equals(group.title, info.title)) {
                return index;
            }
            index++;
        }
        return -1;
    }



    /**
     * Returns the itemList index of the group's header row (data type 1), not an adapter position;
     * selectTab adds the header-row count. Product rows are skipped even when they carry the same
     * group.
     */
    private int indexOfItem(SubjectInfo info) {
        if (info == null) {
            return -1;
        }
        int index = 0;
        for (SubjectItem item: itemList) {
            if (item != null && item.getDataType() == 1
                    && item.getSubjectInfo() != null
                    && item.getSubjectInfo().id == info.id
                    && TextUtils.equals(item.getSubjectInfo().title, info.title)) {
                return index;
            }
            index++;
        }
        return -1;
    }



    @Override
    public void onReload() {
        super.onReload();
        // Reload reruns the same request as pull-to-refresh.
        initializeLoadingBar(0);
    }



    @Override
    protected void setupLoadingBar() {
        CustomLoadingBar bar = (CustomLoadingBar) findViewById(R.id.custom_loading_bar);
        loadingBar = bar;
        if (bar != null) {
            bar.setEmptyButtonVisibility(View.GONE);
            bar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
            // 无数据提示
            bar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_subject_history));
            bar.setRetryButtonListener(this::retryLoad);
            bar.showLoading();
        }
    }



    /**
     * Shows the spinner at once and reloads 1.5s later. It is reached only through the bar's retry
     * button, so loadingBar is non-null here.
     */
    private void retryLoad() {
        loadingBar.showLoading();
        loadingBar.postDelayed(this::onReload, 1500);
    }



    @Override
    protected void initializeLoadingBar(int groupPositon) {
        // Returns without showing a spinner when the base class blocks requests.
        if (isRequestBlocked()) {
            return;
        }

        showLoadingView();

        SingleProductAreaClient client = new SingleProductAreaClient(this);
        // A positive id wins and the name is sent as null. Otherwise id 0 is sent with the name,
        // so id -1 with a name queries by that name.
        if (subjectId > 0) {
            client.getSubjectInfo(subjectId, null, this, requestTag);
        } else {
            client.getSubjectInfo(0, subjectName, this, requestTag);
        }
    }



    @Override
    public void onResponse(Object responseData, Object cacheTag) {

        // Loading UI is dismissed for every callback, including ones with another tag.
        dismissLoadingView();
        if (loadingBar != null) {
            loadingBar.hideLoading();
        }

        if (requestTag.equals(cacheTag)) {

            if ((responseData instanceof SubjectInfoResponse)) {
                subjectResponse = (SubjectInfoResponse) responseData;

                int code = subjectResponse.getResultCode();

                // Only result code 0 with data replaces the page. Any other code keeps the current
                // content and only ends the refresh.
                if (code == 0 && subjectResponse.getResponseData() != null) {

                    // isAd and scanY are set before updateTitleAdVisibility and bindSubjectData
                    // because both read the mode. With density 2, scanY becomes 98px in ad mode
                    // and 194px otherwise.
                    isAd = "ad".equals(subjectResponse.getResponseData().getSubjectType());
                    scanY = (int) (App.density * (isAd ? 49 : 97));

                    updateTitleAdVisibility();

                    bindSubjectData(subjectResponse.getResponseData());
                }
            }

            // Called for every response with this tag, whatever its result code, so the refresh
            // spinner always stops.
            refreshLayout.finishRefresh(100);

        }
    }



    @Override
    public void onFailure(Object errorResponse, Object cacheTag) {
        super.onFailure(errorResponse, cacheTag);

        dismissLoadingView();

        if (requestTag.equals(cacheTag)) {
            refreshLayout.finishRefresh(100);

            // Without any earlier response the page has nothing to show, so the full error view
            // appears. Otherwise the old content stays and a network toast is shown.
            if (subjectResponse == null) {
                showErrorView(0, false);
            } else {
                ToastUtil.show(EmptyTip.getMessage(EmptyTip.CODE_NETWORK));
            }
        }
    }



    @Override
    public void onShareSuccess() {

        ToastUtil.show("分享成功");// 分享成功
    }



    /**
     * Solid style shows the response title and subtitle, or empty text before any response, with
     * dark text, pink icons, a divider and a white background.
     */
    private void showSolidTitleBar() {
        if (subjectResponse != null && subjectResponse.getResponseData() != null) {
            toolbarTitle.setText(subjectResponse.getResponseData().getTitle());
            toolbarSubtitle.setText(subjectResponse.getResponseData().getSubTitle());
        } else {
            toolbarTitle.setText("");
            toolbarSubtitle.setText("");
        }

        toolbarTitle.setTextColor(getResources().getColor(R.color.text_color_33));
        toolbarSubtitle.setTextColor(getResources().getColor(R.color.text_color_66));
        toolbarBackButton.setImageResource(R.drawable.title_icon_back_pink_2);
        toolbarShareButton.setImageResource(R.drawable.title_icon_share_pink_2);
        titleLine.setVisibility(View.VISIBLE);
        titleLine.setBackgroundColor(getResources().getColor(R.color.color_gray_6));
        titleContentLayout.setBackgroundColor(getResources().getColor(R.color.white));
    }



    /**
     * Transparent style clears both texts and uses white icons with no divider over a transparent
     * background.
     */
    private void showTransparentTitleBar() {
        toolbarTitle.setText("");
        toolbarTitle.setTextColor(getResources().getColor(R.color.text_color_33));
        toolbarSubtitle.setText("");
        toolbarSubtitle.setTextColor(getResources().getColor(R.color.text_color_66));
        toolbarBackButton.setImageResource(R.drawable.title_icon_back_white_2);
        toolbarShareButton.setImageResource(R.drawable.title_icon_share_white);
        titleLine.setVisibility(View.GONE);
        titleContentLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    }



    private void onShareClick(View view) {
        // Share does nothing until data with a non-empty refer URL has loaded.
        if (subjectResponse == null || subjectResponse.getResponseData() == null) {
            return;
        }

        final SubjectDetail data = subjectResponse.getResponseData();
        if (TextUtils.isEmpty(data.getReferUrl())) {
            return;
        }

        ShareDialog dialog = new ShareDialog(this);

        ShareData shareData = new ShareData();
        // One UTM object is shared by every channel getter. The type and the subject id are fixed
        // here, and some getters set source, medium and campaign before building their text.
        final ShareData.UtmParams utm = new ShareData.UtmParams();
        utm.type = "dpzt";
        utm.typeId = data.getId() + "";
        shareData.setUtmParams(utm);
        // The dialog pulls each channel's text from these getters. Title-type getters use
        // "title，subtitle", and most description getters use "title，description".
        shareData.setShareMessageConstructor(new ShareMessage() {
            @Override
            @NonNull
            public String getWapUrl() {
                return data.getReferUrl();
            }

            @Override
            @NonNull
            public String getImgUrl() {
                return ImageUrlUtil.getResizedUrl(data.getCoverUrl(), 600, ImageUrlUtil.MODE_COVER);
            }

            @Override
            @NonNull
            public String getShareTitle2QQ() {
                return buildShareTitle(data);
            }

            @Override
            public String getShareTitle2Email() {
                return buildShareTitle(data);
            }

            @Override
            public String getShareTitle2WeChat() {
                return buildShareTitle(data);
            }

            @Override
            public String getShareTitle2WeChatTimeLine() {
                return buildShareTitle(data);
            }

            @Override
            public String getShare2FaceBook() {
                return buildFacebookText(data);
            }

            @Override
            public String getShare2Sms() {
                // Sets the SMS tracking values just before they are baked into the link. Because
                // the object is shared, these fields hold whatever the last-called getter wrote.
                utm.source = "message";
                utm.medium = "social";
                utm.campaign = "android_text_share";
                return buildSmsText(data, utm);
            }

            @Override
            public String getShareDesc2Email() {
                utm.source = "email";
                utm.medium = "email";
                utm.campaign = "android_email_share";
                return buildEmailText(data, utm);
            }

            @Override
            public String getShareDesc2QQ() {
                return buildQqText(data);
            }

            @Override
            public String getShareDesc2WeChat() {
                return buildWeChatText(data);
            }

            @Override
            public String getShareDesc2WeChatTimeLine() {
                return buildWeChatTimelineText(data);
            }

            @Override
            public String getShare2SinaWeiboContent() {
                utm.source = "weibo";
                utm.medium = "social";
                utm.campaign = "android_weibo_share";
                return buildWeiboText(data, utm);
            }

            @Override
            public String getCopyUrlExTra() {
                return "";
            }
        });

        // 微信小程序分享
        shareData.setUsername("");
        //设置小程序所需要的字段
        if (data.getShare() != null && data.getShare().miniprogram != null) {
            shareData.setMiniProgramInfo(data.getShare().miniprogram);
        }

        // Marks the share as a subject share with this subject's id.
        ShareData.ShareTarget sharePlatform = new ShareData.ShareTarget();
        sharePlatform.setType("subject");
        sharePlatform.setSubjectId(data.getId() + "");
        shareData.setSharePlatform(sharePlatform);

        // The handler receives shareChannelListener, so picking a channel reaches onShareChannel
        // before the share happens.
        ShareActionHandler shareActionHandler = new ShareActionHandler(shareData, this, dialog, this, shareChannelListener, shareListener);
        dialog.setOnItemListener(shareActionHandler);
        dialog.show(view);

        trackClick(isAd ? "click-dm-adtopicdetail-share" : "click-dm-topicdetail-share");
    }



    /**
     * Only the two WeChat channels issue a ticket, "WX" plus the current time in milliseconds. It
     * is stored both here and app-wide so the broadcast receiver can match it later.
     */
    private final OnSuggestClickListener shareChannelListener = s -> onShareChannel(s);
    private void onShareChannel(String channel) {
        if ("wechatfriend".equals(channel)
                || "wechat".equals(channel)) {//记录分享的渠道
            shareTicket = "WX" + System.currentTimeMillis();
            App.currentShareTicket = shareTicket;
        }
        if (!TextUtils.isEmpty(channel)) {
            if ("wechatfriend".equals(channel)
                    || "wechat".equals(channel)
                    || "weibo".equals(channel)
                    || "qq".equals(channel)
                    || "qqzone".equals(channel)
                    || "facebook".equals(channel)
                    || "email".equals(channel)) {
            } else if ("copylink".equals(channel)) {
            } else if ("message".equals(channel)) {
            }
        }
    }



    /**
     * Shows the success toast only when this page issued a ticket and it is still the app-wide
     * current one. A WeChat share started after that from somewhere else changes
     * App.currentShareTicket, so this page stays silent.
     */
    class ShareSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.tencent.wxop.share.success".equals(action)
                    && !TextUtils.isEmpty(shareTicket)
                    && shareTicket.equals(App.currentShareTicket)) {
                ToastUtil.show("分享成功");
            }
        }
    }



    private void trackClick(String action) {
        // The category and page label are fixed; the ad and normal variants differ only in the
        // action string.
        AnalyticsTracker.EventSender.logClick("dm-sp-click", action,"sptopicdetail");
    }



    /**
     * Ad mode shows the ad title bar filled from the response, hides the normal bar, and moves the
     * sticky strip below the ad bar. It also replaces subjectName with the response title, which
     * later feeds the analytics label.
     */
    private void updateTitleAdVisibility() {
        if (isAd) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickyLayout.getLayoutParams();
            if (subjectResponse != null && subjectResponse.getResponseData() != null) {
                subjectName = subjectResponse.getResponseData().getTitle();
                titleText.setText(subjectResponse.getResponseData().getTitle());
                subTitleText.setText(subjectResponse.getResponseData().getSubTitle());
            }
            titleAdLayout.setVisibility(View.VISIBLE);
            titleContentLayout.setVisibility(View.GONE);
            params.addRule(RelativeLayout.BELOW, R.id.layoutTitleAd);
            stickyLayout.setLayoutParams(params);
        } else {
            titleAdLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Rebuilds the page from scratch. Each non-null group is copied, a header row (type 1) holding
     * the copy and its posts is added, and then one row (type 2) for each non-null product. For
     * example, groups A with 2 products and B with 1 give itemList [A, a1, a2, B, b1] and two
     * tabs. A single group gets no tabs, and its products get no group.
     */
    private void bindSubjectData(SubjectDetail subject) {
        if (subject != null) {
            subjectGroups.clear();
            adapterList.clear();
            banners.clear();
            ads.clear();
            subjectList.clear();
            tags.clear();

            subjectList.add(subject);

            itemList.clear();
            ArrayList<SubjectInfo> sites = subject.getGroup();
            if (sites != null) {
                boolean needTab = sites.size() > 1;
                for (SubjectInfo subjectInfo: sites) {
                    if (subjectInfo != null) {
                        SubjectInfo copy = new SubjectInfo();
                        copy.setId(subjectInfo.getId());
                        copy.setSubjectId(subjectInfo.getSubjectId());
                        copy.setTitle(subjectInfo.getTitle());
                        copy.setLastEditor(subjectInfo.getLastEditor());
                        copy.setCreateTime(subjectInfo.getCreateTime());
                        copy.setUpdateTime(subjectInfo.getUpdateTime());
                        copy.setDescription(subjectInfo.getDescription());
                        if (subjectInfo.spList != null) {
                            // The count uses spList.size(), so null entries are counted even
                            // though they get no row.
                            copy.setSpNum(subjectInfo.spList.size());
                        }
                        if (needTab) {
                            subjectGroups.add(copy);
                        }

                        SubjectItem section = new SubjectItem();
                        section.setDataType(1);
                        section.setSubjectInfo(copy);
                        section.setSubjectPosts(subjectInfo.getPosts());
                        itemList.add(section);

                        ArrayList<ProductDetail2> spProducts = subjectInfo.getSpList();
                        if (spProducts != null) {
                            for (ProductDetail2 spDetail: spProducts) {
                                if (spDetail != null) {
                                    SubjectItem product = new SubjectItem();
                                    product.setDataType(2);
                                    product.setSpDetail(spDetail);
                                    if (needTab) {
                                        product.setSubjectInfo(copy);
                                    }
                                    itemList.add(product);
                                }
                            }
                        }
                    }
                }
            }

            MagicIndicator indicator = magicIndicator;
            if (indicator != null) {
                // Tells the tab strip that subjectGroups changed so it rebuilds its titles and
                // count.
                indicator.getNavigator().notifyDataSetChanged();
            }

            if (isAd) {
                if (subject.getBanners() != null) {
                    banners.addAll(subject.getBanners());
                }
                // A section adapter is added only when its list is non-empty. selectTab and
                // onScrolled rely on this when they count header rows. With more than one banner,
                // auto scroll is set to 4000 ms; with one, it is set to 0.
                if (banners != null && banners.size() > 0) {
                    vlPagerAdapter.notifyDataSetChanged();
                    if (banners.size() > 1) {
                        bannerAdapter.setAutoScrollDelay(4000);
                    } else {
                        bannerAdapter.setAutoScrollDelay(0);
                    }
                    bannerAdapter.notifyDataSetChanged();
                    adapterList.add(bannerAdapter);
                }
                if (subject.getAds() != null) {
                    ads.addAll(subject.getAds());
                }
                if (ads != null && ads.size() > 0) {
                    trendGiftAdapter.setAdTitle(subject.getAdTitle());
                    trendGiftAdapter.setAds(ads);
                    adapterList.add(trendGiftAdapter);
                }
            } else {
                // In normal mode the description is always exactly one row, which is the "isAd ? 0
                // : 1" term in the header-row count.
                descAdapter.notifyDataSetChanged();
                adapterList.add(descAdapter);
            }

            // The grid, tags and newest subjects are always added, even when empty, in this fixed
            // order after the header sections.
            subjectsAdapter.setAdMode(isAd);
            subjectsAdapter.notifyDataSetChanged();
            adapterList.add(subjectsAdapter);

            if (subject.getTags() != null) {
                tags.addAll(subject.getTags());
            }
            tagAdapter.setTags(tags);
            adapterList.add(tagAdapter);

            newSubjectsAdapter.setSubjects(subject.getNewestSubjectList());
            newSubjectsAdapter.setAdMode(isAd);
            adapterList.add(newSubjectsAdapter);

            // The delegate adapter gets the new chain and is set on the RecyclerView again.
            delegateAdapter.setAdapters(adapterList);
            recyclerView.setAdapter(delegateAdapter);
        }
    }



    /**
     * Returns "title，subtitle", or null for a null subject. A null part becomes the text "null"
     * through string concatenation.
     */
    private String buildShareTitle(SubjectDetail subject) {
        if (subject == null) {
            return null;
        }

        return subject.getTitle() + "，" + subject.getSubTitle();
    }



    /**
     * Weibo text is "title，description" followed by a suffix holding the tracked link, the app
     * name and a link. If the measured body plus 7 reaches 140, the body is cut and "..." is
     * inserted before the suffix. For example, a body measuring 135 gives 142, so the text is cut.
     * The cut uses occupied = 7 and spare = 133, so the body is truncated to a limit of 131.
     */
    private String buildWeiboText(SubjectDetail subject, ShareData.UtmParams utm) {

        if (subject == null) {
            return null;
        }

        String template = "，小伙伴们快去围观！%s更多折扣更多晒货，尽在@" + getResources().getString(R.string.app_name_CN) +"APP "
                + (SettingsUtil.useAlternateLink()
                ? AppLinks.ALTERNATE_LINK
                : AppLinks.DEFAULT_LINK);
        StringBuilder informationOnly = new StringBuilder();
        informationOnly.append(subject.getTitle());
        informationOnly.append("，");
        informationOnly.append(subject.getDescription());

        StringBuilder finalMessage = new StringBuilder();
        finalMessage.append(informationOnly);
        float currentLength;
        if (!TextUtils.isEmpty(template)) {
            // The suffix is formatted only when the template has exactly one "%s". In that branch
            // the length counts only the body plus 7, not the suffix itself.
            int indexPos = template.indexOf("%s");
            if (indexPos >= 0 && indexPos == template.lastIndexOf("%s")) {
                currentLength = StringUtils.measureLength(finalMessage.toString()) + 7;
                finalMessage.append(String.format(template, ShareData.generateShareRefer(subject.getReferUrl(), utm)));
            } else {
                finalMessage.append(template);
                currentLength = StringUtils.measureLength(finalMessage.toString());
            }
        } else {
            currentLength = StringUtils.measureLength(finalMessage.toString());
        }

        // 超过 140 时截断正文，保留后缀
        if (currentLength >= 140) {
            StringBuilder droppedMessage = new StringBuilder();
            float occupied;
            if (!TextUtils.isEmpty(template)) {
                int indexPos = template.indexOf("%s");
                if (indexPos >= 0 && indexPos == template.lastIndexOf("%s")) {
                    occupied = StringUtils.measureLength(droppedMessage.toString()) + 7;
                    droppedMessage.append(String.format(template, ShareData.generateShareRefer(subject.getReferUrl(), utm)));
                } else {
                    droppedMessage.append(template);
                    occupied = StringUtils.measureLength(droppedMessage.toString());
                }
            } else {
                occupied = StringUtils.measureLength(droppedMessage.toString());
            }

            int limit = 0;
            float spare = 140 - occupied;
            if (spare > 0) {
                // Keeps 2 units of room below the spare amount; when spare is 0 or less the limit
                // stays 0.
                limit = (int) (spare - 2);
            }
            return StringUtils.truncate(informationOnly.toString(), limit) +
                    "..." + droppedMessage.toString();
        }

        return finalMessage.toString();
    }



    private String buildWeChatText(SubjectDetail subject) {
        if (subject == null) {
            return null;
        }

        // WeChat, WeChat timeline, QQ and Facebook all share the same "title，description" text.
        return subject.getTitle() + "，" + subject.getDescription();
    }



    private String buildWeChatTimelineText(SubjectDetail subject) {
        if (subject == null) {
            return null;
        }

        return subject.getTitle() + "，" + subject.getDescription();
    }


    private String buildQqText(SubjectDetail subject) {
        if (subject == null) {
            return null;
        }

        return subject.getTitle() + "，" + subject.getDescription();
    }



    private String buildFacebookText(SubjectDetail subject) {

        if (subject == null) {
            return null;
        }

        return subject.getTitle() + "，" + subject.getDescription();
    }



    private String buildSmsText(SubjectDetail subject, ShareData.UtmParams utm) {

        if (subject == null) {
            return null;
        }

        // SMS text is title, description, the tracked link built from the UTM values set by
        // getShare2Sms, and a footer with the app name and a link chosen by SettingsUtil.
        return subject.getTitle()
                + "，" + subject.getDescription()
                + "，快来围观： " + ShareData.generateShareRefer(subject.getReferUrl(), utm)
                + (" (来自 "
                + getResources().getString(R.string.app_name_CN)
                + " 移动客户端。更多信息，请点击 "
                + (
                SettingsUtil.useAlternateLink()
                        ? AppLinks.ALTERNATE_LINK
                        : AppLinks.DEFAULT_LINK)
                + " )");
    }



    private String buildEmailText(SubjectDetail subject, ShareData.UtmParams utm) {

        if (subject == null) {
            return null;
        }

        // Same layout as the SMS text but with "; " before the link; the UTM values come from
        // getShareDesc2Email.
        return subject.getTitle()
                + "，" + subject.getDescription()
                + "; " + ShareData.generateShareRefer(subject.getReferUrl(), utm)
                + (" (来自 "
                + getResources().getString(R.string.app_name_CN)
                + " 移动客户端。更多信息，请点击 "
                + (SettingsUtil.useAlternateLink()
                ? AppLinks.ALTERNATE_LINK
                : AppLinks.DEFAULT_LINK)
                + " )");
    }
}
