/*
 * Bottom sheet that lists the user's favorites collections for one content item, given by
 * collectionId and dataType, and adds it to or removes it from a collection on each tap. Pages of
 * 20 collections come from FavoritesRepository: either a caller hands in the first page through
 * setData, or they are fetched through the refresh layout's load-more. The page counter and the
 * favorites list are shared by the loader, the tap handlers and the title. selectedCount counts
 * the listed collections that contain the content and drives the title text. The create button
 * opens CreateFavoritesDialog, and a FavoriteCreatedEvent from the EventBus inserts the new
 * collection at the top. Dismissing the sheet disposes every subscription, including the event
 * listener.
 */
package app.favorites;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.belvonor.android.databinding.DialogManagerCollectionBinding;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mb.library.app.App;
import com.draleren.expressnews.dataengine.user.model.CollectionRequestItem;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollectionPage;
import com.draleren.expressnews.dataengine.user.model.FavoriteTarget;
import com.draleren.expressnews.user.collection.adapter.ManagerCollectionAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import bus.EventBus;

import events.FavoriteCreatedEvent;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import repository.FavoritesRepository;

import io.reactivex.rxjava3.schedulers.Schedulers;

import toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoritesPickerDialog {
    private final Context context;
    private BottomSheetDialog dialog;
    private SmartRefreshLayout refreshLayout;
    private DialogManagerCollectionBinding binding;
    /**
     * List handed to the adapter; every change to it here is followed by a notify call.
     */
    private final List<FavoriteCollection> favorites = new ArrayList<>();
    private ManagerCollectionAdapter adapter;
    /**
     * Next 1-based page to request; onDataLoaded increments it after each successful page, and
     * page 1 means the list is replaced.
     */
    private int page = 1;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final FavoritesRepository favoriteManager;
    private final String collectionId;
    private final String dataType;
    private final String ownerId;
    /**
     * Number of listed collections whose isInAlbum is true. It is rebuilt on page 1 and adjusted
     * by add and remove results and by created events.
     */
    private int selectedCount = 0;
    /**
     * Built once from the content's collectionId and dataType and reused by every add and remove
     * call.
     */
    private final CollectionRequestItem request = new CollectionRequestItem();

    public FavoritesPickerDialog(Context context, String collectionId, String dataType, String ownerId) {
        this.context = context;
        this.collectionId = collectionId;
        this.dataType = dataType;
        this.ownerId = ownerId;

        this.request.setCollectionId(collectionId);
        this.request.setDataType(dataType);

        favoriteManager = FavoritesRepository.getInstance(context);
        initViews();
    }

    private void initViews() {
        binding = DialogManagerCollectionBinding.inflate(LayoutInflater.from(context));
        binding.createButton.setOnClickListener(this::onCreateClick);
        binding.closeButton.setOnClickListener(this::onCloseClick);

        // Caps the list container at 275 dp (density times 275, e.g. 825 px at density 3.0) after
        // each layout pass, so long lists scroll inside the sheet.
        binding.listContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ListHeightLimiter(binding.listContainer, (int) (App.density * 275.0F)));
        refreshLayout = binding.refreshLayout;
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout event) {
                // Restarts from page 1 so onDataLoaded replaces the list; refresh itself stays
                // disabled.
                page = 1;
                loadCollections();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout event) {
                loadCollections();
            }

        });
        // Both gestures start disabled; onDataLoaded turns on load-more once the first page
        // arrives.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);

        adapter = new ManagerCollectionAdapter(context, new LinearLayoutHelper());
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setData(favorites);
        binding.recyclerView.setAdapter(adapter);

        dialog = new BottomSheetDialog(context);
        dialog.setContentView(binding.getRoot());

        // design_bottom_sheet is the Material bottom sheet container; a transparent background
        // lets the layout's own background show.
        FrameLayout frameLayout = dialog.findViewById(R.id.design_bottom_sheet);
        frameLayout.setBackgroundResource(android.R.color.transparent);
        dialog.setDismissWithAnimation(false);
        dialog.setOnDismissListener(this::onDismissed);


        // Not hideable, so dragging the sheet down does not hide it.
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(frameLayout);
        behavior.setHideable(false);


        // Receives every EventBus event on the main thread; onCollectionCreated keeps only
        // FavoriteCreatedEvent, and stream errors are only printed.
        Disposable disposable = EventBus.getInstance()
                .observeEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCollectionCreated, Throwable::printStackTrace);

        disposables.add(disposable);
    }

    public void show() {
        dialog.show();
    }

    private void onDismissed(DialogInterface dialogInterface) {
        disposables.clear();
    }

    private void onCloseClick(View view) {
        dialog.dismiss();
    }

    /**
     * Puts the new collection at index 0 and counts it as holding the content, matching
     * onCreateClick, which creates collections with this content included. Shows the sheet again
     * if it is hidden.
     */
    private void onCollectionCreated(Object event) throws Throwable {
        if (event instanceof FavoriteCreatedEvent) {
            FavoriteCollection item = ((FavoriteCreatedEvent) event).getCollection();
            favorites.add(0, item);
            adapter.notifyDataSetChanged();
            binding.recyclerView.scrollToPosition(0);
            selectedCount++;
            updateTitle();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Passes collectionId and dataType as the content, so the new collection is created with the
     * content already in it; the result comes back through the EventBus.
     */
    private void onCreateClick(View view) {
        FavoriteTarget content = new FavoriteTarget();
        content.contentId = this.collectionId;
        content.contentType = this.dataType;

        CreateFavoritesDialog dialog = new CreateFavoritesDialog(context, content);
        dialog.show();

    }

    /**
     * A collection that already holds the content gets a remove request, any other gets an add
     * request. The loading view stays until the result or error handler hides it.
     */
    private void onItemClick(int position,Object item) {
        binding.loadingView.show();
        FavoriteCollection favorite = (FavoriteCollection) item;
        if (favorite.isInAlbum()) {
            removeFromAlbum(position, favorite.getId());
        } else {
            addToAlbum(position, favorite.getId());
        }
        updateTitle();
    }

    /**
     * Keeps the collection object rather than the index and finds its index again when the result
     * arrives, because a reload or an inserted collection may have moved it; indexOf gives -1 if
     * it is gone.
     */
    private void addToAlbum(int position, String itemId) {
        FavoriteCollection favorite = favorites.get(position);
        Disposable disposable = this.favoriteManager.addToCollection(itemId, this.request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onAddSuccess(favorites.indexOf(favorite), response), throwable -> onAddError(throwable));
        disposables.add(disposable);
    }

    /**
     * Same index lookup as addToAlbum; the remove API takes a list, here holding only the shared
     * request.
     */
    private void removeFromAlbum(int position, String itemId) {
        FavoriteCollection favorite = favorites.get(position);
        List<CollectionRequestItem> items = new ArrayList<>();
        items.add(this.request);
        Disposable disposable = this.favoriteManager.removeFromCollection(itemId, items)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onRemoveSuccess(favorites.indexOf(favorite), response), throwable -> onRemoveError(throwable));
        disposables.add(disposable);
    }

    private void onAddSuccess(int position, ApiResponse2 response) throws Throwable {
        updateInAlbum(true, position);
    }

    private void onAddError(Throwable throwable) throws Throwable {
        showOperationError(true);
    }

    private void onRemoveSuccess(int position, ApiResponse2 response) throws Throwable {
        updateInAlbum(false, position);
    }

    private void onRemoveError(Throwable throwable) throws Throwable {
        showOperationError(false);
    }

    /**
     * Applies a confirmed add (true) or remove (false) to the row, the count and the title, then
     * hides the loading view.
     */
    private void updateInAlbum(boolean status, int position) {
        // position is the tapped collection's current index, or -1 if it is no longer listed.
        if (position >= 0) {
            favorites.get(position).setInAlbum(status);
            adapter.notifyItemChanged(position);
        }
        if (status) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        updateTitle();

        binding.loadingView.hide();
    }

    /**
     * The row keeps its previous state; only the loading view is hidden and an add or remove
     * failure toast is shown.
     */
    private void showOperationError(boolean isAdd) {
        binding.loadingView.hide();

        String title;
        if (isAdd) {
            title = "添加至收藏夹失败，请稍后再试";
        } else {
            title = "从收藏夹移除失败，请稍后再试";
        }
        ToastUtil.show(title);
    }

    /**
     * Requests the current page, 20 per page, for this content and ownerId; onListLoaded receives
     * it on the main thread.
     */
    private void loadCollections() {
        Disposable disposable = this.favoriteManager.getCollectionPage(collectionId, dataType, this.ownerId, page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onListLoaded, this::onLoadError);
        disposables.add(disposable);
    }

    private void onListLoaded(FavoriteCollectionPage result) throws Throwable {
        if (result.isSuccess()) {
            // Raw cast of the page data to a list of FavoriteCollection.
            onDataLoaded((List) result.getData(), result.isHasMore());
        } else {
            finishRefresh(false);
        }
    }

    private void onLoadError(Throwable throwable) throws Throwable {
        finishRefresh(false);
    }

    /**
     * Page 1 replaces the list and restarts the count; later pages append. Example: a first page
     * of 20 with 3 in the album gives a count of 3 and page 2; a second page with 1 more in-album
     * item gives 4 and page 3.
     */
    private void onDataLoaded(List<FavoriteCollection> data, boolean hasMore) {
        if (page == 1) {
            favorites.clear();
            selectedCount = 0;
        }
        if (data != null) {
            favorites.addAll(data);
            for (FavoriteCollection item : data) {
                if (item.isInAlbum()) {
                    selectedCount++;
                }
            }
        }
        adapter.notifyDataSetChanged();
        updateTitle();
        if (page == 1) {
            // Load-more is enabled after the first page, and setNoMoreData stops it once hasMore
            // is false.
            refreshLayout.setEnableLoadMore(true);
        }
        refreshLayout.setNoMoreData(!hasMore);
        finishRefresh(true);
        page++;
    }

    /**
     * Runs before page is incremented, so page 1 here means the first load: refresh is finished
     * and left disabled. Load-more is always finished and the loading view hidden.
     */
    private void finishRefresh(boolean success) {
        if (page == 1) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.finishRefresh(success);
        }
        refreshLayout.finishLoadMore(success);
        binding.loadingView.hide();
    }

    private void updateTitle() {
        // Shows the select-a-collection prompt when the count is 0, otherwise the selected count,
        // e.g. 2 gives the text for two selected collections.
        binding.titleText.setText(selectedCount == 0 ? "选择收藏夹" : String.format("已选择%d个收藏夹", selectedCount));
    }

    /**
     * Lets a caller pass a first page it already fetched: page 1 makes it replace the list, and
     * afterwards page is 2, so load-more asks for the next page.
     */
    public void setData(List<FavoriteCollection> items, boolean hasMore) {
        page = 1;
        onDataLoaded(items, hasMore);
    }
}
