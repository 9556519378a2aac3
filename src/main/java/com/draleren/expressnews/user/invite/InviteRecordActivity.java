/*
 * Shows a user's invite record as one scrolling list and lets them create an invite link to share.
 * onCreate builds the views and starts the first load. The record request runs on the io
 * scheduler, and its result comes back on the main thread, where it is split across three section
 * adapters that share one VirtualLayoutManager. Pull-to-refresh repeats the same request with
 * loadType 1, which reports offline and failure by toast and refresh state rather than through the
 * full-screen loading bar. The invite button gets its listener only after a record arrives;
 * tapping it requests a link and opens InviteDialog with it.
 */
package com.draleren.expressnews.user.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.draleren.expressnews.dataengine.user.model.InviteLinkData;
import com.draleren.expressnews.dataengine.user.model.InviteRecordData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;

import toast.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.util.ScreenUtil;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import repository.FavoritesRepository;

import network.NetworkChecker;

import app.util.DensityUtil;

public class InviteRecordActivity extends SlideBackAppCompatActivity {
    private Context context;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View titleBackView;
    private View inviteButton;

    private InviteHeaderAdapter headerAdapter;
    private InviteRuleAdapter ruleAdapter;
    private InviteMemberAdapter memberAdapter;

    /**
     * Holds every pending request of this screen so onDestroy can cancel them all at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * When started from a non-Activity context, FLAG_ACTIVITY_NEW_TASK is added because Android
     * needs a task in order to start an activity from outside one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InviteRecordActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_record);
        context = this;

        // With a translucent status bar, the title bar is made taller by the status bar height and
        // padded down by the same amount, so its content sits below the status bar. For example, a
        // 72 px status bar and a 132 px title bar give a 204 px bar with 72 px of top padding.
        if (ScreenUtil.isTranslucentStatusBar(this)) {
            View titleBarView = findViewById(R.id.title_bar);
            ViewGroup.LayoutParams lp = titleBarView.getLayoutParams();
            int parentHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            int height = getStatusBarHeight() + parentHeight;
            lp.height = height;
            titleBarView.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersiveMode(true);
        }

        // initViews must run first, because loadData uses loadingBar and refreshLayout, which are
        // only looked up there.
        initViews();
        loadData(0);
    }

    @Override
    public void onDestroy() {
        // clear() disposes requests still in flight, so their callbacks never reach the destroyed
        // views.
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroy();
    }

    // loadType 0: first load, 1: pull to refresh
    @Override
    protected void loadData(int loadType) {
        // When offline nothing is requested. A first load shows the loading bar's offline state,
        // while a refresh ends the pull gesture and shows a toast, since the list is already on
        // screen.
        if (!NetworkChecker.isNetworkAvailable(this)) {
            if (loadType == 0) {
                loadingBar.setLoadingState(CustomLoadingBar.STATE_OFFLINE);
            } else if (loadType == 1) {
                refreshLayout.finishRefresh();
                ToastUtil.show(getResources().getString(R.string.tip_connect_fail));
            }
            return;
        }

        if (loadType == 0) {
            loadingBar.showLoading();
        }

        Disposable disposable = FavoritesRepository.getInstance(this).getInviteRecord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleRecordResponse, e -> {
                    // handleRecordError hides the loading bar first, so on a first load the failed
                    // state set next is what stays visible; on a refresh only the refresh
                    // indicator ends.
                    handleRecordError(e);
                    if (loadType == 0) {
                        loadingBar.setLoadingState(CustomLoadingBar.STATE_FAILED);
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Load-more is off because the whole record comes back in a single response.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.recycler_view);
        titleBackView = findViewById(R.id.title_back);
        titleBackView.setOnClickListener(this::onBackClick);
        loadingBar = findViewById(R.id.custom_loading_bar);
        loadingBar.setOnClickListener(null);
        loadingBar.setRetryButtonListener(this::onRetry);
        initRecyclerView();
        // No click listener is set here; handleRecordResponse attaches one once a record has
        // loaded, so taps before that do nothing.
        inviteButton = findViewById(R.id.btn_invite);
    }

    @Override
    public void onRequestResult(Object requestResult, Object result) {
        finishRequest();
    }

    @Override
    public void onRequestError(Object throwable, Object response) {
        finishRequest();
    }

    private void onRefresh(RefreshLayout event) {
        loadData(1);
        // The refresh is ended 100 ms after the request starts, whether or not the response has
        // arrived; the response and error handlers end it again when the result comes.
        refreshLayout.finishRefresh(100);
    }

    private void onBackClick(View v) {
        finish();
    }

    public void onRetry() {
        loadData(0);
    }

    /**
     * A non-null record is handed to all three adapters. With null data, only the loading bar and
     * refresh indicator are reset, and the list keeps what it showed.
     */
    private void handleRecordResponse(ApiResponse2 response) throws Throwable {
        loadingBar.hide();
        refreshLayout.finishRefresh();

        InviteRecordData data = (InviteRecordData) response.getData();
        if (data != null) {
            headerAdapter.setInviteRecord(data);
            ruleAdapter.setInviteeCount(data.getInviteeCount());
            memberAdapter.setInviteeTasks(data.getInviteeTasks());
            inviteButton.setOnClickListener(this::onInviteClick);
        }
    }

