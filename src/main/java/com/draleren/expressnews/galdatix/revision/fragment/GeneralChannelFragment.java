/*
 * Shows a paged list of guide items for one channel category or one travel destination, with two
 * category tag bars, a filter drawer, a dropdown filter, sort radio buttons and a one-time guide
 * overlay. onCreate turns the arguments into channelId, category, tagId and selectedCategories.
 * onViewCreated wires the views and calls loadData: type 0 fetches the first page and the category
 * together, type 1 fetches the category or destination first, and setCategory then requests the
 * page. page, committedPage and requestSeq are shared by every request path. RxJava delivers every
 * response on the main thread, and every subscription goes into disposables, which onDestroyView
 * clears.
 */
package com.draleren.expressnews.galdatix.revision.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideDestination;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.RequestCategory;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.google.android.material.appbar.AppBarLayout;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.ugc.ArticleRepository;
import com.draleren.expressnews.galdatix.revision.adapter.GaldaTixListAdapter;
import com.draleren.expressnews.galdatix.revision.view.ChannelCategoryPopHelper;
import com.draleren.expressnews.galdatix.revision.view.GeneralChannelCategoryLayout;
import com.draleren.expressnews.galdatix.revision.view.GeneralChannelFilterLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import de.com.belvonor.android.R;

import dialog.LoadingDialog;
import app.util.DensityUtil;
import categoryfilter.CategoryPickListener;
import app.post.ShopGuideListResponse;
import io.reactivex.rxjava3.core.Observable;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import app.route.Navigator;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.galdatix.GuideEditorResult;
import app.galdatix.GuideResult;
import app.util.ActionDialogUtil;
import util.RecyclerViewUtil;
import app.util.ScreenUtil;

public class GeneralChannelFragment extends BaseRecycleViewFragment implements BaseSubAdapter.OnChildClickListener {
    private static final String TAG = GeneralChannelFragment.class.getSimpleName();
    /**
     * Keys read in onCreate. ARG_CATEGORY_LIST is also written back into the arguments bundle by
     * onSaveInstanceState, so a recreated fragment starts with the same selection.
     */
    private static final String ARG_IS_TRAVEL_DESTINATION = "isDestination";
    private static final String ARG_CHANNEL_ID = "id";
    private static final String ARG_CATEGORY = "category";
    private static final String ARG_CATEGORY_LIST = "categoryList";
    private static final String ARG_CATEGORY_CHILD_ID = "category_child_id";
    private static final String ARG_CATEGORY_TAG_ID = "category_tag_id";
    private static final String ARG_SORT_ORDER = "category_sort_order";

    private View rootView;
    private Activity activity;
    private GaldaTixListAdapter listAdapter;
    /**
     * The adapter and the item-update binding in initViews both receive this same list. It is
     * final so they keep one list. It is cleared when page 1 arrives and appended to for later
     * pages.
     */
    private final ArrayList<GaldaTixItem> guideItems = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;
    private GeneralChannelCategoryLayout categoryLayout;
    /**
     * A second copy of the category bar, set to a single line. It always gets the same category as
     * categoryLayout, and the two reset buttons sync one bar from the other.
     */
    private GeneralChannelCategoryLayout pinnedCategoryLayout;
    private AppBarLayout appBarLayout;
    /**
     * Read by the drag callback installed in setAppBarDraggable and updated through the category
     * bars' state-change listeners.
     */
    private boolean appBarDraggable = true;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    private TextView guideCountText;
    private RadioGroup sortGroup;
    private View guideHeaderLayout;

    private String channelName;
    private String channelDescription;
    private TextView channelNameText;
    private TextView channelDescriptionText;
    private TextView centerText;

    private LoadingDialog loadingDialog;

    /**
     * The current channel category. applyFilterSelection replaces its children list in place, and
     * restoreCategorySelection sets checked flags on those children.
     */
    private GuideCategory category;
    private DrawerLayout drawerLayout;
    private GeneralChannelFilterLayout filterLayout;
    private ChannelCategoryPopHelper popHelper;
    private ArticleRepository ugcEngine;

    /**
     * Non-null only after a destination aggregation has loaded. When set, its name and description
     * take precedence over the category's for the title.
     */
    private GuideDestination destination;
    /**
     * Holds "publishTime", "hot" or the category's own sort string. getSortParam adds a leading
     * "-" when no sign is present.
     */
    private String sortOrder = "publishTime";
    private boolean isTravelDestination = false;
    /**
     * The selection sent with every page request. extraCategories is sent only by the travel
     * search and gets the destination tag entry in onDestinationLoaded.
     */
    private List<RequestCategory> selectedCategories = new ArrayList<>();
    private List<RequestCategory> extraCategories = new ArrayList<>();
    /**
     * 0 means the fragment was not opened with an explicit channel id. buildCategoryObservable
     * falls back to it only while category is null.
     */
    private long channelId = 0L;
    // incremented for every page request; responses of older requests are ignored
    private int requestSeq = 1;

    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Returns true for every touch, so taps on the guide overlay are consumed and never reach the
     * views beneath it.
     */
    private static boolean onGuideTouch(View v, MotionEvent e) { return true; }
    /**
     * Starts from the stored preference in onCreate and is cleared on the first showGuideIfNeeded
     * call, so the overlay is tried at most once per fragment.
     */
    private boolean showGuide = true;

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set only when neither a channel id nor a category was passed. A value above 0 together with
     * the travel flag puts the fragment in destination mode.
     */
    private long tagId = 0L;

    /**
     * Removes the overlay from the root view and stores the shown flag. On the next onCreate, that
     * flag makes showGuide false.
     */
    private void dismissGuide(View guideLayout, View v) {
        guideLayout.setVisibility(View.GONE);
        guideLayout.setOnTouchListener(null);
        ((ViewGroup) rootView).removeView(guideLayout);
        SharedPreferences.Editor editor = activity.getSharedPreferences("shopping_guide_set", Context.MODE_PRIVATE).edit();
        editor.putBoolean("shopping_guide_first_general_channel_guide_shown", true);
        editor.apply();
    }

