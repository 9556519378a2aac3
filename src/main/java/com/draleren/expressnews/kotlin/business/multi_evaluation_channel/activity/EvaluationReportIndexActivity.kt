/*
 * loadData asks the view model for the front page rows; on success showRows rebuilds the tab
 * titles and their list positions from the title rows, gives the rows to the adapter and refreshes
 * the tab navigator. The navigator's adapter reads sectionTitles live, and a tab tap looks up
 * sectionPositions at the same index to scroll the list, so both lists must be rebuilt together
 * before the navigator is notified. Pull-to-refresh runs loadData again.
 */
package com.draleren.expressnews.kotlin.business.multi_evaluation_channel.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvonor.android.databinding.ActivityEvaluationReportLayoutBinding
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.draleren.expressnews.kotlin.business.base.BaseKtActivity
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.provider.EvaluationCategoryItemProvider
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.provider.EvaluationCityItemProvider
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.provider.EvaluationHotItemProvider
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.provider.EvaluationStoreItemProvider
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.provider.EvaluationTitleItemProvider
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.vm.EvaluationReportViewModel
import com.draleren.expressnews.kotlin.repository.net.Resource
import app.util.MagicIndicatorHelper
import de.com.belvonor.android.R
import evaluationtitle.TitleItemModel
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * Front page of the evaluation report channel: hot reports, goods categories, cities and partner
 * stores, one section each. The tabs name the sections; a tap scrolls the list to that section.
 */
class EvaluationReportIndexActivity : BaseKtActivity() {

    /**
     * Inflated against the content frame but not attached (false), so the root gets that parent's
     * layout params; createContentView hands the root to the base class.
     */
    private val binding: ActivityEvaluationReportLayoutBinding by lazy {
        DataBindingUtil.inflate(
            layoutInflater,
            R.layout.activity_evaluation_report_layout,
            findViewById(android.R.id.content),
            false
        )
    }
    private val viewModel by viewModels<EvaluationReportViewModel>()
    private val adapter by lazy { EvaluationIndexAdapter() }

    /** The section titles and the adapter position of each one's title row, in list order. */
    private val sectionTitles = ArrayList<String>()
    /**
     * Index i of both lists describes the same section.
     */
    private val sectionPositions = ArrayList<Int>()

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun initData(savedInstanceState: Bundle?) {
        binding.titleBarLayout.tvTitle.text = "众测报告"
        binding.titleBarLayout.ivLeft.setOnClickListener { finish() }
        binding.rvEvaluate.layoutManager = LinearLayoutManager(this)
        binding.rvEvaluate.adapter = adapter
        // Only pull-to-refresh: the front page comes in one request, with no paging.
        binding.smartRefreshLayout.setEnableLoadMore(false)
        binding.smartRefreshLayout.setOnRefreshListener { loadData() }
        binding.magicIndicator.navigator = CommonNavigator(this).apply {
            adapter = object : CommonNavigatorAdapter() {
                // Read from sectionTitles on each call, so notifyDataSetChanged in showRows picks
                // up the new sections.
                override fun getCount(): Int = sectionTitles.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView =
                    MagicIndicatorHelper.createTitleView(context, sectionTitles[index]).apply {
                        // Each title view keeps its own index, which onSectionClick uses for both
                        // the indicator and the scroll target.
                        setOnClickListener { onSectionClick(index) }
                    }

                override fun getIndicator(context: Context): IPagerIndicator =
                    MagicIndicatorHelper.createIndicator(context, sectionTitles.toTypedArray())
            }
        }
    }

    override fun loadData() {
        // Bound to this activity's lifecycle. Success shows the rows and ends the refresh, Error
        // ends it as failed, and other states change nothing.
        viewModel.queryIndex().observe(this) { resource ->
            when (resource) {
                is Resource.Success -> {
                    showRows(resource.data)
                    binding.smartRefreshLayout.finishRefresh()
                }
                is Resource.Error -> binding.smartRefreshLayout.finishRefresh(false)
                else -> Unit
            }
        }
    }

    private fun showRows(rows: List<Pair<Int, *>>) {
        sectionTitles.clear()
        sectionPositions.clear()
        // The index in rows is also the adapter position, as the adapter gets the rows in the same
        // order.
        rows.forEachIndexed { position, row ->
            val title = row.second
            // Only title rows become tabs: for rows [hot title, hot, category title, categories],
            // titles land at positions 0 and 2.
            if (title is TitleItemModel) {
                sectionTitles.add(title.first)
                sectionPositions.add(position)
            }
        }
        // A copy, so the adapter holds its own mutable list.
        adapter.setNewData(ArrayList(rows))
        // Tabs show only when there are two sections or more; with one or none the bar is hidden.
        binding.magicIndicator.visibility = if (sectionTitles.size > 1) View.VISIBLE else View.GONE
        (binding.magicIndicator.navigator as CommonNavigator).adapter.notifyDataSetChanged()
    }

    private fun onSectionClick(index: Int) {
        // No pager drives the indicator, so it is moved to the tapped tab here; the next line puts
        // that section's title row at the top of the list.
        binding.magicIndicator.onPageSelected(index)
        (binding.rvEvaluate.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(sectionPositions[index], 0)
    }

    /** The channel's rows, each a (view type, data) pair drawn by the provider of that type. */
    private class EvaluationIndexAdapter :
        MultipleItemRvAdapter<Pair<Int, *>, DataBindingViewHolder>(null) {

        init {
            // finishInitialize calls registerItemProvider; without it no provider is registered
            // and no row can be drawn. The null data passed above leaves the list empty until
            // showRows.
            finishInitialize()
        }

        override fun registerItemProvider() {
            mProviderDelegate.apply {
                registerProvider(EvaluationTitleItemProvider())
                registerProvider(EvaluationHotItemProvider())
                registerProvider(EvaluationCategoryItemProvider())
                registerProvider(EvaluationCityItemProvider())
                registerProvider(EvaluationStoreItemProvider())
            }
        }

        /**
         * The pair's first value picks the provider, so it must be the view type of one registered
         * above (10301 to 10305 from the view model).
         */
        override fun getViewType(item: Pair<Int, *>): Int = item.first
    }
}
