/*
 * Shows the detail page of one topic tag: a header with name, description, counts and follow
 * state, an optional strip of category tabs, and a pager holding the topic's post list. The tag id
 * comes from the launching intent. loadData stores the fetched TopicTagDetail in topicData, then
 * binds the header and tabs, then updates the loading bar. Follow, unfollow, share and compose
 * actions all read topicData: some first check it for null and show a toast, while others use !!
 * and depend on that earlier check. Follow results come back through the ResponseCallback methods
 * and are told apart by their tag strings.
 */
package com.draleren.expressnews.pribenex.compose.post.topicTag

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.request.RequestOptions
import com.belvonor.android.databinding.ActivityTopicTagBinding
import com.belvonor.android.databinding.LayoutSubcategoriesBinding
import com.google.android.material.appbar.AppBarLayout
import com.mb.library.app.App
import com.mb.library.ui.adapter.BasePagerAdapter
import com.mb.library.ui.widget.CustomLoadingBar
import com.mb.library.ui.widget.SubcategoryCustomItemDecoration
import com.mb.library.ui.widget.ShareDialog
import com.mb.library.ui.widget.ConfirmDialog
import com.draleren.expressnews.analytics.AnalyticsEvent
import com.draleren.expressnews.analytics.AnalyticsTracker
import com.draleren.expressnews.dataengine.ugc.UgcKtDataManager
import com.draleren.expressnews.kotlin.business.base.BaseKtActivity
import com.draleren.expressnews.kotlin.repository.net.callback.RequestCallbackWrapperForJava
import com.draleren.expressnews.kotlin.utils.LogUtils
import com.draleren.expressnews.more.set.SettingsUtil
import com.draleren.expressnews.galdatix.disclosure.EditDisclosureActivity
import com.draleren.expressnews.galdatix.editarticle.EditArticleActivity
import com.draleren.expressnews.user.LoginActivity
import com.draleren.expressnews.widget.ComposeSheet

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse

import de.com.belvonor.android.R

import protocol.ResponseCallback

import tag.TagItem
import model.TopicTagDetail

import app.util.ScreenUtil
import util.RecyclerViewUtil
import app.util.ActionDialogUtil

import jp.wasabeef.glide.transformations.ColorFilterTransformation
import com.bumptech.glide.load.MultiTransformation
import image.ImageUrlUtil
import image.ImageLoader
import app.ui.share.ShareActionHandler
import app.model.share.ShareData
import account.UserSession
import listener.OnSuggestClickListener
import app.analytics.AnalyticsLogger
import favorite.FavoriteRequest
import format.NumberFormatter
import app.util.DensityUtil
import toast.ToastUtil
import callback.ApiCallback
import extra.FlagTagExtra
import app.route.Navigator
import config.AppConfig

import java.util.ArrayList

/**
 * Acts as the ResponseCallback for its own FavoriteRequest calls, so onResponse must tell follow
 * and unfollow replies apart by the tag string passed with each request.
 */
class TopicTagDetailActivity : BaseKtActivity(), ResponseCallback {
    private lateinit var binding: ActivityTopicTagBinding
    /**
     * Parsed from the "tagid" string extra; it stays 0 when the extra is absent, and toInt throws
     * NumberFormatException on a non-numeric value.
     */
    private var tagId: Int = 0
    /**
     * Null until a load succeeds; onSuccess assigns whatever the callback delivers, so it can also
     * be set back to null.
     */
    private var topicData: TopicTagDetail? = null
    /**
     * Rebuilt by setupFragments and indexed by viewPager.currentItem when a category tab is
     * tapped.
     */
    private val fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Index into topicData.tabList of the tab whose filter was last applied; a second tap on it
     * resets the selection to 0.
     */
    private var selectedCategoryIndex: Int = 0
    /**
     * Last AppBar offset handled, kept so repeated callbacks with the same offset are skipped;
     * since it starts at 0, the first callback at offset 0 is ignored too.
     */
    private var scrollOffset: Int = 0
    private var loadingBar: CustomLoadingBar? = null
    /**
     * Created on the first share and reused afterwards, together with shareData.
     */
    private var sharePopup: ShareDialog? = null
    /**
     * Filled from topicData once, so later changes to topicData do not reach an already built
     * share payload.
     */
    private var shareData: ShareData? = null
    private var analyticsTracker: AnalyticsLogger? = null

