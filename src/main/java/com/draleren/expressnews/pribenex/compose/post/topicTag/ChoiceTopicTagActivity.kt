/*
 * Lets the user pick up to two topic tags for a post, starting from a JSON "tag_list" extra and
 * returning the chosen list as JSON under the same key with RESULT_OK on confirm. One recycler
 * stacks three TopicTagSubAdapter sections: chosen, hot and search results. Visibility is switched
 * so that either chosen plus hot, or search results alone, are shown. Typing feeds a debounced
 * performSearch: an empty keyword falls back to the cached or freshly loaded hot list, and a
 * non-empty one starts a paged search at page 1 that load-more continues. The page counter, the
 * keyword and the three lists are shared state read by the network callbacks, so they must stay
 * consistent with the section being shown.
 */
package com.draleren.expressnews.pribenex.compose.post.topicTag

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.feed.HeaderItem
import app.util.KeyboardUtil
import callback.ApiCallback
import core.SearchCallback
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.fastjson.JSON
import com.belvonor.android.databinding.ActivityChoiceTopicTagBinding
import com.mb.library.ui.adapter.BaseSubAdapter
import com.mb.library.ui.adapter.DmDelegateAdapter
import com.mb.library.ui.widget.CustomLoadingBar
import com.draleren.expressnews.dataengine.ugc.UgcKtDataManager
import com.draleren.expressnews.kotlin.business.base.BaseKtActivity
import com.draleren.expressnews.kotlin.repository.net.Resource
import com.draleren.expressnews.kotlin.repository.net.callback.RequestCallbackWrapperForJava
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import de.com.belvonor.android.R
import tag.TagItem
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import toast.ToastUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import errorhandler.ErrorHandler
import errors.SmartRefreshErrorStrategy
import paging.PageResult
import java.util.LinkedList

class ChoiceTopicTagActivity : BaseKtActivity(), SearchCallback, BaseSubAdapter.OnItemClickListener {

    companion object

    /**
     * Assigned in createContentView; every other view field is set from it in initViews, so
     * nothing may use them before both have run.
     */
    private lateinit var binding: ActivityChoiceTopicTagBinding
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var choiceAdapter: TopicTagSubAdapter
    private lateinit var hotAdapter: TopicTagSubAdapter
    private lateinit var searchAdapter: TopicTagSubAdapter
    private lateinit var loadingBar: CustomLoadingBar
    private lateinit var editText: EditText
    /**
     * Page number of the current keyword search, starting at 1; set back to 1 on refresh or a new
     * keyword, raised by load-more and lowered again if that page fails.
     */
    private var page = 1
    /**
     * Topics the user has picked; this is the list returned on confirm, and onItemClick caps it at
     * two.
     */
    private val chosenTopics = mutableListOf<TagItem>()
    private val hotTopics = mutableListOf<TagItem>()
    private val searchResults = mutableListOf<TagItem>()
    private val manager by lazy { UgcKtDataManager() }

    /**
     * Last keyword passed to performSearch; null or empty means the hot list is shown instead of
     * search results.
     */
    private var searchKeyword: String? = null
    //搜索热门话题
    private fun loadHotTopics() {
        // Hot topics never page, so both callbacks switch load-more off; on success the cached
        // list is replaced and resetSearchResults brings back the chosen and hot sections.
        manager.searchHotTopic(10)
            .observe(
                this,
                RequestCallbackWrapperForJava(
                    ErrorHandler(SmartRefreshErrorStrategy(refreshLayout)),
                    null,
                    object : ApiCallback<PageResult<TagItem>> {
                        override fun onSuccess(result: PageResult<TagItem>?) {
                            refreshLayout.setEnableLoadMore(false)
                            hotTopics.clear()
                            result?.items?.let { hotTopics.addAll(it) }
                            resetSearchResults()
                            loadingBar.hideLoading()
                        }

                        override fun onError(code: Int, msg: String): Boolean {
                            refreshLayout.setEnableLoadMore(false)
                            loadingBar.hideLoading()
                            return false
                        }
                    }
                )
            )
    }

