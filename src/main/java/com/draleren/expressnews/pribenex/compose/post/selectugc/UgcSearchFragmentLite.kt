/*
 * Runs a search screen in two modes chosen by showList. When it is true, the screen shows keyword
 * suggestions fetched through SearchDataLoader, with replies arriving via the ResponseCallback
 * methods. When it is false, it pages through search results from UgcRepository via RxJava into
 * items, with de-duplication. The host pushes keyword, filters and mode through setSearchParams,
 * and loadContent routes later reloads. Refresh, load-more and sort changes all funnel into page
 * plus loadContent. When a first page comes back empty, a grid of error-correction suggestions
 * replaces the list.
 */
package com.draleren.expressnews.pribenex.compose.post.selectugc

import common.ItemPair
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.belvonor.android.databinding.FragmentUgcSearchBinding
import com.mb.library.ui.adapter.DmDelegateAdapter
import com.mb.library.ui.widget.CustomHorizontalRecyclerView
import com.mb.library.ui.widget.CustomLoadingBar
import com.mb.library.ui.widget.SubcategoryCustomItemDecoration
import com.draleren.expressnews.dataengine.search.model.SuggestionModel
import com.draleren.expressnews.dataengine.ugc.UgcRepository
import com.draleren.expressnews.kotlin.business.base.BaseKtFragment
import com.draleren.expressnews.kotlin.utils.StringUtils
import com.draleren.expressnews.search.SearchUgcFragment
import com.draleren.expressnews.search.adapter.SearchHotKeysAdapter
import com.draleren.expressnews.search.adapter.SearchNoResultErrorCorrectionAdapter
import com.draleren.expressnews.search.adapter.SearchSuggestionAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import de.com.belvonor.android.R
import searchkit.AppStartupHelper
import core.SearchCallback
import searchkit.SearchResultHost
import callback.ResponseCallback
import hotkey.HotKeyItem
import event.EmptyEvent
import response.SearchResultResponse
import bus.EventBus
import app.post.ShopGuideListResponse
import app.util.DensityUtil
import app.util.KeyboardUtil
import app.route.Navigator
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import loader.SearchDataLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.LinkedList

/**
 * Requires the attaching context to implement SearchCallback, because editTextSetter is only
 * assigned in onAttach in that case. postAdapter must also be assigned before setupView reads it
 * in addAdapters, or Kotlin throws on the lateinit access.
 */
open class UgcSearchFragmentLite : BaseKtFragment(), SearchResultHost, ResponseCallback {

    private lateinit var binding: FragmentUgcSearchBinding
    private lateinit var editTextSetter: SearchCallback
    protected lateinit var refreshLayout: SmartRefreshLayout
    protected lateinit var recyclerView: RecyclerView
    private lateinit var layoutHead: View
    protected lateinit var postAdapter: DelegateAdapter.Adapter<*>
    private lateinit var suggestionAdapter: SearchSuggestionAdapter
    /**
     * Passed by reference to suggestionAdapter.setDataList, so every clear or addAll here changes
     * what the adapter shows on its next refresh.
     */
    private val suggestions = ArrayList<SuggestionModel>()
    /**
     * Previously saved search keywords, loaded off the main thread and handed to each suggestion
     * request.
     */
    private val cachedKeywords = ArrayList<String>()
    protected val items = ArrayList<GaldaTixItem>()
    private val compositeDisposable = CompositeDisposable()
    private var requestDisposable: Disposable? = null

    private var keyword = ""

    /**
     * One-based result page, sent to searchContents with a page size of 20. Load-more increments
     * it first, and failures roll it back without going below 1.
     */
    protected var page = 1
        private set
    /**
     * True means suggestion mode, false means result mode. It is saved and restored under
     * "isShowListTag" across instance-state recreation.
     */
    private var showList = true
    protected val isListShown: Boolean
        get() = showList
    protected var listShown = false
        private set
    private var typeId = ""
    private lateinit var loadingBar: CustomLoadingBar
    private lateinit var filterEntrance: TextView
    private var sortGeneralChecked = false
    private lateinit var radioSortTypeGeneral: RadioButton
    private var hotKeysAdapter: SearchHotKeysAdapter? = null
    private val hotKeyList = ArrayList<HotKeyItem>()
    private lateinit var hotKeyRecyclerView: CustomHorizontalRecyclerView
    private lateinit var expiredSwitch: Switch
    private lateinit var line2: View
    /**
     * Holds the name of the tapped hot-key chip, which is forwarded to articleChangedListener.
     */
    private var selectedHotKey: String? = null
    /**
     * Prepended as the first hot-key chip whenever hot keys exist, and its name is the default
     * selection set in onHotKeysLoaded.
     */
    private val allHotKey = HotKeyItem().apply {
        name = "全部"
    }

