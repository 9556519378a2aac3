/*
 * Shows evaluated goods as a two-column staggered article list with hot/latest sorting and a
 * right-side drawer that filters by category, store and goods. The filter state lives in the
 * sortType, categoryId, selectedStoreIds and selectedGoodsIds fields, and every goods and
 * filter-option query reads it. Tapping a tag changes that state and calls
 * loadFilterOptions(true). When the options arrive, applyFilterResult prunes the goods selection,
 * reloads goods page 1 and redraws the three tag clouds. The filter progress spinner stays visible
 * from the options request until the goods request finishes, and tag taps are ignored while it is
 * visible.
 */
package com.draleren.expressnews.kotlin.business.multi_evaluation_channel.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import callback.ApiCallback
import model.ArticleInfo
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvonor.android.databinding.ActivityEvaluationGoodsLayoutBinding
import com.belvonor.android.databinding.ViewLayoutEvaluationFilterGoodsBinding
import com.google.gson.reflect.TypeToken
import com.draleren.expressnews.analytics.AnalyticsEvent
import com.draleren.expressnews.analytics.AnalyticsParams
import com.draleren.expressnews.analytics.AnalyticsTracker
import com.draleren.expressnews.kotlin.business.base.BaseKtActivity
import com.draleren.expressnews.kotlin.business.commonui.adapter.ArticleStaggeredGridAdapter
import com.draleren.expressnews.kotlin.business.commonui.item_decoration.StaggeredGridItemDecoration
import com.draleren.expressnews.kotlin.business.commonui.statusview.StatusBRVAdapterView
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.vm.EvaluationReportViewModel
import com.draleren.expressnews.kotlin.repository.net.bean.common.SimpleItemMode
import com.draleren.expressnews.kotlin.repository.net.callback.RequestCallbackWrapperForJava
import com.draleren.expressnews.kotlin.utils.ClickUtil
import com.draleren.expressnews.kotlin.utils.LogUtils
import com.draleren.expressnews.kotlin.utils.hide
import com.draleren.expressnews.kotlin.utils.show
import com.ns.developer.tagview.widget.TagCloudLinkView
import de.com.belvonor.android.R
import filter.FilterOptions
import errorhandler.ActivityErrorWrapper
import errorhandler.ErrorHandler
import loading.EvaluationGoodsPresenter
import loading.TopicType
import paging.PageResult
import app.route.Navigator
import statusview.HashtagHeaderView
import storemodel.EvaluationStoreItem
import tag.FilterTag
import toast.ToastUtil

class EvaluationGoodsActivity : BaseKtActivity() {
    companion object {}

    /**
     * Inflated with the content frame as parent but not attached to it; createContentView hands
     * the root to the base class.
     */
    private val binding by lazy {
        DataBindingUtil.inflate<ActivityEvaluationGoodsLayoutBinding>(
            layoutInflater,
            R.layout.activity_evaluation_goods_layout,
            findViewById(android.R.id.content),
            false
        )
    }
    /**
     * Produces the LiveData for both the goods page query and the filter-option query.
     */
    private val viewModel by viewModels<EvaluationReportViewModel>()

    /**
     * Sent with every goods query; it changes only in onSortChanged, where "new" is the value for
     * rbSortLatest.
     */
    private var sortType = "new"
    private var categoryId = ""
    /**
     * These sets are declared as HashSet but hold LinkedHashSet, so selections keep the order they
     * were tapped in. applyFilterResult replaces selectedGoodsIds with a new set, so never keep a
     * reference to the old one.
     */
    private var selectedStoreIds: HashSet<String> = LinkedHashSet()
    private var selectedGoodsIds: HashSet<String> = LinkedHashSet()
    /**
     * Holds the page number from the last successful goods result; onLoadMore asks for the next
     * one, so after page 3 it requests page 4.
     */
    private var pageIndex = 1

