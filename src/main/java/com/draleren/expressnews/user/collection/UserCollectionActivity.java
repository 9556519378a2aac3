/*
 * Hosts a ViewPager holding one UserCollectionFragment, plus a FavoritesFragment when page_type is
 * 0 and simple mode is off, together with a selection bar for edit mode. The page_type,
 * filter_type, collection_id and keyword extras are read in onCreate before initViews, because
 * setupFragment passes them to the fragment. Callbacks from the fragment (data loaded, long click,
 * select and unselect) and events from the bus subscription all recompute the delete and sort
 * buttons and the select-all bar through updateSelectionBar. The bus subscription is created in
 * onCreate and disposed in onDestroy.
 */
package com.draleren.expressnews.user.collection;

import popup.SortPopup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import events.CollectionOperationEvent;
import events.SearchKeywordEvent;
import events.KeywordFilterEvent;
import events.SearchModeEvent;
import events.CollectionContentChangedEvent;
import events.FavoritesInvalidatedEvent;

import com.belvonor.android.databinding.ActivityUserCollectionBinding;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.ConfirmDialog;
import com.draleren.expressnews.dataengine.user.model.CollectionItem;
import com.draleren.expressnews.dataengine.user.model.CollectionRequestItem;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.user.collection.adapter.UserCollectionBaseAdapter;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.ScreenUtil;
import app.util.DensityUtil;
import app.util.MagicIndicatorHelper;

import config.AppConfig;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import account.UserSession;

import bus.EventBus;

public class UserCollectionActivity extends SlideBackAppCompatActivity {
    private ActivityUserCollectionBinding binding;
    private Disposable disposable;
    /**
     * How this code uses it: 0 is the tabbed view, 1 is the edit screen opened by a long click, 2
     * shows a picker header, and 3 renames delete to "移除" and shows the sort button.
     */
    private int pageType;
    private int filterType;
    private String collectionId;
    private String keyword;
    /**
     * Tracks whether the fragment is in edit mode. It starts false so that setEditMode(true) in
     * initViews is not skipped by the equality check.
     */
    private boolean editMode = false;
    private UserCollectionFragment fragment;
    private String userId;
    private boolean hasPendingState = false;

    /**
     * On each ACTION_DOWN the keyboard is hidden if the touch falls outside the focused view, and
     * the event is still dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            DensityUtil.hideKeyboardIfTouchOutside(event, getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * setupFragment must run first because its fragment is the first page. An offscreen limit of 2
     * keeps both pages alive while swiping.
     */
    @Override
    protected void initViews() {
        binding.closeButton.setOnClickListener(this::onCloseClicked);
        setupFragment();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment);
        if (pageType == 0 && !AppConfig.simpleMode) {
            fragments.add(FavoritesFragment.newInstance());
        }