    /**
     * Runs from a posted task so the filter anchor has already been laid out and reports a real
     * window position and width. The highlight box copies the anchor's window coordinates, with
     * the status bar height taken off the top margin.
     */
    private void showGuideOverlay(View guideLayout) {
        View filterAnchor = categoryLayout.getFilterView();
        int statusBarHeight = DensityUtil.getStatusBarHeight(getContext());
        if (filterAnchor != null) {
            View allFilterLayout = rootView.findViewById(R.id.all_filter_layout);
            int[] location = new int[2];
            filterAnchor.getLocationInWindow(location);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) allFilterLayout.getLayoutParams();
            params.leftMargin = location[0];
            params.topMargin = location[1] - statusBarHeight;
            params.width = filterAnchor.getWidth();
            allFilterLayout.setLayoutParams(params);

            View filterHint = rootView.findViewById(R.id.filter_hint);
            RelativeLayout.LayoutParams hintParams = (RelativeLayout.LayoutParams) filterHint.getLayoutParams();
            // Right-aligns the hint with the anchor, then clamps it between 10dp and the screen's
            // right edge. For example, with an anchor at x=900 and width 120, a hint width of 300
            // and a screen width of 1080: 900-300+120=720, which is kept since it lies inside the
            // range (up to 1080-300=780). With an anchor at x=20 and width 60, the value -220 is
            // raised to 10dp.
            hintParams.leftMargin = Math.min(
                    Math.max(DensityUtil.dpToPx(10.0f), location[0] - filterHint.getWidth() + filterAnchor.getWidth()),
                    App.screenWidth - filterHint.getWidth());
            filterHint.setLayoutParams(hintParams);
        }
        guideLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.guide_conform).setOnClickListener(v -> dismissGuide(guideLayout, v));
    }

    /**
     * Called after each successful page load, but the flag is cleared first, so only the first
     * call can show the overlay. It returns early if the stub id no longer resolves to a ViewStub.
     */
    private void showGuideIfNeeded() {
        if (!showGuide) return;
        showGuide = false;

        View guideStub = rootView.findViewById(R.id.general_channel_guide_stub);
        if (!(guideStub instanceof ViewStub)) return;

        ((ViewStub) guideStub).inflate();
        View guideLayout = rootView.findViewById(R.id.general_channel_guide);

        if (getContext() != null && ScreenUtil.supportsImmersive(getContext())) {
            guideLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        // The overlay stays INVISIBLE while it is measured and is made VISIBLE by
        // showGuideOverlay, after its positions have been set.
        guideLayout.setVisibility(View.INVISIBLE);
        guideLayout.setFocusableInTouchMode(true);
        guideLayout.setFocusable(true);
        guideLayout.setOnTouchListener(GeneralChannelFragment::onGuideTouch);
        handler.post(() -> showGuideOverlay(guideLayout));
    }

    /**
     * The collapsing toolbar's minimum height becomes the sum of the category bar, the guide
     * header and the divider, so the app bar stops collapsing at that height. For example, 120 +
     * 48 + 1 gives 169 px.
     */
    private void adjustCollapsingToolbarHeight() {
        int height = categoryLayout.getHeight() + guideHeaderLayout.getHeight()
                + rootView.findViewById(R.id.category_divider).getHeight();
        rootView.findViewById(R.id.collapsing_toolbar).setMinimumHeight(height);
    }

    /**
     * If a pull refresh or a load-more is already running, the first page is requested directly.
     * The blocking dialog is shown only in the load-more state. When idle, autoRefresh starts the
     * refresh header, whose listener onRefreshPull loads page 1.
     */
    private void refreshIfIdle() {
        if (refreshLayout.getState() == RefreshState.Refreshing
                || refreshLayout.getState() == RefreshState.Loading) {
            refreshFirstPage();
            if (refreshLayout.getState() == RefreshState.Loading) {
                showLoadingDialog();
            }
        } else {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Resets only page, not committedPage. If this request fails, onLoadError rolls page back to
     * the last committed value.
     */
    private void refreshFirstPage() {
        page = 1;
        loadData(2);
    }

    /**
     * Any sort string containing "publishTime", such as "-publishTime", selects sort_new, and
     * anything else selects sort_hot. Once the listener from initViews is attached, a change of
     * checked button calls onSortChecked and reloads. Checking the already-checked button does
     * nothing.
     */
    private void checkSortRadio() {
        if (sortGroup != null) {
            sortGroup.check(sortOrder.contains("publishTime") ? R.id.sort_new : R.id.sort_hot);
        }
    }

    /**
     * Combines the two zipped responses into one raw list for onApiResultsLoaded, skipping nulls.
     * The guide page always comes before the category response.
     */
    private static List zipResults(ShopGuideListResponse guideResp, GuideResult editorResp) throws Throwable {
        List list = new ArrayList();
        if (guideResp != null) list.add(guideResp);
        if (editorResp != null) list.add(editorResp);
        return list;
    }

    /**
     * Gives the drawer the current category's children. It does nothing until a category is known.
     */
    private void updateFilterCategories() {
        if (filterLayout != null && category != null) {
            filterLayout.setFilterCategoryList(category.getChildren());
        }
    }

    /**
     * Keeps only entries that match the current category tree and sets checked flags on the
     * matching nodes. If the category has no children, the list is left untouched.
     */
    private void restoreCategorySelection() {
        if (category == null) return;

        if (!selectedCategories.isEmpty()) {
            List<GuideCategory.GaldaTixChild> children = category.getChildren();
            if (children != null && !children.isEmpty()) {
                Iterator<RequestCategory> iter = selectedCategories.iterator();
                while (iter.hasNext()) {
                    RequestCategory selected = iter.next();
                    // An entry survives only if its first id equals the category id and its second
                    // id names an existing child. For example, with category 5, the entry (5,12,0)
                    // for child 12 with tags 31 and 32 checks both tags and is kept. The entry
                    // (5,12,99) is removed when there is no tag 99. The entries (7,0,0) and
                    // (5,0,0) are removed here.
                    if (selected.getFirstId() == category.getId() && selected.getSecondId() > 0) {
                        boolean matched = false;
                        for (GuideCategory.GaldaTixChild child : children) {
                            if (selected.getSecondId() == child.getId()) {
                                List<GuideCategory.GaldaTixChild> tags = child.getChildren();
                                if (tags != null && !tags.isEmpty()) {
                                    if (selected.getThirdId() != 0L) {
                                        boolean tagMatched = false;
                                        for (GuideCategory.GaldaTixChild tag : tags) {
                                            if (tag.getId() == selected.getThirdId()) {
                                                tag.setChecked(true);
                                                tagMatched = true;
                                                break;
                                            }
                                        }
                                        if (!tagMatched) iter.remove();
                                    } else {
                                        for (GuideCategory.GaldaTixChild tag : tags) {
                                            tag.setChecked(true);
                                        }
                                    }
                                } else {
                                    // A child without tags is checked as a whole, and its entry is
                                    // kept whatever its third id is.
                                    child.setChecked(true);
                                }
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) iter.remove();
                    } else {
                        iter.remove();
                    }
                }
            }
        }

        // With nothing left, the whole channel (category id, 0, 0) is selected. This does not
        // happen when a destination is loaded or in destination mode, where extraCategories
        // carries the filter.
        if (selectedCategories.isEmpty() && destination == null && !isDestinationMode()) {
            selectedCategories.add(new RequestCategory(category.getId(), 0L, 0L));
        }
    }

    /**
     * Called once from initViews, when category may still be null, and again from every
     * setCategory. It overwrites sortOrder with the category's sort when one is present, so the
     * radio must be synced afterwards.
     */
    private void bindChannelInfo() {
        resolveChannelText();
        View titleInfoLayout = rootView.findViewById(R.id.channel_info);
        centerText.setText(channelName);
        channelNameText.setText(channelName);
        channelDescriptionText.setText(channelDescription);
        channelDescriptionText.setVisibility(!TextUtils.isEmpty(channelDescription) ? View.VISIBLE : View.GONE);
        titleInfoLayout.setVisibility(View.GONE);

        if (category != null && !TextUtils.isEmpty(category.getSort())) {
            sortOrder = category.getSort();
        }

        categoryLayout.setCategory(category);
        pinnedCategoryLayout.setCategory(category);

        // With no displayable row, both bars are hidden. Otherwise the pinned bar starts INVISIBLE
        // while the main bar is shown.
        int displayRow = categoryLayout.getDisplayRow();
        if (displayRow < 1) {
            pinnedCategoryLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        } else {
            pinnedCategoryLayout.setVisibility(View.INVISIBLE);
            categoryLayout.setVisibility(View.VISIBLE);
        }

        if (displayRow >= 1) {
            // Posted so the heights read by adjustCollapsingToolbarHeight come from a completed
            // layout pass.
            appBarLayout.post(this::adjustCollapsingToolbarHeight);
        }
    }

    /**
     * The description comes from the category only when its description state flag is set.
     * Otherwise it is null, which hides the description text.
     */
    private void resolveChannelText() {
        if (destination != null) {
            channelName = destination.getName();
            channelDescription = destination.getDescription();
        } else if (category != null) {
            channelName = category.getName();
            channelDescription = category.isDescriptionState() ? category.getDescription() : null;
        } else {
            channelName = null;
            channelDescription = null;
        }
    }

    /**
     * Ends both the refresh and the load-more with the same success flag. It clears the
     * no-more-data state so the user can try loading more again.
     */
    protected void finishLoad(int itemCount, boolean hasData) {
        refreshLayout.finishRefresh(hasData);
        refreshLayout.finishLoadMore(hasData);
        refreshLayout.setNoMoreData(false);
        updateLoadState(itemCount, hasData);
    }

    /**
     * applyFilterSelection has already rewritten category's children, so this only closes the
     * drawer and rebinds both bars.
     */
    private void closeFilterAndSync() {
        drawerLayout.closeDrawer(filterLayout);
        categoryLayout.setCategory(category);
        pinnedCategoryLayout.setCategory(category);
    }

    /**
     * Only true when the fragment was opened with a tag id and neither a channel id nor a
     * category, because onCreate sets tagId only then. It does not check category, so it stays
     * true after a destination's first category is set.
     */
    private boolean isDestinationMode() {
        return isTravelDestination && channelId == 0L && tagId > 0L;
    }

    /**
     * Only sends an analytics event. In destination mode it reports the destination name instead
     * of the tag name.
     */
    private void onTagClick(int position, Object data) {
        if (data instanceof GuideCategory.GaldaTixChild) {
            GuideCategory.GaldaTixChild tag = (GuideCategory.GaldaTixChild) data;
            AnalyticsEvent evt = new AnalyticsEvent();
            evt.module = "guide";
            evt.source = "dm";
            String eventName;
            String mode;
            if (!isDestinationMode()) {
                evt.name = tag.getName();
                evt.channelId = String.valueOf(category.getId());
                eventName = "click-dm-guide-channel-tag";
                mode = "guidechannel";
            } else {
                evt.subId = String.valueOf(category.getId());
                evt.name = channelName;
                eventName = "click-dm-guide-travel-destiny-tag";
                mode = "guidetravel";
            }
            AnalyticsTracker.EventSender.trackEvent("dm-guide-click", eventName, AnalyticsParams.create(mode), evt);
        }
    }

    /**
     * Copies the drawer's list into the category's own children list, so both bars and later
     * restoreCategorySelection calls see the drawer's choices. It then reloads through
     * applySelectedCategories.
     */
    private void applyFilterSelection() {
        if (category != null && category.getChildren() != null) {
            List<GuideCategory.GaldaTixChild> children = category.getChildren();
            List<GuideCategory.GaldaTixChild> selected = filterLayout.getFilterCategoryList();
            children.clear();
            children.addAll(selected);
            categoryLayout.setCategory(category);
            pinnedCategoryLayout.setCategory(category);
            applySelectedCategories();
        }
    }

    /**
     * Reads the selection only from categoryLayout. The pinned-bar reset syncs categoryLayout
     * first. An empty selection becomes the whole-channel entry, except in destination mode, where
     * the list stays empty.
     */
    private void applySelectedCategories() {
        List<RequestCategory> updated = categoryLayout.getSelectedCategoryList();
        selectedCategories.clear();
        if (updated == null || updated.isEmpty()) {
            if (!isDestinationMode()) {
                selectedCategories.add(new RequestCategory(category.getId(), 0L, 0L));
            }
        } else {
            selectedCategories.addAll(updated);
        }
        categoryLayout.collapseFilter();
        pinnedCategoryLayout.collapseFilter();
        // Both counters go back to 1, so a failure of this reload restores page 1 rather than an
        // earlier list position.
        page = 1;
        committedPage = 1;
        loadData(2);
        showLoadingDialog();
    }

    /**
     * Back dismisses the dropdown filter first, then the drawer, and only then finishes the
     * activity.
     */
    private void handleBack() {
        if (popHelper != null && popHelper.isShowing()) {
            popHelper.dismiss();
        } else if (drawerLayout.isDrawerOpen(filterLayout)) {
            drawerLayout.closeDrawer(filterLayout);
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Uses the loaded category's id when there is one, and otherwise the channel id from the
     * arguments.
     */
    private Observable<GuideResult> buildCategoryObservable() {
        long id = (category != null) ? category.getId() : channelId;
        return isTravelDestination ? ugcEngine.getChannelCategory(id) : ugcEngine.getChannelCategory(id);
    }

    /**
     * Requests page `page` with 20 items. Travel channels use the search call, which also sends
     * extraCategories.
     */
    private Observable<ShopGuideListResponse> buildGuideObservable() {
        if (isTravelDestination) {
            return ugcEngine.searchContent(page, 20, getSortParam(), selectedCategories, extraCategories, null);
        }
        return ugcEngine.getCategoryContent(page, 20, getSortParam(), selectedCategories, null);
    }

    /**
     * For example, "hot" becomes "-hot", and "+publishTime" is passed through unchanged.
     */
    private String getSortParam() {
        return (sortOrder.charAt(0) == '+' || sortOrder.charAt(0) == '-') ? sortOrder : "-" + sortOrder;
    }

    private Disposable requestDestinationData() {
        return ugcEngine.getDestinationAggregation(tagId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDestinationResponse, this::onRequestError);
    }

    private Disposable requestChannelData() {
        GeneralChannelFragment self = this;
        return buildCategoryObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> self.onCategoryResponse(resp), error -> self.onCategoryError(error));
    }

    /**
     * zip emits only after both requests respond. An error in either one goes to
     * onDestinationError and then to onLoadError(null, null). This path does not bump requestSeq.
     */
    private Disposable requestCombinedData() {
        GeneralChannelFragment self = this;
        return Observable.zip(buildGuideObservable(), buildCategoryObservable(),
                        (guideResp, editorResp) -> zipResults(guideResp, editorResp))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responses -> self.onApiResultsLoaded(responses),
                        error -> self.onDestinationError(error));
    }

    /**
     * pageIndex receives the requestSeq value current at send time, not a page number. Both
     * callbacks compare it with requestSeq on arrival.
     */
    private Disposable requestPage(int pageIndex) {
        GeneralChannelFragment self = this;
        return buildGuideObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> self.onPageResponse(pageIndex, resp),
                        error -> self.onPageError(pageIndex, error));
    }

    /**
     * A null destination, a destination without children, or a null first child all end as a load
     * error. The first two cases still keep the destination in its field. On success, the tag
     * entry (0,0,tagId) is added to extraCategories and the first child category is loaded along
     * with its first page.
     */
    private void onDestinationLoaded(GuideDestination data) {
        destination = data;
        if (data == null) {
            onLoadError(null, null);
            return;
        }
        if (data.getChildren() == null || data.getChildren().isEmpty()) {
            bindChannelInfo();
            onLoadError(null, null);
            return;
        }
        GuideCategory firstCategory = data.getChildren().get(0);
        if (firstCategory == null) {
            onLoadError(null, null);
            return;
        }
        RequestCategory reqCat = new RequestCategory(0L, 0L, tagId);
        extraCategories.add(reqCat);
        setCategory(firstCategory, true);
    }

    /**
     * The order matters. bindChannelInfo may change sortOrder before checkSortRadio reads it, and
     * restoreCategorySelection sets checked flags before the drawer receives the children.
     * loadData is false when the zipped request already delivered the page.
     */
    private void setCategory(GuideCategory data, boolean loadData) {
        category = data;
        bindChannelInfo();
        checkSortRadio();
        restoreCategorySelection();
        updateFilterCategories();
        if (loadData) {
            loadData(2);
        }
    }

    private void onCategoryResponse(GuideResult response) throws Throwable {
        if (response.isSuccess()) {
            setCategory(response.getData(), true);
        } else {
            onLoadError(null, null);
        }
    }

    private void onCategoryError(Throwable e) throws Throwable {
        onLoadError(null, null);
    }

    private void onDestinationError(Throwable e) throws Throwable {
        onLoadError(null, null);
    }

    private void onDestinationResponse(GuideEditorResult response) throws Throwable {
        if (response.isSuccess()) {
            onDestinationLoaded(response.getData());
        } else {
            onLoadError(null, null);
        }
    }

    /**
     * For example, if requestSeq is already 3 because the user changed the filter, a late response
     * tagged 2 is dropped without touching the list or the dialog.
     */
    private void onPageResponse(int pageIndex, ShopGuideListResponse response) throws Throwable {
        if (pageIndex == requestSeq) {
            dismissLoadingDialog();
            if (response.isSuccess()) {
                onGuidePageLoaded(response);
            } else {
                onLoadError(null, pageIndex);
            }
        }
    }

    /**
     * Only the failure of the latest page request reaches onLoadError. Its sequence number is
     * passed along as the state.
     */
    private void onPageError(int pageIndex, Throwable e) throws Throwable {
        if (pageIndex == requestSeq) {
            onLoadError(null, pageIndex);
        }
    }

    private void onRequestError(Throwable e) throws Throwable {
        onLoadError(null, null);
    }

    /**
     * Each successful response is applied in list order, so the guide page is shown before
     * setCategory runs with loadData false. If neither response succeeded, the refresh is ended as
     * failed.
     */
    private void onApiResultsLoaded(List<ApiResponse2> responses) {
        int contentSize = 0;
        boolean hasSuccess = false;
        if (responses != null) {
            for (ApiResponse2 resp : responses) {
                if (resp.isSuccess()) {
                    hasSuccess = true;
                    contentSize += resp.getSize();
                    if (resp instanceof ShopGuideListResponse) {
                        onGuidePageLoaded((ShopGuideListResponse) resp);
                    } else if (resp instanceof GuideResult) {
                        setCategory(((GuideResult) resp).getData(), false);
                    }
                }
            }
        }
        if (!hasSuccess) {
            updateLoadState(contentSize, false);
            refreshLayout.finishRefresh(false);
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * Pull-to-refresh is enabled only from the first successful page onward. Page 1 replaces the
     * list, and later pages append to it.
     */
    private void onGuidePageLoaded(ShopGuideListResponse response) {
        refreshLayout.setEnableRefresh(true);
        if (page == 1) {
            guideItems.clear();
        }
        guideCountText.setText("\u5171" + response.getTotal() + "\u7bc7\u653b\u7565");
        guideCountText.setVisibility(View.VISIBLE);
        guideHeaderLayout.setVisibility(View.VISIBLE);
        if (response.getData() != null) {
            guideItems.addAll((Collection) response.getData());
        }
        boolean newestSort = sortOrder.contains("publishTime");
        // Display type 2 is used for the newest sort and 3 for any other sort.
        listAdapter.setDisplayType(newestSort ? 2 : 3);
        listAdapter.notifyDataSetChanged();
        updateLoadState(guideItems.size(), true);

        // Only a first page enables load-more, sets the no-more-data flag from the response and
        // scrolls back to the top.
        if (page == 1) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore(true);
            refreshLayout.setNoMoreData(!response.isHasMore());
            RecyclerViewUtil.scrollToPosition(recyclerView, 0);
        } else if (!response.isHasMore()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore(true);
        }
        // Both counters advance together. For example, after page 1 loads, page and committedPage
        // become 2, and the next load-more requests page 2.
        committedPage = ++page;
        showGuideIfNeeded();
    }

    /**
     * The drawer stays locked closed, so it opens only through openDrawer from the filter buttons.
     * While it is open it is unlocked and the activity's slide-back is turned off. Both are
     * restored when it closes.
     */
    private void initDrawer() {
        drawerLayout = rootView.findViewById(R.id.id_drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                if (activity instanceof SlideBackAppCompatActivity) {
                    ((SlideBackAppCompatActivity) activity).setSlideBackEnabled(true);
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                if (activity instanceof SlideBackAppCompatActivity) {
                    ((SlideBackAppCompatActivity) activity).setSlideBackEnabled(false);
                }
                if (!isDestinationMode()) {
                    AnalyticsEvent evt = new AnalyticsEvent();
                    evt.module = "guide";
                    evt.source = "dm";
                    AnalyticsTracker.EventSender.trackPage("dm-guide-channel-tagfilter", evt);
                }
            }
        });
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        filterLayout = rootView.findViewById(R.id.menu_filter_all);
        setTrackListeners();
    }

    /**
     * The app bar's layout params must carry an AppBarLayout.Behavior. Each call installs a new
     * callback, and that callback reads appBarDraggable at drag time.
     */
    private void setAppBarDraggable(boolean draggable) {
        appBarDraggable = draggable;
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return appBarDraggable;
            }
        });
    }

    private void onItemClick(int position, Object data) {
        if (data instanceof GaldaTixItem) {
            AnalyticsEvent evt = createAnalyticsParams();
            GaldaTixItem pribeNex = (GaldaTixItem) data;
            evt.contentId = pribeNex.getId();
            evt.title = pribeNex.getTitle();
            boolean isDM = isDestinationMode();
            // The reported position is 1-based. For example, the first item sends the list event
            // name ending in "-1".
            String eventName = (isDM ? "click-dm-guide-travel-destiny-list-" : "click-dm-guide-channel-list-") + (position + 1);
            String mode = isDM ? "guidetravel" : "guidechannel";
            AnalyticsTracker.EventSender.trackEvent("dm-guide-click", eventName, AnalyticsParams.create(mode), evt);
            Navigator.openPribeNex(activity, pribeNex, "");
        }
    }

    /**
     * Returns early until a category is known. When the category's sort contains the plain value,
     * its signed form is used. For example, a category sort of "+hot" with the hot button checked
     * gives "+hot", while without a match the request uses "-hot".
     */
    private void onSortChanged() {
        if (category == null) return;

        if (!isDestinationMode()) {
            AnalyticsEvent evt = createAnalyticsParams();
            String mode = "guidechannel";
            AnalyticsTracker.EventSender.trackEvent("dm-guide-click", "click-dm-guide-channel-switch", AnalyticsParams.create(mode), evt);
        }

        if (!TextUtils.isEmpty(category.getSort()) && category.getSort().contains(sortOrder)) {
            sortOrder = category.getSort();
        }
        refreshIfIdle();
    }

    private AnalyticsEvent createAnalyticsParams() {
        AnalyticsEvent evt = new AnalyticsEvent();
        evt.module = "guide";
        evt.source = "dm";
        return evt;
    }

    /**
     * The dropdown filter's listener only sends analytics, tagged as dropdown. Changes made there
     * are not applied by this listener.
     */
    private void setFilterListener(ChannelCategoryPopHelper popHelper) {
        popHelper.setListener(new CategoryPickListener() {
            @Override
            public void onReset() {
                trackFilterClear(false);
            }

            @Override
            public void onCategorySelected(GuideCategory.GaldaTixChild category) {
                trackFilterChooseAll(category, false);
            }

            @Override
            public void onChildSelected(GuideCategory.GaldaTixChild category) {
                trackFilterCancelAll(category, false);
            }

            @Override
            public void onDone() {
                trackFilterConfirm(false);
            }

            @Override
            public void onFilterChanged(GuideCategory.GaldaTixChild parent, GuideCategory.GaldaTixChild child, int position) {
                trackThirdTagClick(parent, child, false);
            }
        });
    }

    /**
     * The drawer's listener applies every change right away and reloads. Done only closes the
     * drawer and rebinds the bars. Each event is also tracked as sliding.
     */
    private void setTrackListeners() {
        filterLayout.setTrackListener(new CategoryPickListener() {
            @Override
            public void onReset() {
                applyFilterSelection();
                trackFilterClear(true);
            }

            @Override
            public void onCategorySelected(GuideCategory.GaldaTixChild category) {
                applyFilterSelection();
                trackFilterChooseAll(category, true);
            }

            @Override
            public void onChildSelected(GuideCategory.GaldaTixChild category) {
                applyFilterSelection();
                trackFilterCancelAll(category, true);
            }

            @Override
            public void onDone() {
                closeFilterAndSync();
                trackFilterConfirm(true);
            }

            @Override
            public void onFilterChanged(GuideCategory.GaldaTixChild parent, GuideCategory.GaldaTixChild child, int position) {
                applyFilterSelection();
                trackThirdTagClick(parent, child, true);
            }
        });
    }

    private void trackThirdTagClick(GuideCategory.GaldaTixChild parent, GuideCategory.GaldaTixChild child, boolean isSlide) {
        if (!isDestinationMode()) {
            AnalyticsEvent evt = createAnalyticsParams();
            evt.name = child.getName();
            evt.channelId = String.valueOf(category.getId());
            evt.subId = String.valueOf(parent.getId());
            String eventName = isSlide ? "click-dm-guide-channel-allfilter-third" : "click-dm-guide-channel-tag-third";
            String mode = "guidechannel";
            AnalyticsTracker.EventSender.trackEvent("dm-guide-click", eventName, AnalyticsParams.create(mode), evt);
        }
    }

    private void trackFilterConfirm(boolean isSlide) {
        if (!isDestinationMode()) {
            AnalyticsEvent evt = createAnalyticsParams();
            String triggerType = isSlide ? "sliding" : "dropdown";
            String mode = "guidechannel";
            AnalyticsTracker.EventSender.trackEvent("dm-guide-click", "click-dm-guide-channel-filter-confirm", AnalyticsParams.createWithTrigger(mode, null, triggerType), evt);
        }
    }

    private void trackFilterClear(boolean isSlide) {
        if (!isDestinationMode()) {
            AnalyticsEvent evt = createAnalyticsParams();
            String triggerType = isSlide ? "sliding" : "dropdown";
            String mode = "guidechannel";
            AnalyticsTracker.EventSender.trackEvent("dm-guide-click", "click-dm-guide-channel-filter-clear", AnalyticsParams.createWithTrigger(mode, null, triggerType), evt);
        }
    }

    /**
     * The parameter shadows the field, so this.category supplies the channel id and the parameter
     * supplies the sub id.
     */
    private void trackFilterChooseAll(GuideCategory.GaldaTixChild category, boolean isSlide) {
        if (!isDestinationMode()) {
            AnalyticsEvent evt = createAnalyticsParams();
            evt.channelId = String.valueOf(this.category.getId());
            evt.subId = String.valueOf(category.getId());
            String triggerType = isSlide ? "sliding" : "dropdown";
            String mode = "guidechannel";
            AnalyticsTracker.EventSender.trackEvent("dm-guide-click", "click-dm-guide-channel-filter-chooseall", AnalyticsParams.createWithTrigger(mode, null, triggerType), evt);
        }
    }

    private void trackFilterCancelAll(GuideCategory.GaldaTixChild category, boolean isSlide) {
        if (!isDestinationMode()) {
            AnalyticsEvent evt = createAnalyticsParams();
            evt.channelId = String.valueOf(this.category.getId());
            evt.subId = String.valueOf(category.getId());
            String triggerType = isSlide ? "sliding" : "dropdown";
            String mode = "guidechannel";
            AnalyticsTracker.EventSender.trackEvent("dm-guide-click", "click-dm-guide-channel-filter-cancelall", AnalyticsParams.createWithTrigger(mode, null, triggerType), evt);
        }
    }

    private void trackSearchClick() {
        if (!isDestinationMode()) {
            AnalyticsEvent evt = createAnalyticsParams();
            evt.channelId = String.valueOf(category.getId());
            String mode = "guidechannel";
            AnalyticsTracker.EventSender.trackEvent("dm-guide-click", "click-dm-guide-channel-search", AnalyticsParams.create(mode), evt);
        }
    }

    private void onBackClick(View v) {
        handleBack();
    }

    private void onSearchClick(View v) {
        trackSearchClick();
        Navigator.openSearch(activity, "");
    }

    private void onFilterClick(View v) {
        onFilterAllClicked();
    }

    /**
     * The pinned bar is synced before reloading from the main bar's selection.
     */
    private void onMainFilterReset(View v) {
        pinnedCategoryLayout.syncSelection();
        applySelectedCategories();
    }

    private void onFilterPinnedClick(View v) {
        onFilterAllClicked();
    }

    /**
     * This is the pinned bar's reset. The main bar is synced first, because
     * applySelectedCategories reads its selection only from the main bar.
     */
    private void onPinnedFilterReset(View v) {
        categoryLayout.syncSelection();
        applySelectedCategories();
    }

    /**
     * The drawer receives fresh children just before it opens, so it reflects the current
     * category.
     */
    private void onFilterAllClicked() {
        AnalyticsEvent evt = createAnalyticsParams();
        String eventName;
        String mode;
        if (!isDestinationMode()) {
            evt.channelId = String.valueOf(category.getId());
            eventName = "click-dm-guide-channel-allfilter";
            mode = "guidechannel";
        } else {
            evt.name = channelName;
            eventName = "click-dm-guide-travel-destiny-allfilter";
            mode = "guidetravel";
        }
        AnalyticsTracker.EventSender.trackEvent("dm-guide-click", eventName, AnalyticsParams.create(mode), evt);
        updateFilterCategories();
        drawerLayout.openDrawer(filterLayout);
    }

    /**
     * Consumes only the back key's down action. The host must forward key events for this to run.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            return true;
        }
        return false;
    }

    /**
     * With null arguments, no bundle is set and onCreate keeps every default.
     */
    public static GeneralChannelFragment newInstance(Bundle args) {
        GeneralChannelFragment fragment = new GeneralChannelFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shopping_guide_general_channel_fragment, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Relies on onAttach having set activity, which the fragment lifecycle guarantees before
     * onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ARG_SORT_ORDER)) {
                sortOrder = args.getString(ARG_SORT_ORDER);
            }
            if (args.containsKey(ARG_IS_TRAVEL_DESTINATION)) {
                isTravelDestination = args.getBoolean(ARG_IS_TRAVEL_DESTINATION);
            }
            if (args.containsKey(ARG_CHANNEL_ID)) {
                channelId = args.getLong(ARG_CHANNEL_ID);
            }
            // A category argument overrides both the sort order and the travel flag.
            if (args.containsKey(ARG_CATEGORY)) {
                category = (GuideCategory) args.getSerializable(ARG_CATEGORY);
                if (!TextUtils.isEmpty(category.getSort())) {
                    sortOrder = category.getSort();
                }
                isTravelDestination = category.isTripChannel();
            }
            if (args.containsKey(ARG_CATEGORY_LIST)) {
                ArrayList<RequestCategory> list = args.getParcelableArrayList(ARG_CATEGORY_LIST);
                if (list != null) {
                    selectedCategories.addAll(list);
                }
            }
            // With no channel id and no category, only the tag id is read, and it selects travel
            // mode. Otherwise a selection entry is built. For example, channel 8 with child 3 and
            // no tag gives (8,3,0), appended after any saved list.
            if (channelId <= 0L && category == null) {
                if (args.containsKey(ARG_CATEGORY_TAG_ID)) {
                    tagId = args.getLong(ARG_CATEGORY_TAG_ID);
                    if (channelId == 0L && category == null) {
                        isTravelDestination = true;
                    }
                }
            } else {
                RequestCategory reqCat = new RequestCategory();
                long childId = args.getLong(ARG_CATEGORY_CHILD_ID, 0L);
                reqCat.setFirstId(channelId > 0L ? channelId : category.getId());
                reqCat.setSecondId(childId);
                reqCat.setThirdId(args.getLong(ARG_CATEGORY_TAG_ID, 0L));
                selectedCategories.add(reqCat);
                // When only a channel id was passed, category is still null here and this call
                // returns at once.
                restoreCategorySelection();
            }
        }

        SharedPreferences prefs = activity.getSharedPreferences("shopping_guide_set", Context.MODE_PRIVATE);
        // The flag written by dismissGuide stops the overlay on later visits.
        showGuide = !prefs.getBoolean("shopping_guide_first_general_channel_guide_shown", false);
        ugcEngine = new ArticleRepository(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        // In immersive mode, the title bar grows by the status bar height and is padded by that
        // height. The drawer menu gets the same top padding so its content clears the status bar.
        if (getContext() != null && ScreenUtil.supportsImmersive(getContext())) {
            View titleBar = rootView.findViewById(R.id.title_bar);
            titleBar.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleBar.setPadding(0, getStatusBarHeight(), 0, 0);
            View filterMenu = rootView.findViewById(R.id.menu_filter_all);
            if (filterMenu != null) {
                filterMenu.setPadding(0, getStatusBarHeight(), 0, 0);
            }
            setImmersive(true);
        }

        page = 1;
        initViews();
        initLoadingBar();

        // The reload is skipped only when items and a category are both still held. Having a
        // category but no channel id means it came from the arguments, so page and category are
        // fetched together. Otherwise the category or destination comes first.
        if (guideItems.isEmpty() || category == null) {
            if (loadingBar != null) {
                loadingBar.showLoading();
            }
            if (channelId == 0L && category != null) {
                loadData(0);
            } else {
                loadData(1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing disposes the pending requests, so their callbacks no longer run against the
        // destroyed views. clear leaves the composite usable for the next view.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Bundle args = getArguments();
        // The selection is stored in the arguments bundle, not in outState. The cast holds because
        // the field is only ever assigned the ArrayList it was initialised with.
        if (args != null && !selectedCategories.isEmpty()) {
            args.putParcelableArrayList(ARG_CATEGORY_LIST, (ArrayList<RequestCategory>) selectedCategories);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The order matters here. The views read by bindChannelInfo are looked up before it runs, and
     * checkSortRadio runs before the radio listener is attached so the initial check does not
     * reload. Refresh and load-more stay disabled until onGuidePageLoaded enables them.
     */
    @Override
    protected void initViews() {
        centerText = rootView.findViewById(R.id.center_text);
        centerText.setAlpha(1.0f);
        rootView.findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);
        rootView.findViewById(R.id.btn_search).setOnClickListener(this::onSearchClick);
        channelNameText = rootView.findViewById(R.id.channel_name);
        channelDescriptionText = rootView.findViewById(R.id.channel_description);
        categoryLayout = rootView.findViewById(R.id.category_layout);
        pinnedCategoryLayout = rootView.findViewById(R.id.category_layout_pin);
        appBarLayout = rootView.findViewById(R.id.app_bar);
        bindChannelInfo();
        categoryLayout.setActionListeners(this::onMainFilterReset, this::onFilterClick);
        pinnedCategoryLayout.setActionListeners(this::onPinnedFilterReset, this::onFilterPinnedClick);
        categoryLayout.setStateChangeListener(this::setAppBarDraggable);
        pinnedCategoryLayout.setStateChangeListener(this::setAppBarDraggable);
        pinnedCategoryLayout.set2SingleLine(true);
        categoryLayout.setOnChildItemClickListener(this::onTagClick);
        pinnedCategoryLayout.setOnChildItemClickListener(this::onTagClick);
        popHelper = new ChannelCategoryPopHelper(getContext());
        setFilterListener(popHelper);
        categoryLayout.setFilterPop(popHelper);
        pinnedCategoryLayout.setFilterPop(popHelper);
        guideCountText = rootView.findViewById(R.id.guide_num);
        sortGroup = rootView.findViewById(R.id.sort_guide);
        guideHeaderLayout = rootView.findViewById(R.id.guide_header_layout);
        guideHeaderLayout.setVisibility(View.INVISIBLE);
        guideCountText.setVisibility(View.GONE);
        checkSortRadio();
        sortGroup.setOnCheckedChangeListener(this::onSortChecked);
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefreshPull);
        refreshLayout.setOnLoadMoreListener(this::onRefreshLoad);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        listAdapter = new GaldaTixListAdapter(activity, guideItems);
        disposables.add(ActionDialogUtil.bindItemUpdates(hashCode(), guideItems, listAdapter, ""));
        listAdapter.setShowLabel(false);
        listAdapter.setShowDivider(false);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        listAdapter.setOnItemClickListener(this::onItemClick);
        initDrawer();
    }

    @Override
    protected void onNoDataRefresh() {
    }

    @Override
    protected void initLoadingBar() {
        loadingBar = rootView.findViewById(R.id.custom_loading_bar);
        if (loadingBar != null) {
            loadingBar.setEmptyImageViewResource(0);
            loadingBar.setEmptyTextViewText("\u6682\u65e0\u653b\u7565\u6587\u7ae0");
            loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_article);
            loadingBar.setRetryButtonListener(this::onRetry);
        }
    }

    /**
     * Type 0 sends the zipped page and category request, and type 1 the category or destination
     * request. Type 2 bumps requestSeq and requests the current page. Any other value sends
     * nothing.
     */
    @Override
    protected void loadData(int loadType) {
        if (loadType == 0) {
            disposables.add(requestCombinedData());
        } else if (loadType == 2) {
            requestSeq++;
            disposables.add(requestPage(requestSeq));
        } else if (loadType == 1) {
            if (isDestinationMode()) {
                disposables.add(requestDestinationData());
            } else {
                disposables.add(requestChannelData());
            }
        }
    }

    /**
     * Once a category is known, both the page and the category are fetched again. Before that, the
     * metadata request is repeated.
     */
    private void onRetry() {
        loadingBar.showLoading();
        page = 1;
        if (category != null) {
            loadData(0);
        } else {
            loadData(1);
        }
    }

    @Override
    public void onLoadError(Object data, Object state) {
        // A null or non-Integer state, as from metadata failures, is always handled. An Integer
        // state is handled only if it is not older than requestSeq. Handling rolls page back to
        // committedPage. For example, a failed pull refresh sets page from 1 back to 3 while the
        // list stays.
        if (!(state instanceof Integer) || (Integer) state >= requestSeq) {
            dismissLoadingDialog();
            page = committedPage;
            finishLoad(guideItems.size(), guideItems.size() > 0);
        }
    }

    /**
     * The dialog is created once and reused. Its reset clears the message, and it cannot be
     * cancelled by an outside touch or the back key.
     */
    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, R.style.LoadingDialogTheme) {
                @Override
                public void onReset() {
                    super.onReset();
                    loadingDialog.setMessage(null);
                    loadingDialog.refreshMessage();
                }
            };
            loadingDialog.setMessage(null);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setBackCancelable(false);
            loadingDialog.refreshMessage();
        }
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Any id other than sort_new is treated as the hot sort.
     */
    private void onSortChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.sort_new) {
            sortOrder = "publishTime";
        } else {
            sortOrder = "hot";
        }
        onSortChanged();
    }

    /**
     * Opens the item directly, without the analytics that onItemClick sends.
     */
    @Override
    public void onChildClick(int position, Object data) {
        if (data instanceof GaldaTixItem) {
            Navigator.openPribeNex(activity, (GaldaTixItem) data, "");
        }
    }

    private void onRefreshPull(RefreshLayout layout) {
        refreshFirstPage();
    }

    /**
     * Requests whatever page currently holds, which onGuidePageLoaded has already advanced past
     * the last loaded page.
     */
    private void onRefreshLoad(RefreshLayout layout) {
        loadData(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsEvent evt = createAnalyticsParams();
        // In destination mode, a page event is sent only after a destination has loaded. In
        // channel mode, it is sent only once a category is known.
        if (isDestinationMode()) {
            if (destination != null) {
                evt.name = destination.getName();
                AnalyticsTracker.EventSender.trackPage("dm-guide-travel-destiny-list", evt);
            }
        } else if (category != null) {
            evt.channelName = category.getName();
            AnalyticsTracker.EventSender.trackPage("dm-guide-channel", evt);
        }
    }
}
