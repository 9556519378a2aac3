/*
 * Shows one category as a pager of post lists: an all-posts page followed by one page per
 * subcategory. create() stores the category in the arguments, and initData() reads them back.
 * initViews() then either builds the pager at once or, for a HOT_RECOMMEND category without
 * subcategories, shows a loading bar while loadData() fetches the category list on an io thread
 * and delivers it on the main thread. The fetched list is written back into the arguments, so a
 * recreated fragment builds its pages directly and skips the fetch. The selected page also decides
 * whether the host activity's slide-back gesture is enabled.
 */
package com.draleren.expressnews.pribenex.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse
import category.Category
import category.Category as CategoryItem
import com.belvonor.android.databinding.PribenexCategoryFragmentBinding
import com.mb.library.ui.adapter.BasePagerAdapter
import com.mb.library.ui.slideback.SlideBackAppCompatActivity
import com.mb.library.ui.widget.CustomLoadingBar
import com.draleren.expressnews.dataengine.ugc.UgcRepository
import com.draleren.expressnews.kotlin.business.base.BaseKtActivity
import com.draleren.expressnews.kotlin.business.base.BaseKtFragment
import de.com.belvonor.android.R
import app.util.MagicIndicatorHelper
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import net.lucode.hackware.magicindicator.MagicIndicator
import io.reactivex.rxjava3.schedulers.Schedulers
import app.util.DensityUtil

class PribeNexCategoryFragment : BaseKtFragment() {
    private lateinit var binding: PribenexCategoryFragmentBinding
    private lateinit var viewPager: ViewPager
    private lateinit var indicator: MagicIndicator
    private lateinit var loadingBar: CustomLoadingBar

    /**
     * Filled from the arguments by readArguments(); they keep 0 or null when there are no
     * arguments or a key is absent.
     */
    private var categoryLevel = 0
    private var categoryId = 0
    private var categoryName: String? = null
    private var categoryType: String? = null
    private var subCategories: ArrayList<CategoryItem>? = null
    private var pageTitle: String? = null