    //搜索话题
    private var currentData: LiveData<Resource<PageResult<TagItem>>>? = null
    /**
     * Only one search request is observed at a time. Detaching from the previous LiveData keeps a
     * slow answer for an older keyword or page from overwriting the current results.
     */
    private fun searchTopics() {
        currentData?.removeObservers(this)
        val data = manager.searchTopic(searchKeyword!!, page, 20)
        data.observe(
            this,
            RequestCallbackWrapperForJava(
                ErrorHandler(SmartRefreshErrorStrategy(refreshLayout)),
                null,
                object : ApiCallback<PageResult<TagItem>> {
                    override fun onSuccess(result: PageResult<TagItem>?) {
                        onSearchLoaded(result?.items, result?.isMorePage ?: false)
                    }

                    override fun onError(code: Int, msg: String): Boolean {
                        // A failed load-more page is asked for again by the next load-more.
                        if (page > 1) page--
                        loadingBar.showResult(searchResults.size, false)
                        return false
                    }
                }
            )

        )
        // Remembered so that the next search, or a switch back to the hot list, can detach from
        // it.
        currentData = data
    }

    override fun initData(bundle: Bundle?) {
        // A missing, empty or malformed extra leaves chosenTopics empty; a parse error is only
        // printed.
        intent.getStringExtra("tag_list")?.takeIf { !it.isNullOrEmpty() }?.let {
            try {
                JSON.parseArray(it, TagItem::class.java)?.let { p ->
                    chosenTopics.addAll(p)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        initViews()
    }

    /**
     * Refresh also comes here after setting page to 1, so pulling down reloads whichever list
     * matches the current keyword.
     */
    override fun loadData() {
        if (searchKeyword.isNullOrEmpty()) {
            loadHotTopics()
        } else {
            searchTopics()
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityChoiceTopicTagBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Order matters: setupSearchInput assigns editText, which setEditTextFocus uses last, and
     * setupRecyclerView creates the three adapters that resetSearchResults and the network
     * callbacks rely on.
     */
    private fun initViews() {
        binding.backButton.setOnClickListener { onBackClick(this, it) }
        binding.confirmButton.setOnClickListener { onConfirmClick(this, it) }
        binding.searchInput.setOnDeleteClickListener { onClearClick(this, it) }
        refreshLayout = binding.ptrToRefreshRecycler.refreshLayout.smartRefreshLayout.apply {
            // Load-more stays off until a first page of search results arrives.
            setEnableLoadMore(false)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refresh: RefreshLayout) {
                    this@ChoiceTopicTagActivity.page = 1
                    this@ChoiceTopicTagActivity.loadData()
                }

                override fun onLoadMore(refresh: RefreshLayout) {
                    // Load-more applies only to keyword search, so it calls searchTopics directly
                    // instead of loadData.
                    this@ChoiceTopicTagActivity.page++
                    this@ChoiceTopicTagActivity.searchTopics()
                }
            })
        }

        setupSearchInput()
        setupRecyclerView()
        setupEmptyView()
        setEditTextFocus(true)
    }


    private fun onBackClick(activity: ChoiceTopicTagActivity, it: View?) {
        activity.finish()
    }

    private fun onConfirmClick(activity: ChoiceTopicTagActivity, it: View) {
        val intent = Intent()
        // The whole chosen list is sent back as a JSON array under the same key and in the same
        // form that initData reads.
        intent.putExtra("tag_list", JSON.toJSONString(activity.chosenTopics))
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    private fun onClearClick(activity: ChoiceTopicTagActivity, it: View?) {
        // Mode 1 is positive, so setKeyboardShown shows the keyboard again after focusing the
        // field.
        setEditTextFocus(true)
        setKeyboardShown(1)
    }

    /**
     * Returns to the browsing view: the search section is emptied and hidden, and the chosen and
     * hot sections are rebuilt and shown only when they have entries.
     */
    private fun resetSearchResults() {
        searchResults.clear()
        searchAdapter.setDataList(searchResults)
        setSearchAdapterVisible(false)

        refreshChosenAdapter()
        refreshHotAdapter()
    }

    /**
     * Page 1 replaces the list and enables load-more, and later pages append. For example, a first
     * page of 20 with isMorePage true allows more loading; a second page of 5 with isMorePage
     * false leaves 25 rows and marks no more data.
     */
    private fun onSearchLoaded(list: List<TagItem>?, hasMore: Boolean) {
        if (page == 1) {
            refreshLayout.setEnableLoadMore(true)
            searchResults.clear()
        }
        refreshLayout.setNoMoreData(!hasMore)
        if (list != null) {
            searchResults.addAll(list)
        }
        searchAdapter.setDataList(searchResults)
        updateAdapterVisibility()
        loadingBar.showResult(searchResults.size, true)
    }

    /**
     * Search results are shown alone, hiding the chosen and hot sections.
     */
    private fun updateAdapterVisibility() {
        setChoiceAdapterVisible(false)
        setHotAdapterVisible(false)
        setSearchAdapterVisible(true)
    }

    private fun setChoiceAdapterVisible(isVisible: Boolean) {
        choiceAdapter.setVisible(isVisible, true)
    }

    private fun setHotAdapterVisible(isVisible: Boolean) {
        hotAdapter.setVisible(isVisible, true)
    }

    private fun setSearchAdapterVisible(isVisible: Boolean) {
        searchAdapter.setVisible(isVisible, true)
    }

    private fun refreshChosenAdapter() {
        choiceAdapter.setDataList(chosenTopics)
        // Hidden when nothing is chosen, for example after the last tag is deleted.
        setChoiceAdapterVisible(chosenTopics.isNotEmpty())
    }

    private fun refreshHotAdapter() {
        hotAdapter.setDataList(hotTopics)
        setHotAdapterVisible(hotTopics.isNotEmpty())
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupSearchInput() {
        val searchInput = binding.searchInput.editText
        searchInput.hint = "搜索话题"
        searchInput.setLines(1)
        searchInput.ellipsize = TextUtils.TruncateAt.END
        // The cursor is hidden on focus loss and after a search, and shown again only when the
        // field is touched; the touch listener returns false so normal touch handling still runs.
        searchInput.onFocusChangeListener = View.OnFocusChangeListener { _, focus ->
            if (!focus) {
                searchInput.isCursorVisible = false
            }
        }
        searchInput.setOnTouchListener { _, _ ->
            searchInput.isCursorVisible = true
            false
        }
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
        searchInput.setHintTextColor(searchInput.resources.getColor(R.color.color_aaa))
        val textSize = searchInput.textSize
        val drawableSearch = searchInput.resources.getDrawable(R.drawable.belvonor_search_innericon_gray)

        // The icon is never larger than the text: each side is the smaller of the text size in
        // pixels and the drawable's minimum size. For example, 13sp at density 3 is 39px, so a
        // 48px-wide icon is drawn 39px wide.
        drawableSearch.setBounds(0, 0, Math.min(textSize, drawableSearch.minimumWidth.toFloat()).toInt(), Math.min(textSize, drawableSearch.minimumHeight.toFloat()).toInt())
        // 8dp converted to pixels, for example 24 at density 3.
        searchInput.compoundDrawablePadding = (8 * searchInput.resources.displayMetrics.density).toInt()
        searchInput.setCompoundDrawables(drawableSearch, null, null, null)
        searchInput.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchInput.inputType = InputType.TYPE_CLASS_TEXT
        // An empty query still runs performSearch, which brings back the hot list, but the
        // keyboard is hidden only when there was text. Returning false leaves the action to
        // default handling.
        searchInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch(searchInput.text.toString())
                searchInput.isCursorVisible = false
                if (!TextUtils.isEmpty(searchInput.text.toString())) {
                    hideKeyboard()
                }
            }
            false
        }
        searchInput.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Enter and Search keys are consumed on both key down and key up, but the search
                // runs once, on key up, and only for non-empty text.
                if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_SEARCH) {
                    return false
                }
                if (event.action == KeyEvent.ACTION_UP) {
                    val keyword = searchInput.text.toString()
                    if (!TextUtils.isEmpty(keyword)) {
                        hideKeyboard()
                        performSearch(keyword)
                    }
                }
                return true
            }
        })
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Every change ends here, including setText from onItemClick or fillSearchText, so
            // those paths also trigger a search after 250 ms. Clearing the pending callbacks first
            // means only the last change within that window runs.
            override fun afterTextChanged(s: Editable) {
                val keyword = s.toString()
                // Debounce typing before searching
                mHandler.removeCallbacksAndMessages(null)
                mHandler.postDelayed({ performSearch(keyword) }, 250)
            }
        })
        editText = searchInput
    }

    /**
     * The keyword is stored before branching so that loadData, refresh and load-more follow the
     * same mode.
     */
    private fun performSearch(keyword: String?) {
        searchKeyword = keyword
        if (TextUtils.isEmpty(keyword)) {
            // Detaches any running search so its late result cannot replace the hot list.
            currentData?.removeObservers(this)
            // Cached hot topics are shown without a new request; only an empty cache reloads them.
            if (hotTopics.isNotEmpty()) {
                loadingBar.showResult(hotTopics.size, true)
                resetSearchResults()
                refreshLayout.setEnableLoadMore(false)
            } else {
                loadHotTopics()
            }
        } else {
            page = 1
            searchTopics()
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = binding.ptrToRefreshRecycler.refreshLayout.recyclerView
        // Any scroll state change hides the keyboard and the cursor.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                setKeyboardShown(0)
            }
        })
        val layoutManager = VirtualLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        val delegateAdapter = DmDelegateAdapter(layoutManager, false, recyclerView.javaClass.simpleName)
        // Sections render in the order they are added: chosen, then hot, then search results.
        val adapters = LinkedList<DelegateAdapter.Adapter<*>>()
        addChosenAdapter(adapters)
        addHotAdapter(adapters)
        addSearchAdapter(adapters)
        delegateAdapter.setAdapters(adapters)
        recyclerView.setAdapter(delegateAdapter)
    }

    private fun setupEmptyView() {
        loadingBar = binding.ptrToRefreshRecycler.customLoadingBar
        loadingBar.setEmptyButtonVisibility(View.GONE)
        loadingBar.setEmptyImageViewResource(0)
        loadingBar.setEmptyTextViewText(loadingBar.resources.getString(R.string.no_data_tip_search_tag))
        loadingBar.setEmptyAlignParentTop(loadingBar.resources.getDimensionPixelOffset(R.dimen.pad10))
        // The loading state lasts until the first hot-topic or search callback hides it or shows a
        // result.
        loadingBar.showLoading()
    }

    private fun addChosenAdapter(adapters: LinkedList<DelegateAdapter.Adapter<*>>) {
        val config = LinearLayoutHelper()
        choiceAdapter = TopicTagSubAdapter(this, config, true)
        val header = HeaderItem()
        header.text = "已选话题"
        choiceAdapter.setHeaderItem(header)
        // Deleting removes the tag by equality and redraws the chosen section at once.
        choiceAdapter.setOnItemDelListener { position: Int, data: Any? ->
            chosenTopics.remove(data)
            refreshChosenAdapter()
        }
        adapters.add(choiceAdapter)
    }

    private fun addHotAdapter(adapters: LinkedList<DelegateAdapter.Adapter<*>>) {
        val config = LinearLayoutHelper()
        hotAdapter = TopicTagSubAdapter(this, config, false)
        val header = HeaderItem()
        header.text = "热门话题"
        hotAdapter.setHeaderItem(header)
        hotAdapter.setOnItemClickListener(this)
        adapters.add(hotAdapter)
    }
    private fun addSearchAdapter(adapters: LinkedList<DelegateAdapter.Adapter<*>>) {
        val config = LinearLayoutHelper()
        searchAdapter = TopicTagSubAdapter(this, config, false)
        searchAdapter.setOnItemClickListener(this)
        adapters.add(searchAdapter)
    }

    /**
     * A positive mode shows the keyboard; zero or a negative mode hides both the keyboard and the
     * cursor.
     */
    override fun setKeyboardShown(mode: Int) {
        if (mode > 0) {
            KeyboardUtil.showKeyboard(this)
        } else {
            editText.isCursorVisible = false
            hideKeyboard()
        }
    }

    override fun hideKeyboard() {
        KeyboardUtil.hideKeyboard(this)
    }

    /**
     * Moves the cursor to the end of the new text; the text watcher then searches for it after the
     * debounce delay.
     */
    override fun fillSearchText(keyword: String, needFocus: Boolean) {
        editText.setText(keyword)
        Selection.setSelection(editText.text, editText.text.length)
        editText.isCursorVisible = false
    }

    /**
     * Makes the field focusable, including by touch, before asking for focus.
     */
    private fun setEditTextFocus(focus: Boolean) {
        editText.isFocusable = focus
        editText.isFocusableInTouchMode = focus
        editText.requestFocus()
    }

    /**
     * Rules are checked in order. First, no more than two tags. Second, if the single chosen tag
     * has a prize, a second prize tag is refused. Third, a tag already chosen (by equals) is
     * refused. For example, one chosen prize tag plus a plain tag is accepted, making two, and
     * every later click is then refused.
     */
    override fun onItemClick(position: Int, data: Any?) {
        val item = data as TagItem
        if (chosenTopics.size >= 2) {
            ToastUtil.show("最多仅允许添加2个话题")
            return
        }

        if (chosenTopics.size == 1 && chosenTopics[0].isHasPrize) {
            if (item.isHasPrize) { // 已选了有奖话题 当前话题是有奖话题
                ToastUtil.show("最多仅允许添 加1个有奖话题")
                return
            }
        }
        // The chosen section is not redrawn here. Clearing the text fires the watcher, and its
        // empty-keyword search reaches resetSearchResults, either at once from the hot cache or
        // after the hot topics load.
        if (!chosenTopics.contains(item)) {
            chosenTopics.add(item)
            editText.setText("")
        } else {
            ToastUtil.show("已添加该话题了")
        }
    }
}
