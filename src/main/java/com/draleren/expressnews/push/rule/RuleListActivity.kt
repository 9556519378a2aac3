/*
 * Shows the user's push subscription rules in a swipe-to-delete list and, below it, recommended
 * tags that subscribe with one tap. loadSubscriptions is the central reload: it refills ruleList,
 * then updateEmptyView restyles the page for an empty or non-empty list and calls loadRules, whose
 * configs bindTags turns into FilterTags held in tagList. Adding, editing and logging in all go
 * through editLauncher, and a RESULT_OK from any of them triggers a reload. Deleting depends on
 * the adapter storing selectedPosition before the network call, so the matching local row can be
 * removed afterwards. Any successful change sets dataChanged, which finish turns into RESULT_OK
 * for the caller.
 */
package com.draleren.expressnews.push.rule

import account.UserSession
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import callback.ApiCallback
import com.CalleTo.CalleTo.ProtocalProcess.Api.Subscription.ApiSubscripeDataManager
import com.CalleTo.CalleTo.ProtocalProcess.Model.Store.RuleCfg
import com.belvonor.android.databinding.ActivityRuleListBinding
import com.mb.library.ui.widget.CustomLoadingBar
import com.mb.library.ui.widget.SlideRecyclerView
import com.draleren.expressnews.kotlin.business.base.BaseKtActivity
import com.draleren.expressnews.kotlin.repository.net.callback.RequestCallbackWrapperForJava
import com.draleren.expressnews.kotlin.utils.dp2px
import com.draleren.expressnews.kotlin.utils.clickWithTrigger
import com.draleren.expressnews.more.set.HotPushSetActivity
import com.draleren.expressnews.user.LoginActivity
import app.util.AppLog
import network.NetworkChecker
import push.CategoryInfo
import push.PushRule
import errorhandler.ActivityErrorWrapper
import errorhandler.ErrorHandler
import tag.FilterTag
import toast.ToastUtil

class RuleListActivity : BaseKtActivity() {

    private lateinit var loadingBar: CustomLoadingBar
    /**
     * Set after a successful add, edit, tag save or delete; read only in finish.
     */
    private var dataChanged = false
    /**
     * Index of the row whose delete was requested, stored by the adapter callback before
     * deleteRule runs so onDeleteResult knows which ruleList entry to drop.
     */
    private var selectedPosition = 0

    /**
     * Inflated with the content view as parent but not attached (false), so the root gets proper
     * layout params; createContentView hands that root to the base class.
     */
    private val binding: ActivityRuleListBinding by lazy {
        DataBindingUtil.inflate<ActivityRuleListBinding>(
            layoutInflater,
            de.com.belvonor.android.R.layout.activity_rule_list,
            findViewById<ViewGroup>(android.R.id.content),
            false
        )
    }

    /**
     * Local copy of the rules shown by the adapter; it is cleared and refilled on every load and
     * shrunk in place on delete.
     */
    private val ruleList: ArrayList<PushRule> by lazy {
        ArrayList<PushRule>()
    }

    /**
     * Shared by bindTags, the tag select handler and clearSelectedTag, so selection flags live
     * here between redraws.
     */
    private val tagList: ArrayList<FilterTag> by lazy {
        ArrayList<FilterTag>()
    }

    /**
     * A row click opens the editor only for a non-null rule; a delete passes both the row position
     * and the subscription id.
     */
    private val ruleAdapter: RuleListAdapter by lazy {
        RuleListAdapter().apply {
            onItemDelListener = object : RuleListAdapter.OnItemDelListener {
                override fun onRuleClick(rule: PushRule?) {
                    rule?.let { openEditRule(it) }
                }

                override fun onRuleDelete(position: Int, subscribeId: String?) {
                    selectedPosition = position
                    deleteRule(subscribeId)
                }
            }
        }
    }

    private val apiManager: ApiSubscripeDataManager by lazy {
        ApiSubscripeDataManager()
    }

