/*
 * Shows the user's recently viewed history in pages of 20 and lets the user pick one deal to send
 * back to the hosting activity. The fragment fills its dealIds and types lists from the arguments,
 * builds the list and refresh views, then loadData fetches history off the main thread and merges
 * each page on the main thread. The page field is the cursor shared by loadData, queryHistory and
 * the refresh and load-more listeners. Tapping a deal whose id is not in dealIds returns it with
 * RESULT_OK and finishes the activity.
 */
package com.draleren.expressnews.pribenex.compose.post.selectdeal

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.KeyboardUtil
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealWithStore
import com.belvonor.android.databinding.FragmentSelectUserHistoryBinding
import com.mb.library.ui.widget.CustomLoadingBar
import com.draleren.expressnews.dataengine.user.model.UserHistory
import com.draleren.expressnews.kotlin.business.base.BaseKtFragment
import com.draleren.expressnews.user.history.UserHistoryAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import de.com.belvonor.android.R
import recent.RecentViewManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.util.DensityUtil
import toast.ToastUtil
import io.reactivex.rxjava3.schedulers.Schedulers
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.reactivex.rxjava3.core.Observable
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Also serves as the touch listener of the floating header, so a press there hides the keyboard.
 */
class SelectUserHistoryFragment :BaseKtFragment(), View.OnTouchListener {

    private lateinit var binding: FragmentSelectUserHistoryBinding
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var loadingBar: CustomLoadingBar
    private lateinit var adapter: UserHistoryAdapter
    /**
     * One-based number of the next page to fetch. onRefresh sets it back to 1, and only a
     * successful load moves it forward.
     */
    private var page:Int=1
    /**
     * Rows from all pages loaded so far. Here it is only checked for emptiness to pick the loading
     * bar state.
     */
    private val items:ArrayList<UserHistory> = arrayListOf()
    /**
     * Cleared in onDestroyView so that pending results no longer reach views that are gone.
     */
    private val disposables = CompositeDisposable()
    /**
     * History types passed to getUserHistory as a filter.
     */
    private val types:MutableList<String> = arrayListOf()
    /**
     * Ids of deals that are already added. Tapping one of these shows a toast instead of returning
     * it.
     */
    private val dealIds:ArrayList<String> = arrayListOf()

    companion object {

        // The ids and types go into the arguments; initData reads them back from there. The "deal"
        // type is also added straight to the new instance.
        fun newInstance(dealIds:ArrayList<String>?):SelectUserHistoryFragment{
            return SelectUserHistoryFragment().apply {
                types.add("deal")
                val data = Bundle()
                // A copy of types goes into the bundle, so later changes to the field do not reach
                // the arguments.
                data.putStringArrayList("types", ArrayList(types))
                if(dealIds != null){
                    // With null ids the key is left out and initData adds nothing to dealIds.
                    data.putStringArrayList("ids", dealIds)
                }
                arguments = data
            }
        }
    }

    /**
     * Reads from arguments, not from the bundle parameter, and fills both lists before setupView
     * runs.
     */
    override fun initData(bundle: Bundle?) {
        arguments?.getStringArrayList("ids")?.let {
            dealIds.addAll(it)
        }
        arguments?.getStringArrayList("types")?.let {
            // An instance made by newInstance already holds "deal", so copying again would list it
            // twice. A fresh instance has an empty field, and the argument restores it.
            if(types.isEmpty()) types.addAll(it)
        }
        setupView()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Always returns false, so the touch still reaches the view; only a press hides the keyboard.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return false.also {
            if (event.action == MotionEvent.ACTION_DOWN) {
                KeyboardUtil.hide(this@SelectUserHistoryFragment.activity)
            }
        }
    }