    override fun initData(bundle: Bundle?) {
        this.analyticsTracker = AnalyticsLogger(this)
        // Reads the tag id before any request, since loadData sends tagId to the server.
        intent.getStringExtra("tagid")?.let {
            this.tagId = it.toInt()
        }
        // Uses the lateinit binding, so createContentView must have inflated it first or this
        // throws UninitializedPropertyAccessException.
        initViews()
    }

    fun initViews() {
        if (ScreenUtil.isTranslucentStatusBar(this)) {
            // With a translucent status bar, both bars are padded by its height, and the
            // collapsing layout keeps at least a title bar plus status bar of height once
            // collapsed.
            binding.toolbar.setPadding(0, statusBarHeight, 0, 0)
            binding.topBar.setPadding(0, statusBarHeight, 0, 0)
            setStatusBarDarkText(true)
            binding.collapsingLayout.minimumHeight = resources.getDimensionPixelSize(R.dimen.title_bar_height) + statusBarHeight
        }
        // The toolbar starts invisible; onAppBarOffsetChanged alone raises its alpha as the header
        // scrolls away.
        binding.toolbar.alpha = 0.0f
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            onAppBarOffsetChanged(verticalOffset)
        })
        binding.header.followButton.setOnClickListener { view -> toggleFollow() }
        binding.toolbarFollowWidget.setOnClickListener { view -> toggleFollow() }
        binding.toolbarBackButton.setOnClickListener { view -> finish() }
        binding.backButton.setOnClickListener { view -> finish() }
        binding.toolbarShareButton.setOnClickListener { view -> showShareDialog() }
        binding.shareButton.setOnClickListener { view -> showShareDialog() }
        binding.composeButton.setOnClickListener { view -> showCreateDialog() }
        // The compose button shows if any one of the three compose flags is on, and hides only
        // when all three are off.
        binding.composeButton.visibility = if (AppConfig.composePribeNexEnabled || AppConfig.composeArticleEnabled || AppConfig.composeDisclosureEnabled) View.VISIBLE else View.GONE
        setupLoadingBar()
    }

    private fun showCreateDialog() {
        if (topicData == null) {
            ToastUtil.show("数据未初始化")
            return
        }
        // Each sheet option checks login first; a logged-out user is sent to LoginActivity instead
        // of the editor.
        val composeSheet = ComposeSheet(this, "moon_show_tag_page", object : ComposeSheet.OnComposeClickListener {
            override fun onPostClick() {
                // The flag object is created before the login check, but it only reaches
                // gotoCreate from the ActionDialogUtil callback.
                val isFristCome = FlagTagExtra()
                isFristCome.isfrist = true
                if (UserSession.isLoggedIn()) {
                    ActionDialogUtil.checkAndShow(this@TopicTagDetailActivity, "post"
                    ) { _, _ -> gotoCreate(isFristCome) }
                } else {
                    startActivity(Intent(this@TopicTagDetailActivity, LoginActivity::class.java))
                }
                // The create-button event is tracked whether the user went to the editor or to
                // login.
                val resources = this@TopicTagDetailActivity.resources
                AnalyticsTracker.trackEvent(
                    "ui_action",
                    resources.getString(R.string.trackEvent_action_button_press),
                    resources.getString(R.string.trackEvent_label_create_button)
                )
            }

            override fun onArticleClick() {
                if (UserSession.isLoggedIn()) {
                    ActionDialogUtil.checkAndShow(this@TopicTagDetailActivity, "guide"
                    ) { _, _ -> gotoCreateArticle() }
                } else {
                    startActivity(Intent(this@TopicTagDetailActivity, LoginActivity::class.java))
                }
                val resources = this@TopicTagDetailActivity.resources
                AnalyticsTracker.trackEvent(
                    "ui_action",
                    resources.getString(R.string.trackEvent_action_button_press),
                    resources.getString(R.string.trackEvent_label_create_article)
                )
            }

            // Unlike the other two options, a disclosure tap records no analytics event.
            override fun onDisclosureClick() {
                if (UserSession.isLoggedIn()) {
                    startActivity(Intent(this@TopicTagDetailActivity, EditDisclosureActivity::class.java))
                } else {
                    startActivity(Intent(this@TopicTagDetailActivity, LoginActivity::class.java))
                }
            }
        })
        composeSheet.showSheet()
    }

    /**
     * Relies on topicData being non-null, which showCreateDialog checked before opening the sheet.
     */
    private fun gotoCreate(flagTagExtra: FlagTagExtra) {
        // The session id is "create_ms" plus the current epoch millis, so two compose sessions
        // started in the same millisecond get the same id.
        App.composeSessionId = "create_ms" + System.currentTimeMillis()
        val data = topicData!!
        // A hidden topic is not attached as a tag, so the editor opens without a preset topic.
        if (!data.isHidden) {
            val tagItem = TagItem()
            tagItem.setId(data.id)
            tagItem.setTitle(data.name)
            tagItem.setType("topic")
            tagItem.setHasPrize(data.isHasPrize)
            flagTagExtra.iPribeNexTag = tagItem
        }
        Navigator.startCreatePost(this, flagTagExtra, null, null)
    }

    /**
     * Same tag rules as gotoCreate, but the tag goes into the intent as the "pribeNexTag" extra.
     */
    private fun gotoCreateArticle() {
        val articleIntent = Intent(this, EditArticleActivity::class.java)
        val data = topicData!!
        if (!data.isHidden) {
            val tagItem = TagItem()
            tagItem.setId(data.id)
            tagItem.setTitle(data.name)
            tagItem.setType("topic")
            tagItem.setHasPrize(data.isHasPrize)
            articleIntent.putExtra("pribeNexTag", tagItem)
        }
        startActivity(articleIntent)
    }

    /**
     * On success, topicData must be stored before bindTopicDetails and refreshLoadingState,
     * because both read it; on error, only the loading bar is refreshed from whatever topicData
     * already holds.
     */
    override fun loadData() {
        UgcKtDataManager().getTopicTagDetailEx(tagId)
            .observe(this, RequestCallbackWrapperForJava(null, null, object : ApiCallback<TopicTagDetail> {
                override fun onSuccess(data: TopicTagDetail?) {
                    topicData = data
                    bindTopicDetails()
                    refreshLoadingState()
                }

                override fun onError(code: Int, message: String): Boolean {
                    refreshLoadingState()
                    return true
                }
            }))
    }

    /**
     * Must run before initViews, because every view access there goes through this binding.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityTopicTagBinding.inflate(layoutInflater)
        return binding.root
    }

    private fun setupFragments() {
        this.fragments.clear()
        // Bottom padding for the list is the compose button height plus 30dp; for example, a 150px
        // button at density 3 gives 150 + 90 = 240px. A button that has not been laid out yet
        // reports a height of 0, which leaves only the 30dp.
        this.fragments.add(TopicTagListFragment.newInstance(this.tagId, binding.composeButton.height + DensityUtil.dp2px(30.0f)))
    }

    private fun setupCategoryTabs() {
        // The fragments and pager are rebuilt on each call, before the null check, so the list
        // page appears even when the tab data is missing.
        setupFragments()
        setupViewPager()
        val data = this.topicData ?: return
        val layoutSubcategoriesBinding: LayoutSubcategoriesBinding = binding.subcategories
        val tagItemList: MutableList<TagItem>? = data.tabList
        // With no tabs, both the divider and the strip are hidden, and the list stays unfiltered.
        if (tagItemList == null || tagItemList.isEmpty()) {
            layoutSubcategoriesBinding.divider.visibility = View.GONE
            layoutSubcategoriesBinding.recyclerView.visibility = View.GONE
        } else {
            layoutSubcategoriesBinding.divider.visibility = View.VISIBLE
            layoutSubcategoriesBinding.recyclerView.visibility = View.VISIBLE
            layoutSubcategoriesBinding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            val itemDecoration = SubcategoryCustomItemDecoration(this)
            layoutSubcategoriesBinding.recyclerView.addItemDecoration(itemDecoration)
            val tabItemList = data.tabList
            val tagCategoryAdapter = PribeNexTagCategoryAdapter(this, tabItemList)
            // The first tab is marked selected on bind; the adapter is given a TagItem, not an
            // index.
            tagCategoryAdapter.setSelectedTab(data.tabList[0])
            val recyclerView = layoutSubcategoriesBinding.recyclerView
            tagCategoryAdapter.setOnItemClickListener { i: Int ->
                var position = i
                // Tapping the already selected tab again falls back to the first tab
                if (position == selectedCategoryIndex && position != 0) {
                    // Example: with tab 2 selected, tapping 2 again scrolls the strip to the start
                    // and selects tab 0; tapping tab 0 while it is selected simply reapplies tab
                    // 0.
                    RecyclerViewUtil.scrollToPosition(recyclerView, 0)
                    position = 0
                }
                tagCategoryAdapter.setSelectedTab(data.tabList[position])
                selectedCategoryIndex = position
                // The filter is applied only to the current page, and only if that page is a
                // TopicTagListFragment; otherwise the tap changes only the highlight.
                val fragment = fragments[binding.viewPager.currentItem] as? TopicTagListFragment
                fragment?.applyFilter(data.tabList[position])
            }
            layoutSubcategoriesBinding.recyclerView.adapter = tagCategoryAdapter
        }
    }

    private fun setupViewPager() {
        // Each call sets a new adapter and adds one more page listener.
        val adapter = BasePagerAdapter(supportFragmentManager, this.fragments)
        binding.viewPager.adapter = adapter
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Passes true only while the first page is selected; with a single fragment, that
                // is every page.
                this@TopicTagDetailActivity.setSlideBackEdgeOnly(position == 0)
            }
        })
    }

    // Fades the toolbar in once the header's follow button scrolls under it
    private fun onAppBarOffsetChanged(verticalOffset: Int) {
        // AppBarLayout reports 0 when fully expanded and increasingly negative values as it
        // collapses.
        LogUtils.debug("   $verticalOffset")
        if (verticalOffset == this.scrollOffset) {
            return
        }
        this.scrollOffset = verticalOffset
        val top = binding.header.followButton.top - 0
        val height = binding.header.followButton.getHeight()
        // The toolbar stays hidden while the follow button's top is still below the toolbar's
        // bottom after the scroll offset is applied.
        if (top - binding.toolbar.getBottom() + verticalOffset >= 0) {
            binding.toolbar.setAlpha(0.0f)
            binding.toolbarFollowWidget.visibility = View.GONE
            return
        }
        // Example with follow top 400, toolbar bottom 200 and button height 100: offset -260 gives
        // f = -2 × (-260 + 200) / 100 = 1.2, so alpha is 0.2. Offset -300 gives alpha 1. Offset
        // -350 gives 2, which is clamped to 1.
        var f = (-2.0f) * (verticalOffset + ((top - binding.toolbar.getBottom()) * 1.0f)) / (height * 1.0f)
        val f2 = 1.0f
        var alpha = f - f2
        // Only the upper bound is clamped; between offsets -200 and -250 in the example above,
        // alpha is negative and is passed to setAlpha as is.
        if (alpha > f2) alpha = f2
        binding.toolbar.setAlpha(alpha)
        // The toolbar follow widget appears from alpha 0.2 upward, so it shows only once the
        // toolbar is partly visible.
        if (alpha < 0.2f) {
            binding.toolbarFollowWidget.visibility = View.GONE
        } else {
            binding.toolbarFollowWidget.visibility = View.VISIBLE
        }
    }

    /**
     * Following sends the request straight away, while unfollowing first asks for confirmation;
     * both results arrive in onResponse.
     */
    private fun toggleFollow() {
        if (topicData == null) {
            ToastUtil.show("数据未初始化")
        } else if (UserSession.isLoggedIn()) {
            topicData?.let {
                if (it.isFollow) {
                    showUnfollowDialog()
                } else {
                    FavoriteRequest(this)
                        .addFavorite(it.id, "topic", this, "TAG_ADD_FAVORITE")
                }
            }
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    private fun showFollowHintDialog() {
        // Neither button adds any action here; the dialog only shows the hint text.
        val dialog: ConfirmDialog = object : ConfirmDialog(this, "one") {
            override fun onCancelClick() {
            }

            override fun onConfirmClick() {
            }
        }
        dialog.setTitleVisibility(View.GONE)
        dialog.setDialogMessage("当您关注的话题产生优质内容时，可以在晒晒圈的关注\u2eda看到。")
        dialog.setConfirmText(getString(R.string.i_know))
        dialog.showDialog()
    }

    private fun showUnfollowDialog() {
        val dialog: ConfirmDialog = object : ConfirmDialog(this) {
            // The remove request is sent first; the dialog message is then set again to the same
            // language-dependent text.
            override fun onConfirmClick() {
                topicData?.let {
                    FavoriteRequest(this@TopicTagDetailActivity)
                        .removeFavorite(it.id, "topic", this@TopicTagDetailActivity, "TAG_DEL_FAVORITE")
                    setDialogMessage(
                        if (SettingsUtil.isComNewsChEnabled()) {
                            "确认取消关注该话题吗？"
                        } else {
                            "Are you sure to unfollow this Topic?"
                        }
                    )
                }
            }

            override fun onCancelClick() {
            }
        }
        // The message is set only when data exists, although toggleFollow opens this dialog only
        // after checking topicData.
        if (topicData != null) {
            dialog.setDialogMessage(
                if (SettingsUtil.isComNewsChEnabled()) {
                    "确认取消关注该话题吗？"
                } else {
                    "Are you sure to unfollow this Topic?"
                }
            )
        }
        // SettingsUtil.isComNewsChEnabled chooses the language of the title, the message and both
        // button labels.
        dialog.setDialogTitle(resources.getString(if (SettingsUtil.isComNewsChEnabled()) R.string.belvonor_dialog_title else R.string.belvonor_dialog_title_en))
        dialog.setConfirmText(if (SettingsUtil.isComNewsChEnabled()) "确定" else "Unfollow")
        dialog.setCancelText(if (SettingsUtil.isComNewsChEnabled()) "取消" else "Cancel")
        dialog.showDialog()
    }

    fun initTopBar() {
    }

    override fun onCancel(tag: Any?) {
    }

    override fun onRequestSuccess(bscResponse: Any?, tag: Any?) {
        // Moves handling onto the main thread, because onResponse updates views and dialogs.
        runOnUiThread { onResponse(bscResponse, tag) }
    }

    override fun onResponse(response: Any?, tag: Any?) {
        // Only a result code of 0 counts as success; any other code shows the server tips as a
        // toast when they are not empty.
        if ("TAG_ADD_FAVORITE" == tag && response is ApiResponse<*>) {
            if (response.getResult() == null) return
            if (response.getResult().getCode() == 0) {
                if (topicData != null) {
                    topicData?.isFollow = true
                    updateFollowButton()
                    val topicTagCache = TopicTagCache
                    // Ids are stored as strings, so tagId is converted with toString both for the
                    // lookup and for saving.
                    val tagIdList = topicTagCache.loadColumnIds(this)
                    // The hint is shown only the first time a topic is followed
                    if (!tagIdList.contains(tagId.toString())) {
                        showFollowHintDialog()
                        tagIdList.add(tagId.toString())
                        topicTagCache.saveColumnIds(this, tagIdList)
                    }
                }
            } else if (!TextUtils.isEmpty(response.getResult().getTips())) {
                ToastUtil.show(response.getResult().getTips())
            }
        } else if ("TAG_DEL_FAVORITE" == tag) {
            // Only a present result with a non-zero code counts as failure; a response that is not
            // an ApiResponse, or has a null result, falls through and marks the topic as
            // unfollowed.
            if (response is ApiResponse<*> && response.getResult() != null && response.getResult().getCode() != 0) {
                if (!TextUtils.isEmpty(response.getResult().getTips())) {
                    ToastUtil.show(response.getResult().getTips())
                }
                return
            }
            topicData?.let {
                it.isFollow = false
                updateFollowButton()
            }
        }
    }

    override fun onFailure(bscResponse: Any?, tag: Any?) {
        // The tag is not checked here, so a failed follow request also refreshes the loading bar.
        refreshLoadingState()
        // This runs after refreshLoadingState and forces the failed state only when no detail data
        // is loaded.
        if (topicData == null) loadingBar!!.setLoadResult(0, false)
    }

    override fun onPause() {
        super.onPause()
        // A page view is tracked on every pause; the title is null if the detail never loaded.
        val analyticsEvent = AnalyticsEvent()
        analyticsEvent.category = "ugc"
        analyticsEvent.source = "dm"
        analyticsEvent.title = topicData?.name
        AnalyticsTracker.trackPage("dm-ugc-eventdetail", analyticsEvent)
    }

    private fun showShareDialog() {
        if (topicData == null) {
            ToastUtil.show("数据未初始化")
        } else {
            // The first tap builds the payload from the share fields, referUrl and id; for id 42,
            // the utm typeId becomes "42".
            if (shareData == null) {
                shareData = ShareData()
                shareData?.setTitle(topicData!!.share.title)
                shareData?.setTabTitle(topicData!!.share.desc)
                shareData?.setUsername("分享助手")
                shareData?.setWapUrl(topicData!!.referUrl)
                shareData?.setImgUrl(topicData!!.share.imageUrl)
                val shareTarget = ShareData.ShareTarget()
                shareTarget.setType("topic")
                shareTarget.setTagName(topicData!!.share.title)
                shareData?.setSharePlatform(shareTarget)
                val utmParams = ShareData.UtmParams()
                utmParams.type = "topic"
                utmParams.typeId = topicData!!.id.toString()
                shareData?.setUtmParams(utmParams)
            }
            if (this.sharePopup == null) {
                sharePopup = ShareDialog(this)
                // Share taps reach shareClickListener, which tracks only the known channel keys.
                val shareActionHandler = ShareActionHandler(this.shareData, this, sharePopup, this, shareClickListener, pageSource)
                sharePopup!!.setOnItemListener(shareActionHandler)
            }
            // The popup is anchored to the pager's root view.
            sharePopup!!.showAt(binding.viewPager.rootView)
        }
    }

    private fun bindTopicDetails() {
        val data = topicData!!
        // The header background is requested resized and cropped through ImageUrlUtil, and a
        // colour filter is applied over it; bg_topic_title is the placeholder.
        val bgUrl = ImageUrlUtil.resize(data.postImageUrl, 0, 640, ImageUrlUtil.MODE_CROP)
        val requestOptions = RequestOptions
            .bitmapTransform(MultiTransformation(ColorFilterTransformation(-1392508928)))
        ImageLoader.loadWithPlaceholder(this, binding.header.bgImage, R.drawable.bg_topic_title, bgUrl, requestOptions)
        binding.titleText.text = data.name
        binding.header.nameText.text = data.name
        if (TextUtils.isEmpty(data.description)) {
            binding.header.descriptionText.visibility = View.GONE
        } else {
            binding.header.descriptionText.visibility = View.VISIBLE
        }
        // The text is set even when the view is hidden, so an empty description leaves nothing
        // stale behind.
        binding.header.descriptionText.text = data.description
        // The formatted count is shared by the collapsed bar and the header, so both show the same
        // value.
        val contentNum = java.lang.String.format("%s篇原创", NumberFormatter.formatCount(data.contentNum))
        binding.contentNumText.text = contentNum
        binding.header.contentNumText.text = contentNum
        val joinNum = java.lang.String.format("%s人参与", NumberFormatter.formatCount(data.joinNum))
        binding.header.joinNumText.text = joinNum
        val viewNum = java.lang.String.format("%s浏览", NumberFormatter.formatCount(data.viewNum))
        binding.header.viewNumText.text = viewNum
        updateFollowButton()
        binding.activityView.bindTopicTag(this.tagId, data)
        // Both branches set up the tabs; the only difference is the background, coloured when the
        // topic has an activity or any tabs and grey otherwise.
        if (data.activity != null
            || !(this.topicData?.tabList.isNullOrEmpty())
        ) {
            binding.activityView.setBackgroundResource(R.drawable.bg_user_content_bar)
            setupCategoryTabs()
        } else {
            binding.activityView.setBackgroundResource(R.drawable.bg_user_content_bar_grey)
            setupCategoryTabs()
        }
    }

    private fun updateFollowButton() {
        // Throws if called before topicData is set; the header text and the toolbar widget both
        // follow isFollow.
        val data = topicData!!
        binding.header.followButton.text = if (data.isFollow) "已关注" else "+ 关注"
        binding.toolbarFollowWidget.setFollowState(true, false, data.isFollow, false)
    }

    /**
     * Empty keys and any key not in the list are ignored, so only these channels are logged.
     */
    private val shareClickListener = OnSuggestClickListener { clickedInfo ->
        if (!TextUtils.isEmpty(clickedInfo) && (clickedInfo == "wechatfriend" || clickedInfo == "wechat" || clickedInfo == "weibo" || clickedInfo == "qq" || clickedInfo == "qqzone" || clickedInfo == "facebook" || clickedInfo == "email" || clickedInfo == "copylink" || clickedInfo == "message" || clickedInfo == "more")) {
            trackShareEvent("ugc_share", clickedInfo)
        }
    }

    /**
     * Does nothing when analyticsTracker is null, which is the case before initData runs; events
     * are logged under "topic" with the tag id as a string.
     */
    private fun trackShareEvent(action: String?, detail: String?) {
        if (analyticsTracker != null) {
            analyticsTracker!!.logEvent(action, "topic", tagId.toString(), "detail", detail, null, null)
        }
    }

    /**
     * Uses binding, so it must run after createContentView; initViews calls it last.
     */
    fun setupLoadingBar() {
        loadingBar = binding.customLoadingBar
        loadingBar!!.setEmptyImageViewResource(R.drawable.icon_no_data_default)
        loadingBar!!.setEmptyButtonVisibility(View.GONE)
        loadingBar!!.setEmptyTextViewText(R.string.no_data_tip_select_address_v2)
        // Retry switches the bar back to loading and calls loadData after 500 ms, posted on the
        // bar's own view.
        loadingBar!!.setRetryButtonListener {
            loadingBar!!.showLoading()
            loadingBar!!.postDelayed({ loadData() }, 500L)
        }
        loadingBar!!.startLoading()
    }

    private fun refreshLoadingState() {
        // A loaded topic passes (1, true) and a missing one passes (0, false), so an error after
        // an earlier success still shows the success state.
        loadingBar!!.setLoadResult(if (topicData != null) 1 else 0, topicData != null)
    }

    companion object
}