        binding.viewPager.setOffscreenPageLimit(2);
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager(), fragments,
                null);
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Except on page_type 1, the title is shown only while the first page is selected.
                if (1 != pageType) {
                    setTitleVisible(position == 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        String[] titles = AppConfig.simpleMode ? new String[]{"我的收藏"} : new String[]{"我的收藏", "收藏夹"};
        MagicIndicatorHelper.bindTabs(binding.tabIndicator, binding.viewPager, titles, false, 0);

        // Any page_type other than 0 and 2 gets the edit layout. Delete and sort start disabled
        // until something is selected, and the edit bar stays hidden until onDataLoaded finds a
        // non-empty list.
        if (pageType != 0 && 2 != pageType) {
            binding.closeButton.setVisibility(View.GONE);
            binding.tabIndicator.setVisibility(View.GONE);
            binding.editBackButton.setVisibility(View.VISIBLE);
            binding.editBackButton.setOnClickListener(this::onBackClicked);
            binding.selectAllCheck.setOnClickListener(this::onEditClicked);
            binding.selectAllText.setOnClickListener(this::onSelectAllTextClicked);
            binding.deleteButton.setEnabled(false);
            binding.sortButton.setEnabled(false);
            binding.deleteButton.setOnClickListener(this::showDeleteDialog);
            binding.editBar.setVisibility(View.GONE);
            if (pageType == 3) {
                binding.deleteButton.setText("移除");
                binding.sortButton.setVisibility(View.VISIBLE);
                binding.sortButton.setOnClickListener(this::onRemoveClicked);
            }
            setEditMode(true);
        } else {
            setTitleVisible(true);
            binding.editBar.setVisibility(View.GONE);
            if (pageType == 2) {
                binding.tabIndicator.setVisibility(View.GONE);
                binding.editBackButton.setVisibility(View.GONE);
                binding.pickerHeader.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With an immersive status bar, the top bar grows by the status bar height and is padded down
     * by the same amount, so its content sits below the status bar.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserCollectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (ScreenUtil.supportsImmersiveStatusBar(this)) {
            final Resources resources = getResources();
            View topBar = binding.topBar;
            ViewGroup.LayoutParams lp = topBar.getLayoutParams();
            int topbarHeight = resources.getDimensionPixelSize(R.dimen.title_bar_height);
            lp.height = topbarHeight + getStatusBarHeight();
            topBar.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersiveStatusBar(true);
        }

        userId = UserSession.getUserId();
        // Events are observed on the main thread because handleEvent changes views. Errors are
        // only printed.
        disposable = EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> UserCollectionActivity.this.handleEvent(event),
                        Throwable::printStackTrace);

        Intent intent = getIntent();
        pageType = intent.getIntExtra("page_type", 0);
        filterType = intent.getIntExtra("filter_type", 1);
        collectionId = intent.getStringExtra("collection_id");
        keyword = intent.getStringExtra("keyword");
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    /**
     * The local `fragment` is captured by the listeners below and is copied to the field only at
     * the end. In page_type 2, selecting or unselecting a row removes it from the collection or
     * adds it back instead of changing the bar.
     */
    private void setupFragment() {
        UserCollectionFragment fragment = UserCollectionFragment.newInstance(userId, filterType, pageType,
                collectionId, keyword);
        fragment.setOnDataLoadListener(this::onDataLoaded);
        fragment.setOnDataLongClickListener(item -> onDataLongClick(fragment, item));
        fragment.setOnDataSelectStateChangeListener(new UserCollectionBaseAdapter.OnSelectStateChangeListener() {
            @Override
            public void onItemSelected(CollectionRequestItem item) {
                if (pageType == 2) {
                    fragment.removeItem(item);
                } else {
                    boolean hasSelect;
                    HashMap<String, CollectionRequestItem> map = fragment.getSelectedMap();
                    int count = 0;
                    // Delete and sort are enabled only while the selected map is non-empty. For
                    // example, 3 selected rows give the count text for 3, and the check follows
                    // isSelectAll.
                    hasSelect = map != null && !map.isEmpty();
                    binding.deleteButton.setEnabled(hasSelect);
                    binding.sortButton.setEnabled(hasSelect);
                    boolean isSelectAll = fragment.isSelectAll();
                    if (hasSelect) {
                        count = map.size();
                    }
                    updateSelectionBar(true, isSelectAll, count);
                }
            }

            @Override
            public void onItemUnselected(CollectionRequestItem item) {
                if (pageType == 2) {
                    fragment.addItemToCollection(item);
                } else {
                    // allSelected is passed as false here, since a row has just been unselected.
                    updateSelectionBar(true, false, fragment.getSelectedMap() != null?fragment.getSelectedMap().size() : 0);
                    HashMap<String, CollectionRequestItem> map = fragment.getSelectedMap();
                    boolean hasSelect = map != null && !map.isEmpty();
                    binding.deleteButton.setEnabled(hasSelect);
                    binding.sortButton.setEnabled(hasSelect);
                }
            }
        });
        this.fragment = fragment;
    }

    /**
     * Only acts in edit mode. The bar, check and text follow whether getSelectedItems returns a
     * non-empty list.
     */
    private void onDataLoaded(UserCollectionFragment fragment) {
        if (editMode) {
            List<CollectionItem> list = fragment.getSelectedItems();
            boolean exist = list != null && !list.isEmpty();
            binding.editBar.setVisibility(exist ? View.VISIBLE : View.GONE);
            binding.selectAllCheck.setEnabled(exist);
            binding.selectAllText.setEnabled(exist);
            updateSelectionBar(exist, fragment.isSelectAll(), fragment.getSelectedMap()!=null?fragment.getSelectedMap().size():0);
        }
    }

    /**
     * Ignored while already editing. Otherwise it opens another instance of this activity with
     * page_type 1, so that instance starts in edit mode with this fragment's type and keyword.
     */
    private void onDataLongClick(UserCollectionFragment fragment, CollectionRequestItem item) {
        if (editMode) {
            return;
        }
        Intent intent = new Intent(this, UserCollectionActivity.class);
        intent.putExtra("edit_mode", true);
        intent.putExtra("filter_type", fragment.getType());
        intent.putExtra("page_type", 1);
        intent.putExtra("keyword", fragment.getKeyword());
        startActivity(intent);
    }

    /**
     * Content changes apply only to the matching collection, and TextUtils.equals also matches
     * when both ids are null. On page_type 1 and 3 the bar and buttons are then rebuilt from the
     * fragment. A completed operation leaves edit mode only on page_type 1. An invalidation
     * reloads the lists only when collectionId is non-null and listed.
     */
    private void handleEvent(Object event) throws Throwable {
        if (event instanceof CollectionContentChangedEvent) {
            CollectionContentChangedEvent collectionEvent = (CollectionContentChangedEvent) event;
            List<CollectionRequestItem> data = collectionEvent.getItems();
            if (TextUtils.equals(collectionEvent.collectionId, collectionId)) {
                fragment.refreshItems(data);
                if (pageType == 3 || pageType == 1) {
                    boolean show = fragment.getSelectedItems() != null && !fragment.getSelectedItems().isEmpty();
                    binding.editBar.setVisibility(show ? View.VISIBLE : View.GONE);
                    updateSelectionBar(show, fragment.isSelectAll(), fragment.getSelectedMap() != null?fragment.getSelectedMap().size() : 0);
                    if (!show) {
                        binding.deleteButton.setEnabled(false);
                        binding.sortButton.setEnabled(false);
                    }else {
                        HashMap<String, CollectionRequestItem> map = fragment.getSelectedMap();
                        boolean hasSelect = map != null && !map.isEmpty();
                        binding.deleteButton.setEnabled(hasSelect);
                        binding.sortButton.setEnabled(hasSelect);
                    }
                }
            }
        } else if (event instanceof KeywordFilterEvent) {
            KeywordFilterEvent filterEvent = (KeywordFilterEvent) event;
            fragment.applyKeyword(filterEvent.getKeyword());
        } else if (event instanceof SearchModeEvent) {
            SearchModeEvent searchModeEvent = (SearchModeEvent) event;
            fragment.setSearchMode(searchModeEvent.getSearchMode());
        } else if (event instanceof SearchKeywordEvent) {
            SearchKeywordEvent searchKeywordEvent = (SearchKeywordEvent) event;
            fragment.applySearchKeyword(searchKeywordEvent.getKeyword());
        } else if (event instanceof CollectionOperationEvent) {
            CollectionOperationEvent operationEvent = (CollectionOperationEvent) event;
            if (operationEvent.isCompleted() && 1 == pageType) {
                setEditMode(false);
            }
        } else if (event instanceof FavoritesInvalidatedEvent) {
            if (collectionId != null &&
                    ((FavoritesInvalidatedEvent) event).getCollectionIds().contains(collectionId)) {
                UserCollectionActivity.this.fragment.refreshLists();
            }
        }
    }

    /**
     * On page_type 3 the activity closes only when addSelectedToCollection returns false. Every
     * other page_type closes at once.
     */
    private void onBackClicked(View view) {
        if (3 == pageType) {
            if (!fragment.addSelectedToCollection()) {
                finish();
            }
        } else {
            finish();
        }
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onEditClicked(View view) {
        toggleSelectAll();
    }

    private void onSelectAllTextClicked(View view) {
        toggleSelectAll();
    }

    private void onRemoveClicked(View view) {
        showSortPopup();
    }

    /**
     * The dialog is built first but is shown only when at least one row is selected. Confirming
     * removes the selected rows on page_type 1 and calls addAllSelected on every other page_type.
     * Page_type 3 shows the selected count in its message, and the button labels follow
     * SettingsUtil's setting.
     */
    private void showDeleteDialog(View view) {
        ConfirmDialog dialog = new ConfirmDialog(this) {
            @Override
            public void onConfirm() {
                if (fragment != null) {
                    if (pageType == 1) {
                        fragment.removeAllSelected();
                    } else {
                        fragment.addAllSelected();
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        };
        dialog.setTitleVisibility(View.GONE);
        HashMap<String, CollectionRequestItem> map = fragment.getSelectedMap();
        if (map == null || map.isEmpty()) {
            return;
        }
        if (pageType == 3) {
            dialog.setMessage(getString(R.string.conform_remove_album_content, map.size()));
        } else {
            dialog.setMessage("确定要取消收藏？");
        }
        dialog.setConfirmText(SettingsUtil.isComNewsChEnabledForContext(this) ? "确认" : "OK");
        dialog.setCancelText(SettingsUtil.isComNewsChEnabledForContext(this) ? "取消" : "Cancel");
        dialog.show();
    }

    /**
     * When the popup's done button is pressed, its sort type is passed to the fragment.
     */
    private void showSortPopup() {
        SortPopup sortDialog = new SortPopup(this, collectionId);
        sortDialog.setDoneClickListener(view -> onPopupDone(sortDialog, view));
        sortDialog.show();
    }

    private void onPopupDone(SortPopup dialog, View view) {
        fragment.sortItems(dialog.getSortType());
    }

    /**
     * The check's selected flag, set by updateSelectionBar, decides the direction: when it is set,
     * setEditState(false) runs and the buttons are disabled, otherwise setEditState(true) runs and
     * the buttons are enabled. The bar is then rebuilt from the fragment's new selection.
     */
    private void toggleSelectAll() {
        boolean selected = binding.selectAllCheck.isSelected();
        if (selected) {
            binding.deleteButton.setEnabled(false);
            binding.sortButton.setEnabled(false);
            fragment.setEditState(false);
        } else {
            binding.deleteButton.setEnabled(true);
            binding.sortButton.setEnabled(true);
            fragment.setEditState(true);
        }
        HashMap<String, CollectionRequestItem> map = fragment.getSelectedMap();
        updateSelectionBar(true, fragment.isSelectAll(), map != null ? map.size() : 0);
    }

    /**
     * Does nothing when the mode is unchanged. Entering edit mode hides the title and rebuilds the
     * bar. Leaving it hides the edit bar and shows the title again.
     */
    private void setEditMode(boolean editMode) {
        if (this.editMode == editMode) {
            return;
        }
        if (editMode) {
            this.editMode = true;
            fragment.setEditMode(true);
            updateSelectionBar(fragment.getSelectedItems() != null && !fragment.getSelectedItems().isEmpty(), fragment.isSelectAll(), fragment.getSelectedMap()!=null?fragment.getSelectedMap().size():0);
            setTitleVisible(false);
        } else {
            this.editMode = false;
            binding.editBar.setVisibility(View.GONE);
            fragment.setEditMode(false);
            setTitleVisible(true);
        }
    }

    /**
     * With exist true and a count of 4, the text is dm_select_count for 4. A count of 0 or exist
     * false falls back to dm_select_all. The check is marked only when exist and allSelected are
     * both true, and both controls are disabled while exist is false.
     */
    private void updateSelectionBar(boolean exist, boolean allSelected, int count) {
        String text = exist && count > 0 ? getString(R.string.dm_select_count, count) : getString(R.string.dm_select_all);
        binding.selectAllText.setText(text);
        binding.selectAllCheck.setSelected(exist && allSelected);
        binding.selectAllCheck.setEnabled(exist);
        binding.selectAllText.setEnabled(exist);
    }
}