    /**
     * Registered as a field initializer so it exists before the activity starts. Add, edit and
     * login share it: RESULT_OK marks data changed, swaps the login prompt for the rule layout and
     * reloads.
     */
    private var editLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            dataChanged = true
            setListVisible(false)
            loadSubscriptions()
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    /**
     * Wires click handlers, loading-bar states, pull-to-refresh, row sliding and the
     * recommended-tag handler; the first load is started separately in loadData.
     */
    override fun initData(savedInstanceState: Bundle?) {
        binding.titleBar.ivLeft.clickWithTrigger { finish() }
        binding.titleBar.tvRight3.clickWithTrigger { openHotPushSet() }
        binding.txtAddRule.clickWithTrigger { openAddRule() }
        binding.btnAddRule.clickWithTrigger { openAddRule() }
        binding.notifyLoginText.clickWithTrigger { openLogin() }

        loadingBar = binding.customLoadingBar
        // In the empty state the loading bar's own button also opens the add-rule screen, and
        // retry reruns the full load.
        loadingBar.setEmptyButtonVisibility(View.VISIBLE)
        loadingBar.setEmptyButtonText("添加规则")
        loadingBar.setEmptyButtonListener { openAddRule() }
        loadingBar.setEmptyImageViewResource(de.com.belvonor.android.R.drawable.icon_no_data_default)
        loadingBar.setEmptyTextViewText("无规则")
        loadingBar.setRetryButtonListener { loadSubscriptions() }

        // Load-more is off because the whole rule list arrives in one request; pull-to-refresh
        // simply reloads it.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener{ loadSubscriptions() }

        // While a row is sliding open, the activity's slide-back gesture is disabled so the
        // horizontal swipe stays with the row; it is re-enabled once the row slides back.
        binding.recyclerView.setOnSlideVListener(object : SlideRecyclerView.OnSlideVListener {
            override fun onSlideBackComplete() {
                AppLog.debug("onSlideBackComplete")
                setSlideBackEnabled(true)
            }

            override fun onSliding(position: Int) {
                AppLog.debug("onSliding   $position")
                setSlideBackEnabled(false)
            }
        })
        // Nested scrolling is off; the page scroll position is reset through binding.scrollView
        // after each load.
        binding.recyclerView.isNestedScrollingEnabled = false
        binding.recyclerView.layoutManager = LinearLayoutManager(getActivityContext())
        binding.recyclerView.adapter = ruleAdapter
        binding.recommendLayout.tagCloudView.setShowFirstPadding(false)
        // Logged-out users are sent to login instead. Otherwise the tag's selection is toggled and
        // a subscription is saved with only the field matching its type filled. Example: a tag of
        // type "category" with value "12" saves keyword "", storeId "", categories ["12"]; a
        // "keyword" tag uses its label, not its value; an unknown type saves all three empty.
        binding.recommendLayout.tagCloudView.setOnTagSelectListener { _, tag, _ ->
            if (!UserSession.isLogin()) {
                openLogin()
            } else {
                tag.isSelected = !tag.isSelected
                val categories = mutableListOf<String>()
                var keyword = ""
                var storeId = ""
                // The tag's type decides which subscription field it fills
                when (tag.type) {
                    "store" -> storeId = tag.value
                    "category" -> categories.add(tag.value)
                    "keyword" -> keyword = tag.label
                }
                // The outcome arrives in onSaveResult, which clears the selection again whether
                // the save worked or failed.
                saveRule(keyword, storeId, categories)
                val tagView = binding.recommendLayout.tagCloudView
                // Copies the new flag onto the tagList entry with the same id, so the list passed
                // to setTags carries the updated state.
                val tags = tagList
                for (filterTag in tags) {
                    if (filterTag.id == tag.id) {
                        filterTag.isSelected = tag.isSelected
                        break
                    }
                }
                tagView.setTags(tags)
                binding.recommendLayout.tagCloudView.drawTags()
            }
        }
    }

    override fun loadData() {
        loadSubscriptions()
    }

    /**
     * RESULT_OK is set only when something changed; otherwise the caller receives the framework's
     * default result.
     */
    override fun finish() {
        if (dataChanged) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }

    private fun openHotPushSet() {
        startActivity(Intent(this, HotPushSetActivity::class.java))
    }

    /**
     * An add request carries only the action, no extras.
     */
    private fun openAddRule() {
        val intent = Intent(this, EditRuleActivity::class.java).apply {
            action = EditRuleActivity.RuleAction.ADD_ACTION
        }
        editLauncher.launch(intent)
    }

    /**
     * The rule's fields travel in a "data" bundle; "category_name" is added only when the rule has
     * categories.
     */
    private fun openEditRule(rule: PushRule) {
        val intent = Intent(this, EditRuleActivity::class.java).apply {
            action = EditRuleActivity.RuleAction.EDIT_ACTION
        }
        val data = Bundle().apply {
            putString("id", rule.id)
            putString("key", rule.keyword)
            putString("store_id", rule.storeId)
            putString("store", rule.storeName)
            putStringArrayList("category_ids", rule.categoryIdList)
            val categories = rule.categories
            if (!categories.isNullOrEmpty()) {
                putString("category_name", joinCategoryNames(categories))
            }
        }
        intent.putExtra("data", data)
        editLauncher.launch(intent)
    }