    private val adapter by lazy {
        ArticleStaggeredGridAdapter().apply {
            // The adapter's load-more callback fires once the list scrolls within 4 items of its
            // end.
            setPreLoadNumber(4)
        }
    }
    private val presenter: EvaluationGoodsPresenter by lazy { EvaluationGoodsPresenter(getActivityContext()) }
    /**
     * The status view wraps the adapter with a HashtagHeaderView, and its retry action runs
     * loadData again.
     */
    private val statusView by lazy {
        StatusBRVAdapterView.Builder(
            getActivityContext(),
            adapter, HashtagHeaderView(), { loadData() }
        ).build()
    }
    /**
     * Holds the store passed in through the intent until the first filter result. It is used only
     * if that result lists no stores.
     */
    private var preselectedItem: EvaluationStoreItem? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun initData(bundle: Bundle?) {
        // A missing extra leaves categoryId empty, which means no category filter.
        categoryId = intent.getStringExtra("i_key_id") ?: ""
        // The optional store comes in as JSON; its id is added to selectedStoreIds, so the first
        // goods and filter queries are already narrowed to that store.
        val selectedItem = intent.getStringExtra("i_key_bean")?.let {
            GsonUtils.fromJson<EvaluationStoreItem>(it, object : TypeToken<EvaluationStoreItem>() {}.type)
        }
        if (selectedItem != null) {
            selectedStoreIds.add(selectedItem.id)
        }
        preselectedItem = selectedItem

        // updateResetEnabled runs after the views are wired so that the reset button and filter
        // label reflect a preselected store.
        initViews()
        initFilterPanel()
        updateResetEnabled()
        AnalyticsTracker.trackPage(
            "dm-zhongce-report-product",
            AnalyticsEvent().apply {
                channel = "zhongce"
            }
        )
    }

    override fun onBackPressed() {
        // Back closes an open filter drawer before it closes the screen.
        if (binding.drawerLayout.isDrawerOpen(Gravity.END)) {
            binding.drawerLayout.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    private fun initViews() {
        binding.rgFilter.setOnCheckedChangeListener { group, checkedId ->
            onSortChanged(group, checkedId)
        }
        ClickUtil.setClickAction(binding.tvFilter) {
            binding.drawerLayout.openDrawer(Gravity.END)
        }
        // Two vertical columns; rows of different heights interleave instead of aligning.
        binding.rvGoods.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.rvGoods.addItemDecoration(StaggeredGridItemDecoration(6f, 6f, 3f, 6f))
        binding.rvGoods.adapter = adapter
        // Paging is driven only by the adapter's load-more, since the refresh layout's own
        // load-more is switched off. A pull-to-refresh reloads page 1 without resetting the
        // presenter.
        adapter.setOnLoadMoreListener(::onLoadMore, binding.rvGoods)
        adapter.setOnItemClickListener(::onItemClick)
        binding.smartRefreshLayout.setEnableLoadMore(false)
        binding.smartRefreshLayout.setOnRefreshListener{ loadGoods(1) }
        // Locked closed, the drawer cannot be opened by an edge swipe, only through tvFilter.
        // onDrawerOpened unlocks it so a swipe can close it, and onDrawerClosed locks it again.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        binding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {
                applyDrawerLock(true)
            }

            override fun onDrawerClosed(drawerView: View) {
                LogUtils.info("onDrawerClosed: close the evaluation goods filter condition.")
                applyDrawerLock(false)
                // Collapses the store cloud back to 7 lines, so the drawer reopens in its compact
                // state even if it was expanded.
                binding.filterGoodsLayout.storeFilterExpander.isSelected = false
                binding.filterGoodsLayout.filterTclvStore.setInitMaxLines(7)
                binding.filterGoodsLayout.filterTclvStore.drawTags()
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })
    }

    /**
     * Goods page 1 is requested here, so the filter options are loaded without a second goods
     * reload. With that flag false, the options request hides its own spinner.
     */
    override fun loadData() {
        presenter.reset()
        loadGoods(1)
        loadFilterOptions(false)
    }

    private fun onSortChanged(group: RadioGroup, checkedId: Int) {
        // Any other id leaves sortType unchanged but still scrolls to the top and reloads.
        when (checkedId) {
            R.id.rbSortHot -> sortType = "hot"
            R.id.rbSortLatest -> sortType = "new"
        }
        binding.rvGoods.scrollToPosition(0)
        presenter.reset()
        loadGoods(1)
    }

    private fun loadGoods(page: Int) {
        // The query captures the current page, sort and selections; the LiveData is observed for
        // this activity's lifecycle, and each call adds a new observer.
        viewModel.queryGoods(page, sortType, categoryId, selectedStoreIds, selectedGoodsIds)
            .observe(
                this,
                RequestCallbackWrapperForJava(
                    ErrorHandler(
                        TopicType(
                            binding.smartRefreshLayout,
                            statusView,
                            adapter
                        )
                    ), null,
                    object : ApiCallback<PageResult<Pair<Int, ArticleInfo>>> {
                        override fun onSuccess(result: PageResult<Pair<Int, ArticleInfo>>?) {
                            result?.let {
                                pageIndex = it.page
                                // A first page replaces the list, and load-more stays enabled only
                                // if it returned at least 5 items; a 3-item first page therefore
                                // disables paging. Later pages are appended.
                                if (it.isFirstPage) {
                                    adapter.setNewData(ArrayList<Pair<Int, *>>(it.items))
                                    adapter.setEnableLoadMore(adapter.data.size >= 5)
                                    binding.rvGoods.smoothScrollToPosition(0)
                                } else {
                                    adapter.addData(it.items)
                                }
                            }
                        }

                        // Runs after success or failure. This is where a spinner left visible by a
                        // goods-reloading options request is hidden, which re-enables tag taps
                        // only after the goods have returned.
                        override fun onFinish() {
                            presenter.finishLoading()
                            binding.filterGoodsLayout.filterProgressLoading.hide()
                        }
                    })
            )
    }