    private val dataRequester = SearchDataLoader()

    private lateinit var errorCorrectionRecycler: RecyclerView
    private val errorCorrectionAdapter = SearchNoResultErrorCorrectionAdapter()

    /**
     * Keys of the form contentType_id already added to items, used to drop duplicates across
     * pages. It is cleared whenever page 1 arrives.
     */
    private val seenKeys = LinkedHashSet<String>()

    private var articleChangedListener: SearchUgcFragment.OnArticleChangedListener? = null

    /**
     * An empty value is the general sort. The radio group sets "new" or "hot" for the other two
     * options.
     */
    private var sortType: String = ""
    private val selectedFilters = ArrayList<String>()

    // region 网络请求
    private fun loadContent() {
        // There are four cases. A keyword with showList true fetches suggestions, and a keyword
        // with showList false fetches a result page. No keyword with showList true resets the
        // screen, and no keyword with showList false just redraws the current list.
        if (StringUtils.isNotEmpty(keyword)) {
            if (showList) {
                requestSuggestions()
            } else {
                requestSearchResults()
            }
        } else {
            if (showList) {
                suggestions.clear()
                resetSearchState()
            } else {
                showListState()
            }
        }
    }

    private fun requestErrorCorrection() {
        // The tag string is how onRequestSuccess and onRequestError tell this reply from a
        // suggestion reply.
        dataRequester.loadErrorCorrection(keyword, 2, "search_error_correction_request", this)
    }

    private fun requestSuggestions() {
        suggestionAdapter.setKeyword(keyword)
        dataRequester.loadSuggestions(keyword, cachedKeywords, 2, "search_keyword", this)
    }

    private fun loadCacheListData() {
        // Reads stored keywords on the IO dispatcher and then, back on the main thread, replaces
        // cachedKeywords with them. A null result leaves the list empty.
        CoroutineScope(Dispatchers.Main).launch {
            val cachedKeywordList = withContext(Dispatchers.IO) {
                AppStartupHelper.getSearchKeywords(baseActivity, 0)
            }
            cachedKeywords.clear()
            cachedKeywordList?.let { cachedKeywords.addAll(it) }
            suggestions.clear()
        }
    }