    private void handleRecordError(Throwable e) throws Throwable {
        loadingBar.hide();
        refreshLayout.finishRefresh();
    }

    private void onInviteClick(View v) {
        requestInviteLink();
    }

    private void initRecyclerView() {
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(virtualLayoutManager);
        // One DelegateAdapter combines the section adapters, and their order in the list below is
        // their order on screen: header, rules, then members.
        DelegateAdapter adapter = new DmDelegateAdapter(virtualLayoutManager, false, getClass().getSimpleName());

        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        headerAdapter = new InviteHeaderAdapter(context);
        adapters.add(headerAdapter.getAdapter());
        ruleAdapter = new InviteRuleAdapter(context);
        adapters.add(ruleAdapter.getAdapter());
        memberAdapter = new InviteMemberAdapter(context);
        // Unlike the two wrappers above, the member adapter is itself a DelegateAdapter.Adapter
        // and is added directly.
        adapters.add(memberAdapter);

        adapter.setAdapters(adapters);
        recyclerView.setAdapter(adapter);

        headerAdapter.setVisible(true);
        ruleAdapter.setVisible(true);
        memberAdapter.notifyDataSetChanged();

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only row 1 is pulled up, by 16 dp converted to pixels. Rows at other positions
                // keep default offsets, including the -1 returned for a view that is no longer
                // bound.
                int itemPosition = parent.getChildAdapterPosition(view);
                // the second item overlaps the header
                if (itemPosition == 1) {
                    outRect.top = -DensityUtil.dp2px(16.0F);
                }
            }
        });
    }

    private void requestInviteLink() {
        // The progress dialog stays up until handleInviteResponse or handleInviteError dismisses
        // it; each tap starts a new request.
        showProgressDialog();
        setProgressMessage(getString(R.string.loading));
        Disposable disposable = FavoritesRepository.getInstance(this).createInviteLink()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleInviteResponse, this::handleInviteError);
        disposables.add(disposable);
    }

    private void handleInviteResponse(ApiResponse2 response) throws Throwable {
        dismissProgressDialog();
        // A successful response with null data only dismisses the dialog, and shows neither the
        // invite dialog nor a toast.
        if (response.isSuccess()) {
            InviteLinkData data = (InviteLinkData) response.getData();
            if (data != null) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                InviteDialog dialog = InviteDialog.newInstance(data);
                dialog.show(supportFragmentManager, "dialog_user_invite");
            }
        } else if (!TextUtils.isEmpty(response.getError())) {
            // On failure the server's error text is preferred; the fixed message appears only when
            // that text is empty.
            ToastUtil.show(response.getError());
        } else {
            ToastUtil.show("生成邀请链接失败！");
        }
    }

    private void handleInviteError(Throwable e) throws Throwable {
        e.printStackTrace();
        dismissProgressDialog();
        ToastUtil.show("生成邀请链接失败！");
    }
}
