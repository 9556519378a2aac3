package com.draleren.expressnews.galdatix.detail;

import aa.StringUtils;

import app.favorites.CreateFavoritesDialog;
import app.favorites.FavoriteToast;
import app.favorites.FavoritesPickerDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PublicTestInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.RejectInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CouponListResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.ArticleDirectory;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.ScrollTop;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.facebook.share.model.ShareContent;
import com.google.gson.Gson;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.ArticleWebView;
import com.mb.library.ui.widget.BottomToolbar;
import com.mb.library.ui.widget.CustomItemDecoration;
import com.mb.library.ui.widget.CustomLoadingBar;
import dialog.LoadingDialog;
import com.mb.library.ui.widget.PullToZoomView;
import com.mb.library.ui.widget.ShareDialog;
import com.mb.library.ui.widget.user.view.AvatarWidget;
import com.mb.library.ui.widget.user.view.UserFollowWidget;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.comment.fragment.DetailCommentFragment;
import com.draleren.expressnews.dataengine.ugc.ArticleRepository;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollectionPage;
import com.draleren.expressnews.dataengine.user.model.FavoriteContent;
import com.draleren.expressnews.dealdetail.VoteLayoutView;
import com.draleren.expressnews.local.LocalItemListener;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.pribenex.detail.CollectionGoodAdapter;
import com.draleren.expressnews.pribenex.detail.RewardLayout;
import com.draleren.expressnews.pribenex.main.PribeNexLocationLayout;
import com.draleren.expressnews.pribenex.main.PribeNexNearbyActivity;
import com.draleren.expressnews.pribenex.main.PribeNexRecyclerAdapter;
import com.draleren.expressnews.pribenex.main.explore.PribeNexSubAdapter;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.photo.BelvonorImagePreviewAct;
import com.draleren.expressnews.galdatix.editarticle.EditArticleActivity;
import com.draleren.expressnews.galdatix.revision.activity.GeneralChannelActivity;
import com.draleren.expressnews.user.LoginActivity;

import de.com.belvonor.android.R;

import dialog.ConfirmDialog;
import menu.DialogBuilder;
import hb.CoronaShareData;
import hb.GuideResponse;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import ie.SectionTitleAdapter;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.tauth.IUiListener;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;

import follow.FollowClickListener;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import belvonor.detail.section.GuideTagViewHolder;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import ne.ArticleDeletedEvent;
import events.ContentHeightEvent;
import events.JsCallbackEvent;
import ne.LikeEvent;
import ne.ReferPageEvent;

import app.util.ActivityUtil;
import app.util.AppVariant;
import app.util.ClipboardUtil;
import app.util.ContentValidator;
import app.util.ScreenUtil;
import app.util.WebAssetUtil;

import app.pribenex.GeoInfoHolder;

import qc.RelatedPanel;

import share.ShareHelper;
import share.ShareTexts;
import executor.TaskExecutor;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import bus.EventBus;
import device.DeviceInfo;
import eb.DealApi;
import repository.FavoritesRepository;
import recent.RecentViewManager;
import date.DateFormatter;
import app.util.DensityUtil;
import toast.ToastUtil;
import image.ImageLoader;
import image.ImageUrlUtil;
import permission.PermissionUtil;
import v8.AppConfig;
import config.AppSwitch;
import v.RewardResponse;
import v.RewardResult;
import format.NumberFormatter;
import brandmodel.Brand;
import tag.TagItem;
import app.feed.Scheme;
import app.model.share.ShareData;
import app.model.share.UserInfo;
import app.analytics.AnalyticsLogger;
import account.UserSession;
import userevents.UserFollowEvent;
import commentevent.CommentListEvent;
import buy.ImmediateBuyEvent;
import facebookshare.FacebookShareHelper;
import app.net.UrlUtils;
import app.galdatix.GaldaTixApi;
import app.route.Navigator;
import app.route.WeChatShare;

/**
 * Fields such as resId, eventId, handler, disposables, bottomToolbar, recyclerView, commentAdapter
 * and shareData are inherited from DetailCommentFragment. The fragment registers itself as the
 * toolbar's item listener, and as the click listener for the back button and the suggestion
 * dialog.
 */
public class GuideDetailFragment extends DetailCommentFragment<GaldaTixItem> implements LocalItemListener.Callback, BottomToolbar.ItemClickListener {

	/**
	 * Twenty dp converted to pixels; the scroll listener ignores moves smaller than this since the
	 * last handled offset, so at density 3 the page must move 60 px before the web view or sticky
	 * bar is updated.
	 */
	private final int scrollThreshold = (int) (App.density * 20.0F);
	/**
	 * Filled by handleRecommendResult after null entries are stripped, and handed as the same list
	 * instance to relatedAdapter in refreshRelatedList.
	 */
	private final ArrayList<GaldaTixItem> relatedArticles = new ArrayList<GaldaTixItem>();
	/** Ids of the page's and the comments' items already reported as seen; a rebind starts them afresh. */
	private final List<String> pendingTrackItems = new ArrayList<>();
	/**
	 * Cleared by requestCommentList whenever comments are hidden or disabled.
	 */
	private final List<String> commentTrackItems = new ArrayList<>();
	/**
	 * The loaded guide. It stays null until a successful load, and is set back to null when the
	 * loaded guide fails ContentValidator, so almost every handler checks it before use.
	 */
	private GaldaTixItem article;
	/**
	 * Set true just before the related-articles request. While it is true, loadMoreComments and
	 * the scroll trigger ignore further calls, so the request goes out at most once per fragment
	 * in the shown code paths.
	 */
	private boolean recommendLoading = false;
	/**
	 * The last height reported by a ContentHeightEvent. While it is 0, the scroll listener never
	 * triggers the near-end related-articles load.
	 */
	private int contentHeight = 0;
	/**
	 * The scroll offset of the last handled scroll step; a ContentHeightEvent whose height is at
	 * or below it loads related articles straight away.
	 */
	private int lastScrollTop = 0;
	protected LoadingDialog loadingDialog;
	/**
	 * Id of the directory entry currently highlighted in the indicator; an empty value means none.
	 * A JS payload carrying the same id does not reselect it.
	 */
	private String currentDirectoryId = "";
	/**
	 * Taken from the guide's articleDirectories; the navigator adapter's getCount reads it live
	 * and treats null as zero titles.
	 */
	private List<ArticleDirectory> directories = new ArrayList<ArticleDirectory>();
	/**
	 * Holds the directory ids in the same order as directories, so indexOf gives the indicator
	 * position for an id from JavaScript, or -1 when the id is unknown.
	 */
	private final List<String> directoryIds = new ArrayList<String>();
	/**
	 * Copied from openArticleDirectory only when the guide has at least one directory; it decides
	 * whether scrolling may reveal the sticky indicator bar.
	 */
	private boolean showDirectory = false;

	// 1 while the user scrolls the page, 0 while the page is scrolled programmatically
	private int scrollMode = 1;
	/**
	 * The scroll offset at the last handled step; it is compared with webHeight to hide the sticky
	 * bar once the page scrolls past the web content.
	 */
	private int lastScrollY = 0;
	/**
	 * Measured height of the web view in pixels, refreshed on every global layout pass by
	 * updateWebHeight.
	 */
	private int webHeight;
	/**
	 * Both flags are reset in onResume and reported by trackPageExit. isClicked is set by a
	 * ReferPageEvent with this fragment's eventId; isSlidden is set by any user-driven scroll.
	 */
	private boolean isClicked;
	private boolean isSlidden;
	private SectionTitleAdapter sectionTitleAdapter;
	private PribeNexSubAdapter relatedAdapter;
	private RewardLayout rewardLayout;
	private View rewardDivider;
	private DealApi tagLoader;
	/**
	 * Despite its name, this adapter holds the inflated location row; refreshLocationViews shows
	 * it only when the geo info has a display name.
	 */
	private SingleViewSubAdapter firstSpacerAdapter;
	/**
	 * A blank 10 dp row, shown whenever location, brand tags or topic tags are visible.
	 */
	private SingleViewSubAdapter secondSpacerAdapter;

	/**
	 * Row that holds the reward layout; bindRewardStatistics shows it after reward statistics load
	 * successfully.
	 */
	private SingleViewSubAdapter rewardAdapter;

	private AvatarWidget avatarWidget;
	private TextView userNameView;
	private View moreButton;
	private ConstraintLayout stickyLayout;
	private MagicIndicator indicator;

	/**
	 * Wall-clock milliseconds set in onResume and onPause; trackPageExit reports both divided by
	 * 1000, so 1700000000123 becomes 1700000000 seconds.
	 */
	private long startTime;
	private long endTime;
	private FragmentContainerHelper indicatorHelper;
	private RelatedPanel relatedPanel;

	/**
	 * One dialog reused for the report-submitted notice (message 18). Its buttons route to
	 * onClick, which dismisses it.
	 */
	private ConfirmDialog suggestDialog;
	protected LoadingDialog trendShareDialog;
	protected LoadingDialog regionShareDialog;
	/**
	 * The single slot shared by the picture, trend-map and table share requests. Each new request
	 * disposes the previous one if it is still running, and cancelling any of the loading dialogs
	 * disposes it.
	 */
	protected Disposable requestSubscription;

	/**
	 * Referral page id used in tracking and buy links. onCreate replaces it with the refer
	 * bundle's "rip" value, which becomes null when the bundle lacks that key.
	 */
	private String rip = "guide_detail";
	/**
	 * Set from the "id" extra of a successful request-30000 activity result, just before the
	 * submitted notice is shown.
	 */
	private String reportId = "";
	/**
	 * Built the first time updateFollowWidget sees a non-null author, then reused on later calls
	 * for as long as the fragment lives.
	 */
	private FollowClickListener followClickListener = null;
	private View shareCoronaButton;
	private ShareDialog sharePopup;
	private ViewGroup geoContainer;
	private TextView shareCoronaText;
	private FavoriteToast favoriteToast;

	private PribeNexLocationLayout locationLayout;
	private ArticleRepository ugcDataSource;
	private FavoritesRepository guideService;
	/**
	 * A Tencent SDK instance, created lazily on the first QQ or Qzone share that has a context.
	 */
	private Tencent shareHelper;
	/**
	 * Extra bundle passed to newInstance. It supplies rip and the fromPage, fromObj, rip_position
	 * and rip_value fields sent with page-view and page-exit logs.
	 */
	private Bundle referBundle;

	private ImageView coverImage;
	private TextView titleView;
	private TextView stateView;
	private TextView categoryView;
	private View categoryLayout;
	private TextView timeInfoView;
	private UserFollowWidget followWidget;
	private LinearLayout goodsContainer;
	private RecyclerView goodsRecycler;
	private CollectionGoodAdapter goodsAdapter;
	private ArticleWebView webView;
	private View contentLayout;
	private PullToZoomView zoomView;
	private GuideTagViewHolder tagWidget;
	private GuideTagViewHolder topicTagWidget;
	private VoteLayoutView voteLayout;

	/**
	 * Attached to the sticky layout and the indicator, so dragging the directory tabs does not
	 * also trigger the activity's slide-back gesture.
	 */
	View.OnTouchListener slideTouchListener = this::onSlideTouch;