    /**
     * Observable.create emits one list and never completes. An exception thrown by queryHistory
     * reaches the error callback instead.
     */
    override fun loadData() {
        disposables.add(
            Observable.create { emitter->
                emitter.onNext(queryHistory(types))
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Example: page 1 returns 20 rows, so items and the adapter are replaced,
                    // no-more-data is cleared and page becomes 2. Page 2 then returns 0 rows, so
                    // the adapter is left as it is, no-more-data is set and page becomes 3.
                    if(page==1) items.clear()
                    items.addAll(it)
                    if(page==1){
                        adapter.setItems(items)
                    }else if(it.isNotEmpty()){
                        adapter.addItems(it)
                    }
                    // An empty first page turns paging off
                    refreshLayout.setEnableRefresh(page!=1||it.isNotEmpty())
                    refreshLayout.setEnableLoadMore(page!=1||it.isNotEmpty())
                    if(page==1) refreshLayout.finishRefresh()
                    // Only an empty page sets no-more-data; a page shorter than 20 rows does not.
                    refreshLayout.setNoMoreData(it.isEmpty())
                    refreshLayout.finishLoadMore()
                    // One state is used while nothing is loaded and the other once rows exist.
                    loadingBar.setLoadingState(if (items.isEmpty())  2 else 8)
                    page++
                },{
                    loadingBar.setLoadingState(if (items.isEmpty())  2 else 8)
                    refreshLayout.setEnableRefresh(true)
                    refreshLayout.setEnableLoadMore(true)
                    if(page==1) refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    if(context!=null){
                        ToastUtil.show("查询失败")
                    }
                })
        )
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, data: Bundle?): View {
        binding = FragmentSelectUserHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Replaces the excluded ids. A null or empty list clears the field and leaves any earlier
     * "ids" argument in place; without arguments only the field changes.
     */
    fun setDealIds(dealIds:ArrayList<String>?){
        this.dealIds.clear()
        if(!dealIds.isNullOrEmpty()){
            arguments?.putStringArrayList("ids", dealIds)
            this.dealIds.addAll(dealIds)
        }
    }

    /**
     * Needs binding from createContentView, and assigns the lateinit refreshLayout, loadingBar and
     * adapter that loadData uses.
     */
    private fun setupView(){
        binding.refreshLayout.let { toolbarView ->
            val color = toolbarView.smartRefreshLayout.resources.getColor(R.color.dm_bg_light)
            toolbarView.smartRefreshLayout.setBackgroundColor(color)
            toolbarView.contentLayout.setBackgroundColor(color)
        }
        refreshLayout = binding.refreshLayout.smartRefreshLayout
        refreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page=1
                this@SelectUserHistoryFragment.refreshLayout.setNoMoreData(false)
                // Load-more stays off until the page 1 response turns it back on.
                this@SelectUserHistoryFragment.refreshLayout.setEnableLoadMore(false)
                loadData()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
        loadingBar = binding.customLoadingBar
        loadingBar.setEmptyTextViewText(R.string.dm_tips_history_empty)
        loadingBar.setEmptyButtonVisibility(View.GONE)
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default)
        loadingBar.showLoading()
        binding.refreshLayout.recyclerView.let {
            it.setBackgroundColor(it.resources.getColor(R.color.dm_bg_light))
            it.layoutManager = LinearLayoutManager(attachedContext)
            it.addItemDecoration(object : RecyclerView.ItemDecoration(){
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Each row gets 1dp above it, and the last row also gets 48dp below; with 20
                    // items that is position 19.
                    val index = parent.getChildAdapterPosition(view)
                    outRect.top = DensityUtil.dp2px(1f)
                    if (index == state.itemCount - 1) {
                        outRect.bottom = DensityUtil.dp2px(48f)
                    }
                }
            })
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        KeyboardUtil.hide(this@SelectUserHistoryFragment.activity)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The casts guard against another adapter or layout manager. The header then
                    // shows the section title of the first visible position.
                    val historyAdapter = recyclerView.adapter as? UserHistoryAdapter
                    val linearLayoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    if (null != historyAdapter &&  null != linearLayoutManager) {
                        val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                        binding.floatingHeader.setText(historyAdapter.getSectionTitle(firstVisibleItem))
                    }
                }
            })
            adapter = UserHistoryAdapter(it.context,true,true)
            adapter.setOnItemClickListener{position,model->
                val historyModel = model as? DealWithStore
                if(historyModel!=null){
                    // A deal that was already added can't be picked again
                    if(dealIds.contains(historyModel.dealId)){
                        ToastUtil.show("已添加过该折扣")
                    }else{
                        // The caller gets the chosen deal under "deal_detail" with RESULT_OK, and
                        // the activity then closes.
                        val result = Intent()
                        result.putExtra("deal_detail", Deal.fromDetail(historyModel))
                        baseActivity.setResult(Activity.RESULT_OK,result)
                        baseActivity.finish()
                    }
                }
            }
            it.adapter = adapter
        }
        binding.floatingHeader.setOnTouchListener(this)
    }

    /**
     * Uses the current page field, not an argument, and asks for 20 rows. It is called on the IO
     * scheduler from loadData.
     */
    private fun queryHistory(types: List<String>): ArrayList<UserHistory>{
        val list = RecentViewManager.instance(attachedContext)
            .getUserHistory(page, 20, null, types)
        return list
    }
}