    private fun onLoadMore() {
        loadGoods(pageIndex + 1)
    }

    /**
     * 加载筛选面板
     * @param reloadGoods 是否需要刷新商品列表
     */
    private fun loadFilterOptions(reloadGoods: Boolean) {
        binding.filterGoodsLayout.filterProgressLoading.show()
        // The options query takes the same filter state as the goods query, so the counts and
        // lists match the current selection.
        viewModel.queryFilterOptions(categoryId, selectedStoreIds, selectedGoodsIds)
            .observe(this, RequestCallbackWrapperForJava(null, null, object : ApiCallback<FilterOptions> {
                // Each request gets its own flag. It is set only on a non-null success with
                // reloadGoods true, and in that case the spinner is left for loadGoods' onFinish
                // to hide. On a null result or a failure it stays false, and the spinner is hidden
                // here.
                private var goodsRequested = false

                override fun onSuccess(result: FilterOptions?) {
                    result?.let {
                        goodsRequested = reloadGoods
                        applyFilterResult(it, reloadGoods)
                    }
                }

                override fun onFinish() {
                    if (!goodsRequested) binding.filterGoodsLayout.filterProgressLoading.hide()
                }
            }))
    }

    /**
     * 重置筛选选项
     */
    private fun resetSelections() {
        // Clears only the state fields; callers redraw the tag clouds themselves.
        categoryId = ""
        selectedStoreIds.clear()
        selectedGoodsIds.clear()
    }

    @SuppressLint("SetTextI18n")
    private fun setConfirmButtonText(totalNum: Int?) {
        val filterLayout = binding.filterGoodsLayout
        // Null and zero both produce the plain label; a total of 12 produces the label with "（12）"
        // appended.
        val resultCount = totalNum ?: 0
        filterLayout.btnConfirmFilter.text = if (resultCount > 0) {
            "确定（$totalNum）"
        } else {
            "确定"
        }
    }

    /**
     * 解析筛选数据
     * 若接口返回列表存在，显示对应模块并勾选项中同 id，否则隐藏模块
     * @param result [FilterOptions]
     * @param reloadGoods 是否需要刷新商品列表
     */
    private fun applyFilterResult(result: FilterOptions, reloadGoods: Boolean) {
        // 筛选结果无商家时，补充显示传入的商家
        preselectedItem?.let {
            // The preselected store is added only when the result has no stores. It is cleared
            // after the first result either way, so later results are never padded with it.
            if (result.storeList.isEmpty()) {
                result.storeList.add(SimpleItemMode(it.id, it.name))
            }
            preselectedItem = null
        }

        val filterLayout = binding.filterGoodsLayout
        setConfirmButtonText(result.totalNum)

        // Keeps only the selected goods ids that appear in goodsIdList; a null list drops them
        // all. For example, {a, b} filtered against [b, c] leaves {b}. Category and store
        // selections are not pruned.
        if (selectedGoodsIds.isNotEmpty()) {
            val goodsIdList = result.goodsIdList
            selectedGoodsIds = selectedGoodsIds.filter { goodsIdList?.contains(it) == true }.toCollection(LinkedHashSet())
        }

        // The reload comes after the pruning, so the goods query never sends goods ids the new
        // options no longer offer.
        if (reloadGoods) loadGoods(1)

        // 品类
        val categoryList = result.categoryList
        // An empty section is hidden and its tags cleared, so stale tags cannot be tapped.
        if (categoryList.isNullOrEmpty()) {
            filterLayout.filterRlCategory.hide()
            filterLayout.filterTclvCategory.hide()
            filterLayout.filterTclvCategory.tags = emptyList()
            filterLayout.filterTclvCategory.drawTags()
        } else {
            filterLayout.filterRlCategory.show()
            filterLayout.filterTclvCategory.show()
            val tags = categoryList.map { mode ->
                FilterTag(mode.id, mode.name).apply {
                    // Category is single-choice: at most one tag matches categoryId.
                    selected = mode.id == categoryId
                }
            }
            filterLayout.filterTclvCategory.tags = tags
            filterLayout.filterTclvCategory.drawTags()
        }
        // 商家
        val storeList = result.storeList
        if (storeList.isNullOrEmpty()) {
            filterLayout.filterRlStore.hide()
            filterLayout.filterTclvStore.hide()
            filterLayout.storeFilterExpander.hide()
            filterLayout.filterTclvStore.tags = emptyList()
            filterLayout.filterTclvStore.drawTags()
        } else {
            filterLayout.filterRlStore.show()
            filterLayout.filterTclvStore.show()
            val tags = storeList.map { mode ->
                FilterTag(mode.id, mode.name).apply {
                    selected = selectedStoreIds.contains(id)
                }
            }
            filterLayout.filterTclvStore.tags = tags
            filterLayout.filterTclvStore.drawTags()
            // The expander appears only when the cloud, limited by its max lines, shows fewer tags
            // than it holds.
            if (filterLayout.filterTclvStore.showTagCount < filterLayout.filterTclvStore.tags.size) {
                filterLayout.storeFilterExpander.show()
            } else {
                filterLayout.storeFilterExpander.hide()
            }
        }
        // 商品
        val goodsList = result.goodsList
        if (goodsList.isNullOrEmpty()) {
            filterLayout.filterRlGoods.hide()
            filterLayout.filterTclvGoods.hide()
            filterLayout.filterTclvGoods.tags = emptyList()
            filterLayout.filterTclvGoods.drawTags()
        } else {
            filterLayout.filterRlGoods.show()
            filterLayout.filterTclvGoods.show()
            val tags = goodsList.map { mode ->
                FilterTag(mode.id, mode.name).apply {
                    selected = selectedGoodsIds.contains(id)
                }
            }
            filterLayout.filterTclvGoods.tags = tags
            filterLayout.filterTclvGoods.drawTags()
        }
    }

