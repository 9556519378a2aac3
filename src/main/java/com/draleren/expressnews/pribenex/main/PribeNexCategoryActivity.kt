/*
 * Hosts a ViewPager of one or two pages for a category handed over by start(). start() packs the
 * category fields into an "extra_bundle" extra, and initFragments() unpacks them with the same
 * keys to build the first page, a category fragment. A second, nearby page is added only when the
 * type is HOT_RECOMMEND. initData() needs the fragments and titles filled before initTabs() so the
 * indicator gets every title. With a single page the tab indicator is hidden and that page's title
 * is shown as plain text.
 */
package com.draleren.expressnews.pribenex.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import category.Category
import category.Category as CategoryItem
import com.belvonor.android.databinding.PribenexCategoryActivityLayoutBinding
import com.mb.library.ui.adapter.BasePagerAdapter
import com.draleren.expressnews.kotlin.business.base.BaseKtActivity
import app.util.MagicIndicatorHelper

class PribeNexCategoryActivity : BaseKtActivity() {

    /**
     * Assigned in createContentView(), which has to run before initData(), since initFragments()
     * already sets the pager adapter through it.
     */
    private lateinit var binding: PribenexCategoryActivityLayoutBinding

    /**
     * Parallel to titles: the fragment at index i is the page whose tab shows titles[i].
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private val titles: MutableList<String?> = ArrayList()

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?, inState: Bundle?): View {
        binding = PribenexCategoryActivityLayoutBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Nothing is fetched here because every page is built from the intent extras in initData().
     */
    override fun loadData() = Unit

    override fun initData(bundle: Bundle?) {
        binding.backButton.setOnClickListener { onBackClick(this, it) }
        initFragments()
        initTabs()
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageSelected(position: Int) {
                // Slide-back only from the screen edge on every page, so a swipe away from
                // the edge moves the pager instead.
                setSlideBackEdgeOnly(true)
            }
        })
        setSlideBackEdgeOnly(true)
        binding.viewPager.setCurrentItem(0)

        // initFragments() always adds at least one title, so titles[0] exists, though it may be
        // null when the intent had no EXTRA_TITLE.
        if (fragments.size > 1) {
            binding.indicator.visibility = View.VISIBLE
            binding.titleView.visibility = View.GONE
        } else {
            binding.indicator.visibility = View.GONE
            binding.titleView.text = titles[0]
            binding.titleView.visibility = View.VISIBLE
        }
    }

    private fun initFragments() {
        // Without the bundle, id and level stay 0 and name, type and subcategories stay null, and
        // the first page is still created from these defaults.
        val bundle = intent.getBundleExtra("extra_bundle")
        var categoryId = 0
        var categoryLevel = 0
        var categoryName: String? = null
        var categoryType: String? = null
        var subCategories: ArrayList<CategoryItem>? = null
        if (bundle != null) {
            categoryLevel = bundle.getInt("topCategoryLevel", 0)
            categoryName = bundle.getString("topCategoryName")
            categoryId = bundle.getInt("topCategoryId", 0)
            categoryType = bundle.getString("topCategoryType", null)
            // start() only puts this key when the category has subcategories, hence the
            // containsKey check before the cast.
            subCategories = if (bundle.containsKey("sub_categories")) {
                bundle.getSerializable("sub_categories") as ArrayList<CategoryItem>?
            } else {
                null
            }
        }
        val title = intent.getStringExtra(Intent.EXTRA_TITLE)
        fragments.add(
            PribeNexCategoryFragment.create(
                categoryId, categoryLevel, categoryName, subCategories, title, categoryType
            )
        )
        titles.add(title)

        // For example, a HOT_RECOMMEND category yields two pages, its own plus one titled 附近, so
        // initData() shows the tab indicator instead of the plain title.
        if ("HOT_RECOMMEND" == categoryType) {
            val fragment = PribeNexNearbyV2Fragment.newInstance(null)
            fragments.add(fragment)
            titles.add("附近")
        }
        binding.viewPager.adapter = BasePagerAdapter(supportFragmentManager, fragments, null)
    }

    private fun initTabs() {
        MagicIndicatorHelper.setupTabs(binding.indicator, binding.viewPager, titles.toTypedArray(), false, 0)
    }

    companion object launcher {
        /**
         * The clicked view is ignored; going back simply finishes the activity.
         */
        private fun onBackClick(activity: PribeNexCategoryActivity, view: View?) {
            activity.finish()
        }

        @JvmStatic
        fun start(context: Context, category: Category) {
            val intent = Intent(context, PribeNexCategoryActivity::class.java).apply {
                putExtra(Intent.EXTRA_TITLE, category.name)
                val bundle = Bundle()
                bundle.putInt("topCategoryId", category.id)
                bundle.putInt("topCategoryLevel", category.level)
                bundle.putString("topCategoryName", category.name)
                bundle.putString("topCategoryType", category.type)

                // A null subcategory list is left out of the bundle instead of stored as null.
                category.subCategories?.let {
                    bundle.putSerializable("sub_categories", it)
                }
                putExtra("extra_bundle", bundle)
            }
            context.startActivity(intent)
        }
    }

}