    /**
     * Launched through editLauncher so a RESULT_OK return reloads the list and replaces the login
     * prompt.
     */
    private fun openLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        editLauncher.launch(intent)
    }

    /**
     * Any open slide menu is closed first, because its row may no longer match once the list is
     * replaced.
     */
    private fun loadSubscriptions() {
        loadingBar.showLoading()
        binding.recyclerView.closeMenu()
        apiManager.getSubscriptions().observe(
            this,
            RequestCallbackWrapperForJava(
                callback = object : ApiCallback<List<PushRule>> {
                    override fun onSuccess(result: List<PushRule>?) {
                        // On success the rule layout replaces the login prompt, and ruleList is
                        // rebuilt from the result; a null result leaves it empty.
                        setListVisible(false)
                        binding.refreshLayout.finishRefresh(100)
                        ruleList.clear()
                        result?.let { ruleList.addAll(it) }
                        ruleAdapter.replaceData(ruleList)
                        // The loading bar stays up here; loadRules hides it once the recommended
                        // tags have been fetched.
                        updateEmptyView()
                        binding.scrollView.scrollTo(0, 0)
                    }

                    override fun onError(errorCode: Int, errorMsg: String): Boolean {
                        loadingBar.hideLoading()
                        binding.refreshLayout.finishRefresh(false)
                        // Error 1004 shows the login layout instead of the rules. Any other code
                        // hides the content and sets loading state 2 when a network is available,
                        // 3 when not.
                        if (1004 == errorCode) {
                            setListVisible(true)
                        } else {
                            binding.contentLayout.visibility = View.GONE
                            loadingBar.setLoadingState(if (NetworkChecker.isNetworkAvailable(getActivityContext())) 2 else 3)
                        }
                        return true
                    }
                }
            )
        )
    }

    /**
     * Unlike the other requests, this one also passes an ErrorHandler; both outcomes funnel into
     * onSaveResult.
     */
    private fun saveRule(keyword: String, storeId: String, categoryIdList: List<String>) {
        apiManager.addSubscription(keyword, storeId, categoryIdList).observe(
            this,
            RequestCallbackWrapperForJava(
                ErrorHandler(ActivityErrorWrapper(this)),
                callback = object : ApiCallback<Any> {
                    override fun onSuccess(result: Any?) {
                        onSaveResult(true, "")
                    }

                    override fun onError(errorCode: Int, errorMsg: String): Boolean {
                        onSaveResult(false, errorMsg)
                        return true
                    }
                }
            )
        )
    }

    /**
     * The tag selection is cleared in both cases. On success the reload is posted 500 ms later on
     * mHandler; on failure the error message is shown as a toast.
     */
    private fun onSaveResult(success: Boolean, message: String?) {
        clearSelectedTag()
        if (success) {
            dataChanged = true
            mHandler.postDelayed({ loadSubscriptions() }, 500)
        } else {
            ToastUtil.show(message ?: "创建失败")
        }
    }

    /**
     * Needs a non-null id; the !! throws before any request is made if the adapter passed null.
     */
    private fun deleteRule(id: String?) {
        loadingBar.showLoading()
        apiManager.deleteSubscription(id!!).observe(
            this,
            RequestCallbackWrapperForJava(
                callback = object : ApiCallback<Any> {
                    // dataChanged is set only when the server confirms the delete.
                    override fun onSuccess(result: Any?) {
                        dataChanged = true
                        onDeleteResult(0)
                    }

                    override fun onError(errorCode: Int, errorMsg: String): Boolean {
                        loadingBar.hideLoading()
                        onDeleteResult(errorCode)
                        return true
                    }
                }
            )
        )
    }

    /**
     * A code of 0 means success, as deleteRule passes it. The row at selectedPosition is removed
     * locally instead of reloading. If the list becomes empty, updateEmptyView restyles the page
     * and hides the loading bar after the tags load; otherwise the bar is hidden here. A failure
     * only toasts, since onError has already hidden the bar.
     */
    private fun onDeleteResult(errorCode: Int) {
        if (errorCode == 0) {
            ToastUtil.show("删除成功")
            binding.recyclerView.closeMenu()
            ruleList.removeAt(selectedPosition)
            ruleAdapter.replaceData(ruleList)
            if (ruleList.isEmpty()) {
                updateEmptyView()
            } else {
                loadingBar.hideLoading()
            }
        } else {
            ToastUtil.show("删除失败")
        }
    }

    /**
     * Has two layouts. With no rules: white background, the empty layout shown, headers hidden,
     * margins of 90dp and 20dp, and the cache key "page_blank". With rules: "page_list", headers
     * shown, both margins 25dp. Either key then selects the recommended tags loaded by loadRules.
     */
    private fun updateEmptyView() {
        binding.contentLayout.visibility = View.VISIBLE
        // Both casts assume LinearLayout parents; the margins below are written into these params
        // directly.
        val recommendParams = binding.recommendLayout.getRoot().layoutParams as LinearLayout.LayoutParams
        val tagParams = binding.recommendLayout.tagCloudView.layoutParams as LinearLayout.LayoutParams
        val cacheKey: String
        if (ruleList.isEmpty()) {
            binding.refreshLayout.setBackgroundColor(resources.getColor(de.com.belvonor.android.R.color.white))
            binding.emptyLayout.visibility = View.VISIBLE
            binding.ruleHeaderLayout.visibility = View.GONE
            binding.recommendLayout.headerLayout.visibility = View.GONE
            binding.recommendLayout.tvRecommendTitle.text = "一键快速订阅热门关键词"
            binding.recommendLayout.tagCloudView.setmTagLayoutBackgroundRes(de.com.belvonor.android.R.color.white)
            binding.recommendLayout.tagCloudView.setmTagTextBackgroundRes(de.com.belvonor.android.R.drawable.shape_f9_corner_5)
            recommendParams.topMargin = dp2px(this, 90)
            tagParams.topMargin = dp2px(this, 20)
            cacheKey = "page_blank"
        } else {
            binding.refreshLayout.setBackgroundColor(resources.getColor(de.com.belvonor.android.R.color.dm_bg))
            binding.emptyLayout.visibility = View.GONE
            binding.ruleHeaderLayout.visibility = View.VISIBLE
            binding.recommendLayout.headerLayout.visibility = View.VISIBLE
            binding.recommendLayout.tvRecommendTitle.text = "第一时间获取折扣推送，好价、低价不错过"
            binding.recommendLayout.tagCloudView.setmTagLayoutBackgroundRes(de.com.belvonor.android.R.color.dm_bg)
            binding.recommendLayout.tagCloudView.setmTagTextBackgroundRes(de.com.belvonor.android.R.drawable.shape_white_corner_5)
            recommendParams.topMargin = dp2px(this, 25)
            tagParams.topMargin = dp2px(this, 25)
            cacheKey = "page_list"
        }
        loadRules(cacheKey)
    }

    /**
     * Always hides the loading bar. A null or empty result, or an error, hides the recommended
     * section; otherwise the section is shown and filled.
     */
    private fun loadRules(cacheKey: String) {
        apiManager.getRuleCfgList(cacheKey).observe(
            this,
            RequestCallbackWrapperForJava(
                callback = object : ApiCallback<List<RuleCfg>> {
                    override fun onSuccess(result: List<RuleCfg>?) {
                        loadingBar.hideLoading()
                        if (result == null || result.isEmpty()) {
                            hideEmptyView()
                        } else {
                            binding.recommendLayout.getRoot().visibility = View.VISIBLE
                            bindTags(result)
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String): Boolean {
                        loadingBar.hideLoading()
                        hideEmptyView()
                        return true
                    }
                }
            )
        )
    }

    private fun hideEmptyView() {
        binding.recommendLayout.getRoot().visibility = View.GONE
    }

    /**
     * Rebuilds tagList from scratch, passing id, label, type and value to FilterTag in that order,
     * so earlier selection flags are dropped.
     */
    private fun bindTags(ruleCfgList: List<RuleCfg>) {
        val tagView = binding.recommendLayout.tagCloudView
        val tags = tagList
        tags.clear()
        for (rule in ruleCfgList) {
            tags.add(
                FilterTag(
                    rule.getId(),
                    rule.getCondLabel(),
                    rule.getCondType(),
                    rule.getCondVal()
                )
            )
        }
        tagView.setTags(tags)
        binding.recommendLayout.tagCloudView.drawTags()
    }

    /**
     * Resets the first selected tag found and stops, so at most one flag is cleared per call, then
     * redraws the cloud.
     */
    private fun clearSelectedTag() {
        val tags = tagList
        for (tag in tags) {
            if (tag.isSelected) {
                tag.isSelected = false
                break
            }
        }
        binding.recommendLayout.tagCloudView.setTags(tagList)
        binding.recommendLayout.tagCloudView.drawTags()
    }

    /**
     * The flag refers to the login prompt: true shows loginLayout and hides ruleLayout, false does
     * the reverse.
     */
    private fun setListVisible(visible: Boolean) {
        if (visible) {
            binding.loginLayout.visibility = View.VISIBLE
            binding.ruleLayout.visibility = View.GONE
        } else {
            binding.loginLayout.visibility = View.GONE
            binding.ruleLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Each name is followed by a space, then the final space is deleted. Example: "A", "B" builds
     * "A B " and returns "A B"; an empty list returns "".
     */
    private fun joinCategoryNames(categories: List<CategoryInfo>): String {
        val builder = StringBuilder()
        for (category in categories) {
            builder.append(category.categoryName).append(" ")
        }
        if (builder.isNotEmpty()) {
            builder.deleteCharAt(builder.lastIndexOf(" "))
        }
        return builder.toString()
    }
}