    /**
     * 更新按钮状态
     */
    private fun updateResetEnabled() {
        // Any active filter enables reset and marks the tvFilter label as selected.
        val enable = categoryId.isNotEmpty() || selectedStoreIds.isNotEmpty() || selectedGoodsIds.isNotEmpty()
        binding.filterGoodsLayout.btnResetFilter.isEnabled = enable
        binding.tvFilter.isSelected = enable
    }

    /**
     * 抽屉锁定状态
     */
    private fun applyDrawerLock(unlocked: Boolean) {
        if (unlocked) {
            // Used only by the drawer listener: unlocked while open so it can be swiped shut,
            // locked closed otherwise.
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        } else {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads from the field adapter because the parameter of the same name shadows it. Items of
        // any other type are ignored.
        val item = this.adapter.getItem(position)
        // 10201 为文章条目
        if (item != null && item.first == 10201) {
            val article = item.second as ArticleInfo
            Navigator.openArticle(getActivityContext(), article, "")
            AnalyticsTracker.track(
                "dm-zhongce-click",
                "click-dm-zhongce-report-product-content",
                AnalyticsParams.of("zhongcereportproduct"),
                AnalyticsEvent().apply {
                    site = "dm"
                    channel = "zhongce"
                }
            )
        }
    }

    /**
     * 埋点
     * @param filterType 筛选器类型
     */
    private fun trackFilterClick(filterType: String) {
        // The action field records which kind of filter was tapped: category, store or product.
        AnalyticsTracker.track(
            "dm-zhongce-click",
            "click-dm-zhongce-report-product-filter",
            AnalyticsParams.of("zhongcereportproduct"),
            AnalyticsEvent().apply {
                site = "dm"
                channel = "zhongce"
                action = filterType
            }
        )
    }

    private fun initFilterPanel() {
        val filterLayout = binding.filterGoodsLayout

        // Toggles the store cloud between 7 lines and -1 and redraws it; the selected state of the
        // expander records which of the two is active.
        ClickUtil.setClickAction(filterLayout.storeFilterExpander) {
            // 是否可展开
            if (filterLayout.storeFilterExpander.isSelected) {
                filterLayout.storeFilterExpander.isSelected = false
                filterLayout.filterTclvStore.setInitMaxLines(7)
            } else {
                filterLayout.storeFilterExpander.isSelected = true
                filterLayout.filterTclvStore.setInitMaxLines(-1)
            }
            filterLayout.filterTclvStore.drawTags()
        }
        // The cloud starts collapsed, and the expander stays hidden until a filter result shows
        // overflowing stores.
        filterLayout.storeFilterExpander.isSelected = false
        filterLayout.filterTclvStore.setInitMaxLines(7)

        filterLayout.storeFilterExpander.hide()
        filterLayout.filterTclvCategory.apply {
            setInitMaxLines(7)
            setShowFirstPadding(false)
            setOnTagSelectListener { tagCloud, tag, index ->
                onCategoryTagSelect(filterLayout, this, tagCloud, tag, index)
            }
        }
        filterLayout.filterTclvStore.apply {
            setShowFirstPadding(false)
            setOnTagSelectListener { tagCloud, tag, index ->
                onStoreTagSelect(filterLayout, this, tagCloud, tag, index)
            }
        }
        filterLayout.filterTclvGoods.apply {
            setShowFirstPadding(false)
            setOnTagSelectListener { tagCloud, tag, index ->
                onGoodsTagSelect(filterLayout, this, tagCloud, tag, index)
            }
        }

        // Clears state and every tag before asking for fresh options with a goods reload, so the
        // drawer and list both return to the unfiltered set.
        ClickUtil.setClickAction(filterLayout.btnResetFilter) {
            resetSelections()
            updateResetEnabled()
            setConfirmButtonText(null)
            filterLayout.filterTclvCategory.tags.forEach { it.selected = false }
            filterLayout.filterTclvCategory.drawTags()
            filterLayout.filterTclvStore.tags.forEach { it.selected = false }
            filterLayout.filterTclvStore.drawTags()
            filterLayout.filterTclvGoods.tags.forEach { it.selected = false }
            filterLayout.filterTclvGoods.drawTags()
            loadFilterOptions(true)
        }
        // Confirm only closes the drawer; the goods were already reloaded after each tag tap.
        ClickUtil.setClickAction(filterLayout.btnConfirmFilter) {
            binding.drawerLayout.closeDrawer(Gravity.END)
        }
    }

    private fun onCategoryTagSelect(
        filterLayout: ViewLayoutEvaluationFilterGoodsBinding,
        categoryTagView: TagCloudLinkView,
        tagCloud: TagCloudLinkView,
        tag: FilterTag,
        index: Int
    ) {
        // Taps are ignored while filter options load. The spinner is shown when options are
        // requested and hidden in the goods request's onFinish, or when the options request ends
        // without reloading goods, so selections cannot change between a request and its result.
        if (filterLayout.filterProgressLoading.isVisible) return
        // Choosing a category also drops every store and goods selection. Tapping the selected
        // category deselects it, leaving categoryId empty and therefore unfiltered.
        resetSelections()
        tag.selected = !tag.selected
        categoryId = if (tag.selected) tag.id else ""

        // Only the category cloud is redrawn here; the store and goods clouds are redrawn when the
        // options request returns.
        categoryTagView.tags.forEach {
            if (tag.id != it.id) it.selected = false
        }
        categoryTagView.drawTags()
        updateResetEnabled()
        loadFilterOptions(true)
        trackFilterClick("category")
    }

    private fun onStoreTagSelect(
        filterLayout: ViewLayoutEvaluationFilterGoodsBinding,
        storeTagView: TagCloudLinkView,
        tagCloud: TagCloudLinkView,
        tag: FilterTag,
        index: Int
    ) {
        if (filterLayout.filterProgressLoading.isVisible) return
        // At most 5 stores can be selected. With 5 chosen, tapping an unselected store shows a
        // toast and changes nothing, while deselecting is always allowed.
        if (!tag.selected && selectedStoreIds.size >= 5) {
            ToastUtil.show(getString(R.string.deal_search_filter_store_count_limit))
            return
        }
        tag.selected = !tag.selected
        if (tag.selected) {
            selectedStoreIds.add(tag.id)
        } else {
            selectedStoreIds.remove(tag.id)
        }
        storeTagView.drawTags()
        updateResetEnabled()
        loadFilterOptions(true)
        trackFilterClick("store")
    }

    private fun onGoodsTagSelect(
        filterLayout: ViewLayoutEvaluationFilterGoodsBinding,
        goodsTagView: TagCloudLinkView,
        tagCloud: TagCloudLinkView,
        tag: FilterTag,
        index: Int
    ) {
        if (filterLayout.filterProgressLoading.isVisible) return
        // The same limit of 5 applies to goods, with its own toast message.
        if (!tag.selected && selectedGoodsIds.size >= 5) {
            ToastUtil.show(getString(R.string.deal_search_filter_goods_count_limit))
            return
        }
        tag.selected = !tag.selected
        if (tag.selected) {
            selectedGoodsIds.add(tag.id)
        } else {
            selectedGoodsIds.remove(tag.id)
        }
        goodsTagView.drawTags()
        updateResetEnabled()
        loadFilterOptions(true)
        trackFilterClick("product")
    }
}
