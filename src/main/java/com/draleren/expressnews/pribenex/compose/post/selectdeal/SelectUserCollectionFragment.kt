/*
 * Shows the user's favorited deals in a pull-to-refresh list and lets them pick one to send back
 * to the calling activity. Ids of deals that are already chosen are kept in the fragment
 * arguments, from newInstance or setSelectedIds, and initData reads them back before it builds the
 * views. loadData fetches pages of collections on an IO thread and keeps only entries whose data
 * type is "deal". Those entries are appended to mDealList, which the adapter renders. Paging uses
 * a page counter plus the pageLastTime of the last kept item as a cursor.
 */
package com.draleren.expressnews.pribenex.compose.post.selectdeal

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal
import com.belvonor.android.databinding.PtrToRefreshRecycler5Binding
import com.mb.library.ui.widget.CustomLoadingBar
import com.draleren.expressnews.kotlin.business.base.BaseKtFragment
import com.draleren.expressnews.search.adapter.DealSubAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import de.com.belvonor.android.R
import app.util.DensityUtil
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.util.KeyboardUtil
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.scwang.smart.refresh.layout.api.RefreshLayout
import repository.FavoritesRepository
import io.reactivex.rxjava3.schedulers.Schedulers
import toast.ToastUtil

class SelectUserCollectionFragment: BaseKtFragment() {

    private lateinit var mBinding: PtrToRefreshRecycler5Binding

    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mLoadingBar: CustomLoadingBar
    /**
     * Next page to request: it starts at 1, advances only after a successful response, and goes
     * back to 1 on pull-to-refresh.
     */
    private var page = 1
    /**
     * Cursor sent with every request after the first page; it holds the pageLastTime of the most
     * recently kept "deal" item.
     */
    private var lastPageTime = 0L
    private val sourceType: Int = 2
    private lateinit var mAdapter: DealSubAdapter
    /**
     * Never assigned in this class, so every getCollections call receives null here.
     */
    private var userQueryType: String? = null
    private val mDealList: ArrayList<Deal> = ArrayList()
    private val disposable = CompositeDisposable()

