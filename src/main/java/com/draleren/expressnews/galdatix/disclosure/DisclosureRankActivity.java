/*
 * Shows a ranking list of disclosure contributors with a three-user header above it. onCreate
 * sizes the toolbar, then starts two separate loads. An RxJava request for the top users fills the
 * header on the main thread. A callback request for the rank list lands in onProtocolSuccess,
 * which stores the response and posts message 2 so that onRankLoaded merges the rows into the list
 * shared with the adapter. Clicking the header opens a stored web URL; if none is stored yet, it
 * first fetches a system config that saves one, so a later click can open it.
 */
package com.draleren.expressnews.galdatix.disclosure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.User.SystemConfigResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mb.library.ui.activity.BaseListAppCompatAct;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.push.WapStoreAct;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.user.release.UserReleaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import config.AppConfig;
import config.AppSwitch;
import de.com.belvonor.android.R;
import dialog.ConfirmDialog;
import disclosureapi.DisclosureCategoryRequest;
import disclosureapi.DisclosureRankResponse;
import disclosuremodel.DisclosureRankItem;
import image.ImageLoader;
import image.ImageUrlUtil;
import io.reactivex.rxjava3.disposables.Disposable;
import rankapi.RequestApi;
import rankmodel.RankTopUser;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.util.ScreenUtil;
import account.UserSession;
import toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DisclosureRankActivity extends BaseListAppCompatAct {

    /**
     * Alias of this, used where a Context or Activity is needed for the dialog, layout manager and
     * intents.
     */
    Activity activity;
    private DisclosureRankAdapter adapter;
    private final ArrayList<DisclosureRankItem> items = new ArrayList<>();
    private ArrayList<DisclosureRankItem> fetchedItems = new ArrayList<>(); // 用于缓存刚获取到的数据，需切换到主线程操作数据
    /**
     * Last rank response received; onRankLoaded reads its result code and tips, so it must be set
     * before message 2 is handled.
     */
    private DisclosureRankResponse rankResponse = null;

    private ConfirmDialog confirmDialog;

    private RequestOptions requestOptions;
    private Disposable disposable;
    // 月度之星Top3视图
    private View monthStarTipLayout;
    private View rankTopLayout;
    /**
     * Index 0 to 2 map to ranks 1 to 3; initView fills both arrays and updateTopThree writes into
     * them.
     */
    private final ImageView[] topAvatars = new ImageView[3];
    private final TextView[] topUserNames = new TextView[3];

    /**
     * Holds the id the edit screen returns under the "id" extra.
     */
    String disclosureId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The account avatar is used while loading, on error and for a null URL (fallback), which
        // is what a missing user produces in updateTopThree; every avatar is cropped to a circle.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.account_avatar)
                .error(R.drawable.account_avatar)
                .fallback(R.drawable.account_avatar)
                .transform(new CircleCrop());
        // Any exception during setup is only printed, so the activity stays open with whatever was
        // set up before the failure.
        try {
            setContentView(R.layout.disclosure_rank_list);
            // On immersive screens the toolbar grows by the status-bar height and is padded by it,
            // so its content sits below the status bar; the star tip is pushed down by the same
            // total so the toolbar does not cover it.
            if (ScreenUtil.isImmersiveSupported(this)) {
                View tbView = findViewById(R.id.toolbar);
                ViewGroup.LayoutParams lp = tbView.getLayoutParams();
                lp.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
                tbView.setPadding(0, getStatusBarHeight(), 0, 0);
                View starTipView = findViewById(R.id.month_star_tip_layout);
                // The cast is only valid for margin-capable params; other parent layouts are left
                // unadjusted.
                if (starTipView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) starTipView.getLayoutParams()).topMargin =
                            getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
                }
                setImmersiveStatusBar(true);
            }

            // The header request and the list request run independently; the list request is
            // skipped when items already holds rows.
            initPage(0);
            setLoadingState(0);
            loadRank();
            if (items.isEmpty()) {
                loadData(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载榜单数据
    private void loadRank() {
        // Drops any earlier header request so that two responses cannot both write the header.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Runs on the IO scheduler and delivers on the main thread because updateTopThree touches
        // views; errors are only printed, leaving the header as it was.
        disposable = RequestApi.getInstance(this)
                .getRankTopUsers(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateTopThree, Throwable::printStackTrace);
    }

    private void openStoreUrl(View view) {
        String url = SettingsUtil.getMonthStarUrl(this);
        // With no stored URL, the click only requests the system config tagged
        // "extra.system.config"; onProtocolSuccess saves its monthStar URL, so the page opens on a
        // later click, and onProtocolFailure uses the tag to skip the error handling.
        if (TextUtils.isEmpty(url)) {
            UserApi userApi = new UserApi(this);
            userApi.getSystemConfig(this, "extra.system.config");
            return;
        }
        Intent openWap = new Intent(this, WapStoreAct.class);
        openWap.putExtra("key.url", url);
        startActivity(openWap);
    }

    private void updateTopThree(List<RankTopUser> users) {
        // Relies on initView having assigned the header views; a list of fewer than three users
        // (for example two) hides the whole header rather than showing a partial one.
        if (users == null || users.size() < 3) {
            monthStarTipLayout.setVisibility(View.GONE);
            rankTopLayout.setVisibility(View.GONE);
            return;
        }
        monthStarTipLayout.setVisibility(View.VISIBLE);
        rankTopLayout.setVisibility(View.VISIBLE);
        int len = users.size();
        for (int i = 0; i < 3 && i < len; i++) {
            RankTopUser user = users.get(i);
            String url = null;
            // A null entry blanks the name and passes a null URL, so the avatar shows the fallback
            // drawable; otherwise the head URL is requested resized to 240 in crop mode.
            if (user != null) {
                topUserNames[i].setText(user.getUserName());
                url = ImageUrlUtil.getResizedUrl(user.getHeadUrl(), 240, ImageUrlUtil.MODE_CROP);
            } else {
                topUserNames[i].setText("");
            }
            ImageLoader.loadImage(this, topAvatars[i], url, requestOptions);
        }
    }

    @Override
    protected void onErrorMessage(Message msg) {
        super.onErrorMessage(msg);
        // After the base handling, message 7 is posted to the same handler that onProtocolFailure
        // uses.
        handler.sendEmptyMessage(7);
    }

    @Override
    protected void initView() {
        // This activity serves as the dialog's OK, cancel and dismiss listener; onClick dismisses
        // it for ok_btn and cancel_btn.
        confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setOkListener(this);
        confirmDialog.setCancelListener(this);
        confirmDialog.setDismissListener(this);

        TextView title = (TextView) findViewById(R.id.img_title);
        // The title language follows a settings flag.
        if (SettingsUtil.isComNewsChEnabledForContext(this)) {
            title.setText("爆料排行榜");
        } else {
            title.setText("Rank");
        }

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        TextView mine = (TextView) findViewById(R.id.img_done);
        mine.setOnClickListener(this);
        mine.setText(getString(R.string.mine));

        View editView = findViewById(R.id.edit_disclosure_view);
        // The edit entry is reachable only in debug or test builds.
        editView.setVisibility(AppConfig.isDebug || AppConfig.isTest ? View.VISIBLE : View.GONE);
        editView.setOnClickListener(this);

        // Both header areas share one listener, so either opens the same page.
        View.OnClickListener topOpenStoreListener = this::openStoreUrl;
        monthStarTipLayout = findViewById(R.id.month_star_tip_layout);
        monthStarTipLayout.setOnClickListener(topOpenStoreListener);
        rankTopLayout = findViewById(R.id.rank_top_layout);
        rankTopLayout.setOnClickListener(topOpenStoreListener);

        topAvatars[0] = findViewById(R.id.rank_top1_avatar);
        topUserNames[0] = findViewById(R.id.rank_top1_user_name);
        topAvatars[1] = findViewById(R.id.rank_top2_avatar);
        topUserNames[1] = findViewById(R.id.rank_top2_user_name);
        topAvatars[2] = findViewById(R.id.rank_top3_avatar);
        topUserNames[2] = findViewById(R.id.rank_top3_user_name);


        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The adapter gets the same items instance that onRankLoaded mutates, so
        // notifyDataSetChanged there is enough to refresh the rows.
        adapter = new DisclosureRankAdapter(this, items);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void loadData(int page) {
        // Only one rank request runs at a time; onRequestStart marks it as running, and the
        // response comes back through this activity's onProtocolSuccess or onProtocolFailure.
        if (isRequesting()) {
            return;
        }
        onRequestStart();
        DisclosureCategoryRequest disclosureCategoryRequest = new DisclosureCategoryRequest(getApplicationContext());
        disclosureCategoryRequest.requestRank("", "", "", "", this, null);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            // Message 2 is posted by onProtocolSuccess once fetchedItems and rankResponse are set.
            case 2: {
                onRankLoaded();
                break;
            }
            case 10: {
                // The dialog is shown only while the activity is alive, because showing a dialog
                // on a finished window fails.
                if (!isFinishing() && !isDestroyed()) {
                    confirmDialog.reset();
                    confirmDialog.setTitle("提交成功");
                    confirmDialog.setMessage(getString(R.string.tips_disclosure_submit_success));
                    confirmDialog.setOkText("好的，我知道了");
                    confirmDialog.hideCancelButton();
                    confirmDialog.show();
                }
                break;
            }
        }
    }

    @Override
    public void onProtocolSuccess(Object responseObject, Object tag) {
        // Both the rank request and the system config request report here, told apart by response
        // type; rank data is stored before the message is posted so that onRankLoaded sees it.
        if (responseObject instanceof DisclosureRankResponse) {
            rankResponse = (DisclosureRankResponse) responseObject;
            if (rankResponse.getResponseData() != null) {
                fetchedItems.clear();
                fetchedItems = rankResponse.getResponseData().getData();

                handler.sendEmptyMessage(2);
            } else {
                // A rank response without data posts 6 instead of merging.
                handler.sendEmptyMessage(6);
            }
        } else if (responseObject instanceof SystemConfigResponse) {
            SystemConfigResponse systemConfigResponse = (SystemConfigResponse) responseObject;
            // Without data, the stored month-star URL is left unchanged.
            if (systemConfigResponse.getResponseData() == null) {
                return;
            }
            SettingsUtil.setMonthStarUrl(this, systemConfigResponse.getResponseData().getMonthStar());
        }
    }

    public void onRankLoaded() {
        if (rankResponse != null) {
            // Code 0 merges the rows: page 1 replaces the list, while later pages append. Any
            // other code shows the server tips, and a missing response shows a generic toast.
            if (rankResponse.getResult().getCode() == 0) {
                if (currentPage == 1) {
                    // 第一页先清理数据，避免重复
                    items.clear();
                }
                items.addAll(fetchedItems);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(rankResponse.getResult().getTips());
            }
        } else {
            ToastUtil.show("数据出错");
        }
    }

    @Override
    protected void initTopTitle() {
        // Without a title view nothing is set; the right-hand "more" icon is configured but
        // hidden.
        if (topTitleView != null) {
            topTitleView.setLeftImageRes(R.drawable.title_icon_back_pink);
            topTitleView.setRightImageRes(R.drawable.title_icon_more);
            topTitleView.getRightView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onProtocolFailure(Object responseObject, Object tag) {
        // Failures of the system config request are silent; every other failure goes to the base
        // handling and posts 7.
        if (!TextUtils.equals("extra.system.config", (String) tag)) {
            super.onProtocolFailure(responseObject, tag);
            this.handler.sendEmptyMessage(7);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
            case R.id.cancel_btn:
                confirmDialog.dismiss();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_done: {
                // Logged-out users go to login for result 30001, and a successful login opens the
                // release page in onActivityResult. The edit entry, by contrast, opens login
                // without a result, so the user must tap it again.
                if (UserSession.isLoggedIn()) {
                    Intent intent = new Intent(this, UserReleaseActivity.class);
                    intent.putExtra("current_page", "page_disclosure");
                    startActivity(intent);
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivityForResult(loginIntent, 30001);
                }
                break;
            }
            case R.id.edit_disclosure_view: {
                if (UserSession.isLoggedIn()) {
                    Intent intent = new Intent(activity, EditDisclosureActivity.class);
                    intent.putExtra("mActionFrom", "1");
                    startActivityForResult(intent, 30000);
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            }
            default:
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored for both request codes.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 30000:
                // A returned id is stored and message 10 shows the submit-success dialog.
                if (data != null && data.hasExtra("id")) {
                    disclosureId = data.getStringExtra("id");
                    handler.sendEmptyMessage(10);
                }
                break;
            case 30001: {
                Intent intent = new Intent(this, UserReleaseActivity.class);
                intent.putExtra("current_page", "page_disclosure");
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onPullDownRefresh() {
    }

    @Override
    protected void onPullUpLoadMore() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One chart-view event is sent on each resume, only when analytics is enabled.
        if (AppSwitch.isAnalyticsEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.site = "dm";
            event.page = "baoliao";
            AnalyticsTracker.EventSender.sendEvent("dm-baoliao-chart", event);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops a late header response from reaching updateTopThree after
        // the views are gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