	/**
	 * Collects the ids of every child of every channel category into a comma-separated list, so
	 * categories A{5,7} and B{9} give "5,7,9", and requests related stores for them. A category
	 * with no children contributes nothing; if no category has children, the request still goes
	 * out with an empty list.
	 */
	private void loadCategoryArticles() {
		if(article != null && article.getChannelCategories() != null && article.getChannelCategories().size() > 0) {
			if(tagLoader == null) {
				tagLoader = new DealApi(getContext());
			}
			StringBuilder idList = new StringBuilder();

			for(int i=0; i<article.getChannelCategories().size(); i++){
				GuideCategory category = article.getChannelCategories().get(i);
				if(category.getChildren() != null && category.getChildren().size() > 0){
					for(int j=0; j < category.getChildren().size(); j++){
						// A comma is added before every id except the first, using the builder's
						// emptiness as the first-item test.
						if(!TextUtils.isEmpty(idList.toString())){
							idList.append(",");
						}
						idList.append(((GuideCategory.Child) category.getChildren().get(j)).getId());
					}
				}
			}
			// The request runs on the IO scheduler and its result comes back on the main thread,
			// so handleCategoryResult can touch the panel directly.
			Disposable get = tagLoader.fetchRelatedStores("article", idList.toString())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::handleCategoryResult, GuideDetailFragment::onCategoryError);
			disposables.add(get);
		}
	}

	/**
	 * Only a successful, non-empty response replaces the panel's items; a failure or an empty list
	 * leaves whatever the panel already shows.
	 */
	private void handleCategoryResult(CouponListResponse response) throws Throwable {
		if(response.isSuccess() && response.getData() != null && response.getData().size() > 0) {
			relatedPanel.setItems((ArrayList) response.getData());
		}
	}

	/**
	 * Errors from the related-stores request are ignored, so the panel simply keeps its earlier
	 * state.
	 */
	private static void onCategoryError(Throwable throwable) throws Throwable {
	}

	/**
	 * The placeholder binding done from refreshContent during initViews. It loads a localized
	 * loading page into the web view instead of article HTML, and always hides the follow widget.
	 * The full binding happens later in bindArticleContent.
	 */
	private void bindHeaderViews() {

		if(article == null) {
			return;
		}
		updateCounters();
		updateBottomToolbar();
		// The placeholder's language follows the app's Chinese-content setting.
		if(SettingsUtil.isComNewsChEnabled()) {
			webView.loadArticleHtml(getString(R.string.belvonor_detail_loading));
		} else {
			webView.loadArticleHtml(getString(R.string.en_belvonor_detail_loading));
		}
		if(coverImage != null){
			// The cover is requested at 1280x1280 in cover mode; when the guide has no image, null
			// goes to the URL builder and the loader falls back to the default drawable.
			String coverImageUrl = article.image != null ? article.image.getUrl() : null;
			coverImageUrl = ImageUrlUtil.buildResizedUrl(coverImageUrl, 1280, 1280, ImageUrlUtil.MODE_COVER, true);
			ImageLoader.loadImage(this, R.drawable.dealmoonshow_d, this.coverImage, coverImageUrl);
		}
		if(titleView != null) {
			titleView.setText(article.title);
		}

		UserInfo user = article.getAuthor();
		if(user != null) {
			userNameView.setText(user.getName());
			avatarWidget.setVisibility(View.VISIBLE);
			avatarWidget.setUser(user);
		} else {
			userNameView.setText("");
		}

		followWidget.setVisibility(View.GONE);
		bindPublicTestGoods(article.getPublicTestInfo());

		updateBottomToolbar();
		refreshActionButtons();
		pendingTrackItems.clear();
	}

	/**
	 * The full binding, run from handler message 1 once the guide has loaded. It replaces the
	 * placeholder page with article HTML, fills the author, state badge, category, view count and
	 * dates, follow button, public-test goods and related-section title, and refreshes the toolbar
	 * several times so its counts and checks match the new guide.
	 */
	private void bindArticleContent() {

		if(article == null) {
			return;
		}
		updateCounters();
		updateBottomToolbar();
		webView.loadArticleHtml(article.getContent());
		if(coverImage != null){
			String coverImageUrl = article.image != null ? article.image.getUrl() : null;
			coverImageUrl = ImageUrlUtil.buildResizedUrl(coverImageUrl, 1280, 1280, ImageUrlUtil.MODE_COVER, true);
			ImageLoader.loadImage(this, R.drawable.dealmoonshow_d, this.coverImage, coverImageUrl);
		}
		if(titleView != null) {
			titleView.setText(article.title);
		}

		UserInfo user = article.getAuthor();
		if(user != null) {
			userNameView.setText(user.getName());
			avatarWidget.setVisibility(View.VISIBLE);
			avatarWidget.setUser(user);
			updateFollowWidget();
		} else {
			userNameView.setText("");
			followWidget.setVisibility(View.GONE);
		}

		// Only state codes 24, 28 and 30 show a badge: 24 and 28 use the elite style with a UGC
		// category, and 30 uses the guide style with a channel or destination category. For any
		// other code, stateView and categoryView are not touched here.
		if (article.stateCode == 24 || article.stateCode == 30 || article.stateCode == 28) {
			stateView.setVisibility(View.VISIBLE);
			if (article.stateCode == 24 || article.stateCode == 28) {
				stateView.setText(R.string.elite);
				stateView.setBackgroundResource(R.drawable.bg_article_state_elite);
				stateView.setTextColor(0xFFFE6833);
				if (article.getUgcCategories() != null && article.getUgcCategories().size() > 0) {
					// Shuffling a copy picks a random category to display while leaving the
					// guide's own list in its original order.
					ArrayList arrayList = new ArrayList<>(article.getUgcCategories());
					Collections.shuffle(arrayList);
					categoryView.setVisibility(View.VISIBLE);
					categoryView.setText(((GuideCategory) arrayList.get(0)).getName());
				} else {
					categoryView.setVisibility(View.GONE);
				}
				categoryView.setCompoundDrawables(null, null, null, null);
			} else {
				stateView.setText(R.string.guide);
				stateView.setBackgroundResource(R.drawable.bg_article_state_guide);
				stateView.setTextColor(0xFFFF285A);
				// Channel categories win; destination categories are used only when there are no
				// channel categories.
				List categories = article.getChannelCategories();
				if (categories == null || categories.isEmpty()) {
					categories = article.getDestinationCategories();
				}
				if (categories != null && !categories.isEmpty()) {
					ArrayList arrayList = new ArrayList<>(categories);
					Collections.shuffle(arrayList);
					categoryView.setVisibility(View.VISIBLE);
					categoryView.setText(((GuideCategory) arrayList.get(0)).getName());

					Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_arrows);
					if(rightDrawable != null) {
						int width = rightDrawable.getIntrinsicWidth();
						int height = rightDrawable.getIntrinsicHeight();
						int endSize = DensityUtil.dp2px(7.0F);
						// The arrow is scaled to 7 dp high with its aspect ratio kept; with a
						// 24x36 intrinsic size and 7 dp = 21 px at density 3, the bounds become
						// round(21 / 36 * 24) = 14 wide by 21 high.
						rightDrawable.setBounds(0, 0, Math.round((float) endSize / height * width), endSize);
						categoryView.setCompoundDrawables(null,null, rightDrawable,null);
					}

					// The listener receives the same shuffled copy, so a click opens the category
					// whose name is displayed, element 0.
					categoryView.setOnClickListener(v -> onChannelClick(arrayList, v));
				} else {
					categoryView.setVisibility(View.GONE);
				}
			}
		}
		// The combined state/category row is hidden whatever the state code; the badge and
		// category views set above stay inside it.
		categoryLayout.setVisibility(View.GONE);

		timeInfoView.setVisibility(View.VISIBLE);
		// Builds "<views>浏览 · <date>发布", or "<views>浏览 · <modified>更新 · <published>发布" when the
		// two formatted dates differ. The comparison is on the formatted text, so two times that
		// format to the same string count as unmodified.
		final String pDate = DateFormatter.formatTime(article.getPublishedTime(), SettingsUtil.isComNewsChEnabled());
		final String mDate = DateFormatter.formatTime(article.getModifyTime(), SettingsUtil.isComNewsChEnabled());
		StringBuilder ugcTimeCount = new StringBuilder();
		ugcTimeCount.append(NumberFormatter.format(article.getViewNum()));
		ugcTimeCount.append("浏览 · ");
		if (pDate.equals(mDate)) {
			ugcTimeCount.append(String.format("%s发布", pDate));
		} else {
			ugcTimeCount.append(String.format("%s更新 · %s发布", mDate, pDate));
		}
		timeInfoView.setText(ugcTimeCount.toString());

		updateFollowWidget();
		bindPublicTestGoods(article.getPublicTestInfo());

		refreshActionButtons();
		pendingTrackItems.clear();
		if (sectionTitleAdapter != null) {
			String sectionTitle;
			// The related section is titled for reviews when the guide carries a public-test id,
			// and for articles otherwise.
			if (!TextUtils.isEmpty(article.getPublicTestId())) {
				sectionTitle = "相关测评";
			} else {
				sectionTitle = "相关文章";
			}
			sectionTitleAdapter.setTitle(sectionTitle);
		}

		updateBottomToolbar();

	}


	/**
	 * Passes the shared relatedArticles list to the adapter and shows the section title only when
	 * the adapter has at least one item after the refresh.
	 */
	private void refreshRelatedList(){
		if (relatedAdapter != null){
			relatedAdapter.setItems(relatedArticles);
			relatedAdapter.notifyDataSetChanged();
			sectionTitleAdapter.setVisible(relatedAdapter.getItemCount() > 0);
		}
	}

	/**
	 * Results go to onGuideLoaded on the main thread. A thrown error goes through onRequestError
	 * with the guide-detail key, which posts message 400 to show the failure state.
	 */
	private void loadArticle() {
		Disposable get = ugcDataSource.fetchGuideDetail(resId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onGuideLoaded, this::onGuideLoadError);
		disposables.add(get);
	}

	/**
	 * Invalid content clears article and passes null to setDealData. A failed response keeps any
	 * article already shown and only updates the counters.
	 */
	private void onGuideLoaded(GuideResponse guideResponse) {
		// Both a success flag and non-null data are needed; anything else falls to the final else
		// branch.
		if (guideResponse.isSuccess() && guideResponse.getData() != null) {
			GaldaTixItem guide = guideResponse.getData().getGuide();

			if (!ContentValidator.isValid(guide)) {
				article = null;
				showLoadResult(0, true);
				setDealData(null);
				return;
			}

			article = guide;

			// The global comments switch is applied to the guide before setDealData, so the base
			// comment fragment and every later isCommentDisabled check see comments as off.
			if (AppConfig.commentsDisabled){
				article.commentDisabled = true;
			}

			// Hands the guide to the base comment fragment before the rest of the page is prepared
			// from it.
			setDealData(article);


			// The same visibility rules as initShareCoronaButton, applied again now that the guide
			// is known.
			if (shareCoronaButton != null){
				if(article.isOpenImageShareButton()){
					shareCoronaButton.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(article.getCoronavirusButtonTitle())){
						shareCoronaText.setText(article.getCoronavirusButtonTitle());
					}
					if(SettingsUtil.useSimpleShareButton()){
						shareCoronaText.setVisibility(View.GONE);
						shareCoronaButton.setBackgroundResource(R.drawable.bg_guide_share_btn);
					} else {
						shareCoronaButton.setBackgroundResource(R.drawable.bg_guide_share_corona_virus_info_btn);
					}
				} else {
					shareCoronaButton.setVisibility(View.GONE);
				}
			}

			// directories is replaced even with null, which empties the indicator. directoryIds
			// and showDirectory are only rewritten when the new list is non-empty, so a guide
			// without directories keeps the earlier values.
			directories = article.articleDirectories;

			if(directories != null && directories.size() > 0) {
				showDirectory = article.openArticleDirectory;
				directoryIds.clear();
				for(ArticleDirectory each : directories) {
					directoryIds.add(each.getId());
				}
			}

			// Makes the navigator read getCount again so the tabs match the new directories.
			if (indicator != null) {
				indicator.getNavigator().notifyDataSetChanged();
			}
			if (webView != null) {
				webView.setArticleInfo(article);
			}
			// Queues message 1, so the views are revealed and bound in handleMessage after this
			// callback has finished.
			handler.sendEmptyMessage(1);

			// Published guides (state 16 or higher) with comments allowed load the normal comment
			// list; any other guide goes through requestCommentList, which hides or limits the
			// comment UI.
			if(!article.isCommentDisabled() && article.stateCode >= 16) {
				loadNormalComments();
			} else {
				requestCommentList(article.isCommentDisabled());
			}
			// The Germany variant skips the reward statistics request and the reward author
			// binding.
			if (getContext() != null && !AppVariant.isGermany(getContext())) {
				loadData(6);
				rewardLayout.setResInfo(article.getAuthor());
			}

			RecentViewManager.getInstance(getContext()).record(article);

			loadCategoryArticles();
			// A short guide, under 300 text characters with fewer than two images, loads related
			// articles right away rather than waiting for a scroll or content-height trigger. A
			// guide whose image list is null does not take this path.
			if(article.getContentTextCount() < 300 && article.getImages() != null && article.getImages().size() < 2){
				loadMoreComments();
			}
			// The more menu appears only for a guide whose gcType is not 0.
			boolean shouldShowMore = article.gcType != 0;
			moreButton.setVisibility(shouldShowMore ? View.VISIBLE : View.GONE);
			showLoadResult(article != null ? 1 : 0, true);

		} else {
			// On failure, an already loaded guide keeps the page in its loaded state (1); with no
			// guide, the empty state (0) is shown.
			showLoadResult(article == null ? 0 : 1, false);
		}
	}

	/**
	 * Routes the error through onRequestError with the guide-detail key, so the handler's message
	 * 400 branch hides the content and disables zoom and slide-back.
	 */
	private void onGuideLoadError(Throwable error) throws Throwable {
		onRequestError(null, "request_guide_detail");
	}

	/**
	 * The API reports back through onRequestResult with the "api_unlike" key, which becomes
	 * handler message 17 and calls onLikeChanged(false).
	 */
	private void unlikeArticle() {
		GaldaTixApi apiService = new GaldaTixApi(getContext());
		apiService.removeLike(resId, this, "api_unlike");
	}

	/**
	 * Besides showing or hiding the toolbar, this tells the web view how much of the screen it has
	 * in dp: the screen height minus the title bar, minus the toolbar when visible. For example,
	 * (2400 - 150 - 150) / 3 = 700 at density 3. The tab height is likewise converted from the
	 * pad40 dimension to dp.
	 */
	private void setBottomBarVisibility(int visibility) {
		bottomToolbar.setVisibility(visibility);

		if (webView != null) {
			int height = ScreenUtil.getScreenHeight(getContext())
					- getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
			if (bottomToolbar.getVisibility() == View.VISIBLE) {
				height -= getResources().getDimensionPixelOffset(R.dimen.bottom_toolbar_height);
			}
			webView.setWindowHeight((int) (height / App.density));
			webView.setTabHeight((int)(getResources().getDimensionPixelOffset(R.dimen.pad40) / App.density));
		}
	}

	/**
	 * Disables the activity's slide-back on ACTION_DOWN and re-enables it on every other action,
	 * so a drag that starts on the indicator cannot close the screen. performClick on ACTION_UP
	 * keeps accessibility click handling, and returning false lets the view still receive the
	 * touch.
	 */
	private boolean onSlideTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action != MotionEvent.ACTION_DOWN) {
			if (action == MotionEvent.ACTION_UP) {
				v.performClick();
			}
			Activity tActivity = getActivity();
			if(tActivity instanceof SlideBackAppCompatActivity){
				((SlideBackAppCompatActivity) tActivity).setSlideEnabled(true);
			}
		} else {
			Activity activity = getActivity();
			if(activity instanceof SlideBackAppCompatActivity){
				((SlideBackAppCompatActivity) activity).setSlideEnabled(false);
			}
		}
		return false;
	}

	/**
	 * The goods list shows only when the public-test info has a goods list; null info or null
	 * goods hides the whole container.
	 */
	private void bindPublicTestGoods(PublicTestInfo publicTestInfo) {
		if (publicTestInfo != null && publicTestInfo.getGoods() != null) {
			goodsContainer.setVisibility(View.VISIBLE);
			goodsAdapter.setGoods(publicTestInfo.getGoods());
		} else {
			goodsContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the editor for the current guide with the extras "articleId", "myArticleEdit" and
	 * "articleFrom"=2. A reject reason is attached only when the reject info asks for a notice and
	 * the reason is non-empty.
	 */
	private void openEditArticle(Context context, View v) {
		Intent intent = new Intent(context, EditArticleActivity.class);
		intent.putExtra("articleId", article.getId());
		intent.putExtra("myArticleEdit", true);
		intent.putExtra("articleFrom", 2);
		RejectInfo reject = article.reject;
		String rejectReason = null;
		if (reject != null && reject.isNeedSendRejectNotice()){
			rejectReason = article.reject.getRejectReason();
		}
		if (!TextUtils.isEmpty(rejectReason)){
			intent.putExtra("reject_reason", rejectReason);
		}

		startActivity(intent);
	}

	/**
	 * Opens the author's profile only when the profile switch is on and the author has a non-empty
	 * id; otherwise the click does nothing.
	 */
	private void openAuthorProfile() {
		if (AppConfig.profileEnabled) {
			if (article != null && article.getAuthor() != null && !TextUtils.isEmpty(article.getAuthor().getId())) {
				Navigator.openUserProfile(getContext(), article.getAuthor().getId());
			}
		}
	}

	/**
	 * The confirm dialog's wording depends on the state code: codes 13, 16, 4 and 14 get the plain
	 * "cannot be recovered" warning, and any other code warns that rewards for the published
	 * article will be taken back.
	 */
	private void showDeleteDialog(final GaldaTixItem article) {
		final ConfirmDialog dialog = new ConfirmDialog(getContext());
		dialog.setCancelListener(v -> onDialogCancel(dialog, v));
		dialog.setOkListener(v -> onDeleteConfirm(dialog, article, v));
		int stateCode = article.stateCode;
		if (stateCode != 13 && stateCode != 16 && stateCode != 4 && stateCode != 14) {
			dialog.setMessageText("删除已发布文章，相应奖励将被收回，是否确认？");
		} else {
			dialog.setMessageText("删除该文章将不能恢复,您确定要删除吗？");
		}
		dialog.setTitle("提示");
		dialog.setCancelText("取消");
		dialog.setOkText("确定");
		dialog.applyTexts();
		dialog.showDialog();
	}

	private static void onDialogCancel(ConfirmDialog dialog, View v) {
		dialog.dismissDialog();
	}

	/**
	 * Dismisses the dialog first, then deletes the guide captured when the dialog was built, not
	 * whatever the article field holds at click time.
	 */
	private void onDeleteConfirm(ConfirmDialog dialog, GaldaTixItem article, View v) {
		dialog.dismissDialog();
		deleteArticle(article.getId());
	}

	private void onDeleteClick(View v) {
		showDeleteDialog(article);
	}

	/**
	 * An empty id is ignored. On success, handleDeleteResult posts an ArticleDeletedEvent, which
	 * this fragment receives in handleBusEvent and which finishes the activity because the id
	 * matches the shown guide.
	 */
	private void deleteArticle(String id) {
		if(TextUtils.isEmpty(id)) {
			return;
		}
		showProgress();
		Disposable deleteDis = ugcDataSource.deleteArticle(id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> handleDeleteResult(id, result), this::onDeleteError);
		disposables.add(deleteDis);
	}

	/**
	 * Returns quietly when there is no context or WeChat is not installed; otherwise the share is
	 * built and sent on TaskExecutor rather than on the caller's thread.
	 */
	@Override
	protected void shareToWechat(final boolean isTimeLine) {
		if(getContext() == null || !PermissionUtil.isAppInstalled(getContext(), PermissionUtil.WECHAT)) {
			return;
		}

		Runnable task = new Runnable() {
			@Override
			public void run() {
				shareToWechat2(isTimeLine);
			}
		};

		TaskExecutor.execute(task);
	}

	/**
	 * The share title is "<title> by <author> - <app name>", for example "Tokyo Tips by Ann -
	 * AppName"; a null title leaves it starting with " by". A friend share whose guide carries
	 * mini-program info is sent as a mini program with a 640 px image. A timeline share, or one
	 * without that info, is sent as a web page with a tracked URL and a 320 px cover.
	 */
	private void shareToWechat2(final boolean isTimeLine) {
		if (article != null) {
			String shareUrl = buildShareUrl(article.getUrl(), "wechat", "social",
					isTimeLine ? "android_moment_share" : "android_wechat_share", article.getId());
			StringBuilder builder;
			if (article.title != null) {
				builder = new StringBuilder(article.title);
			} else {
				builder = new StringBuilder("");
			}
			builder.append(" by ");
			if (article.getAuthor() != null) {
				builder.append(article.getAuthor().getName());
			}
			builder.append(" - ");
			builder.append(getString(R.string.app_name_CN));
			if (!isTimeLine && article.getShare() != null && article.getShare().miniprogram != null) {
				String imageUrl = ImageUrlUtil.buildScaledUrl(article.getShare().getImageUrl(), 640, ImageUrlUtil.MODE_CROP);
				WeChatShare.getInstance(getContext()).shareMiniProgram(builder.toString()
						, article.getShare().desc, article.getShare().miniprogram.getMiniprogramId(),
						article.getShare().miniprogram.getMiniprogramPath(),
						imageUrl, article.getShare().getLink());
			} else {
				String image = null;
				if (article.image != null && !TextUtils.isEmpty(article.image.getUrl())) {
					image = ImageUrlUtil.buildScaledUrl(article.image.getUrl(), 320, ImageUrlUtil.MODE_CROP);
				}
				WeChatShare.getInstance(getContext()).shareWebpage(shareUrl, builder.toString(),
						article.getDescription(), image, isTimeLine);
			}
		}
	}

	/**
	 * In the Germany variant, or without a context, the follow button is hidden. Otherwise it is
	 * shown and bound to the author, or to null when no guide is loaded yet.
	 */
	private void updateFollowWidget() {
		if(getContext() == null || AppVariant.isGermany(getContext())) {
			followWidget.setVisibility(View.GONE);
			return;
		}

		UserInfo user = article == null ? null : article.getAuthor();
		followWidget.setVisibility(View.VISIBLE);
		followWidget.bindUser(user, true);
		// The listener is built once, around the first non-null author, and then reused for every
		// later bind.
		if(followClickListener == null && user != null) {
			followClickListener = new FollowClickListener(getContext(), user,
					() -> onFollowResult(user));
		}
		followWidget.setOnClickListener(followClickListener);
	}

	/**
	 * Rebinds the button and broadcasts the new follow state. This fragment also receives its own
	 * UserFollowEvent in handleBusEvent, where the author's flag is copied and the button is
	 * rebound again.
	 */
	private void onFollowResult(UserInfo user) {
		followWidget.bindUser(user, true);
		EventBus.getInstance().post(new UserFollowEvent(user.getId(), user.getIsFollowed(), false, user));

		if(user.getIsFollowed() && getContext() != null) {
			ToastUtil.show(getString(R.string.toast_user_followed));
		}
	}

	/**
	 * The retry button calls onRetryClick, which shows loading and repeats loadData(0); the empty
	 * state uses the unavailable-article text and image with its own button hidden.
	 */
	@Override
	protected void initLoadingBar() {
		loadingBar = (CustomLoadingBar) getView().findViewById(R.id.custom_loading_bar);
		loadingBar.setEmptyTextViewText(R.string.no_data_tip_ugc_detail_unavailable);
		loadingBar.setEmptyButtonVisibility(View.GONE);
		loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_article);
		loadingBar.setRetryButtonVisibility(View.VISIBLE);
		loadingBar.setRetryButtonListener(() -> onRetryClick());
		loadingBar.showLoading();
	}

	/**
	 * The back button routes through onClick, while the avatar and name both open the author
	 * profile. The more button starts hidden until onGuideLoaded decides from gcType.
	 */
	private void initTitleBar() {
		View root = rootView;
		userNameView = root.findViewById(R.id.user_name_on_title_bar);
		avatarWidget = rootView.findViewById(R.id.avatar_on_title_bar);

		avatarWidget.setOnClickListener(this::onAvatarClick);
		userNameView.setOnClickListener(this::onUserNameClick);

		View backButton = root.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		moreButton = root.findViewById(R.id.btn_more);
		moreButton.setVisibility(View.GONE);
		moreButton.setOnClickListener(this::onMoreClick);

		View followGap = root.findViewById(R.id.follow_gap);
		followGap.setVisibility(View.VISIBLE);
	}

	private void onAvatarClick(View v) {
		openAuthorProfile();
	}

	private void onUserNameClick(View v) {
		openAuthorProfile();
	}

	private void onMoreClick(View v) {
		showMoreMenu();
	}

	/**
	 * Clears the geo container and hides the location row, then rebuilds from the guide. The geo
	 * card is added only when relationType is 2. The location row and the blank spacer are shown
	 * only when the geo info has a non-empty display name. With no guide, everything stays hidden.
	 */
	private void refreshLocationViews() {

		geoContainer.removeAllViews();
		geoContainer.setVisibility(View.GONE);
		firstSpacerAdapter.hide();

		if(article != null){

			GeoAddress localGeoInfo = article.getGeoAddressInfo();

			if(localGeoInfo != null && localGeoInfo.getRelationType() == 2) {
				GeoInfoHolder geoInfoHolder = new GeoInfoHolder(getContext(), geoContainer);
				geoInfoHolder.setRightImageVisibility(View.GONE);
				View itemView = geoInfoHolder.getRootView();
				itemView.setBackgroundResource(R.drawable.bg_ugc_local_geo);
				geoInfoHolder.bind(localGeoInfo);
				geoContainer.addView(itemView);
				geoContainer.setVisibility(View.VISIBLE);
			}

			if(localGeoInfo == null || TextUtils.isEmpty(localGeoInfo.getDisplayName())) {
				firstSpacerAdapter.hide();
			} else {
				firstSpacerAdapter.show();
				secondSpacerAdapter.setShown(true,true);
				locationLayout.bindLocation(localGeoInfo);
				locationLayout.setOnClickListener(v -> onLocationClick(localGeoInfo, v));
			}
		}
		firstSpacerAdapter.notifyDataSetChanged();
	}

	private void onLocationClick(GeoAddress localGeoInfo, View v) {
		AnalyticsTracker.EventSender.trackEvent("dm-ugcpic-click", "click-dm-ugcpic-location");
		if(getContext() != null) {
			Intent intent = PribeNexNearbyActivity.newIntent(getContext(), localGeoInfo);
			startActivity(intent);
		}
	}

	/**
	 * Packs the id and fixed type strings into the arguments read by the base class, with 302 as
	 * the complaint resource type. The optional refer bundle is nested under "extra_bundle", and
	 * onCreate unpacks it into referBundle and rip.
	 */
	public static GuideDetailFragment newInstance(String id, int eventId, Bundle bundle) {
		GuideDetailFragment fragment = new GuideDetailFragment();

		Bundle arguments = new Bundle();
		arguments.putString("extra_res_id", id);
		arguments.putString("extra_type", "guide");
		arguments.putString("extra_res_type", "guide");
		arguments.putInt("extra_complaint_res_type", 302);
		arguments.putInt("extra_event_id", eventId);
		if(bundle != null) {
			arguments.putBundle("extra_bundle", bundle);
		}
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Message codes used here: 1 reveals and binds the loaded guide, 400 shows the load failure,
	 * 10/11 and 16/17 apply favorite and like results, 12 shows an added toast, 18 shows the
	 * report-submitted dialog, and 100 only dismisses progress. Every branch runs inside a catch
	 * that prints and swallows exceptions.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			switch (msg.what) {
				case 100:
					dismissProgress();
					break;
				case 1:
					contentLayout.setVisibility(View.VISIBLE);
					setBottomBarVisibility(View.VISIBLE);
					zoomView.setZoomable(true);

					Activity activity = getActivity();
					if (activity instanceof SlideBackAppCompatActivity) {
						((SlideBackAppCompatActivity) activity).setSlideEnabled(true);
					}
					refreshLocationViews();
					bindArticleContent();
					if(article != null) {
						bindTags();
						if(article.vote != null){
							voteLayout.setVisibility(View.VISIBLE);
							voteLayout.loadVote(article.vote.getUrl());
						}
					} else {
						topicTagWidget.getView().setVisibility(View.GONE);
					}
					// The blank spacer is shown when any row above it is visible: topic tags,
					// brand tags or the location row.
					secondSpacerAdapter.setShown((topicTagWidget.getView().getVisibility() == View.VISIBLE
							|| tagWidget.getView().getVisibility() == View.VISIBLE
							|| !firstSpacerAdapter.isHidden()),true);

					commentAdapter.notifyDataSetChanged();

					break;
				case 400:
					contentLayout.setVisibility(View.INVISIBLE);
					setBottomBarVisibility(View.GONE);
					showLoadResult(article == null ? 0 : 1, false);

					zoomView.setZoomable(false);
					Activity tActivity = getActivity();
					if(tActivity instanceof SlideBackAppCompatActivity){
						((SlideBackAppCompatActivity) tActivity).setSlideEnabled(false);
					}
					break;
				case 10:
					dismissProgress();
					onFavoriteChanged(true);
					break;
				case 11:
					dismissProgress();
					onFavoriteChanged(false);
					break;
				case 12:
					ToastUtil.show("添加成功");
					break;
				case 16:
					dismissProgress();
					onLikeChanged(true);
					break;
				case 17:
					dismissProgress();
					onLikeChanged(false);
					break;
				case 18:
					if(getContext() != null) {
						suggestDialog.reset();
						suggestDialog.setTitle("提交成功");
						suggestDialog.setMessageText(getString(R.string.tips_disclosure_submit_success));
						suggestDialog.setCancelText("好的，我知道了");
						suggestDialog.applyTexts();
						suggestDialog.showDialog();
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores its argument and answers from the article field: true only for a loaded, published
	 * (state 16 or above) guide with comments enabled.
	 */
	@Override
	protected boolean isDataAvailable(GaldaTixItem guideItem) {
		return article != null && !article.isCommentDisabled() && article.stateCode >= 16;
	}

	/**
	 * The owner, meaning a logged-in user whose id equals the author's, gets Edit when the guide
	 * is editable and Delete when its state code is below 24. Everyone else gets Report. The menu
	 * is displayed only when at least one item was added.
	 */
	private void showMoreMenu() {
		if(article == null) {
			return;
		}

		final Context context = getContext();
		boolean isOwner = article.getAuthor() != null
				&& UserSession.isLoggedIn()
				&& TextUtils.equals(article.getAuthor().getId(), UserSession.getUserId());

		DialogBuilder builder = new DialogBuilder(context);
		if(isOwner) {
			if(article.isEditable()) {
				builder.addItem("编辑", v -> openEditArticle(context, v));
			}
			if(article.getStateCode() < 24) {
				builder.addItem("删除", v -> onDeleteClick(v));
			}
		} else {
			builder.addItem("举报", v -> onReportClick(context, v));
		}
		if(builder.getItemCount() > 0) {
			builder.display();
		}
	}

	/**
	 * A logged-in user goes straight to the report dialog through openLogin. A logged-out user is
	 * sent to login with request 21006, and onActivityResult opens the report dialog after a
	 * successful login.
	 */
	private void onReportClick(Context context, View v) {
		if (UserSession.isLoggedIn()) {
			openLogin();
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivityForResult(intent, 21006);
		}
	}

	/**
	 * Shows the base class's report dialog for this guide's id and title, with 201 as the report
	 * type.
	 */
	private void openLogin() {
		showReportDialog(201, article.getId(), article.getTitle());
	}

	/**
	 * Wraps a blank full-width view of heightDp dp in its own single-item adapter.
	 */
	private SingleViewSubAdapter createSingleViewAdapter(Context context, LinkedList<DelegateAdapter.Adapter> adapters,
														 int heightDp, int columns, boolean isVisible) {
		View spacer = new View(context);
		spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(heightDp)));
		return addSingleViewAdapter(context, adapters, spacer, columns, isVisible);
	}

	/**
	 * A columns value of 0 becomes 1. A true isVisible flag hides the new adapter at creation, so
	 * callers pass true for rows that start hidden. The order of adapters in the list is the order
	 * of rows on screen.
	 */
	private SingleViewSubAdapter addSingleViewAdapter(Context context, LinkedList<DelegateAdapter.Adapter> adapters,
													  View view, int columns, boolean isVisible) {
		columns = columns == 0 ? 1 : columns;
		SingleViewSubAdapter adapter = new SingleViewSubAdapter(context, new SingleLayoutHelper(), columns);
		adapter.setView(view);
		adapters.add(adapter);
		if(isVisible) {
			adapter.hide();
		}

		return adapter;
	}

	/**
	 * Builds the row order under the article: location row, blank spacer, comments, comment
	 * footer, reward, related stores, ad, related-articles title, related articles. commentAdapter
	 * and commentFooterAdapter must already exist when this runs. Item prefetch and smooth
	 * scrollbar are turned off on the virtual layout manager.
	 */
	private void initRecyclerLayout() {
		Context context = getContext();

		VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
		layoutManager.setItemPrefetchEnabled(false);
		layoutManager.setSmoothScrollbarEnabled(false);
		recyclerView.setLayoutManager(layoutManager);

		LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
		DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false,
				getClass().getSimpleName());

		View locationView = LayoutInflater.from(context)
				.inflate(R.layout.guide_location_layout, recyclerView, false);
		locationLayout = locationView.findViewById(R.id.location_info);
		locationLayout.setOnClickListener(v -> openNearbyMap(context, v));

		firstSpacerAdapter = addSingleViewAdapter(context, adapters, locationView, 0, true);
		secondSpacerAdapter = createSingleViewAdapter(context, adapters, 10, 0, true);

		View rewardView = LayoutInflater.from(context)
				.inflate(R.layout.ugc_reward_with_top_divider, recyclerView, false);
		rewardDivider = rewardView.findViewById(R.id.divider_reward);
		rewardDivider.setVisibility(View.GONE);

		rewardLayout = rewardView.findViewById(R.id.reward_layout);
		// A reward click shows the loading bar and sends the chosen score for the current guide.
		// The result goes to handleRewardResult, which reloads statistics on success. A user who
		// is not logged in is sent to login with request 21005, and onActivityResult reloads
		// statistics when that login succeeds.
		rewardLayout.setOnRewardClickListener(new RewardLayout.RewardClickListener() {
			@Override
			public void onRewardClick(int rewardScore) {
				loadingBar.showLoading();

				if (getContext() != null) {
					Disposable disposable = FavoritesRepository.getInstance(getContext())
							.reward(article.getId(), article.contentType, rewardScore)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(this::onRewardSuccess, this::onRewardError);
					disposables.add(disposable);
				}
			}

			@Override
			public void onLoginRequired() {
				startActivityForResult(new Intent(context, LoginActivity.class), 21005);
			}

			// Results are applied only while the fragment is attached to an activity, so a late
			// response after leaving the screen is dropped.
			private void onRewardSuccess(RewardResult rewardResult) throws Throwable {
				if(getActivity() != null) {
					dismissProgress();
					loadingBar.hideLoading();

					handleRewardResult(rewardResult);
				}
			}

			private void onRewardError(Throwable throwable) throws Throwable {
				throwable.printStackTrace();
				if(getActivity() != null) {
					dismissProgress();
					loadingBar.hideLoading();

					ToastUtil.show("打赏失败");
				}
			}

		});
		rewardLayout.setVisibility(View.GONE);

		adapters.add(commentAdapter);
		adapters.add(commentFooterAdapter);

		rewardAdapter = addSingleViewAdapter(context, adapters, rewardView, 0,
				false);

		relatedPanel = new RelatedPanel(context);
		relatedPanel.setTitle("相关商家");
		relatedPanel.setSpacing(8, 0);
		relatedPanel.setSpanCount(3);
		adapters.add(relatedPanel.getAdapter());
		adapters.add(createAdAdapter(0));
		sectionTitleAdapter = new SectionTitleAdapter(context, recyclerView);
		adapters.add(sectionTitleAdapter.getAdapter(0));
		relatedAdapter = new PribeNexSubAdapter(getActivity(), weiboShareLauncher, new LinearLayoutHelper(), null, "");
		adapters.add(relatedAdapter);
		recyclerView.setAdapter(delegateAdapter);
		delegateAdapter.setAdapters(adapters);
	}

	private void openNearbyMap(Context context, View v) {
		if (article != null && article.getGeoAddressInfo() != null) {
			context.startActivity(PribeNexNearbyActivity.newIntent(context, article.getGeoAddressInfo()));
		}
	}

	/**
	 * Gives the web view the event id, refer info and current guide, and routes image taps to
	 * openImagePreview. Two share buttons inside the article page get listeners here, and the
	 * global layout listener keeps webHeight current for the scroll logic.
	 */
	private void initWebView() {
		webView = (ArticleWebView) rootView.findViewById(R.id.web_article);
		webView.setEventId(eventId);
		webView.setReferInfo(rip, referBundle);
		webView.setArticleInfo(article);
		webView.setPageType("articleDetail");
		webView.setOnImageClickListener(this::openImagePreview);
		webView.setOnCoronaInfoShareBtnClickListener(new ArticleWebView.CoronaShareListener() {
			// Shows a cancelable loading dialog, which is created once and reused, and replaces
			// any running share request with a fetch of the trend data. The click is then logged
			// with a context such as "yh:|pf:android|pgn:pgcguidedetail" for a logged-out viewer
			// of a guide whose gcType is not 1.
			@Override
			public void onTrendMapShare(String aboutInfoUrl, String aboutInfoReferer) {
				if (article == null) return;

				if(trendShareDialog == null){
					trendShareDialog = LoadingDialog.create(getContext());
					trendShareDialog.setMessage("正在获取最新数据...");
					trendShareDialog.setCancelable(true);
					trendShareDialog.setCanceledOnTouchOutside(false);
					trendShareDialog.setOnCancelListener(dialog -> onTrendDismiss(dialog));
				}

				trendShareDialog.show();

				if(requestSubscription != null && !requestSubscription.isDisposed()) {
					requestSubscription.dispose();
				}
				requestSubscription = ugcDataSource.fetchCoronaData(aboutInfoUrl)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(coronaShareData -> onTrendMapData(aboutInfoReferer, coronaShareData),
								this::onTrendMapError);
				disposables.add(requestSubscription);


				String from;
				String gn;
				String pgn;
				// gcType 1 selects the UGC event names; any other value selects the PGC ones.
				if(article.gcType == 1){
					from = "dm-ugcguide-click";
					gn = "click-dm-ugcguidedetail-sharetrend";
					pgn = "ugcguidedetail";
				} else {
					from = "dm-pgcguide-click";
					gn = "click-dm-pgcguidedetail-sharetrend";
					pgn = "pgcguidedetail";
				}
				String yh = UserSession.isLoggedIn() ? UserSession.getUserId() : "";
				String pf = "android";
				String context = "yh:" +yh+"|"+"pf:"+pf+"|"+"pgn:" + pgn;
				AnalyticsEvent event = new AnalyticsEvent();
				event.site = "dm";
				event.contentType = "guide";
				event.contentId = article.getId();
				event.contentTitle = article.getTitle();

				AnalyticsTracker.EventSender.trackClick(from, gn, context, event);
			}

			private void onTrendDismiss(DialogInterface dialog) {
				if(requestSubscription != null && !requestSubscription.isDisposed()) {
					requestSubscription.dispose();
				}
			}

			private void onTrendMapError(Throwable throwable) throws Throwable {
				onTrendDataError();
			}

			private void onTrendMapData(String aboutInfoReferer, CoronaShareData coronaShareData) throws Throwable {
				onTrendShareData(coronaShareData, aboutInfoReferer);
			}

			// Same flow as the trend share, but the result opens the region share screen and the
			// click is logged under the sheet-share event names.
			@Override
			public void onTableShare(String aboutInfoUrl) {

				if (article == null) return;

				if(regionShareDialog == null){
					regionShareDialog = LoadingDialog.create(getContext());
					regionShareDialog.setMessage("正在获取最新数据...");
					regionShareDialog.setCancelable(true);
					regionShareDialog.setCanceledOnTouchOutside(false);
					regionShareDialog.setOnCancelListener(dialog -> onTableDismiss(dialog));
				}
				regionShareDialog.show();

				if(requestSubscription != null && !requestSubscription.isDisposed()) {
					requestSubscription.dispose();
				}
				requestSubscription = ugcDataSource.fetchCoronaData(aboutInfoUrl)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(this::onTableShareData, this::onTableShareError);
				disposables.add(requestSubscription);


				String from;
				String gn;
				String pgn;
				if(article.gcType == 1){
					from = "dm-ugcguide-click";
					gn = "click-dm-ugcguidedetail-sharesheet";
					pgn = "ugcguidedetail";
				} else {
					from = "dm-pgcguide-click";
					gn = "click-dm-pgcguidedetail-sharesheet";
					pgn = "pgcguidedetail";
				}
				String yh = UserSession.isLoggedIn() ? UserSession.getUserId() : "";
				String pf = "android";
				String context = "yh:" +yh+"|"+"pf:"+pf+"|"+"pgn:" + pgn;
				AnalyticsEvent event = new AnalyticsEvent();
				event.site = "dm";
				event.contentType = "guide";
				event.contentId = article.getId();
				event.contentTitle = article.getTitle();

				AnalyticsTracker.EventSender.trackClick(from, gn, context, event);
			}

			private void onTableDismiss(DialogInterface dialog) {
				if(requestSubscription != null && !requestSubscription.isDisposed()) {
					requestSubscription.dispose();
				}
			}

			private void onTableShareError(Throwable throwable) throws Throwable {
				onRegionShareError();
			}

			private void onTableShareData(CoronaShareData coronaShareData) throws Throwable {
				onRegionShareData(coronaShareData);
			}
		});

		webView.getViewTreeObserver().addOnGlobalLayoutListener(this::updateWebHeight);
	}

	private void updateWebHeight() {
		if(webView != null) {
			webHeight = webView.getMeasuredHeight();
		}
	}

	/**
	 * Vertical goods list with 8 dp spacing between items; bindPublicTestGoods supplies the data
	 * later.
	 */
	private void initGoodsList() {
		goodsContainer = (LinearLayout) rootView.findViewById(R.id.ll_collection_good);
		goodsRecycler = (RecyclerView) rootView.findViewById(R.id.recycle_good);
		goodsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
		goodsRecycler.addItemDecoration(new CustomItemDecoration(0, DensityUtil.dp2px(8.0F)));
		goodsAdapter = new CollectionGoodAdapter(getContext(), "guide_detail");
		goodsRecycler.setAdapter(goodsAdapter);
	}

	/**
	 * Closes the picture-share loading dialog if it was created and tells the user to retry.
	 */
	private void onDataLoadError() {
		if(loadingDialog != null) {
			loadingDialog.dismiss();
		}
		ToastUtil.show("数据获取失败，请重试");
	}

	private void onCoronaInfoError(Throwable throwable) throws Throwable {
		onDataLoadError();
	}

	/**
	 * Placeholder binding run once from initViews: the header from bindHeaderViews, then tags when
	 * a guide is already present, or a hidden topic-tag row otherwise.
	 */
	private void refreshContent() {
		bindHeaderViews();
		if(article != null) {
			bindTags();
		} else {
			topicTagWidget.getView().setVisibility(View.GONE);
		}
	}

	/**
	 * Closes the table-share dialog and opens the region share screen with the fetched payload; a
	 * response without data only shows the retry toast.
	 */
	private void onRegionShareData(CoronaShareData coronaShareData) {
		if(regionShareDialog != null) {
			regionShareDialog.dismiss();
		}
		if(coronaShareData.getData() != null) {
			Intent intent = new Intent(getContext(), RegionCoronaVirusInfoShareActivity.class);
			intent.putExtra("corona_virus_info", coronaShareData.getData());
			startActivity(intent);
		} else {
			ToastUtil.show("数据获取失败，请重试");
		}
	}

	/**
	 * Same handling as onRegionShareData, for the picture-share request started by
	 * startShareArticle and its own loading dialog.
	 */
	private void onCoronaShareData(CoronaShareData coronaShareData) {

		if(loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if(coronaShareData.getData() != null) {
			Intent intent = new Intent(getContext(), RegionCoronaVirusInfoShareActivity.class);
			intent.putExtra("corona_virus_info", coronaShareData.getData());
			startActivity(intent);
		} else {
			ToastUtil.show("数据获取失败，请重试");
		}
	}

	/**
	 * For a loaded guide, shows the shared loading dialog, replaces any running share request with
	 * a fetch of this guide's share info, and logs the picture-share click. Unlike the two
	 * web-view share flows, the logged content id is resId rather than the guide's own id.
	 */
	private void startShareArticle(View view) {
		if (article != null) {
			if (loadingDialog == null) {
				loadingDialog = LoadingDialog.create(getContext());
				loadingDialog.setMessage("正在获取最新数据...");
				loadingDialog.setCancelable(true);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setOnCancelListener(dialog -> onShareCancel(dialog));
			}
			loadingDialog.show();

			if(requestSubscription != null && !requestSubscription.isDisposed()) {
				requestSubscription.dispose();
			}
			requestSubscription = ugcDataSource.fetchCoronaShareInfo(article.getId(), null)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onCoronaShareData, this::onCoronaInfoError);
			disposables.add(requestSubscription);
		}

		String from;
		String gn;
		String pgn;
		if (article == null) return;
		if(article.gcType == 1){
			from = "dm-ugcguide-click";
			gn = "click-dm-ugcguidedetail-sharepicture";
			pgn = "ugcguidedetail";
		} else {
			from = "dm-pgcguide-click";
			gn = "click-dm-pgcguidedetail-sharepicture";
			pgn = "pgcguidedetail";
		}
		String yh = UserSession.isLoggedIn() ? UserSession.getUserId() : "";
		String pf = "android";
		String context = "yh:" +yh+"|"+"pf:"+pf+"|"+"pgn:" + pgn;
		AnalyticsEvent event = new AnalyticsEvent();
		event.site = "dm";
		event.contentType = "guide";
		event.contentId = resId;
		event.contentTitle = article.getTitle();

		AnalyticsTracker.EventSender.trackClick(from, gn, context, event);

	}

	private void onShareCancel(DialogInterface dialog) {
		if(requestSubscription != null && !requestSubscription.isDisposed()) {
			requestSubscription.dispose();
		}
	}

	/**
	 * Stores the referer in settings before opening the trend-map share screen; missing data or a
	 * detached fragment gives the retry toast.
	 */
	private void onTrendShareData(CoronaShareData coronaShareData, String aboutInfoReferer) {

		if(trendShareDialog != null) {
			trendShareDialog.dismiss();
		}
		if(coronaShareData.getData() != null && getContext() != null) {
			Intent intent = new Intent(getContext(), CoronaTrendMapShareActivity.class);
			intent.putExtra("corona_virus_info", coronaShareData.getData());
			SettingsUtil.saveCoronaReferer(getContext(), aboutInfoReferer);
			startActivity(intent);
		} else {
			ToastUtil.show("数据获取失败，请重试");
		}
	}

	private void onTrendDataError() {
		if(trendShareDialog != null) {
			trendShareDialog.dismiss();
		}
		ToastUtil.show("数据获取失败，请重试");
	}

	private void onRegionShareError() {
		if(regionShareDialog != null) {
			regionShareDialog.dismiss();
		}
		ToastUtil.show("数据获取失败，请重试");
	}

	/**
	 * Runs during initViews. If no guide is loaded yet the button starts hidden, and onGuideLoaded
	 * repeats the same rules once the guide arrives. The simple-share setting swaps to a compact
	 * background and keeps the text hidden.
	 */
	private void initShareCoronaButton() {
		shareCoronaButton = rootView.findViewById(R.id.btn_share_corona_info);
		shareCoronaText = rootView.findViewById(R.id.txt_share_corona_info);
		shareCoronaText.setVisibility(View.GONE);
		shareCoronaButton.setOnClickListener(v -> startShareArticle(v));
		if (article != null && article.isOpenImageShareButton()){
			shareCoronaButton.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(article.getCoronavirusButtonTitle())){
				shareCoronaText.setText(article.getCoronavirusButtonTitle());
			}
			if(SettingsUtil.useSimpleShareButton()){
				shareCoronaText.setVisibility(View.GONE);
				shareCoronaButton.setBackgroundResource(R.drawable.bg_guide_share_btn);
			} else {
				shareCoronaButton.setBackgroundResource(R.drawable.bg_guide_share_corona_virus_info_btn);
			}
		} else {
			shareCoronaButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Despite its name, this fetches the first page (up to 20) of the user's favorite folders for
	 * this guide with the given action ("add" or "remove"). handleUserListResult then decides
	 * between the folder picker and the create-folder dialog.
	 */
	private void onRelatedRetry(final String action) {
		showProgress();

		Disposable searchDis = guideService.fetchFavoriteFolders(resId, "guide", action, 1, 20)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(page -> handleUserListResult(action, page), this::onFoldersError);
		disposables.add(searchDis);
	}

	private void onFoldersError(Throwable throwable) throws Throwable {
		dismissProgress();
	}

	/**
	 * Action 0 loads the guide and, unless the ad-free setting is on, an ad. Action 6 loads reward
	 * statistics, but only for a loaded guide with state code 24 or higher.
	 */
	@Override
	protected void loadData(int actionId) {
		super.loadData(actionId);
		switch (actionId) {
			case 0:
				loadArticle();

				if (!SettingsUtil.isAdFree()) {
					loadAdmobAd("YOUR_ADMOB_AD_UNIT_ID");
				}
				break;
			case 6:
				if(article != null && article.stateCode >= 24 && getContext() != null) {
					Disposable disposable = FavoritesRepository.getInstance(getContext())
							.fetchRewardStatistics(article.getId(), article.contentType)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(this::handleRewardDataLoaded, this::handleRewardError);
					disposables.add(disposable);
				}
				break;
			default:
				break;
		}
	}

	private void handleRewardDataLoaded(RewardResponse result) throws Throwable {
		if(getActivity() != null) {
			dismissProgress();
			loadingBar.hideLoading();

			bindRewardStatistics(result);
		}
	}

	private void handleRewardError(Throwable throwable) throws Throwable {
		throwable.printStackTrace();
		if(getActivity() != null) {
			dismissProgress();
			loadingBar.hideLoading();
		}
	}

	/**
	 * Shows the reward divider, statistics and row only for a successful response while the
	 * activity is usable; in every case the page is then marked as loaded.
	 */
	private void bindRewardStatistics(RewardResponse result) {

		if(result != null && !ActivityUtil.isUnavailable(getActivity()) && result.isSuccess()) {
			rewardDivider.setVisibility(View.VISIBLE);
			rewardLayout.setStatistics(result.getData());
			rewardAdapter.show();
			rewardAdapter.notifyDataSetChanged();
		}
		showLoadResult(1, true);
	}

	/**
	 * On success, statistics are reloaded so the new reward shows. On failure, a server message is
	 * used when present; otherwise code 1004 maps to "not logged in", 1071001 to 1071005 map to
	 * "only once", "does not exist", "cannot be rewarded", "cannot reward yourself" and "not
	 * enough coins", and any other code to a generic failure.
	 */
	private void handleRewardResult(ApiResponse result) {
		if (result != null) {
			if (result.isSuccess()) {
				loadData(6);
				ToastUtil.show("打赏成功");
			} else {
				String error = result.getError();
				if (TextUtils.isEmpty(error)) {
					int code = result.getCode();
					if (code != 1004) {
						switch (code) {
							case 1071001:
								error = "仅能打赏一次";
								break;
							case 1071002:
								error = "晒货不存在";
								break;
							case 1071003:
								error = "该文章不能够被打赏";
								break;
							case 1071004:
								error = "不能打赏自己";
								break;
							case 1071005:
								error = "金币余额不足";
								break;
							default:
								error = "打赏失败";
								break;
						}
					} else {
						error = "尚未登录";
					}
				}
				if (!TextUtils.isEmpty(error)) {
					ToastUtil.show(error);
				}
			}
		}
	}

	/**
	 * Despite its name, this requests related articles for the guide. The recommendLoading flag
	 * makes repeated triggers from scrolling, content height and short guides collapse into one
	 * request.
	 */
	private void loadMoreComments() {
		if (recommendLoading) {
			return;
		}
		recommendLoading = true;
		Disposable disposable = ugcDataSource.getRelatedArticles(article.getId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::handleRecommendResult, GuideDetailFragment::onRecommendError);
		disposables.add(disposable);
	}

	/**
	 * Nulls are removed from the response list in place before copying. A successful response
	 * clears the old list even when its data is null, but the adapter is refreshed only when data
	 * is present.
	 */
	private void handleRecommendResult(ApiResponse result) throws Throwable {
		if(result.isSuccess()) {
			relatedArticles.clear();
			if(result.getData() != null) {
				((List) result.getData()).removeAll(Collections.singleton(null));
				relatedArticles.addAll((Collection) result.getData());
				refreshRelatedList();
			}
		}
	}

	private static void onRecommendError(Throwable throwable) throws Throwable {
	}

	/**
	 * On success, progress is dismissed and the deletion is broadcast so any open screen for this
	 * guide, including this one, can close.
	 */
	private void handleDeleteResult(String articleId, ApiResponse result) throws Throwable {
		if(result.isSuccess()) {
			dismissProgress();
			EventBus.getInstance().post(new ArticleDeletedEvent(articleId));
			ToastUtil.show("文章已删除");
		} else {
			handleDeleteError(result);
		}
	}

	private void onDeleteError(Throwable throwable) throws Throwable {
		handleDeleteError(null);
	}

	/**
	 * Shows the server's error text, or a generic failure text when there is no response or no
	 * message, then dismisses progress.
	 */
	private void handleDeleteError(ApiResponse result) {
		String error = result != null ? result.getError() : null;
		ToastUtil.show(TextUtils.isEmpty(error) ? "删除文章失败" : error);
		dismissProgress();
	}

	/**
	 * For "add" with no folders, the create-folder dialog opens instead of the picker. For any
	 * action, an empty or missing folder list then shows nothing. Otherwise the picker shows the
	 * folders with the has-more flag for paging.
	 */
	private void handleUserListResult(String action, FavoriteCollectionPage page) throws Throwable {
		dismissProgress();
		if(page.isSuccess()) {
			List<FavoriteCollection> userLists = (List) page.getData();
			FavoritesPickerDialog dialog = new FavoritesPickerDialog(getActivity(), resId, "guide", action);
			if(TextUtils.equals("add", action)) {
				if(userLists == null || userLists.size() <= 0) {
					FavoriteContent content = new FavoriteContent();
					content.contentId = resId;
					content.contentType = "guide";
					new CreateFavoritesDialog(getActivity(), content).show();
					return;
				}
			}
			if(userLists == null || userLists.size() <= 0) {
				return;
			}
			dialog.setData(userLists, page.isHasMore());
			dialog.show();
		}
	}

	/**
	 * After an unfavorite, a toast offering folder management appears only when the server says
	 * the guide is still in an album.
	 */
	private void handleFavoriteState(ApiResponse result) throws Throwable {
		if(result.isSuccess()) {
			FavoriteCollection collection = (FavoriteCollection) result.getData();
			if(collection != null && collection.isInAlbum()) {
				showFavoriteToast("remove", "取消收藏成功", "管理收藏夹");
			}
		}
	}

	private static void onFavoriteStateError(Throwable throwable) throws Throwable {
	}

	private void onRetryClick() {
		loadingBar.showLoading();
		loadData(0);
	}

	/**
	 * Comments count as shown for a published guide (state 16 or above) and as writable when not
	 * disabled. A true ignore flag forces the limited branch, which keeps the comment button only
	 * when writing is allowed and the toolbar only for published guides, and clears
	 * commentTrackItems.
	 */
	@Override
	protected void requestCommentList(boolean ignore) {
		boolean showComment = article != null && article.stateCode >= 16;
		boolean canComment = article != null && !article.isCommentDisabled();

		if(!ignore && showComment && canComment) {
			relatedAdapter.setVisible(true, true);
			sectionTitleAdapter.setVisible(relatedAdapter.getItemCount() > 0);
			bottomToolbar.setItemVisibility(BottomToolbar.ITEM_COMMENT, View.VISIBLE);
			setBottomBarVisibility(View.VISIBLE);
			onCommentStateReady();
			EventBus.getInstance().post(new CommentListEvent(eventId));
		} else {
			relatedAdapter.setVisible(showComment, true);
			sectionTitleAdapter.setVisible(relatedAdapter.getItemCount() > 0);
			bottomToolbar.setItemVisibility(BottomToolbar.ITEM_COMMENT, canComment ? View.VISIBLE : View.GONE);
			setBottomBarVisibility(showComment ? View.VISIBLE : View.GONE);
			commentTrackItems.clear();
		}
	}

	/**
	 * Published guides show the toolbar. The wider item set, with a buy item labelled "buy now" or
	 * "related goods", is used only when immediate buy is on with info present, or when single
	 * products exist. Unpublished guides hide the toolbar.
	 */
	private void updateBottomToolbar() {
		if (article != null) {
			if (article.stateCode >= 16) {
				setBottomBarVisibility(View.VISIBLE);
				boolean enableBuy = article.getImmediateBuy() == 1 && article.getImmediateBuyInfo() != null;
				boolean enableSp = article.getSp() != null && article.getSp().size() > 0;
				if(!enableBuy && !enableSp) {
					bottomToolbar.setVisibleItems(4353);
				} else {
					bottomToolbar.setVisibleItems(69889);
					bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, enableBuy ? "立即购买" : "相关商品");
				}
			} else {
				setBottomBarVisibility(View.GONE);
			}
		}
	}

	/**
	 * Counts of zero or less keep the label words, so 0 likes shows the like label while 12 shows
	 * "12". For a published guide the texts are pushed to the toolbar and the comment item follows
	 * the disabled flag; unpublished guides hide the toolbar.
	 */
	protected void updateCounters() {
		String likeCount = "喜欢";
		String favCount = "收藏";
		String shareCount = "分享";
		String commentCount = "评论";
		if(article != null) {
			if(article.getShareUserCount() > 0) {
				shareCount = String.valueOf(article.getShareUserCount());
			}
			if(article.getCommentNum() > 0) {
				commentCount = String.valueOf(article.getCommentNum());
			}
			if(article.getFavoriteNum() > 0) {
				favCount = String.valueOf(article.getFavoriteNum());
			}
			if(article.getLikeNum() > 0) {
				likeCount = String.valueOf(article.getLikeNum());
			}
		}

		if (article != null) {
			if (article.stateCode >= 16) {
				setBottomBarVisibility(View.VISIBLE);
				bottomToolbar.setItemText(BottomToolbar.ITEM_COMMENT, commentCount);
				bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareCount);
				bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, favCount);
				bottomToolbar.setItemText(BottomToolbar.ITEM_LIKE, likeCount);
				bottomToolbar.setItemVisibility(BottomToolbar.ITEM_COMMENT, article.isCommentDisabled() ? View.GONE : View.VISIBLE);
			} else {
				setBottomBarVisibility(View.GONE);
			}
		}
	}

	/**
	 * Syncs the favorite and like check marks with the guide's flags, for published guides only.
	 */
	private void refreshActionButtons() {
		if (article != null) {
			if (article.stateCode >= 16) {
				setBottomBarVisibility(View.VISIBLE);
				bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, isFavorite());
				bottomToolbar.setItemChecked(BottomToolbar.ITEM_LIKE, article.getIsLike());
			} else {
				setBottomBarVisibility(View.GONE);
			}

		}
	}

	private boolean isFavorite() {
		return article != null && article.getIsFavorite();
	}

	/**
	 * Logs the visit with start and end in seconds plus the click and scroll flags. Referral
	 * fields are added only when a refer bundle exists.
	 */
	private void trackPageExit() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("start", startTime / 1000L);
		map.put("end", endTime / 1000L);
		map.put("isClicked", isClicked);
		map.put("isSlidden", isSlidden);

		HashMap<String, Object> extend = new HashMap<String, Object>();
		extend.put("id", resId);
		extend.put("type", "guide");
		if (referBundle != null) {
			extend.put("fromPage", referBundle.getString("fromPage"));
			extend.put("fromObj", referBundle.getString("fromObj"));
		}
		extend.put("rip", rip);
		if (referBundle != null) {
			extend.put("rip_position", referBundle.getString("rip_position"));
			extend.put("rip_value", referBundle.getString("rip_value"));
		}

		eventLogger.logPageExit(extend, map);
	}

	/**
	 * Only rip is sent without a refer bundle; with one, the id, type and referral fields go in
	 * extend and the ad and category values go in map.
	 */
	@Override
	protected void onResumeHook() {
		HashMap<String, Object> map = new HashMap<>();
		HashMap<String, Object> extend = new HashMap<>();
		extend.put("rip", rip);
		if (this.referBundle != null) {
			map.put("ad_type", this.referBundle.getString("ad_type"));
			map.put("category_value", this.referBundle.getString("category_value"));
			extend.put("id", resId);
			extend.put("type", "guide");
			extend.put("fromPage", this.referBundle.getString("fromPage"));
			extend.put("fromObj", this.referBundle.getString("fromObj"));
			extend.put("rip_position", this.referBundle.getString("rip_position"));
			extend.put("rip_value", this.referBundle.getString("rip_value"));
		}
		eventLogger.logUgcPageView(extend, map);
	}

	@Override
	protected void shareToPlatform(String platform) {
		trackAction("ugc_share", platform);
	}

	/**
	 * Every toolbar and share action is logged against this guide's resId on the detail page.
	 */
	private void trackAction(String action, String platform) {
		eventLogger.trackAction(action, "guide", resId, "detail", platform, this, null);
	}

	private void addFavorite() {
		GaldaTixApi apiService = new GaldaTixApi(getContext());
		apiService.addFavorite(resId, this, "api_add_fav");
	}

	private void removeFavorite() {
		GaldaTixApi apiService = new GaldaTixApi(getContext());
		apiService.removeFavorite(resId, this, "api_del_fav");
	}

	/**
	 * Unchecks the favorite icon at once; the server result arrives as message 11, and
	 * onFavoriteChanged(false) then lowers the count.
	 */
	private void removeFavoriteAndUnfav() {
		showProgress();
		bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, false);
		removeFavorite();
	}

	/**
	 * Despite its name, this only unlikes: the like icon is unchecked at once and message 17 later
	 * applies the count change.
	 */
	private void removeFavoriteAndUnlike() {
		showProgress();
		bottomToolbar.setItemChecked(BottomToolbar.ITEM_LIKE, false);
		unlikeArticle();
	}

	/**
	 * Moves the like count by one, so 1 becomes 0 on unlike and then shows the label. The
	 * LikeEvent carries this fragment's hashCode, so handleBusEvent here ignores it while other
	 * screens showing the same guide copy the new state.
	 */
	private void onLikeChanged(boolean toLike) {
		article.setLikeNum(article.getLikeNum() + (toLike ? 1 : -1));
		article.setIsLike(toLike);
		bottomToolbar.setItemChecked(BottomToolbar.ITEM_LIKE, toLike);
		String likeCount = SettingsUtil.isComNewsChEnabled() ? "喜欢" : "Like ";
		if (article.getLikeNum() > 0) {
			likeCount = String.valueOf(article.getLikeNum());
		}
		bottomToolbar.setItemText(BottomToolbar.ITEM_LIKE, likeCount);
		EventBus.getInstance().post(new LikeEvent(hashCode(), article.getId(), toLike, article.getLikeNum()));
	}

	/**
	 * Moves the favorite count by one and updates the icon. Adding shows a toast whose action
	 * opens the folder picker; removing asks the server whether the guide is still in a folder.
	 */
	private void onFavoriteChanged(boolean toFav) {
		article.setFavoriteNum(article.getFavoriteNum() + (toFav ? 1 : -1));
		article.setIsFavorite(toFav);
		bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, toFav);
		String favCount = SettingsUtil.isComNewsChEnabled() ? "收藏" : "Favorite ";
		if (article.getFavoriteNum() > 0) {
			favCount = String.valueOf(article.getFavoriteNum());
		}
		bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, favCount);
		if (toFav) {
			showFavoriteToast("add", "收藏成功", "加入收藏夹");
		} else {
			removeFromFolders();
		}
	}

	/**
	 * The toast is created once and reused. Its action calls onRelatedRetry with the given action,
	 * opening the folder picker or the create dialog, and it is shown just above the toolbar.
	 */
	private void showFavoriteToast(final String action, String title, String addText) {
		if (favoriteToast == null) {
			favoriteToast = new FavoriteToast(getActivity());
		}
		favoriteToast.setMessage(title);
		favoriteToast.setActionText(addText);
		favoriteToast.setToastClickListener(() -> onRelatedRetry(action));
		favoriteToast.showAbove(bottomToolbar);
	}

	/**
	 * The answer goes to handleFavoriteState; errors are ignored, so no toast appears.
	 */
	private void removeFromFolders() {
		Disposable get = guideService.fetchFavoriteState(resId, "guide")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::handleFavoriteState, GuideDetailFragment::onFavoriteStateError);
		disposables.add(get);
	}

	/**
	 * A logged-out user is sent to login and nothing is sent. Otherwise the icon is checked at
	 * once and message 16 later applies the count.
	 */
	private void onLikeClick() {
		if (!UserSession.isLoggedIn()) {
			Intent intent = new Intent(getContext(), LoginActivity.class);
			startActivity(intent);
			return;
		}
		showProgress();
		likeArticle();
		bottomToolbar.setItemChecked(BottomToolbar.ITEM_LIKE, true);
	}

	private void onFavoriteClick() {
		if (!UserSession.isLoggedIn()) {
			Intent intent = new Intent(getContext(), LoginActivity.class);
			startActivity(intent);

			return;
		}

		showProgress();
		addFavorite();

		if (isFavorite()) {
			bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, true);
		}
	}

	private void likeArticle() {
		GaldaTixApi apiService = new GaldaTixApi(getContext());
		apiService.addLike(resId, this, "api_like");
	}

	/**
	 * Brand tags become tag items with duplicates dropped by equals, and null items are skipped.
	 * The topic row combines affiliate tags, topic tags and operate tags of type "topic" not
	 * already present, then a public-test tag when that info exists. Operate tags are only
	 * considered when the guide has a topic tag list.
	 */
	private void bindTags() {
		ArrayList<TagItem> liubaList = new ArrayList<>();
		if(article.getBrandTags() != null && article.getBrandTags().size() > 0) {
			for(Brand brand : article.getBrandTags()) {
				TagItem item = TagItem.createPribeNexTag(brand.getTitle(), brand.getType(), brand.getId(), brand.getScheme());
				if(item == null || liubaList.contains(item)) {
					continue;
				}
				liubaList.add(item);
			}
		}
		if (!liubaList.isEmpty()) {
			tagWidget.setTags(liubaList);
			tagWidget.getView().setVisibility(View.VISIBLE);
		} else {
			tagWidget.getView().setVisibility(View.GONE);
		}
		ArrayList<TagItem> topicTagList = new ArrayList<>();
		if(article.getAffiliateTags() != null && article.getAffiliateTags().size() > 0) {
			topicTagList.addAll(article.getAffiliateTags());
		}
		if(article.getTopicTags() != null){
			topicTagList.addAll(article.getTopicTags());
			List operateTags = article.getOperateTags();
			if(operateTags != null){
				List<TagItem> operateTagCopy = new ArrayList<>(operateTags);
				// Filtering a copy through the iterator removes entries safely during iteration
				// and leaves the guide's own operate-tag list unchanged.
				for(Iterator<TagItem> iterator = operateTagCopy.iterator(); iterator.hasNext(); ){
					TagItem operateTag = iterator.next();
					if (!"topic".equals(operateTag.getType())) {
						iterator.remove();
						continue;
					}
					for(TagItem topicTag : topicTagList){
						if(topicTag.equals(operateTag)) {
							iterator.remove();
							break;
						}
					}
				}
				topicTagList.addAll(operateTagCopy);
			}
		}

		PublicTestInfo publicTestInfo = article.getPublicTestInfo();
		if (publicTestInfo != null) {
			topicTagList.add(buildPublicTestTag(publicTestInfo));
		}

		if (!topicTagList.isEmpty()) {
			topicTagWidget.setTags(topicTagList);
			topicTagWidget.getView().setVisibility(View.VISIBLE);
		} else {
			topicTagWidget.getView().setVisibility(View.GONE);
		}
	}

	/**
	 * A tag titled with the collection name whose scheme opens the reports for the public test's
	 * store id.
	 */
	private TagItem buildPublicTestTag(PublicTestInfo publicTestInfo) {
		TagItem publicTestItem = new TagItem();
		publicTestItem.setTitle(publicTestInfo.getCollectionName());
		publicTestItem.setType("public_test");
		Scheme scheme = new Scheme();
		scheme.scheme = "exampleapp://collection/show?type=reports&store_id=" + publicTestInfo.getStoreId();
		publicTestItem.setScheme(scheme);
		return publicTestItem;
	}

	/**
	 * Nothing happens before a guide is loaded except a toast. Favorite and like toggle by the
	 * current state, and only the add direction is tracked.
	 */
	@Override
	public void onItemClick(int action) {
		GaldaTixItem show = article;
		if(show == null) {
			ToastUtil.show("数据未初始化...");
			return;
		}

		switch (action) {
			case BottomToolbar.ITEM_SHARE:
				showShareDialog();
				break;
			case BottomToolbar.ITEM_COMMENT:
				showReplyInput();
				break;
			case BottomToolbar.ITEM_FAVORITE:
				if (isFavorite()) {
					removeFavoriteAndUnfav();
				} else {
					onFavoriteClick();
					trackAction("ugc_fav", "");
				}
				break;
			case BottomToolbar.ITEM_LIKE:
				if (show.getIsLike()) {
					removeFavoriteAndUnlike();
				} else {
					onLikeClick();
					trackAction("ugc_like", "");
				}
				break;
			case BottomToolbar.ITEM_BUY:
				onBuyClick();
				break;
			default:
				break;
		}
	}

	/**
	 * Immediate buy opens the buy URL directly. Otherwise the product pager opens with the guide's
	 * single products and a trimmed copy of the guide.
	 */
	private void onBuyClick() {
		boolean mEnableBuy = article.getImmediateBuy() == 1 && article.getImmediateBuyInfo() != null;

		if (mEnableBuy) {
			openImmediateBuy(article.getImmediateBuyInfo());
		} else {
			AnalyticsTracker.EventSender.trackEvent("UIAction", "Guide-GuideDetails-BuyButton");
			Intent intent = new Intent(getContext(), com.draleren.expressnews.pribenex.detail.BuyGoodsPagerActivity.class);
			intent.putExtra("rip", rip);
			intent.putExtra("rip_value", rip);
			intent.putParcelableArrayListExtra("key_single_product_list", article.getSp());
			intent.putExtra("key_single_product_guide_id", article.getId());

			GaldaTixItem dummyArticle = copyArticleInfo(article);
			if (dummyArticle != null) {
				intent.putExtra("key.article.info.item", dummyArticle);
			}

			startActivity(intent);
		}
	}

	/**
	 * The copy carries only the id, author, gcType and analytics info; null input gives null, and
	 * the caller then skips the extra.
	 */
	private GaldaTixItem copyArticleInfo(GaldaTixItem article) {
		if (article != null) {
			GaldaTixItem dummy = new GaldaTixItem();
			dummy.setId(article.getId());
			dummy.setAuthor(article.getAuthor());
			dummy.gcType = article.gcType;
			dummy.setGoogleAnalyticsInfo(article.getGoogleAnalyticsInfo());
			return dummy;
		}
		return null;
	}

	/**
	 * Appends rip, rip_value and click_page to the buy URL and, unless disabled in settings, a
	 * URL-encoded JSON object with res_id and res_type as dm_data. When the info asks for an
	 * external app and settings allow it, that app is opened with the external URL, falling back
	 * to the built buy URL; otherwise an in-app web page opens.
	 */
	private void openImmediateBuy(PribeNex.ImmediateBuyInfo info) {

		Context context = getContext();

		String url = info.buyUrl;
		HashMap<String, String> params = new HashMap<>();
		params.put("rip", "guide_detail");
		params.put("rip_value", AnalyticsLogger.currentPage);
		params.put("click_page", "guide_detail");

		if (!SettingsUtil.isDmDataDisabled(context)) {
			HashMap dm_data_map = new HashMap<>();
			dm_data_map.put("res_id", resId);
			dm_data_map.put("res_type", resType);
			try {
				params.put("dm_data", URLEncoder.encode(new Gson().toJson(dm_data_map), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		url = UrlUtils.appendParams(url, params);

		if (info.openInExternal && !SettingsUtil.isCloseInExternal(context)) {
			HashMap<String, String> externalParams = new HashMap<>();
			externalParams.put("title", "文章详情");
			externalParams.put("buyUrl", url);

			String openInExternalAppUrl = info.openInExternalAppUrl;
			if (TextUtils.isEmpty(openInExternalAppUrl)) {
				openInExternalAppUrl = url;
			}
			Navigator.openExternalApp(context, info.openInExternalAppScheme,
					openInExternalAppUrl, externalParams);
		} else {
			Navigator.openWebPage(null, "文章详情", url, context);
		}
	}

	/**
	 * Finds the tapped URL in the guide's image list by exact string match and opens the preview
	 * at that index with the full list. A URL that matches no image, or an empty URL, opens
	 * nothing.
	 */
	private void openImagePreview(String url) {
		if(article == null || article.getImages() == null || article.getImages().size() <= 0) {
			return;
		}

		ArrayList<PribeNexImage> imageInfoArrayList = new ArrayList<>();
		int position = -1;

		if(article.getImages() != null && article.getImages().size() > 0) {
			imageInfoArrayList.addAll(article.getImages());
			int size = imageInfoArrayList.size();
			for(int i = 0; i < size; i++) {
				if (!TextUtils.isEmpty(url) && url.equals(imageInfoArrayList.get(i).getUrl())) {
					position = i;
					break;
				}
			}
		}
		if(position >= 0) {
			Intent intent = new Intent(getContext(), BelvonorImagePreviewAct.class);
			intent.putExtra("position", position);
			intent.putExtra("datas", imageInfoArrayList);
			intent.putExtra("type", "guide");
			intent.putExtra("guide", article);
			startActivity(intent);
		}
	}

	private void onChannelClick(ArrayList arrayList, View v) {
		GeneralChannelActivity.launch(getContext(), (GuideCategory) arrayList.get(0), 0L);
	}

	/**
	 * Swaps the first "cn-site.example" for "site.example", then adds s and utm_* tracking
	 * parameters. With a creator channel configured, WeChat, Moments and copy-link campaigns
	 * become, for example, "crgroup_<channel>_article_<id>_<yyyyMMdd>". utm_content is
	 * "article_<id>_<device>_<user id, or device id when logged out>", and x_from_site is picked
	 * from the app variant.
	 */
	private String buildShareUrl(String url, String source, String medium, String campaign, String id) {
		if (url != null && url.contains("cn-site.example")) {
			url = url.replaceFirst("cn-site.example", "site.example");
		}
		Context context = getContext();
		if (SettingsUtil.isCreatorChannelEnabled(context)
				&& !TextUtils.isEmpty(SettingsUtil.getCreatorChannelId(context))
				&& !TextUtils.equals(SettingsUtil.getCreatorChannelId(context), "null")) {
			if (TextUtils.equals(campaign, "android_wechat_share")) {
				campaign = "crgroup_" + SettingsUtil.getCreatorChannelId(context) + "_article_" + id + "_"
						+ DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
			} else if (TextUtils.equals(campaign, "android_moment_share")) {
				campaign = "crpyq_" + SettingsUtil.getCreatorChannelId(context) + "_article_" + id + "_"
						+ DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
			} else if (TextUtils.equals(campaign, "android_copylink_share")) {
				campaign = "crlink_" + SettingsUtil.getCreatorChannelId(context) + "_article_" + id + "_"
						+ DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
			}
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("s", campaign);
		params.put("utm_source", source);
		params.put("utm_medium", medium);
		params.put("utm_campaign", campaign);
		StringBuilder content = new StringBuilder("article_");
		content.append(id);
		content.append("_");
		content.append(DeviceInfo.getDeviceId(context));
		content.append("_");
		if (UserSession.isLoggedIn()) {
			content.append(UserSession.getUserId());
		} else {
			content.append(DeviceInfo.getDeviceId(context));
		}
		params.put("utm_content", content.toString());
		if (AppVariant.isMainPackage(context)) {
			if (TextUtils.equals(App.channelName, "dm_domestic")) {
				params.put("x_from_site", "cn");
			} else {
				params.put("x_from_site", "us");
			}
		} else if (AppVariant.isUk(context)) {
			params.put("x_from_site", "uk");
		} else if (AppVariant.isCanada(context)) {
			params.put("x_from_site", "ca");
		} else if (AppVariant.isAustralia(context)) {
			params.put("x_from_site", "au");
		} else if (AppVariant.isFrance(context)) {
			params.put("x_from_site", "fr");
		} else if (AppVariant.isGermany(context)) {
			params.put("x_from_site", "de");
		}
		return UrlUtils.appendParams(url, params);
	}

	@Override
	protected boolean canPost() {
		if (article == null) {
			ToastUtil.show("数据初始化失败！");
			return false;
		}
		return true;
	}

	/**
	 * Needs shareData, which showShareDialog builds first. The intent targets the default SMS app
	 * when one is known, and a failure to start it is only printed.
	 */
	@Override
	protected void shareBySms() {
		if(shareData == null) {
			return;
		}

		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent();
		intent.setData(smsToUri);
		intent.putExtra("sms_body", buildShareText());
		intent.setAction(Intent.ACTION_SENDTO);
		String defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(getContext());
		if (defaultSmsPkg != null) {
			intent.setPackage(defaultSmsPkg);
		}
		try {
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Title, newline and tracked URL, plus the app name and download link when attached to a
	 * context.
	 */
	private String buildShareText() {
		String shareUrl = buildShareUrl(article.getUrl(), "message", "social",
				"android_text_share", article.getId());
		String shareText = article.title + "\n" + shareUrl;
		if(getContext() != null) {
			shareText += " (来自" + getResources().getString(R.string.app_name_CN)
					+ " 移动客户端: " + ShareTexts.getDownloadUrl(getContext()) + " )";
		}
		return shareText;
	}

	/**
	 * The tracked URL uses email as both source and medium, and the chooser title follows the
	 * Chinese-content setting.
	 */
	@Override
	protected void shareByEmail() {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("plain/text");
		email.putExtra(Intent.EXTRA_EMAIL, "");
		email.putExtra(Intent.EXTRA_SUBJECT, "我分享了一篇有意思的文章");
		String shareUrl = buildShareUrl(article.getUrl(), "email", "email",
				"android_email_share", article.getId());
		String shareText = article.title + "\n" + shareUrl;

		if(getContext() != null) {
			shareText += " (来自" + getResources().getString(R.string.app_name_CN)
					+ " 移动客户端: " + ShareTexts.getDownloadUrl(getContext()) + " )";
		}
		email.putExtra(Intent.EXTRA_TEXT, shareText);
		String title = SettingsUtil.isComNewsChEnabled() ? "攻略分享" : "Guide";
		startActivity(Intent.createChooser(email, title));
	}

	@Override
	protected void shareToFacebook() {
		if(getContext() == null || !PermissionUtil.isFacebookInstalled(getContext())) {
			return;
		}

		String shareUrl = buildShareUrl(article.getUrl(), "facebook", "social",
				"android_facebook_share", article.getId());
		String image = "";
		if(article.image != null) {
			image = article.image.getUrl();
		}
		ShareContent content = FacebookShareHelper.buildLinkContent(article.title+"\n"+article.getDescription(), image, shareUrl);
		FacebookShareHelper.getInstance().share(getActivity(), content, facebookShareCallback);
	}

	/**
	 * Builds the QQ share bundle with title "<title> by <author> - <app name>" and the cover when
	 * there is one, then posts the send to the handler so it runs on its thread.
	 */
	@Override
	protected void shareToQq() {
		if(getContext() == null || !PermissionUtil.isQqInstalled(getContext())) {
			return;
		}

		String shareUrl = buildShareUrl(article.getUrl(), "qq", "social",
				"android_qq_share", article.getId());
		StringBuilder shareTitle = new StringBuilder(article.title).append(" by ");
		if (article.getAuthor() != null) {
			shareTitle.append(article.getAuthor().getName());
		}
		shareTitle.append(" - ").append(getString(R.string.app_name_CN));
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", shareTitle.toString());
		params.putString("summary", article.getDescription());
		params.putString("targetUrl", shareUrl);
		String image = null;
		if (article.image != null) {
			image = article.image.getUrl();
		}
		if (!TextUtils.isEmpty(image)) {
			params.putString("imageUrl", image);
		}
		params.putString("appName", getString(R.string.app_name));
		handler.post(() -> sendQqShare(params));
	}

	/**
	 * The Tencent instance is created on first use and kept in shareHelper; without a context no
	 * share is sent.
	 */
	private void sendQqShare(Bundle params) {
		if(shareHelper == null && getContext() != null){
			shareHelper = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
		}
		if(shareHelper != null) {
			shareHelper.shareToQQ(getActivity(), params, qqShareListener);
		}
	}

	/**
	 * Qzone takes a list of image URLs, which stays empty when the guide has no cover.
	 */
	@Override
	protected void shareToQzone() {
		if(getContext() == null || !PermissionUtil.isQqInstalled(getContext())) {
			return;
		}

		String shareUrl = buildShareUrl(article.getUrl(), "qq", "social",
				"android_qzone_share", article.getId());

		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", article.title);
		params.putString("summary", article.getDescription() + " (Android客户端下载地址:http://t.cn/RUrqGqU )");
		params.putString("targetUrl", shareUrl);

		ArrayList<String> stringArrayList = new ArrayList<>();
		String image = null;
		if (article.image != null) {
			image = article.image.getUrl();
		}
		if (!TextUtils.isEmpty(image)) {
			stringArrayList.add(image);
		}
		params.putStringArrayList("imageUrl", stringArrayList);
		handler.post(() -> sendQzoneShare(params));
	}

	private void sendQzoneShare(Bundle params) {
		if(shareHelper == null && getContext() != null){
			shareHelper = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
		}
		if(shareHelper != null) {
			shareHelper.shareToQzone(getActivity(), params, qqShareListener);
		}
	}

	@Override
	protected void shareMore() {
		sharePopup.shareText(buildShareText());
	}

	/**
	 * The UK, France and Germany variants send the same fixed text. Other variants fill a string
	 * resource with the description cut to 24 characters, and switch to the shorter resource when
	 * the filled text measures 140 or more by StringUtils.weiboLength.
	 */
	@Override
	protected void shareToWeibo() {
		if (getContext() == null) {
			return;
		}
		if(article == null) {
			String errInfo = SettingsUtil.isComNewsChEnabledForContext(getContext()) ? "数据未初始化" : "init error";
			ToastUtil.show(errInfo);
			return;
		}

		String shareUrl = buildShareUrl(article.getUrl(), "weibo", "social",
				"android_weibo_share", article.getId());
		String shareText;

		if(AppVariant.isUk(getContext())) {
			shareText = article.title + "\n" + shareUrl
					+ "更多折扣更多晒货，尽在@" + getResources().getString(R.string.app_name_CN) + "APP " + ShareTexts.getDownloadUrl(getContext())
					+ "(来自 @示例商城 Android客户端下载地址:http://t.cn/AiRt7VIf )";
		} else if(AppVariant.isFrance(getContext())){
			shareText = article.title + "\n" + shareUrl
					+ "更多折扣更多晒货，尽在@" + getResources().getString(R.string.app_name_CN) + "APP " + ShareTexts.getDownloadUrl(getContext())
					+ "(来自 @示例商城 Android客户端下载地址:http://t.cn/AiRt7VIf )";
		} else if(AppVariant.isGermany(getContext())){
			shareText = article.title + "\n" + shareUrl
					+ "更多折扣更多晒货，尽在@" + getResources().getString(R.string.app_name_CN) + "APP " + ShareTexts.getDownloadUrl(getContext())
					+ "(来自 @示例商城 Android客户端下载地址:http://t.cn/AiRt7VIf )";
		} else {
			String siteDomain;
			if (!AppVariant.isCanada(getContext()) && !AppVariant.isAustralia(getContext())) {
				siteDomain = "来自月球的晒晒君";
			} else {
				siteDomain = "示例商城";
			}
			String user = article.getAuthor() != null ? article.getAuthor().getName() : "";
			String trim = StringUtils.ellipsize(shareData.getTabTitle(), 24);
			String content = getString(R.string.moon_show_share_to_weibo_content, trim,
					user, shareData.getWapUrl(), siteDomain, ShareTexts.getDownloadUrl(getContext()));
			shareText = StringUtils.weiboLength(content) >= 140.0F
					? getString(R.string.moon_show_share_to_weibo_content_lite, trim,
					shareData.getWapUrl(), siteDomain, ShareTexts.getDownloadUrl(getContext())) : content;
		}

		String imageUrl = article.image != null ? article.image.getUrl() : null;

		Disposable disposable = ShareHelper.shareWithLauncher(getContext(), weiboShareLauncher, shareText, imageUrl);
		if (disposable != null) {
			disposables.add(disposable);
		}
	}

	@Override
	protected void copyLink() {
		String url = buildShareUrl(article.getUrl(), "copylink", "social",
				"android_copylink_share", article.getId());
		ClipboardUtil.copyText(getContext(), url, "已经复制到粘贴板");
	}

	/**
	 * The back button finishes the activity; the suggestion dialog's cancel and ok buttons both
	 * close it.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			getActivity().finish();
		} else if (id == R.id.cancel_btn || id == R.id.ok_btn) {
			if(suggestDialog != null) {
				suggestDialog.dismissDialog();
			}
		}
	}

	public void onShareSuccess() {
		if (sharePopup != null) {
			sharePopup.dismissDialog();
		}
	}

	/**
	 * The popup is created once, but shareData is rebuilt on every call from the current guide, so
	 * share targets read fresh values.
	 */
	protected void showShareDialog() {
		if(sharePopup == null) {
			sharePopup = new ShareDialog(getContext(), article);
			sharePopup.setOnItemListener(shareTypeListener::onShareType);
		}

		shareData = new ShareData();
		String coverImageUrl = article.image != null ? article.image.getUrl() : null;
		coverImageUrl = ImageUrlUtil.buildResizedUrl(coverImageUrl, 1280, 1280, ImageUrlUtil.MODE_COVER, true);
		shareData.setImgUrl(coverImageUrl);
		shareData.setTitle(article.title);
		shareData.setTabTitle(article.getDescription());
		shareData.setUsername(article.getAuthor() != null ? article.getAuthor().getName() : "");
		shareData.setWapUrl(article.getUrl());
		ShareData.ShareTarget target = new ShareData.ShareTarget();
		target.setType("guide");
		target.setGuideId(resId);
		shareData.setSharePlatform(target);
		sharePopup.shareData = shareData;
		sharePopup.setShareCallback(this);
		sharePopup.showAt(recyclerView);
	}

	@Override
	protected int getVisibleLimit(GaldaTixItem guideItem) {
		return Integer.MAX_VALUE;
	}

	@Override
	protected int getAdContainerId() {
		return R.id.status_bar_place_holder;
	}

	@Override
	public int getCommentType() {
		return R.id.guide_detail_root;
	}

	@Override
	protected boolean isHotCommentState(GaldaTixItem data, boolean isHot) {
		return isHot;
	}

	protected void onCommentStateReady() {
	}

	@Override
	protected void reloadData() {
		loadData(0);
	}

	/**
	 * Maps the like and favorite API callback keys to handler messages 10, 11, 16 and 17, so count
	 * updates run on the handler.
	 */
	@Override
	public void onRequestResult(Object data, Object extraData) {
		super.onRequestResult(data, extraData);

		if (extraData != null) {
			String key = extraData.toString();
			switch(key) {
				case "api_add_fav":
					handler.sendEmptyMessage(10);
					break;
				case "api_del_fav":
					handler.sendEmptyMessage(11);
					break;
				case "api_like":
					handler.sendEmptyMessage(16);
					break;
				case "api_unlike":
					handler.sendEmptyMessage(17);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * A guide-detail failure becomes message 400, the failed-page state; any other failure only
	 * dismisses progress through message 100.
	 */
	@Override
	public void onRequestError(Object data, Object extraData) {
		super.onRequestError(data, extraData);
		if ("request_guide_detail".equals(extraData)) {
			handler.sendEmptyMessage(400);
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	/**
	 * Posted to the handler so the toolbar is touched on its thread; counts of zero or less are
	 * ignored.
	 */
	@Override
	public void onShareCountUpdated(final int count) {
		handler.post(() -> updateShareCount(count));
	}

	private void updateShareCount(int count) {
		if(count > 0) {
			String text = String.valueOf(count);
			bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, text);
			if(article != null){
				article.setShareUserCount(count);
			}
		}
	}

	/**
	 * Reports the screen with gaid and content type picked from gcType (0 means pgc, anything else
	 * ugc). Location and product fields default to the not-set text. The channel category path
	 * overrides the general one when both exist, and product ids are the item ids of type-5
	 * relations joined by "|".
	 */
	@Override
	public void onPause() {
		if (AppSwitch.isAnalyticsEnabled()) {
			AnalyticsEvent pageEvent = new AnalyticsEvent();
			String gaid;
			String pgn;
			if (article != null && article.gcType == 0) {
				gaid = "dm-pgc-guidedetail";
				pgn = "pgc";
			} else {
				gaid = "dm-ugc-guidedetail";
				pgn = "ugc";
			}

			String uuid = getContext() != null ? DeviceInfo.getDeviceId(getContext()) : "";

			pageEvent.site = "dm";
			pageEvent.contentType = pgn;
			pageEvent.contentId = resId;
			pageEvent.deviceId = uuid;

			String city = "";
			String distance = "";
			String locationId = "";
			String productIdList = "";

			if (getContext() != null) {
				city = getString(R.string.not_set);
				distance = getString(R.string.not_set);
				locationId = getString(R.string.not_set);
				productIdList = getString(R.string.not_set);
			}

			if(article != null) {
				pageEvent.pageTitle = article.getTitle();
				if (article.getGoogleAnalyticsInfo() != null) {
					if (!TextUtils.isEmpty(article.getGoogleAnalyticsInfo().getCategoryPath())) {
						pageEvent.categoryPath = article.getGoogleAnalyticsInfo().getCategoryPath();
					}
					if (!TextUtils.isEmpty(article.getGoogleAnalyticsInfo().getChannelCategoryPath())) {
						pageEvent.categoryPath = article.getGoogleAnalyticsInfo().getChannelCategoryPath();
					}
				}
				if (article.getUgcCategories() != null && article.getUgcCategories().size() > 0) {
					pageEvent.ugcCategory = article.getUgcCategories().get(0).getName();
				}
				if (article.getAffiliateTags() != null && article.getAffiliateTags().size() > 0) {
					StringBuilder builder = new StringBuilder();
					for (TagItem tagItem : article.getAffiliateTags()) {
						builder.append(tagItem.getTitle());
						builder.append("|");
					}
					// Every title is followed by "|", so removing the last one turns "A|B|" into
					// "A|B".
					if (builder.length() > 0) {
						builder.deleteCharAt(builder.lastIndexOf("|"));
						pageEvent.affiliateTags = builder.toString();
					}

				}
				if (article.getAuthor() != null) {
					pageEvent.author = article.getAuthor().getId() + "-" + article.getAuthor().getName();
				}

				if (article.getGeoAddressInfo() != null) {

					if (!TextUtils.isEmpty(article.getGeoAddressInfo().getCityName())) {
						city = article.getGeoAddressInfo().getCityName();
					}

					if (!TextUtils.isEmpty(article.getGeoAddressInfo().getDistance())) {
						distance = article.getGeoAddressInfo().getDistance();
					}

					if (article.getGeoAddressInfo().getRealRelationType() == 2
							&& !TextUtils.isEmpty(article.getGeoAddressInfo().getRelationId())) {
						locationId = article.getGeoAddressInfo().getRelationId();
					}
				}

				if (article.getItemRels() != null && article.getItemRels().size() > 0) {
					int count = 0;
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < article.getItemRels().size(); i++) {
						if (article.getItemRels().get(i).getType() == 5) {
							if (count != 0) {
								builder.append("|");
							}

							builder.append(article.getItemRels().get(i).getItemId());
							count++;
						}
					}

					if (!TextUtils.isEmpty(builder.toString())) {
						productIdList = builder.toString();
					}
				}
			}

			pageEvent.city = city;
			pageEvent.distance = distance;
			pageEvent.locationId = locationId;
			pageEvent.productIds = productIdList;

			AnalyticsTracker.EventSender.trackScreen(gaid, pageEvent);
		}

		// endTime is taken after super.onPause, and trackPageExit pairs it with the startTime from
		// onResume.
		super.onPause();

		endTime = System.currentTimeMillis();
		trackPageExit();
	}

	/**
	 * Starts a new visit for tracking: a fresh start time and cleared click and scroll flags.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		isClicked = false;
		isSlidden = false;
	}

	/**
	 * Reads the refer bundle and its rip, creates the repositories, and subscribes to the event
	 * bus on the main thread. The subscription is added to disposables with the other requests.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle argument = getArguments();
		if(argument != null) {
			referBundle = argument.getBundle("extra_bundle");
			if(referBundle != null) {
				rip = referBundle.getString("rip");
			}
		}
		guideService = FavoritesRepository.getInstance(null);
		ugcDataSource = new ArticleRepository(getContext());

		disposables.add(EventBus.getInstance().toObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::handleBusEvent, Throwable::printStackTrace));
	}

	/**
	 * The web view is detached from the zoom container before being destroyed, and then cleared so
	 * later null checks skip it.
	 */
	@Override
	public void onDestroy() {
		if(zoomView != null) {
			zoomView.removeView(webView);
		}

		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	/**
	 * A successful request 30000 stores the report id and shows the submitted notice. A successful
	 * request 21006 opens the report dialog. Request 21005 reloads reward statistics whenever the
	 * user is logged in, whatever the result code. Any exception is printed and swallowed.
	 */
	@Override
	public void onActivityResult(int resquestCode, int resultCode, Intent data) {
		super.onActivityResult(resquestCode, resultCode, data);
		try {
			if(resultCode == Activity.RESULT_OK){
				if(resquestCode == 30000){
					if (data != null && data.hasExtra("id")) {
						reportId = data.getStringExtra("id");
						handler.sendEmptyMessage(18);
					}
				} else if(resquestCode == 21006) {
					openLogin();
				}
			}

			if(resquestCode == 21005 && UserSession.isLoggedIn()) {
				loadingBar.showLoading();
				loadData(6);
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The steps run in order: dialog, title bar, loading bar, toolbar, tag rows, recycler
	 * adapters, header views, zoom scroll listener, directory indicator, goods, web view, then the
	 * placeholder binding, which needs the web view and toolbar. The comment state, geo container
	 * and share button follow, and CSS and JS are loaded last on a background thread.
	 */
	@Override
	protected void initViews() {
		Context context = getContext();
		View root = rootView;

		suggestDialog = new ConfirmDialog(context);
		suggestDialog.setCancelListener(this);
		suggestDialog.setOkListener(this);
		suggestDialog.setCloseListener(this);

		contentLayout = root.findViewById(R.id.layout_content);

		initTitleBar();
		initLoadingBar();
		bottomToolbar = (BottomToolbar) root.findViewById(R.id.bottom_toolbar);
		bottomToolbar.setItemClickListener(this);
		// Starts with the basic item set and hidden, until a published guide is bound.
		bottomToolbar.setVisibleItems(4353);
		setBottomBarVisibility(View.GONE);

		LinearLayout valueLayout = root.findViewById(R.id.content_layout);
		tagWidget = new GuideTagViewHolder(context, valueLayout, resId);
		tagWidget.getView().setVisibility(View.GONE);

		topicTagWidget = new GuideTagViewHolder(context, valueLayout, resId);
		topicTagWidget.getView().setVisibility(View.GONE);

		voteLayout = new VoteLayoutView(getActivity());
		voteLayout.setDivider(1, getResources().getColor(R.color.common_divider));

		voteLayout.setVisibility(View.GONE);

		valueLayout.addView(tagWidget.getView());
		valueLayout.addView(topicTagWidget.getView());
		valueLayout.addView(voteLayout);

		recyclerView = root.findViewById(R.id.recycler_view);
		recyclerView.setFocusable(false);
		recyclerView.setFocusableInTouchMode(false);
		recyclerView.setNestedScrollingEnabled(false);
		initRecyclerLayout();

		coverImage = root.findViewById(R.id.detail_img);

		titleView = root.findViewById(R.id.guide_title);
		titleView.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateTitleHeight());
		stateView = root.findViewById(R.id.article_state);
		categoryView = root.findViewById(R.id.article_category);
		categoryLayout = root.findViewById(R.id.state_category_layout);
		timeInfoView = root.findViewById(R.id.guide_time_info);

		zoomView = root.findViewById(R.id.zoom_view);
		zoomView.setZoomHeader(R.id.guide_detail_header);
		zoomView.setOnScrollListener(new PullToZoomView.ScrollListener() {

			@Override
			public void onZoomChanged(int l, int t) {
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl,
						  int oldt) {
				// Only user scrolls (scrollMode 1) are handled; a programmatic scroll consumes one
				// callback and switches back to user mode. The sticky bar shows for guides with
				// directories while the offset is inside the web content. Scrolling up near the
				// end, with less than 1000 px of known content left, loads related articles, and
				// the web view gets the offset in dp with a direction.
				if (1 == scrollMode) {
					isSlidden = true;
					if (webView != null && Math.abs(t - lastScrollY) >= scrollThreshold) {
						lastScrollY = t;

						if(lastScrollY >= 0) {
							if(showDirectory) {
								stickyLayout.setVisibility(View.VISIBLE);
							}
							if(lastScrollY > webHeight) {
								stickyLayout.setVisibility(View.GONE);
							}
						} else {
							stickyLayout.setVisibility(View.GONE);
						}
						String direction;
						if (t < oldt) {
							direction = "down";
						} else {
							if (!recommendLoading && t > 0
									&& contentHeight > 0
									&& (contentHeight - t) < 1000) {
								loadMoreComments();
							}
							direction = "up";
						}

						lastScrollTop = t;

						webView.setScrollInfo((int)(t / App.density), direction);
					}
				} else {
					scrollMode = 1;
				}
			}
		});
		followWidget = (UserFollowWidget) root.findViewById(R.id.title_btn_follow);

		stickyLayout = root.findViewById(R.id.sp_group_sticky_layout);
		stickyLayout.setVisibility(View.GONE);
		stickyLayout.setOnTouchListener(slideTouchListener);
		indicator = root.findViewById(R.id.sp_indicator);
		indicator.setOnTouchListener(slideTouchListener);

		indicatorHelper = new FragmentContainerHelper();
		indicatorHelper.attachMagicIndicator(indicator);
		CommonNavigator indicatorNavigator = new CommonNavigator(context);
		// Scrolls the tab strip so the selected title sits at a quarter of its width.
		indicatorNavigator.setScrollPivotX(0.25F);

		indicatorNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
				indicator.setLineHeight((int) (App.density * 2.0F));
				indicator.setColors(getResources().getColor(R.color.dm_main));
				return indicator;
			}

			@Override
			public int getCount() {
				// Reads the directories field live, so notifyDataSetChanged after a load is enough
				// to rebuild the tabs.
				return directories == null ? 0 : directories.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, int index) {

				ArticleDirectory directory = directories.get(index);

				SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);

				simplePagerTitleView.setText(directory.getTitle());
				simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_333333));
				simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.dm_main));
				simplePagerTitleView.setTextSize(14.0F);

				simplePagerTitleView.setOnClickListener(v -> scrollToTitle(directory, index, v));
				return simplePagerTitleView;
			}

			// Stops any fling, then after 200 ms switches to programmatic mode, highlights the tab
			// and asks the web view where that heading is. The answer comes back as a
			// JsCallbackEvent with a "top" payload, which scrolls the page.
			private void scrollToTitle(ArticleDirectory directory, int index, View v) {
				zoomView.fling(0);
				handler.postDelayed(() -> selectGuideTitle(directory, index), 200L);
			}

			private void selectGuideTitle(ArticleDirectory directory, int index) {

				scrollMode = 0;
				currentDirectoryId = directory.getId();
				indicatorHelper.handlePageSelected(index);
				if (webView != null) {
					webView.queryDomPosition(currentDirectoryId);
				}
			}
		});
		indicator.setNavigator(indicatorNavigator);

		initGoodsList();
		initWebView();
		refreshContent();

		if(article != null) {
			// A guide already present gets its comment state applied at once; otherwise the base
			// hook is called and onGuideLoaded sets the comment state later.
			requestCommentList(forbidComment);
		} else {
			onCommentStateReady();
		}
		geoContainer = root.findViewById(R.id.geo_local_business);
		geoContainer.getViewTreeObserver().addOnGlobalLayoutListener(this::updateLocalHeight);
		geoContainer.setVisibility(View.GONE);
		initShareCoronaButton();
		// The asset load runs on a one-off thread. shutdown lets the submitted task finish and
		// then ends the thread.
		ExecutorService assetExecutor = Executors.newSingleThreadExecutor();
		assetExecutor.submit(() -> {
			initWebAssets(context);
		});
		assetExecutor.shutdown();
	}

	private void updateLocalHeight() {
		zoomView.setLocalHeight(geoContainer.getMeasuredHeight());
	}

	private void updateTitleHeight() {
		zoomView.setTitleHeight(titleView.getMeasuredHeight());
	}

	/**
	 * Reads the article CSS and JS from assets and hands them to the web view when non-empty; it
	 * is skipped if the web view was destroyed first.
	 */
	private void initWebAssets(Context context) {
		String css = WebAssetUtil.getArticleCss(context);
		String js = WebAssetUtil.getArticleJs(context);
		if (webView != null) {
			if (!TextUtils.isEmpty(css)) {
				webView.setCss(css);
			}
			if (!TextUtils.isEmpty(js)) {
				webView.setJs(js);
			}
		}
	}

	@Override
	public int getListViewId() {
		return R.id.guide_detail_root;
	}

	@Override
	public int getLayoutId() {
		return R.layout.guide_detail_layout;
	}

	/**
	 * Handles bus events on the main thread: follow changes for this author, JavaScript scroll
	 * callbacks and refer clicks for this eventId, like syncs from other screens, deletion of this
	 * guide, content height reports, and immediate-buy requests for this eventId.
	 */
	private void handleBusEvent(Object event) throws Throwable {
		if (event instanceof UserFollowEvent) {
			UserFollowEvent followEvent = (UserFollowEvent) event;
			if (article != null && article.getAuthor() != null
					&& TextUtils.equals(followEvent.getUserId(), article.getAuthor().getId())) {
				article.getAuthor().setIsFollowed(followEvent.isFollowed());
				updateFollowWidget();
			}
		} else if (event instanceof JsCallbackEvent) {
			JsCallbackEvent scrollEvent = (JsCallbackEvent) event;
			if (scrollEvent.getEventId() != eventId) {
				return;
			}
			String topOrId = scrollEvent.getPayload();
			// In user mode, an empty or "{}" payload clears the highlight, but only while the page
			// is still above the end of the web content.
			if (1 == scrollMode) {
				if (TextUtils.isEmpty(topOrId) || topOrId.equals("{}")) {
					currentDirectoryId = "";
					if (lastScrollY < webHeight) {
						indicatorHelper.handlePageSelected(-1);
					}
				}
			}
			// A "top" payload scrolls the page to the heading: top in dp times density, plus the
			// zoom gap, minus the web view's tab height, so top 300 at density 3 contributes 900
			// px before the offsets. scrollMode 0 makes the resulting scroll callback skip its
			// usual handling.
			if (topOrId.contains("top")) {
				ScrollTop scrollTop = JSON.parseObject(topOrId, ScrollTop.class);
				scrollMode = 0;
				zoomView.scrollTo(0, (int) (scrollTop.getTop() * App.density) + zoomView.getGapHeight()
						- webView.getTabHeight());
			} else if (topOrId.contains("id")) {
				// An "id" payload highlights that directory entry unless it is already current; an
				// unknown id selects position -1.
				ArticleDirectory directory = JSON.parseObject(topOrId, ArticleDirectory.class);
				if (!directory.getId().equals(currentDirectoryId)) {
					scrollMode = 1;
					currentDirectoryId = directory.getId();
					int position = directoryIds.indexOf(currentDirectoryId);
					indicatorHelper.handlePageSelected(position);
				}
			}
		} else if (event instanceof ReferPageEvent) {
			if (((ReferPageEvent) event).getEventId() == eventId) {
				isClicked = true;
			}
		} else if (event instanceof LikeEvent) {
			LikeEvent like = (LikeEvent) event;
			if (like.getSenderHash() != hashCode() && article != null
					&& TextUtils.equals(like.getId(), article.getId())) {
				article.setIsLike(like.isLike());
				article.setLikeNum(like.getLikeNum());
				bottomToolbar.setItemChecked(BottomToolbar.ITEM_LIKE, like.isLike());
				String likeCount = SettingsUtil.isComNewsChEnabled() ? "喜欢" : "Like ";
				if (article.getLikeNum() > 0) {
					likeCount = String.valueOf(article.getLikeNum());
				}
				bottomToolbar.setItemText(BottomToolbar.ITEM_LIKE, likeCount);
			}
		} else if (event instanceof ArticleDeletedEvent) {
			ArticleDeletedEvent deletedEvent = (ArticleDeletedEvent) event;
			if (article != null && TextUtils.equals(deletedEvent.getId(), article.getId())) {
				Activity activity = getActivity();
				if (activity != null) {
					activity.finish();
				}
			}
		} else if (event instanceof ContentHeightEvent) {
			int height = ((ContentHeightEvent) event).getHeight();
			// A content height under 1000, or one at or below the last handled scroll offset,
			// loads related articles straight away.
			contentHeight = height;
			if (height < 1000 || height <= lastScrollTop) {
				loadMoreComments();
			}
		} else if (event instanceof ImmediateBuyEvent) {
			// An ImmediateBuyEvent is posted on the bus as an event and opens the buy page only
			// for the matching eventId.
			ImmediateBuyEvent immediateBuyInfo = (ImmediateBuyEvent) event;
			if(eventId == immediateBuyInfo.getEventId()) {
				openImmediateBuy(immediateBuyInfo);
			}
		}
	}

	/**
	 * Only a completed QQ or Qzone share closes the share popup; warnings, errors and cancels
	 * leave it open.
	 */
	private final IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onWarning(int errorCode) {

		}

		@Override
		public void onError(UiError qqShareError) {

		}

		@Override
		public void onComplete(Object response) {
			if (sharePopup != null) {
				sharePopup.dismissDialog();
			}
		}

		@Override
		public void onCancel() {

		}
	};

}