    private fun requestSearchResults() {
        // Disposes any in-flight search first, so a slower earlier response cannot overwrite
        // results for newer parameters.
        requestDisposable?.dispose()
        requestDisposable = UgcRepository.getInstance()
            .searchContents(typeId, keyword, sortType, selectedFilters, page, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> onPribeNexResponse(response) },
                { throwable -> onSearchError(throwable) }
            )
    }

    private fun onSearchError(throwable: Throwable) {
        // Undoes the increment made by load-more. For example, a failed page 3 returns page to 2,
        // and a failed page 1 stays at 1.
        page--
        if (page < 1) page = 1
        loadingBar.showResult(items.size, false)
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    protected open fun onPribeNexResponse(response: ShopGuideListResponse) {
        // Stops every loading indicator before checking success, so the spinners end whether or
        // not data arrived.
        loadingBar.stopLoading()
        refreshLayout.finishLoadMore()
        refreshLayout.finishRefresh()
        if (response.isSuccess) {
            @Suppress("UNCHECKED_CAST")
            val data = response.data as List<GaldaTixItem>?
            if (page == 1) {
                // A first page restarts both the list and the duplicate filter. Keys from an older
                // query therefore cannot hide items of a new one.
                seenKeys.clear()
                items.clear()
            }
            // Count taken before adding, so that on later pages only the new tail is announced.
            // For example, 20 before and 35 after inserts the range 20 to 34.
            val itemCount = postAdapter.itemCount
            if (data != null) {
                for (item in data) {
                    // skip items already shown, keyed by content type and id
                    val key = "${item.contentType}_${item.id}"
                    if (!seenKeys.contains(key)) {
                        items.add(item)
                        seenKeys.add(key)
                    }
                }
            }
            listShown = true
            if (page == 1) {
                showListLoaded()
            } else {
                val insertedCount = postAdapter.itemCount - itemCount
                if (insertedCount > 0) {
                    postAdapter.notifyItemRangeInserted(itemCount, insertedCount)
                }
            }
            // An empty list after a successful reply switches to the correction panel. It clears
            // stale correction rows and asks the loader for alternative keywords.
            if (items.isEmpty()) {
                showErrorCorrectionView(true)
                errorCorrectionAdapter.setNewData(null)
                requestErrorCorrection()
            } else {
                showErrorCorrectionView(false)
            }
            refreshLayout.setEnableLoadMore(true)
            // Marks the end of paging as soon as a page returns null or no rows, even if earlier
            // pages had data.
            refreshLayout.setNoMoreData(data.isNullOrEmpty())
        } else {
            // On a failed response, rolls back page the same way onSearchError does.
            page--
            if (page < 1) page = 1
        }
    }

    // endregion

    // region 界面展示相关
    private fun showSuggestions() {
        suggestionAdapter.setDataList(suggestions)
        suggestionAdapter.refreshData()
        // Switches the layout into suggestion mode after the adapter has the new data.
        finishSuggestionLoad()
    }

    private fun resetSearchState() {
        requestDisposable?.dispose()
        if (suggestions.isEmpty()) {
            // Reloads saved keywords only when no suggestions are held, then clears the list and
            // suggestion views.
            loadCacheListData()
        }
        resetListState()
        // This check lets resetSearchState be reached before the refresh layout exists.
        if (::refreshLayout.isInitialized) {
            refreshLayout.let {
                it.finishRefresh()
                it.finishLoadMore()
            }
        }
    }

    private fun resetListState() {
        // Called first because it makes layoutHead visible, and the following line hides it again.
        showErrorCorrectionView(false)
        refreshLayout.setEnableRefresh(false)
        layoutHead.visibility = View.GONE
        items.clear()
        listShown = false
        postAdapter.notifyDataSetChanged()
        suggestions.clear()
        suggestionAdapter.setVisible(false, true)
    }

    /**
     * Both branches leave layoutHead visible; only the refresh list and the correction grid swap.
     * Callers that want the header hidden must hide it afterwards.
     */
    private fun showErrorCorrectionView(show: Boolean) {
        if (show) {
            refreshLayout.visibility = View.GONE
            layoutHead.visibility = View.VISIBLE
            errorCorrectionRecycler.visibility = View.VISIBLE
        } else {
            refreshLayout.visibility = View.VISIBLE
            layoutHead.visibility = View.VISIBLE
            errorCorrectionRecycler.visibility = View.GONE
        }
    }

    /**
     * Same steps as resetListState, except the suggestion adapter is made visible instead of
     * hidden.
     */
    private fun finishSuggestionLoad() {
        showErrorCorrectionView(false)
        refreshLayout.setEnableRefresh(false)
        layoutHead.visibility = View.GONE
        items.clear()
        listShown = false
        postAdapter.notifyDataSetChanged()
        suggestionAdapter.setVisible(true, true)
    }

    private fun showListState() {
        postAdapter.notifyDataSetChanged()
        showListLoaded()
        refreshLayout.let {
            // Treats fewer than 10 held items as the end of the data, so load-more stays off for
            // short lists.
            it.setNoMoreData(items.size < 10)
            it.finishRefresh()
        }
        loadingBar.stopLoading()
    }

    private fun showListLoaded() {
        showErrorCorrectionView(false)
        refreshLayout.setEnableRefresh(true)
        listShown = true
        postAdapter.notifyDataSetChanged()
        layoutHead.visibility = View.VISIBLE
        suggestions.clear()
        suggestionAdapter.setVisible(false, true)
    }

    /**
     * Only result mode with a keyword reloads data. Otherwise the pending refresh animation is
     * closed after 50 ms, so pull-to-refresh never hangs.
     */
    private fun reloadKeyword() {
        if (!showList && !TextUtils.isEmpty(keyword)) {
            loadContent()
        } else {
            refreshLayout.finishRefresh(50)
        }
    }

    // endregion

    // region 用户交互
    private fun setupView() {
        line2 = binding.line2

        hotKeyRecyclerView = binding.recycleHotKey.apply {
            layoutManager = LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                SubcategoryCustomItemDecoration(baseActivity)
            )
            hotKeysAdapter = SearchHotKeysAdapter(baseActivity, hotKeyList).apply {
                // Stores the tapped name, marks it selected in the adapter and redraws the chips
                // before notifying the listener.
                setOnDmItemClickListener { position ->
                    selectedHotKey = hotKeyList[position].getName()
                    setSelectedName(selectedHotKey)
                    notifyDataSetChanged()
                    articleChangedListener?.onHotKeySelected(selectedHotKey)
                }
            }
            adapter = hotKeysAdapter
        }

        layoutHead = binding.llHead.apply {
            visibility = View.GONE
        }

        filterEntrance = binding.filterEntrance.apply {
            setOnClickListener {
                EventBus.getInstance().post(EmptyEvent())
            }
        }

        binding.radioGroupSortType.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radio_sort_type_general -> {
                    // When setSearchParams checks this button programmatically, the flag is true,
                    // and the listener returns without reloading. The caller then clears the flag.
                    if (sortGeneralChecked) return@setOnCheckedChangeListener
                    sortType = ""
                }
                R.id.radio_sort_type_latest -> sortType = "new"
                R.id.radio_sort_type_hot -> sortType = "hot"
            }
            // Scrolls to the top and ends any running refresh before reloading page 1 with the new
            // sortType.
            DensityUtil.scrollToPositionWithOffset(recyclerView, 0, 0)
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                refreshLayout.finishRefresh()
            }
            loadingBar.startLoading()
            reloadFirstPage()
        }
        radioSortTypeGeneral = binding.radioSortTypeGeneral

        expiredSwitch = binding.switchDisplayExpiredUgc.apply {
            setOnClickListener {
                articleChangedListener?.onGuideModeChanged((it as Switch).isChecked)
            }
        }

        refreshLayout = binding.refreshLayout.smartRefreshLayout.apply {
            setBackgroundColor(resources.getColor(R.color.dm_bg))
            setOnRefreshListener{ reloadFirstPage() }
            setOnLoadMoreListener{
                // Advances to the next page before loadContent. Error paths undo this increment.
                page++
                loadContent()
            }
            setEnableLoadMore(false)
        }

        recyclerView = binding.refreshLayout.recyclerView.apply {
            addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    // Swallows touches on list rows while result mode is refreshing, so rows are
                    // not tapped while the list is being replaced.
                    return !showList && refreshLayout.getState() == RefreshState.Refreshing
                }
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Any scroll state change resets the cursor of the host's input field to 0.
                    editTextSetter.setCursorPosition(0)
                }
            })
            val virtualLayoutManager = VirtualLayoutManager(baseActivity)
            layoutManager = virtualLayoutManager
            val delegateAdapter: DelegateAdapter = DmDelegateAdapter(
                virtualLayoutManager,
                false,
                this::class.java.simpleName
            )
            // Adapter order is the suggestion adapter first, then whatever addExtraAdapters adds,
            // then postAdapter last.
            val adapters = LinkedList<DelegateAdapter.Adapter<*>>().apply {
                addSuggestionAdapter(this)
                addAdapters(this)
            }
            delegateAdapter.setAdapters(adapters)
            adapter = delegateAdapter
        }

        binding.refreshLayout.refreshContainer.setBackgroundColor(resources.getColor(R.color.dm_bg))

        errorCorrectionRecycler = binding.rvErrorCorrection.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = errorCorrectionAdapter
            errorCorrectionAdapter.setOnItemClickListener { adapter, _, position ->
                if (adapter.getItemViewType(position) == 10101) {
                    val item = (errorCorrectionAdapter.getData()[position] as Pair<*, *>).second as SuggestionModel
                    val errorKeyword = item.keyword
                    editTextSetter.setKeyword(errorKeyword, false)
                    editTextSetter.setCursorPosition(0)
                }
            }
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
                    val spanSize = layoutParams.spanSize
                    val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
                    // Full-width items keep zero offsets.
                    if (spanSize == spanCount) return
                    val spanIndex = layoutParams.spanIndex
                    // With 2 spans, the left column gets 15dp left and 6dp right padding, and the
                    // right column gets the mirror, giving 15|6 6|15.
                    when (spanIndex) {
                        0 -> {
                            outRect.left = SizeUtils.dp2px(15f)
                            outRect.right = SizeUtils.dp2px(6f)
                        }
                        spanCount - 1 -> {
                            outRect.left = SizeUtils.dp2px(6f)
                            outRect.right = SizeUtils.dp2px(15f)
                        }
                    }
                    val bindingAdapterPosition = layoutParams.bindingAdapterPosition
                    // Position 0 is excluded from the row count. With 2 spans, positions 1 and 2
                    // are row 0 with no top gap, and position 3 is row 1 and gets 8dp.
                    val row = (bindingAdapterPosition - 1) / spanCount
                    if (row > 0) {
                        outRect.top = SizeUtils.dp2px(8f)
                    }
                }
            })
        }
    }

    private fun initLoadingBar() {
        loadingBar = binding.customLoadingBar
        loadingBar.setEmptyTextViewText(R.string.no_data_tip_no_search_result)
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default)
        // Retry restarts the spinner and reloads through reloadKeyword, which only fetches in
        // result mode with a keyword.
        loadingBar.setRetryButtonListener {
            loadingBar.startLoading()
            reloadKeyword()
        }
    }

    private fun addAdapters(adapters: LinkedList<DelegateAdapter.Adapter<*>>) {
        addExtraAdapters()
        adapters.add(postAdapter)
    }

    /**
     * Hook for extra adapters placed between the suggestion adapter and postAdapter.
     */
    protected open fun addExtraAdapters() {
        // subclass overrides
    }

    private fun addSuggestionAdapter(adapters: LinkedList<DelegateAdapter.Adapter<*>>) {
        suggestionAdapter = SearchSuggestionAdapter(
            baseActivity,
            LinearLayoutHelper().apply {
                setBgColor(Color.WHITE)
            }
        ).apply {
            setDataList(suggestions)
            setOnItemClickListener { position, _ ->
                if (showList) {
                    keyword = suggestions[position].keyword
                    applyKeyword(keyword, false)
                } else if (position < items.size) {
                    Navigator.openDetail(baseActivity, items[position], null)
                }
                editTextSetter.setCursorPosition(0)
            }
        }
        adapters.add(suggestionAdapter)
    }

    /**
     * Resets to an empty page-1 state, saves non-empty keywords to history and writes the keyword
     * into the host's input field. It does not start a request itself.
     */
    private fun applyKeyword(searchKeyword: String, closeInputMethod: Boolean) {
        items.clear()
        postAdapter.notifyDataSetChanged()
        page = 1
        if (StringUtils.isNotEmpty(searchKeyword)) {
            AppStartupHelper.saveSearchKeyword(searchKeyword, baseActivity, 0)
        }
        editTextSetter.setKeyword(searchKeyword, false)
        editTextSetter.setCursorPosition(0)
        if (closeInputMethod) {
            KeyboardUtil.hideSoftInput(baseActivity)
        }
    }

    fun reloadFirstPage() {
        page = 1
        reloadKeyword()
    }

    // endregion

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUgcSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initData(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // Restored before setupView so that touch and click handlers see the saved mode.
            showList = it.getBoolean("isShowListTag")
        }
        setupView()
        initLoadingBar()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SearchCallback) {
            editTextSetter = context
        }
    }

    override fun onDestroyView() {
        // Releases the loader and disposes Rx work so no reply reaches views that are being
        // destroyed.
        dataRequester.release()
        compositeDisposable.clear()
        requestDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isShowListTag", showList)
    }

    fun setOnArticleChangedListener(listener: SearchUgcFragment.OnArticleChangedListener?) {
        articleChangedListener = listener
    }

    fun setSearchParams(currentInput: String?, oldFids: ArrayList<String>?, oldFids2: ArrayList<String>?, isShowList: Boolean, fromDefaultSort: Boolean) {
        // Returns without effect until setupView has bound the views, using expiredSwitch as the
        // marker.
        if (!::expiredSwitch.isInitialized) return
        sortGeneralChecked = fromDefaultSort
        if (fromDefaultSort) {
            radioSortTypeGeneral.isChecked = true
            sortGeneralChecked = false
            sortType = ""
            expiredSwitch.isChecked = false
        }
        if (!oldFids.isNullOrEmpty()) {
            // Only the first entry of oldFids is used as typeId. The switch turns on exactly when
            // that entry equals "guide".
            typeId = oldFids[0]
            expiredSwitch.isChecked = TextUtils.equals(typeId, "guide")
        } else {
            typeId = ""
            expiredSwitch.isChecked = false
        }
        selectedFilters.clear()
        if (!oldFids2.isNullOrEmpty()) {
            selectedFilters.addAll(oldFids2)
        }
        // The filter entrance shows as selected when any filter or a type is set.
        filterEntrance.isSelected = selectedFilters.isNotEmpty() || StringUtils.isNotEmpty(typeId)
        page = 1
        // A null or empty input becomes an empty keyword.
        keyword = if (!TextUtils.isEmpty(currentInput)) currentInput ?: "" else ""
        refreshLayout.setEnableLoadMore(false)
        DensityUtil.scrollToPosition(recyclerView, 0)
        this.showList = isShowList
        if (StringUtils.isNotEmpty(currentInput)) {
            loadingBar.startLoading()
            // Each mode clears the other mode's data before its request, so both lists are never
            // visible together.
            if (this.showList) {
                items.clear()
                postAdapter.notifyDataSetChanged()
                requestSuggestions()
            } else {
                suggestions.clear()
                suggestionAdapter.notifyDataSetChanged()
                requestSearchResults()
            }
        } else {
            loadingBar.stopLoading()
            suggestions.clear()
            resetSearchState()
        }
    }

    open fun onHotKeysLoaded(hotKeyData: ArrayList<HotKeyItem>?, hotKeyData2: ArrayList<HotKeyItem>?) {
        hotKeyList.clear()
        selectedHotKey = "全部"
        // Only hotKeyData2 is read. A null or empty list leaves hotKeyList empty and hides the
        // chip row and its divider line.
        val hasData = hotKeyData2 != null && hotKeyData2.isNotEmpty()
        if (hasData) {
            hotKeyList.addAll(hotKeyData2!!)
            // The "all" entry goes first, so three loaded keys produce four chips.
            hotKeyList.add(0, allHotKey)
        }
        hotKeysAdapter?.let {
            if (hasData) {
                hotKeyRecyclerView.visibility = View.VISIBLE
                line2.visibility = View.VISIBLE
            } else {
                hotKeyRecyclerView.visibility = View.GONE
                line2.visibility = View.GONE
            }
            it.setSelectedName(selectedHotKey)
            it.notifyDataSetChanged()
        }
        DensityUtil.scrollToPosition(hotKeyRecyclerView, 0)
    }

    override fun onRequestSuccess(
        result: Any?,
        urlTag: Any?
    ) {
        // Replies are routed by their tag string. A null tag, or a result of any other type, is
        // ignored.
        if (urlTag == null) return
        if ("search_keyword" == urlTag && result is SearchResultResponse) {
            if (result.isSuccess && result.data != null) {
                suggestions.clear()
                @Suppress("UNCHECKED_CAST")
                suggestions.addAll(result.data as Collection<SuggestionModel>)
                showSuggestions()
            } else {
                refreshLayout.finishRefresh()
            }
            loadingBar.stopLoading()
        } else if ("search_error_correction_request" == urlTag && result is SearchResultResponse) {
            handleErrorCorrectionResult(result)
        }
    }

    private fun handleErrorCorrectionResult(result: SearchResultResponse?) {
        if (result != null && result.isSuccess) {
            @Suppress("UNCHECKED_CAST")
            val data = result.data as Collection<SuggestionModel>?
            if (!data.isNullOrEmpty()) {
                val dataList = mutableListOf<ItemPair<Int, *>>()
                // Builds one header row tagged 10105, then one row per suggestion. For example, 3
                // suggestions make 4 rows, and that count goes to showResult.
                dataList.add(ItemPair(10105, 101 to ""))
                for (suggestionModel in data) {
                    dataList.add(ItemPair(10101, suggestionModel))
                }
                errorCorrectionAdapter.setNewData(dataList)
                loadingBar.showResult(dataList.size, true)
                return
            }
        }
        // Reached on failure or when there are no suggestions. It hides the panel and reports
        // based on the current items count.
        showErrorCorrectionView(false)
        loadingBar.showResult(items.size, true)
    }

    override fun onDataRefresh() {
        // Reloads saved keywords only while the fragment is attached.
        if (isAdded) loadCacheListData()
    }

    override fun onRequestError(
        error: Any?,
        urlTag: Any?
    ) {
        if ("search_error_correction_request" == urlTag) {
            // A failed correction request falls back to the same path as an empty correction
            // reply.
            handleErrorCorrectionResult(null)
        } else {
            loadingBar.showResult(1, false)
        }
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onSignal(`object`: Any?) {
    }

    override fun onRequestCallback(
        result: Any?,
        urlTag: Any?
    ) {
        // Loader callbacks may come off the main thread. They are posted to the UI thread before
        // touching views.
        baseActivity.runOnUiThread { onRequestSuccess(result, urlTag) }
    }

    override fun loadData() {
        loadContent()
    }
}