    /**
     * Deal ids already chosen by the caller; tapping one of these shows a toast instead of
     * returning it.
     */
    private val mSelectedDeals = ArrayList<String>()

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = PtrToRefreshRecycler5Binding.inflate(inflater, container, false)
        return mBinding.getRoot()
    }

    /**
     * Always clears the selection, but writes to the arguments only when the list is non-empty, so
     * a null or empty list leaves any earlier "ids" entry in place.
     */
    fun setSelectedIds(ids:ArrayList<String>?) {
        mSelectedDeals.clear()
        if (!ids.isNullOrEmpty()) {
            // Stored so a later initData reads the same ids; nothing is stored when the fragment
            // has no arguments Bundle.
            arguments?.putStringArrayList("ids", ids)
            mSelectedDeals.addAll(ids)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Adds without clearing, so ids already set by setSelectedIds may appear twice; contains()
        // checks are unaffected.
        arguments?.getStringArrayList("ids")?.let {
            mSelectedDeals.addAll(it)
        }
        setupView()
    }

    private fun setupView() {
        mRefreshLayout = mBinding.refreshLayout.smartRefreshLayout
        mRefreshLayout.setBackgroundColor(
            mRefreshLayout.resources.getColor(R.color.dm_bg_light)
        )
        mBinding.refreshLayout.contentLayout.setBackgroundColor(
            mBinding.refreshLayout.contentLayout.resources.getColor(R.color.dm_bg_light)
        )
        mRefreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener {
            // Load-more is switched off while page 1 reloads, so the two requests cannot overlap;
            // loadData turns it back on once the list has items.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                mRefreshLayout.setNoMoreData(false)
                mRefreshLayout.setEnableLoadMore(false)
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

        })
        mLoadingBar = mBinding.customLoadingBar
        mLoadingBar.setEmptyTextViewText("还没有收藏的折扣")
        mLoadingBar.setEmptyButtonVisibility(View.GONE)
        mLoadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default)
        mLoadingBar.setRetryButtonListener {
            mLoadingBar.showLoading()
            loadData()
        }
        mLoadingBar.showInitialLoading()
        var mRecycler = mBinding.refreshLayout.recyclerView
        mRecycler.setBackgroundColor(mRecycler.resources.getColor(R.color.dm_bg_light))
        mRecycler.layoutManager = LinearLayoutManager(attachedContext)
        mRecycler.addItemDecoration(object  : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Adds a 1dp gap above every row except the first, plus 48dp below the last row;
                // with 5 items, position 4 gets the bottom space.
                val position = parent.getChildAdapterPosition(view)
                if (position > 0) {
                    outRect.top = DensityUtil.dp2px(1f)
                }

                if(position == state.itemCount - 1) {
                    outRect.bottom = DensityUtil.dp2px(48f)
                }
            }


        })
        mAdapter = DealSubAdapter(attachedContext ,null)
        mAdapter.apply {
            setKeyword(null, false)
            setOnItemClickListener { _: Int, item: Any? ->

                val deal = if (item is Deal) item else null
                deal?.apply {
                    if (mSelectedDeals.contains(dealId)){
                        ToastUtil.show("已添加过该折扣")
                    } else {
                        val intent = Intent().apply {
                            putExtra("deal_detail", deal)
                        }
                        // The Deal object itself travels in the "deal_detail" extra, so the caller
                        // reads it from the result Intent.
                        baseActivity.setResult(Activity.RESULT_OK,intent)
                        baseActivity.finish()
                    }
                }
            }
        }
        mRecycler.adapter = mAdapter
        val animator = mRecycler.itemAnimator
        // With change animations off, rows that are updated in place do not cross-fade.
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }

        mRecycler.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Hides the soft keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtil.hideKeyboard(baseActivity)
                }
            }
        })
    }

    override fun onDestroy() {
        // Disposes pending requests so their callbacks cannot touch views after the fragment is
        // destroyed.
        disposable.clear()
        super.onDestroy()
    }


    override fun loadData() {
        // Page 1 always sends 0 as the cursor; later pages send lastPageTime.
        var time = 0L
        if (page > 1) {
            time = lastPageTime
        }
        // This local value shadows the field; the field is reached through this.disposable below.
        val disposable = FavoritesRepository
            .getInstance(attachedContext)
            .getCollections(userQueryType, sourceType, time, page, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it?.isSuccess == true) {
                    // The list is cleared only for page 1, so a refresh replaces the contents and
                    // a load-more appends to them.
                    if (page == 1)mDealList.clear()
                    val dataList = it?.data
                    dataList?.let { list ->
                        list.forEach { item->
                            if(TextUtils.equals("deal", item.dataType)) {
                                val deal = item.deal
                                mDealList.add(deal)
                                lastPageTime = item.pageLastTime
                            }
                        }
                    }
                    mAdapter.apply {
                        setDealList(mDealList, null)
                        notifyDataSetChanged()
                    }

                    mRefreshLayout.apply {
                        if (page == 1) {
                            finishRefresh(true)
                        }
                        finishLoadMore(true)
                        // No more data only when the page came back null or empty; a page holding
                        // only non-deal entries still counts as having data.
                        setNoMoreData(dataList.isNullOrEmpty())
                        // While the list is empty, both gestures stay off and the loading bar's
                        // empty view is shown instead.
                        setEnableRefresh(mDealList.isNotEmpty())
                        setEnableLoadMore(mDealList.isNotEmpty())
                    }
                    // Page advances only here, so after a failed load-more the next attempt asks
                    // for the same page.
                    page++
                    mLoadingBar.onLoadFinished(mDealList.size, true)

                } else {
                    // An unsuccessful response leaves page unchanged. On page 1 with nothing
                    // loaded, both gestures are disabled and recovery goes through the loading
                    // bar's retry button; otherwise load-more stays available.
                    mLoadingBar.onLoadFinished(mDealList.size, false)
                    mRefreshLayout.apply {
                        if (page == 1) {
                            finishRefresh(false)
                            if (mDealList.isEmpty()) {
                                setEnableRefresh(false)
                                setEnableLoadMore(false)
                            } else {
                                setEnableLoadMore(true)
                            }
                        }
                        finishLoadMore(false)
                    }
                    ToastUtil.show("加载失败")
                }

            }, {
                // A thrown error is handled the same way as an unsuccessful response.
                mLoadingBar.onLoadFinished(mDealList.size, false)
                mRefreshLayout.apply {
                    if (page == 1) {
                        finishRefresh(false)
                        if (mDealList.isEmpty()) {
                            setEnableRefresh(false)
                            setEnableLoadMore(false)
                        } else {
                            setEnableLoadMore(true)
                        }
                    }
                    finishLoadMore(false)
                }
                ToastUtil.show("加载失败")
            })

        this.disposable.add(disposable)
    }

    companion object {
        /**
         * Arguments are always set to a Bundle, even when ids is null, so setSelectedIds can write
         * into it later.
         */
        fun newInstance(ids:ArrayList<String>?): SelectUserCollectionFragment {
            return SelectUserCollectionFragment().apply {
                arguments = Bundle().apply {
                    ids?.let {
                        putStringArrayList("ids", ids)
                    }
                }
            }
        }
    }
}
