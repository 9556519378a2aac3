/*
 * Shows one favorites collection, fetched by id from FavoritesRepository, as a collapsing header
 * (cover, title, summary, counts, author) above three sort tabs of content lists in a ViewPager.
 * onCreate reads the id and eventId extras, binds views and calls requestData; bindCollectionData
 * then fills the header and, on the first load, builds the tab fragments and indicator. The owner
 * gets edit, menu, privacy and add-content controls, and other users get a follow button. Bus
 * events from other screens adjust counts, trigger reloads or close the screen. All Rx
 * subscriptions share one CompositeDisposable that onDestroy clears.
 */
package com.draleren.expressnews.user.collection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import callback.ApiCallbackAdapter;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.bumptech.glide.request.RequestOptions;
import com.belvonor.android.databinding.ActivityCollectionDetailBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.slideback.SlideBackCompatibleViewPager;
import com.mb.library.ui.widget.ConfirmDialog;
import com.mb.library.ui.widget.user.view.AvatarWidget;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;
import com.mb.library.ui.adapter.BasePagerAdapter;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

import menu.DialogBuilder;
import events.FavoriteChangedEvent;
import events.FavoriteRemovedEvent;
import events.FavoriteUpdatedEvent;
import events.FavoritesInvalidatedEvent;
import event.FavoritesRefreshEvent;
import events.FavoritesReloadEvent;

import bus.EventBus;

import image.ImageLoader;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.bumptech.glide.load.MultiTransformation;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import format.NumberFormatter;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import io.reactivex.rxjava3.core.Observable;

import repository.FavoritesRepository;

import app.route.Navigator;

import account.UserSession;

import toast.ToastUtil;

import app.analytics.AnalyticsLogger;

import app.model.share.UserInfo;

import app.util.MagicIndicatorHelper;
import app.util.ScreenUtil;

public class CollectionDetailActivity extends SlideBackAppCompatActivity {

  CollapsingToolbarLayout           toolbarLayout;
  RelativeLayout titleBarLayout;
  RelativeLayout                    titleBarTransLayout;
  ImageButton                       backTransButton;
  ImageButton                       editButton;
  RelativeLayout                    toolbarTransLayout;
  ImageButton                       backButton;
  ImageButton                       moreButton;
  CoordinatorLayout           rootLayout;
  ImageView coverImage;
  ImageView                         editImage;
  TextView                          titleView;
  TextView                          summaryView;
  TextView                          authorView;
  TextView                          countView;
  AvatarWidget avatarView;
  LinearLayout                      privateLayout;
  Switch privateSwitch;
  TextView                          followButton;
  MagicIndicator             tabIndicator;
  AppBarLayout      appBarLayout;
  SlideBackCompatibleViewPager viewPager;
  TextView addContentButton;

  /**
   * Taken from the "id" extra in onCreate, and left null when that extra is absent.
   */
  private String collectionId;
  // Ignores the switch callback fired while the initial privacy state is applied
  private boolean skipPrivateToggle = true;
  private Activity activity;
  private FavoritesRepository collectionService;
  private FavoriteCollection collection;
  private ArrayList<Fragment> fragments;
  /**
   * Tab titles, in the same order as the fragments built by the two init*Tabs methods.
   */
  private String[] sortOptions;
  /**
   * Privacy state last requested by the user; it can differ from collection.getPrivate() while an
   * update is in flight and is reset from the model on failure.
   */
  private boolean isPrivate;
  /**
   * Last app bar offset seen, so alpha is only recomputed when the offset actually moves.
   */
  private int verticalOffset = 0;
  /**
   * Tag put on every event this screen posts; FavoriteUpdatedEvent handling compares it to skip
   * events this screen sent itself.
   */
  private int eventId = 0;
  private final CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Set by bus events and never cleared in this class, so once true every later detail load and
   * every tab switch refreshes a user list fragment instead of rebuilding the tabs.
   */
  private boolean contentChanged = false;
  /**
   * Index of the selected page, kept by onPageSelected so a reload refreshes the visible list.
   */
  private int currentTab = 0;
  /**
   * Used in onResume to log a view of this collection.
   */
  private AnalyticsLogger pageLoader;
  private ActivityCollectionDetailBinding binding;