    /**
     * Parallel lists, cleared and rebuilt together by initPages(), so index i of each describes
     * the same page.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    /**
     * The pending category fetch, if any; it is disposed before a new fetch starts and in
     * onDestroy().
     */
    private var loadDisposable: Disposable? = null

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PribenexCategoryFragmentBinding.inflate(inflater, parent, false)
        return binding.root
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The arguments set by create() are used; the fragment saves no keys of its own.
        readArguments(arguments)
        initViews()
    }

    private fun readArguments(bundle: Bundle?) {
        bundle?.let {
            categoryLevel = it.getInt("topCategoryLevel", 0)
            categoryName = it.getString("topCategoryName")
            categoryId = it.getInt("topCategoryId", 0)
            categoryType = it.getString("topCategoryType", null)
            subCategories = if (it.containsKey("sub_categories"))
                it.getSerializable("sub_categories") as ArrayList<CategoryItem>?
            else null
            pageTitle = it.getString("pageTitle")
        }
    }

    private fun initViews() {
        viewPager = binding.viewPager
        indicator = binding.indicator
        initLoadingBar()

        // loadData() uses the same test, so the pager is built either here or once the fetch
        // returns, never both.
        if (subCategories.isNullOrEmpty() && "HOT_RECOMMEND" == categoryType) {
            loadingBar.showLoading()
        } else {
            setupPager()
        }
    }

    override fun loadData() {
        if (subCategories.isNullOrEmpty() && "HOT_RECOMMEND" == categoryType) {
            loadHotRecommend()
        }
    }

    /**
     * Disposing stops a late fetch result from reaching onCategoriesLoaded() and touching views
     * after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadDisposable?.dispose()
    }

    private fun setupPager() {
        initPages()
        initIndicator()
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on every swipe.
        viewPager.offscreenPageLimit = 3
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, offset: Float, offsetPx: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            // Slide-back is enabled only on the first page. On the others it is switched off so
            // horizontal swipes move the pager.
            override fun onPageSelected(position: Int) {
                (baseActivity as? BaseKtActivity)?.setSlideBackEdgeOnly(position == 0)
                (baseActivity as? SlideBackAppCompatActivity)?.setSlideBackEnabled(position == 0)
            }
        })
        (baseActivity as? BaseKtActivity)?.setSlideBackEdgeOnly(true)
        (baseActivity as? SlideBackAppCompatActivity)?.setSlideBackEnabled(true)
        viewPager.currentItem = 0
        // With no usable subcategories only the 全部 page exists, and the tab row is hidden.
        binding.indicatorLayout.visibility = if (fragments.size <= 1) View.GONE else View.VISIBLE
    }

    private fun initLoadingBar() {
        loadingBar = binding.customLoadingBar
        loadingBar.visibility = View.GONE
        loadingBar.setEmptyImageViewResource(0)
        loadingBar.setEmptyTextViewText("暂无攻略文章")
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_article)
        // A retry re-runs loadData(), which fetches again only for HOT_RECOMMEND without
        // subcategories.
        loadingBar.setRetryButtonListener { onRetryClick(this) }
        // For other types loadData() never fetches, so a retry button would do nothing.
        if ("HOT_RECOMMEND" != categoryType) {
            loadingBar.setRetryButtonVisibility(View.GONE)
        }
    }

    private fun loadHotRecommend() {
        if ("HOT_RECOMMEND" == categoryType) {
            // Dropping an earlier fetch keeps repeated retries from delivering two results and
            // building the pager twice.
            loadDisposable?.dispose()
            loadDisposable = UgcRepository.getInstance()
                .getCategoryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { content -> onHotContent(this, content) },
                    { error -> onHotError(this, error) }
                )
        }
    }

    private fun initPages() {
        fragments.clear()
        titles.clear()
        // The all-posts page of a HOT_RECOMMEND category lists from root id 0 instead of the
        // category's own id.
        val rootId = if ("HOT_RECOMMEND" == categoryType) 0 else categoryId
        fragments.add(
            PostListFragment.newInstance(
                rootId, categoryLevel, categoryName, null, pageTitle, categoryType
            )
        )
        titles.add("全部")

        subCategories?.let { list ->
            if (list.isNotEmpty()) {
                for (item in list) {
                    // The first page already carries this title. For example, subcategories [全部,
                    // A, B] give the pages 全部, A, B rather than 全部, 全部, A, B.
                    if ("全部" == item.name) continue
                    fragments.add(
                        PostListFragment.newInstance(
                            item.id, item.level, item.name, null, pageTitle, categoryType
                        )
                    )
                    titles.add(item.name)
                }
            }
        }

        // The pages are nested in this fragment, so they belong to the child fragment manager.
        viewPager.adapter = BasePagerAdapter(childFragmentManager, fragments, null)
    }

    private fun initIndicator() {
        val marginStartPx = DensityUtil.dpToPx(25f)
        MagicIndicatorHelper.setupTabsWithIndicatorSize(
            indicator, viewPager,
            titles.toTypedArray(), false,
            marginStartPx, DensityUtil.dpToPx(2.5f), null
        )
    }

    /**
     * Null or empty data leaves subCategories unchanged, and the pager is still built with just
     * the all-posts page.
     */
    private fun onCategoriesLoaded(data: List<Category>?) {
        if (!data.isNullOrEmpty()) {
            subCategories = ArrayList(data)
            // Saved into the arguments so that readArguments() finds the list if the fragment is
            // recreated, and loadData() then skips the fetch.
            arguments?.putSerializable("sub_categories", subCategories)
        }
        setupPager()
        loadingBar.setLoadingStatus(1, true)
    }

    companion object {
        /**
         * The type and subcategories are stored only when non-null; readArguments() falls back to
         * null for either key when it is missing.
         */
        fun create(
            categoryId: Int, level: Int, name: String?,
            subs: ArrayList<CategoryItem>?, title: String?, type: String?
        ): PribeNexCategoryFragment {
            val fragment = PribeNexCategoryFragment()
            val bundle = Bundle().apply {
                putInt("topCategoryId", categoryId)
                putInt("topCategoryLevel", level)
                putString("topCategoryName", name)
                putString("pageTitle", title)
                type?.let { putString("topCategoryType", it) }
                subs?.let { putSerializable("sub_categories", it) }
            }
            fragment.arguments = bundle
            return fragment
        }

        private fun onRetryClick(fragment: PribeNexCategoryFragment) {
            fragment.loadData()
        }

        private fun onHotContent(fragment: PribeNexCategoryFragment, content: ApiResponse<*>) {
            // The response data is taken as the category list; null data ends up as a pager with
            // only the all-posts page.
            fragment.onCategoriesLoaded(content.data as List<Category>?)
        }

        private fun onHotError(fragment: PribeNexCategoryFragment, error: Throwable?) {
            // The pager stays unbuilt, so only onRetryClick() re-running loadData() can fill the
            // page.
            fragment.loadingBar.setLoadingStatus(0, false)
        }
    }
}
