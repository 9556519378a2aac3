/*
 * Shows a welcome screen for choosing guide channels. It fetches sorted categories from
 * ArticleRepository on the io scheduler, maps them through ChannelMapper, shuffles each category's
 * children and shows them in a ChannelSettingAdapter list behind a loading bar. Skip marks the
 * welcome as shown and navigates back to the guide center. Complete first saves the selected
 * category IDs in the adapter's order and navigates only when the save succeeds. Every
 * subscription goes into one CompositeDisposable that is cleared in onDestroy.
 */
package com.draleren.expressnews.galdatix.revision.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.draleren.expressnews.dataengine.ugc.ArticleRepository;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.galdatix.revision.adapter.ChannelSettingAdapter;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.ChannelMapper;

import app.galdatix.GuideListResult;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import toast.ToastUtil;

/**
 * GuideCenterWelcomeFragment
 * 导购中心欢迎页Fragment
 */
public class GuideCenterWelcomeFragment extends BaseSimpleFragment {
    private View rootView;
    /**
     * Cleared and refilled in place on each load, so it stays the same list object that was given
     * to the adapter at setup.
     */
    private final ArrayList<GuideCategory> channels = new ArrayList<>();

    protected ArticleRepository dataEngine;
    protected RecyclerView recyclerView;
    protected ChannelSettingAdapter adapter;
    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guide_center_welcome, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must exist before loadChannels runs; retry and save reuse the same repository.
        dataEngine = new ArticleRepository(getContext());

        initView();
        loadChannels();
    }

    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.VERTICAL,
                false
        );
        // Moves are not acted on here; the final order is read back from the adapter when Complete
        // is pressed.
        adapter = new ChannelSettingAdapter(getContext(), channels, new ChannelSettingAdapter.OnChannelMoveListener() {
            @Override
            public void onChannelMoved(int fromIndex, int toIndex) {
            }
        }, true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = new DraggableItemAnimator();
        recyclerView.setItemAnimator(animator);
    }

    @Override
    protected void initView() {
        super.initView();

        // Runs before the list is set up, so the loading state is visible while the first fetch is
        // pending.
        initLoadingBar();

        rootView.findViewById(R.id.btn_skip).setOnClickListener(this::onSkipClick);

        setupRecyclerView();
        rootView.findViewById(R.id.complete).setOnClickListener(this::onCompleteClick);
    }

    @Override
    protected void initLoadingBar() {
        // Assigns the loading bar field inherited from the base class; retry reruns the fetch, and
        // the empty state shows "无结果" with its button hidden.
        loadingBar = rootView.findViewById(R.id.custom_loading_bar);
        loadingBar.setRetryButtonListener(this::onRetry);
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(0);
        loadingBar.setEmptyTextViewText("无结果");
        loadingBar.showLoading();
    }

    @Override
    public void onDestroy() {
        // Disposes any pending load or save subscription so its callbacks do not run after the
        // fragment is destroyed.
        disposables.clear();
        super.onDestroy();
    }

    private void onChannelsLoaded(List<GuideCategory> categoryList) {
        // A null list leaves channels empty, and onLoadComplete is then called with a count of 0.
        channels.clear();
        if (categoryList != null) {
            channels.addAll(ChannelMapper.map(categoryList));

            for (GuideCategory category : channels) {
                List<GuideCategory.GaldaTixChild> children = category.getChildren();
                if (children != null && !children.isEmpty()) {
                    // Shuffles each non-empty child list in place, so the children's order differs
                    // from load to load.
                    Collections.shuffle(children);
                }
            }
        }

        onLoadComplete(channels.size(), true);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void onRetry() {
        // Shows loading again before refetching; the new subscription is added to the same
        // composite.
        loadingBar.showLoading();
        loadChannels();
    }

    private void loadChannels() {
        Disposable disposable = dataEngine.getSortedCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadSuccess, this::onLoadError);
        disposables.add(disposable);
    }

    private void onLoadSuccess(GuideListResult result) throws Throwable {
        // A result that is not a success is handled the same way as a thrown error, through
        // showLoadError.
        if (result.isSuccess()) {
            List<GuideCategory> rawChannels = result.getData();
            onChannelsLoaded(rawChannels);
        } else {
            showLoadError(null, null);
        }
    }

    private void onLoadError(Throwable e) throws Throwable {
        showLoadError(null, null);
    }

    private void openGuideCenter() {
        // Without a context the welcome is not marked shown, but navigation still happens.
        if (getContext() != null) {
            SettingsUtil.markGaldaTixShown(getContext());
        }
        NavController controller = Navigation.findNavController(rootView);
        controller.navigate(R.id.action_welcome_to_guide_center);
    }

    private void onSkipClick(View view) {
        openGuideCenter();
    }

    private void onCompleteClick(View view) {
        // Reads the order the user left in the adapter; this local shadows the field of the same
        // name.
        List<GuideCategory> channels = adapter.getChannels();

        loadingBar.showLoading();

        // IDs are saved in list order, so an empty selection sends an empty list.
        Disposable disposable = dataEngine.saveSelectedCategoryIds(channels.stream().map(GuideCategory::getId).collect(java.util.stream.Collectors.toList()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaveSuccess, this::onSaveError);
        disposables.add(disposable);
    }

    private void onSaveSuccess(ApiResponse2 response) throws Throwable {
        // 隐藏加载状态
        loadingBar.hideLoading();
        // 处理成功
        if (response.isSuccess()) {
            // Navigates only when the server reports success; otherwise the screen stays open with
            // a toast so the user can retry.
            openGuideCenter();
        } else {
            ToastUtil.show("数据保存失败");
        }
    }

    private void onSaveError(Throwable e) throws Throwable {
        // 隐藏加载状态
        loadingBar.hideLoading();
        // 处理失败
        ToastUtil.show("数据保存失败");
    }
}