  @Override
  @SuppressLint("NonConstantResourceId")
  public void onClick(View view) {
    super.onClick(view);

    switch (view.getId()) {
      case R.id.btn_back:
      case R.id.btn_back_trans:
        finish();
        break;
      // The editButton field is bound to btn_more_trans in bindViews, so that button opens this
      // menu too rather than the editor.
      case R.id.btn_more:
      case R.id.btn_more_trans:
        showMoreMenu();
        break;
      case R.id.txt_title:
      case R.id.img_edit:
        Navigator.openEditor(activity, collection);
        break;
      case R.id.txt_add_content:
        onAddContentClick();
        break;
      case R.id.follow:
        onFollowClick();
        break;
    }
  }

  @Override
  protected void initLoadingBar() {
    // loadingBar is inherited; it spins until showLoading stops it after the first response or
    // error.
    loadingBar = binding.loadingBar;
    loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
    loadingBar.setEmptyButtonVisibility(View.GONE);
    loadingBar.setEmptyTextViewText(R.string.no_data_tip_select_address_v2);
    loadingBar.startLoading();
  }

  @Override
  protected void requestData(int start) {
    // The start argument is not used: each call refetches the whole collection detail.
    Disposable disposable = this.collectionService.getCollectionDetail(this.collectionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(resp -> {
              // Called on both outcomes so the root layout becomes visible and the spinner stops
              // before either binding or the empty state.
              this.showLoading();
              if (resp.isSuccess()) {
                this.collection = resp.getData();
                this.bindCollectionData();
              } else {
                this.showEmptyState(resp.getError());
              }

            }, error -> this.showEmptyState(null));
    this.disposables.add(disposable);
  }

  @Override
  protected void initListeners() {
    // The opaque title bar starts hidden and is faded in by updateToolbarAlpha as the header
    // collapses.
    this.titleBarLayout.setAlpha(0.0f);
    this.appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, offset) -> this.onOffsetChanged(layout, offset));
    // One bus subscription serves all event types and handles them on the main thread; it lives
    // until onDestroy clears the disposables.
    Disposable disposable = EventBus.getDefault().observe()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(event -> {
              if (event instanceof FavoritesReloadEvent) {
                if (this.collectionId.equals(((FavoritesReloadEvent) event).getCollectionId())) {
                  // Adjusts the count locally instead of refetching: a total of 3 becomes 2, and a
                  // total of 0 stays 0 because of the clamp.
                  if (this.collection != null && this.collection.getContentTotal() != null) {
                    int total = this.collection.getContentTotal().intValue();
                    this.collection.setContentTotal(Math.max(total - 1, 0));
                    this.bindHeaderInfo();
                  }
                  // Not refetched here; the flag makes tab switches refresh their lists.
                  this.contentChanged = true;
                }
              } else if (event instanceof FavoritesInvalidatedEvent) {
                if (((FavoritesInvalidatedEvent) event).getCollectionIds().contains(this.collectionId)) {
                  this.contentChanged = true;
                  this.requestData(0);
                }
              } else if (event instanceof FavoriteRemovedEvent) {
                if (this.collectionId.equals(((FavoriteRemovedEvent) event).getCollectionId())) {
                  // Another screen removed this collection, so the screen closes and reports
                  // RESULT_OK to its caller.
                  this.setResult(Activity.RESULT_OK);
                  this.finish();
                }
              } else if (event instanceof FavoriteUpdatedEvent) {
                // Events carrying this screen's own eventId, such as the one posted after a
                // privacy change, are ignored here.
                if (this.eventId != ((FavoriteUpdatedEvent) event).getEventId()
                        && this.collectionId.equals(((FavoriteUpdatedEvent) event).getFavorite().getId())) {
                  this.collection = ((FavoriteUpdatedEvent) event).getFavorite();
                  this.bindHeaderInfo();
                }
              } else if (event instanceof FavoriteChangedEvent) {
                String collectionId = ((FavoriteChangedEvent) event).collectionId;
                if (this.collectionId != null && this.collectionId.equals(collectionId)) {
                  this.contentChanged = true;
                  this.requestData(0);
                }
              }

            }, Throwable::printStackTrace);
    this.disposables.add(disposable);
  }

  private void showMoreMenu() {
    DialogBuilder builder = new DialogBuilder(this.activity);
    // The edit item appears only when the collection has content; delete is always offered.
    if (this.collection.getContentTotal().intValue() != 0) {
      builder.addItem("编辑收藏夹", view -> this.onEditClick(view));
    }

    builder.addItem("删除收藏夹", view -> this.onDeleteClick(view));
    builder.show();
  }

  private void onEditClick(View view) {
    Navigator.openEditContent(this.activity, this.collection.getId());
  }

  private void onDeleteClick(View view) {
    this.confirmDelete();
  }

  protected void showLoading() {
    this.rootLayout.setVisibility(View.VISIBLE);
    if (this.loadingBar != null) {
      this.loadingBar.stopLoading();
    }
  }

  /**
   * A null or empty message falls back to the default no-data text, as happens on a network error.
   */
  private void showEmptyState(String msg) {
    this.showLoading();
    if (TextUtils.isEmpty(msg)) {
      msg = this.getString(R.string.no_data_tip_select_address_v2);
    }

    this.loadingBar.setEmptyTextViewText(msg);
    this.showEmptyView(0, false);
  }

  private void confirmDelete() {
    ConfirmDialog dialog = new ConfirmDialog(this.activity) {
      @Override
      public void onNegativeClick() {
      }

      @Override
      public void onPositiveClick() {
        // Runs only after the user confirms; the negative button does nothing.
        Disposable disposable = CollectionDetailActivity.this.collectionService.deleteCollection(CollectionDetailActivity.this.collectionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((resp) -> {
                  this.handleDeleteResult((ApiResponse2) resp);
                }, (e) -> {
                  this.handleDeleteError(e);
                });
        CollectionDetailActivity.this.disposables.add(disposable);
      }

      private void handleDeleteResult(ApiResponse2 response) throws Throwable {
        if (!response.isSuccess()) {
          CollectionDetailActivity.this.showDeleteError(response.getError());
        } else {
          // Other screens learn of the removal through the bus, carrying this screen's eventId,
          // before this screen closes with RESULT_OK.
          EventBus.getDefault().post(new FavoriteRemovedEvent(CollectionDetailActivity.this.eventId, CollectionDetailActivity.this.collectionId));
          ToastUtil.show("收藏夹删除成功");
          CollectionDetailActivity.this.setResult(Activity.RESULT_OK);
          CollectionDetailActivity.this.finish();
        }
      }

      private void handleDeleteError(Throwable error) throws Throwable {
        // The error itself is not shown; the default delete-failed text is used.
        CollectionDetailActivity.this.showDeleteError(null);
      }
    };
    dialog.setMessage("确认删除这个收藏夹吗？");
    dialog.setTitle(this.getResources().getString(R.string.belvonor_dialog_title));
    dialog.show();
  }

  private void showDeleteError(String error) {
    if (TextUtils.isEmpty(error)) {
      error = "收藏夹删除失败";
    }

    ToastUtil.show(error);
  }

  private void onFollowClick() {
    // Unfollowing asks for confirmation first, following is sent at once.
    if (this.collection.getFollow().booleanValue()) {
      this.confirmUnfollow();
    } else {
      this.requestFollow(true);
    }

  }

  private void confirmUnfollow() {
    ConfirmDialog dialog = new ConfirmDialog(this.activity) {
      @Override
      public void onNegativeClick() {
      }

      @Override
      public void onPositiveClick() {
        CollectionDetailActivity.this.requestFollow(false);
      }
    };
    dialog.setMessage("确认取消关注该收藏夹吗？");
    dialog.setTitle(this.getResources().getString(R.string.belvonor_dialog_title));
    dialog.show();
  }

  private void requestFollow(boolean follow) {
    // The same subscription handles both directions; follow tells the handlers which error text
    // and which count change apply.
    Observable call = follow ? this.collectionService.followCollection(this.collectionId) : this.collectionService.unfollowCollection(this.collectionId);
    Disposable disposable = call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe((resp) -> {
              this.onFollowSuccess(follow, (ApiResponse2) resp);
            }, (e) -> {
              this.onFollowError(follow, (Throwable) e);
            });
    this.disposables.add(disposable);
  }

  private void bindCollectionData() {
    // The cover is drawn with rounded corners, using the error drawable when loading fails and the
    // placeholder while it loads.
    RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(new RoundedCornersTransformation(8, 3))).error(R.drawable.bg_collection).placeholder(R.drawable.deal_placeholder);
    ImageLoader.loadImage(this.activity, this.coverImage, this.collection.getImageUrl(), options);
    // Header text is bound on every load, while the tabs below are built only once.
    this.bindHeaderInfo();
    this.tabIndicator.setVisibility(View.VISIBLE);
    // After the first load, a reload caused by a content change only refreshes the visible tab,
    // keeping the existing fragments and indicator.
    if (this.contentChanged && this.fragments != null) {
      Fragment fragment = this.fragments.get(this.currentTab);
      if (fragment instanceof UserCollectionListFragment) {
        ((UserCollectionListFragment)fragment).refreshList();
      }
    } else {
      // The viewer owns the collection when the session user id equals the author id; a null
      // author counts as someone else's.
      boolean isMyCollection = this.collection.getAuthor() != null && TextUtils.equals(UserSession.getUserId(), this.collection.getAuthor().getId());
      this.initSortOptions();
      if (isMyCollection) {
        this.initUserCollectionTabs();
      } else {
        this.initOtherCollectionTabs();
      }

      this.setupViewPager();
      this.setupMagicIndicator();
    }

    // The indicator is made visible first on every load, so it hides for an empty collection and
    // shows again once content exists.
    if (this.collection.getContentTotal().intValue() == 0) {
      this.tabIndicator.setVisibility(View.GONE);
    }

  }

  private void bindHeaderInfo() {
    UserInfo author = this.collection.getAuthor();
    boolean isMyCollection = author != null && TextUtils.equals(UserSession.getUserId(), author.getId());
    // Slide-back is turned off for the owner and kept on for other users.
    this.setSlideBackEnabled(!isMyCollection);
    if (isMyCollection) {
      this.editButton.setVisibility(View.VISIBLE);
      this.moreButton.setVisibility(View.VISIBLE);
      this.privateLayout.setVisibility(View.VISIBLE);
      this.followButton.setVisibility(View.GONE);
      // The switch is checked when the collection is public. Changing its state fires
      // onPrivateChanged once, and this flag makes that one call skip. When the switch already
      // shows the right state, no callback is expected and the flag is cleared.
      this.skipPrivateToggle = this.privateSwitch.isChecked() == this.collection.getPrivate();
      this.isPrivate = this.collection.getPrivate();
      this.privateSwitch.setChecked(!this.collection.getPrivate());
      this.addContentButton.setVisibility(View.VISIBLE);
      this.editImage.setVisibility(View.VISIBLE);
      // A rejected title is replaced by a prompt only while the collection is public; a private
      // collection shows its title unchanged.
      if (!this.isPrivate && TextUtils.equals(this.collection.getTitleStatus(), "reject")) {
        this.titleView.setText("标题请修改");
      } else {
        this.titleView.setText(this.collection.getTitle());
      }

      if (!this.isPrivate && TextUtils.equals(this.collection.getSummaryStatus(), "reject")) {
        this.summaryView.setText("简介请修改");
      } else if (TextUtils.isEmpty(this.collection.getSummary())) {
        this.summaryView.setVisibility(View.GONE);
      } else {
        this.summaryView.setVisibility(View.VISIBLE);
        this.summaryView.setText(this.collection.getSummary());
      }

      // For the owner, tapping the header info area opens the editor, like the title and edit
      // icon.
      this.binding.header.layoutInfo.setOnClickListener(view -> this.onHeaderClick(view));
    } else {
      // INVISIBLE keeps these buttons' space in the toolbar, unlike the GONE used for header rows.
      this.editButton.setVisibility(View.INVISIBLE);
      this.moreButton.setVisibility(View.INVISIBLE);
      this.titleView.setOnClickListener(null);
      this.binding.header.layoutInfo.setOnClickListener(null);
      this.editImage.setVisibility(View.GONE);
      this.privateLayout.setVisibility(View.GONE);
      this.addContentButton.setVisibility(View.GONE);
      // Also writes countView; the block after this if/else writes the same text again for both
      // cases.
      this.updateFollowView();
      String status = this.collection.getStatus();
      // For a rejected or pending collection, visitors see only the fixed title and no summary.
      if ("reject".equals(status) || "unpublished_to_review".equals(status)) {
        this.titleView.setText("收藏夹");
        this.summaryView.setVisibility(View.GONE);
      } else {
        this.titleView.setText(this.collection.getTitle());
        if (TextUtils.isEmpty(this.collection.getSummary())) {
          this.summaryView.setVisibility(View.GONE);
        } else {
          this.summaryView.setVisibility(View.VISIBLE);
          this.summaryView.setText(this.collection.getSummary());
        }
      }
    }

    // With 0 followers only the content count is shown (album_content2); otherwise both counts are
    // shown (album_content).
    if (this.collection.getFollowTotal().intValue() == 0) {
      this.countView.setText(String.format(this.getString(R.string.album_content2), NumberFormatter.format(this.collection.getContentTotal().intValue())));
    } else {
      this.countView.setText(String.format(this.getString(R.string.album_content), NumberFormatter.format(this.collection.getContentTotal().intValue()), NumberFormatter.format(this.collection.getFollowTotal().intValue())));
    }

    this.avatarView.setVisibility(View.VISIBLE);
    this.avatarView.setUser(author);
    // With no author the name and click listener are not set, though the avatar still receives the
    // null user.
    if (author != null) {
      this.authorView.setText(author.getName());
      this.binding.header.layoutAuthor.setOnClickListener(view -> this.onAuthorClick(author, view));
    }

  }

  private void updateFollowView() {
    if (this.collection.getFollowTotal().intValue() == 0) {
      this.countView.setText(String.format(this.getString(R.string.album_content2), NumberFormatter.format(this.collection.getContentTotal().intValue())));
    } else {
      this.countView.setText(String.format(this.getString(R.string.album_content), NumberFormatter.format(this.collection.getContentTotal().intValue()), NumberFormatter.format(this.collection.getFollowTotal().intValue())));
    }

    this.followButton.setVisibility(View.VISIBLE);
    // Text and background both follow the local follow flag, which handleFollowResult updates
    // after a successful call.
    this.followButton.setText(this.collection.getFollow().booleanValue() ? "已关注" : "+ 关注");
    this.followButton.setBackgroundResource(this.collection.getFollow().booleanValue() ? R.drawable.bg_btn_followed_on_user_profile : R.drawable.bg_btn_follow_red_normal);
  }

  private void initSortOptions() {
    // Labels line up by index with the fragments' sort keys: "", "new" and "hot".
    ArrayList<String> options = new ArrayList();
    options.add("默认排序");
    options.add("按更新时间排序");
    options.add("按热度排序");
    this.sortOptions = new String[options.size()];
    options.toArray(this.sortOptions);
  }

  protected void bindViews() {
    this.toolbarLayout = this.binding.collapsingToolbar;
    this.titleBarLayout = this.binding.titleBar;
    this.titleBarTransLayout = this.binding.titleBarTrans;
    this.toolbarTransLayout = this.binding.toolbarTrans;
    this.backButton = this.binding.btnBack;
    this.backButton.setOnClickListener(this);
    this.moreButton = this.binding.btnMore;
    this.moreButton.setOnClickListener(this);
    this.backTransButton = this.binding.btnBackTrans;
    this.backTransButton.setOnClickListener(this);
    // editButton holds the btn_more_trans view, which onClick routes to showMoreMenu.
    this.editButton = this.binding.btnMoreTrans;
    this.editButton.setOnClickListener(this);
    this.rootLayout = this.binding.coordinatorLayout;
    this.coverImage = this.binding.header.imgCover;
    this.titleView = this.binding.header.txtTitle;
    this.titleView.setOnClickListener(this);
    this.editImage = this.binding.header.imgEdit;
    this.editImage.setOnClickListener(this);
    this.summaryView = this.binding.header.txtSummary;
    this.authorView = this.binding.header.txtAuthor;
    this.countView = this.binding.header.txtCount;
    this.avatarView = this.binding.header.avatar;
    this.privateLayout = this.binding.header.layoutPrivate;
    this.privateSwitch = this.binding.header.switchPrivate;
    // The switch is checked when the collection is public; onPrivateChanged turns each change into
    // a privacy update.
    this.privateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> this.onPrivateChanged(buttonView, isChecked));
    // Tapping the whole row flips the switch, which then fires the same change listener as a
    // direct tap.
    this.privateLayout.setOnClickListener(view -> this.onPrivateRowClick(view));
    this.followButton = this.binding.header.follow;
    this.followButton.setOnClickListener(this);
    this.appBarLayout = this.binding.appBar;
    this.viewPager = this.binding.viewPager;
    this.tabIndicator = this.binding.magicIndicator;
    this.addContentButton = this.binding.txtAddContent;
    this.addContentButton.setOnClickListener(this);
  }

  private void onAddContentClick() {
    Navigator.openAddContent(this.activity, this.collectionId);
  }

  private void onHeaderClick(View view) {
    Navigator.openEditor(this.activity, this.collection);
  }

  private void onAuthorClick(UserInfo author, View view) {
    Navigator.openUserHome(this, author.id);
  }

  private void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    this.updateToolbarAlpha(verticalOffset);
  }

  private void initUserCollectionTabs() {
    this.fragments = new ArrayList<>();
    // The three owner tabs differ only in the sort key passed in, and each gets this screen's
    // eventId.
    UserCollectionListFragment allFragment = UserCollectionListFragment.newInstance("", 1, true, false, this.collectionId, "page_detail", "", true, this.eventId);
    this.fragments.add(allFragment);
    UserCollectionListFragment newFragment = UserCollectionListFragment.newInstance("", 1, true, false, this.collectionId, "page_detail", "new", true, this.eventId);
    this.fragments.add(newFragment);
    UserCollectionListFragment hotFragment = UserCollectionListFragment.newInstance("", 1, true, false, this.collectionId, "page_detail", "hot", true, this.eventId);
    this.fragments.add(hotFragment);
  }

  private void initOtherCollectionTabs() {
    this.fragments = new ArrayList<>();
    // Visitor tabs use a different fragment class, so refreshList calls, which check for
    // UserCollectionListFragment, skip them.
    OtherCollectionListFragment allFragment = OtherCollectionListFragment.newInstance(this.collectionId, "");
    this.fragments.add(allFragment);
    OtherCollectionListFragment newFragment = OtherCollectionListFragment.newInstance(this.collectionId, "new");
    this.fragments.add(newFragment);
    OtherCollectionListFragment hotFragment = OtherCollectionListFragment.newInstance(this.collectionId, "hot");
    this.fragments.add(hotFragment);
  }

  private void setupViewPager() {
    this.viewPager.setAdapter(new BasePagerAdapter<>(this.getSupportFragmentManager(), this.fragments));
    this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int pos) {
        // currentTab is kept here so bindCollectionData refreshes the right page after a reload.
        CollectionDetailActivity.this.currentTab = pos;
        Fragment fragment = CollectionDetailActivity.this.fragments.get(pos);
        // A page opened after a content change reloads its list on selection.
        if (CollectionDetailActivity.this.contentChanged && fragment instanceof UserCollectionListFragment) {
          ((UserCollectionListFragment)fragment).refreshList();
        }

      }
    });
    this.viewPager.setEnableScroll(false);
  }

  private static void initMagicIndicator(MagicIndicator indicator, ViewPager pager, String[] titles, boolean adjustMode, int titlePadding, int leftPadding, MagicIndicatorHelper.OnTabClickListener listener) {
    // Builds a title-only tab strip: each title selects its page and then tells the optional
    // listener, and getIndicator returns null so no indicator shape is drawn.
    CommonNavigator navigator = new CommonNavigator(indicator.getContext());
    navigator.setAdjustMode(adjustMode);
    navigator.setAdapter(new CommonNavigatorAdapter() {
      private void onTitleClick(int index, View view) {
        // Selecting the page first means the listener runs with the pager already on the new
        // index.
        pager.setCurrentItem(index);
        if (listener != null) {
          listener.onTabClick(index);
        }
      }

      @Override
      public IPagerTitleView getTitleView(Context context, int index) {
        int selectedColor = context.getResources().getColor(R.color.dm_main);
        int normalColor = context.getResources().getColor(R.color.text_color_66);
        // Titles use 13 as their text size, switching between the two colors by selection.
        return MagicIndicatorHelper.createTitleView(context, titles[index], 13, normalColor, selectedColor, titlePadding, false, false, view -> onTitleClick(index, view));
      }

      @Override
      public int getCount() {
        return titles.length;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        return null;
      }
    });
    navigator.setLeftPadding(leftPadding);
    indicator.setNavigator(navigator);
    // Binds the strip to the pager so the highlighted title follows page changes.
    ViewPagerHelper.bind(indicator, pager);
  }

  private void setupMagicIndicator() {
    // Each title gets 25 dp padding and the strip a 2.5 dp left inset; adjust mode off leaves
    // titles at their own width instead of sharing the full width.
    initMagicIndicator(this.tabIndicator, this.viewPager, this.sortOptions, false, DensityUtil.dp2px(25.0F), DensityUtil.dp2px(2.5F), index -> onTabSelected(index));
  }

  private static void onTabSelected(int index) {
  }

  private void onPrivateChanged(CompoundButton buttonView, boolean isChecked) {
    // Consumes the one callback caused by bindHeaderInfo or revertPrivateToggle setting the
    // switch, so no request is sent for it.
    if (this.skipPrivateToggle) {
      this.skipPrivateToggle = false;
    } else {
      // Checked means public, so the requested private value is the inverse: unchecking sends
      // true.
      this.isPrivate = !isChecked;
      Disposable disposable = this.collectionService.updatePrivacy(this.collectionId, !isChecked).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe((resp) -> {
                this.handlePrivateResult(resp);
              }, (e) -> {
                // onPrivateError does nothing; the revert below restores the switch and shows the
                // default failure text.
                onPrivateError(e);
                this.revertPrivateToggle(null);
              });
      this.disposables.add(disposable);
    }

  }

  private void handlePrivateResult(ApiResponse2 resp) throws Throwable {
    if (resp.isSuccess()) {
      // The model changes only after the server accepts the update, so a failed request can revert
      // to it.
      this.collection.setPrivate(this.isPrivate);
      ToastUtil.show(this.isPrivate ? "收藏夹已转为私密" : "收藏夹已转为公开");
      // Other screens get the new state; this screen's own listener skips it because the eventId
      // matches.
      EventBus.getDefault().post(new FavoriteUpdatedEvent(this.eventId, this.collection));
    } else {
      this.revertPrivateToggle(resp.getError());
    }

  }

  private void revertPrivateToggle(String error) {
    // Rolls the requested state back to the last confirmed one from the model.
    this.isPrivate = this.collection.getPrivate();
    // If the model says public (false) and the user unchecked the switch, isChecked() is false, so
    // the flag becomes true and the callback from setChecked(true) below is skipped instead of
    // sending another request. If the switch already matches, no callback fires and the flag is
    // cleared.
    this.skipPrivateToggle = this.privateSwitch.isChecked() == this.collection.getPrivate();
    this.privateSwitch.setChecked(!this.isPrivate);
    ToastUtil.show(TextUtils.isEmpty(error) ? "收藏夹设置失败" : error);
  }

  private static void onPrivateError(Throwable e) throws Throwable {
  }

  private void onPrivateRowClick(View view) {
    this.privateSwitch.setChecked(!this.privateSwitch.isChecked());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Disposes pending requests and the bus subscription so no callback touches views after
    // destroy.
    this.disposables.clear();
  }

  // Fades the title bar in as the app bar collapses
  private void updateToolbarAlpha(int verticalOffset) {
    // The listener can report the same offset repeatedly; unchanged values are skipped.
    if (verticalOffset != this.verticalOffset) {
      this.verticalOffset = verticalOffset;
      if (verticalOffset >= 0) {
        this.titleBarLayout.setAlpha(0.0f);
      } else {
        // alpha = -2 * offset / 72 - 1: an offset of -36 gives 0, -54 gives 0.5 and -72 gives 1,
        // and deeper offsets are capped at 1 by the next line.
        float alpha = (float)verticalOffset * -2.0F / 72.0F - 1.0F;
        alpha = alpha > 1.0f ? 1.0f : alpha;
        this.titleBarLayout.setAlpha(alpha);
      }

    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Nothing is sent before the detail has loaded, since ownership decides which event name is
    // used.
    if (this.collection != null) {
      UserInfo author = this.collection.getAuthor();
      boolean isMine = author != null && TextUtils.equals(UserSession.getUserId(), author.getId());
      AnalyticsEvent h5AEvent = new AnalyticsEvent();
      h5AEvent.source = "user";
      h5AEvent.channel = "dm";
      // The event name differs for the owner and for other users.
      AnalyticsTracker.Companion.send(isMine ? "dm-user-favorites-detail-mine" : "dm-user-favorites-detail-other", h5AEvent);
    }

  }

  private void showFollowError(String error, boolean follow) {
    if (TextUtils.isEmpty(error)) {
      error = follow ? "关注失败" : "取消关注失败";
    }

    ToastUtil.show(error);
  }

  private void onFollowSuccess(boolean follow, ApiResponse2 resp) throws Throwable {
    this.handleFollowResult(resp, follow);
  }

  private void onFollowError(boolean follow, Throwable e) throws Throwable {
    this.showFollowError(null, follow);
  }

  private void handleFollowResult(ApiResponse2 response, boolean follow) {
    if (!response.isSuccess()) {
      this.showFollowError(response.getError(), follow);
    } else {
      // The local copy changes without a refetch: 4 followers becomes 5 on follow and 3 on
      // unfollow.
      this.collection.setFollow(Boolean.valueOf(follow));
      this.collection.setFollowTotal(Integer.valueOf(this.collection.getFollowTotal().intValue() + (follow ? 1 : -1)));
      // Other screens learn of the follow change through the bus, tagged with this screen's
      // eventId.
      EventBus.getDefault().post(new FavoritesRefreshEvent(this.eventId, this.collection));
      this.updateFollowView();
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Logged on every resume, not just the first, with an empty callback and the result ignored.
    this.pageLoader.logAlbumView(this.collectionId, new ApiCallbackAdapter(), null);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.binding = ActivityCollectionDetailBinding.inflate(this.getLayoutInflater());
    this.setContentView(this.binding.getRoot());
    this.activity = this;
    Intent intent = this.getIntent();
    // Without an "id" extra, collectionId stays null for the requests below.
    if (intent.hasExtra("id")) {
      this.collectionId = intent.getStringExtra("id");
    }

    if (intent.hasExtra("eventId")) {
      this.eventId = intent.getIntExtra("eventId", 0);
    }

    // When no non-zero eventId is passed, this instance's hashCode serves as its tag.
    if (this.eventId == 0) {
      this.eventId = this.hashCode();
    }

    this.collectionService = FavoritesRepository.getInstance(null);
    this.pageLoader = new AnalyticsLogger(this);
    // Views must be bound before the immersive sizing below and before any response is bound.
    this.bindViews();
    if (ScreenUtil.isImmersive(this)) {
      // Title bars grow by the status bar height and are padded down by it; for instance, a 24 px
      // status bar plus a 48 px title bar gives 72 px.
      int height = this.getStatusBarHeight() + this.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
      this.titleBarLayout.getLayoutParams().height = height;
      this.titleBarTransLayout.getLayoutParams().height = height;
      this.titleBarTransLayout.setPadding(0, this.getStatusBarHeight(), 0, 0);
      this.toolbarTransLayout.getLayoutParams().height = height;
      this.toolbarTransLayout.setPadding(0, this.getStatusBarHeight(), 0, 0);
      this.toolbarLayout.setMinimumHeight(height);
      this.setImmersiveStatusBar(true);
    }

    // Starts the first detail load, whose response builds the header and tabs.
    this.requestData(0);
  }
}
