/*
 * Shows a user's collected posts and guides as grid cards and keeps their like state current. Each
 * row's data type picks post or guide, but both go through one bind routine into the same grid
 * holder, which also draws edit-mode selection from the base adapter's selection set. Like taps
 * call the post or guide API. A successful response, or a like event from the app-wide bus, is
 * applied on the main thread: the matching row is found, its flag and count are updated, and the
 * row is rebound. Every subscription goes into one CompositeDisposable, which onDestroy clears to
 * end the bus listener and pending response deliveries.
 */
package com.draleren.expressnews.user.collection.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.draleren.expressnews.dataengine.user.model.CollectionItem;
import com.draleren.expressnews.dataengine.user.model.CollectionRequestItem;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.viewholder.post.PostGridViewHolder;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import toast.ToastUtil;

import app.model.share.UserInfo;
import app.util.ActionDialogUtil;
import app.galdatix.AddLikeResponse;
import app.galdatix.DelLikeResponse;
import app.galdatix.GaldaTixApi;
import guideevent.GuideLikeEvent;
import postevent.PostLikeEvent;
import app.route.Navigator;
import app.post.PostApi;

import callback.ResponseCallback;

import bus.EventBus;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import format.NumberFormatter;

import image.ImageLoader;
import image.ImageUrlUtil;

import account.UserSession;

public class UserCollectionPribeNexAdapter extends UserCollectionBaseAdapter {

    /**
     * Holds the bus subscription made in the constructor and each main-thread delivery of a like
     * response; onDestroy clears it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Post likes go through PostApi and guide likes through GaldaTixApi. Both are created once per
     * adapter with the adapter's context.
     */
    private PostApi postLikeApi;
    private GaldaTixApi guideLikeApi;

    public UserCollectionPribeNexAdapter(Context context, OnItemLongClickListener longClickListener, SelectionListener selectionListener) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // Collection kind 4 for the base adapter; the single-product adapter uses 3.
        this.collectionType = 4;
        this.longClickListener = longClickListener;
        this.selectionListener = selectionListener;

        postLikeApi = new PostApi(context);
        guideLikeApi = new GaldaTixApi(context);

        // Like changes posted to the bus by other code are reflected in these rows. observeOn
        // moves handling to the main thread, because the handlers edit dataList and notify the
        // adapter. Errors are only printed.
        Disposable disposable = EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLikeEvent, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    /**
     * Every bus event except the two like event types is ignored. Each like event is routed by id
     * to the matching row update, with its like flag.
     */
    private void onLikeEvent(Object event) throws Throwable {
        if (event instanceof GuideLikeEvent) {
            GuideLikeEvent likeEvent = (GuideLikeEvent) event;
            updateGuideLike(likeEvent.getId(), likeEvent.isLike());
        } else if (event instanceof PostLikeEvent) {
            PostLikeEvent likeEvent = (PostLikeEvent) event;
            updatePostLike(likeEvent.getId(), likeEvent.isLike());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null rows keep the empty type. Mapping: "post" gives 0,
        // "guide" gives 1, and anything else, including null, gives -1.
        String dataType = "";
        if (position < dataList.size() && dataList.get(position) != null) {
            dataType = dataList.get(position).getDataType();
        }
        if (TextUtils.equals(dataType, "post")) {
            return 0;
        } else if (TextUtils.equals(dataType, "guide")) {
            return 1;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows of type -1 still get a holder from onCreateViewHolder but are left unbound here.
        if (getItemViewType(position) == 0) {
            PribeNex postItem = dataList.get(position).getPost();
            bindGridItem((PostGridViewHolder) holder, postItem, "post");
        } else if (getItemViewType(position) == 1) {
            GaldaTixItem guideItem = dataList.get(position).getGuide();
            // A GaldaTixItem is passed where a PribeNex is expected, so guides go through
            // exactly the same binding as posts.
            bindGridItem((PostGridViewHolder) holder, guideItem, "guide");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout and holder serve every view type, which lets onBindViewHolder cast to
        // PostGridViewHolder without checking viewType.
        View view = layoutInflater.inflate(R.layout.griditem_sub_pribenex_item, parent, false);
        return new PostGridViewHolder(view);
    }

    /**
     * Fills one recycled card. The type string ("post" or "guide") is the selection key and is
     * passed on to the click handlers, while the icon and cover rules read item.contentType
     * instead.
     */
    private void bindGridItem(PostGridViewHolder holder, GaldaTixItem item, String type) {
        if (item == null) return;

        // Holders are recycled, so a previous item's selection mask is cleared first and only
        // added back when this item is selected in edit mode. View.setForeground needs API 23 (M),
        // so older devices show no mask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.contentLayout.setForeground(null);
        }
        if (isEditMode) {
            holder.selectView.setVisibility(View.VISIBLE);
            // Selection comes from the base adapter's stored set, keyed by type and id, not from
            // the recycled view's state.
            if (isItemSelected(type, item.getId())) {
                holder.selectView.setSelected(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.mask_common_grid_item, null);
                    holder.contentLayout.setForeground(drawable);
                }
            } else {
                holder.selectView.setSelected(false);
            }
        } else {
            holder.selectView.setVisibility(View.GONE);
        }

        holder.itemView.setVisibility(View.VISIBLE);
        holder.labelView.setVisibility(View.GONE);
        holder.extraInfoView.setVisibility(View.GONE);

        // The count text is empty at zero or below rather than "0". Positive counts go through
        // NumberFormatter.
        holder.likeCheckBox.setChecked(item.getIsLike());
        if (item.getLikeNum() > 0) {
            holder.likeCheckBox.setText(NumberFormatter.format(item.getLikeNum()));
        } else {
            holder.likeCheckBox.setText("");
        }

        // Only guides get the article icon. INVISIBLE rather than GONE keeps the icon's space for
        // posts and unknown types.
        if ("guide".equals(item.contentType)) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(R.drawable.icon_article_type);
        } else if ("post".equals(item.contentType)) {
            holder.typeIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.INVISIBLE);
        }

        // A null or empty product list hides the product badge. Otherwise the badge shows the list
        // size, e.g. three products give "3".
        if (item.getSp() != null && item.getSp().size() > 0) {
            holder.productLayout.setVisibility(View.VISIBLE);
            holder.productCountView.setText(String.valueOf(item.getSp().size()));
        } else {
            holder.productLayout.setVisibility(View.GONE);
        }

        // A guide cover needs contentType "guide" and also a GaldaTixItem at runtime. It
        // always uses a fixed 0.75 ratio. Any other item falls through to the first-image rule
        // below.
        if (TextUtils.equals(item.contentType, "guide") && item instanceof GaldaTixItem) {
            // A guide with no usable cover URL gets the placeholder and keeps whatever ratio the
            // recycled view last had, since setRatio is skipped. The cover URL is resized with
            // width 640 in cover mode.
            if (item.image != null && !TextUtils.isEmpty(item.image.getUrl())) {
                holder.imageView.setRatio(0.75f);
                String url = ImageUrlUtil.resizeUrl(item.image.getUrl(), 640, 0, ImageUrlUtil.MODE_COVER);
                ImageLoader.load(context, R.drawable.dealmoonshow_d, holder.imageView, url);
            } else {
                holder.imageView.setImageResource(R.drawable.deal_placeholder);
            }
        } else if (item.getImages().size() > 0 && item.getImages().get(0) != null && !TextUtils.isEmpty(item.getImages().get(0).getUrl())) {
            PribeNexImage image = item.getImages().get(0);
            float aspectRatio = 1.0f;
            // The ratio is height over width, e.g. 800 wide by 1200 high gives 1.5. If either side
            // is 0 the card falls back to square (1.0), which also avoids dividing by zero.
            if (image.getWidth() != 0 && image.getHeight() != 0) {
                aspectRatio = (float) image.getHeight() / image.getWidth();
            }
            holder.imageView.setRatio(aspectRatio);
            String url = ImageUrlUtil.resizeUrl(item.getImages().get(0).getUrl(), 640, 0, ImageUrlUtil.MODE_COVER);
            ImageLoader.load(context, R.drawable.dealmoonshow_d, holder.imageView, url);
        } else {
            holder.imageView.setImageResource(R.drawable.deal_placeholder);
        }

        holder.titleView.setText(ActionDialogUtil.getDisplayText(item.title, item.getDescription()));

        UserInfo user = item.getAuthor();
        holder.avatarView.setUser(user);
        // A null author gives an empty name; the avatar view is handed the null as is.
        holder.authorView.setText(user != null ? user.getName() : "");

        // Listeners are set again on every bind, so they capture this item and holder rather than
        // a previous occupant of the recycled view.
        holder.itemView.setOnClickListener(v -> onGridItemClick(holder, type, item, v));
        holder.likeLayout.setOnClickListener(v -> onLikeButtonClick(holder, type, item, v));
        holder.itemView.setOnLongClickListener(v -> onItemLongClick(type, item, v));
    }

    /**
     * In edit mode the toggle reads the holder's selected flag, which bind set from the stored
     * selection, then updates both the stored set and the view. Outside edit mode it opens the
     * detail screen for this item.
     */
    private void onGridItemClick(PostGridViewHolder holder, String type, GaldaTixItem item, View v) {
        if (isEditMode) {
            if (holder.selectView.isSelected()) {
                unselectItem(type, item.getId());
                holder.selectView.setSelected(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.contentLayout.setForeground(null);
                }
            } else {
                selectItem(type, item.getId());
                holder.selectView.setSelected(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.mask_common_grid_item, null);
                    holder.contentLayout.setForeground(drawable);
                }
            }
        } else {
            Navigator.openPribeNexDetail(context, item, null);
        }
    }

    /**
     * In edit mode the like area acts like the rest of the card and toggles selection, so no like
     * request is ever sent while editing. Logged-out users go to LoginActivity instead. The
     * request direction follows the item's current flag: liked → remove, not liked → add. A
     * "guide" item that is not a GaldaTixItem, or any other contentType, sends nothing.
     */
    private void onLikeButtonClick(PostGridViewHolder holder, String type, GaldaTixItem item, View v) {
        if (isEditMode) {
            if (holder.selectView.isSelected()) {
                unselectItem(type, item.getId());
                holder.selectView.setSelected(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.contentLayout.setForeground(null);
                }
            } else {
                selectItem(type, item.getId());
                holder.selectView.setSelected(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.mask_common_grid_item, null);
                    holder.contentLayout.setForeground(drawable);
                }
            }
        } else {
            // Nothing changes on the card here. Flag and count change only after the server
            // answers, through updatePostLike or updateGuideLike and a rebind.
            if (UserSession.isLoggedIn()) {
                if (!item.getIsLike()) {
                    if ("post".equals(item.contentType)) {
                        likePost(item.getId());
                    } else if ("guide".equals(item.contentType)) {
                        if (item instanceof GaldaTixItem) {
                            likeGuide(item.getId());
                        }
                    }
                } else {
                    if ("post".equals(item.contentType)) {
                        unlikePost(item.getId());
                    } else if ("guide".equals(item.contentType)) {
                        if (item instanceof GaldaTixItem) {
                            unlikeGuide(item.getId());
                        }
                    }
                }
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returning false leaves the long press unconsumed when no listener is set or in edit mode.
     */
    private boolean onItemLongClick(String type, GaldaTixItem item, View v) {
        if (longClickListener != null) {
            // The request item is built from the same type key and id used for selection.
            CollectionRequestItem requestItem = buildRequestItem(type, item.getId());
            longClickListener.onItemLongClick(requestItem);
            return !isEditMode;
        }
        return false;
    }

    private void likePost(String postId) {
        // Only ApiResponse results are handled. Each is re-emitted through a one-off Observable
        // observed on the main thread before it touches the list or shows a toast. Other result
        // types are dropped silently, and onCancel and onStart do nothing.
        postLikeApi.addLike(postId, new ResponseCallback() {
            @Override
            public void onSuccess(Object result, Object tag) {
                if (result instanceof ApiResponse) {
                    Disposable disposable = Observable.create(emitter -> emitter.onNext(result))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> handleResponse(postId, response), Throwable::printStackTrace);
                    disposables.add(disposable);
                }
            }

            private void handleResponse(String id, Object response) throws Throwable {
                if (response instanceof ApiResponse) {
                    ApiResponse apiResponse = (ApiResponse) response;
                    // Success marks the post liked and adds one to its count. A non-success
                    // response leaves the card as is and shows a failure toast.
                    if (apiResponse.isSuccess()) {
                        updatePostLike(id, true);
                    } else {
                        ToastUtil.show("点赞失败");
                    }
                }
            }

            @Override
            public void onFailure(Object error, Object tag) {
                // Every failure, whatever the error, shows the same toast on the main thread; the
                // emitted 0 only triggers the subscriber.
                Disposable disposable = Observable.create(emitter -> emitter.onNext(0))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> showLikeError(), Throwable::printStackTrace);
                disposables.add(disposable);
            }

            private void showLikeError() throws Throwable {
                ToastUtil.show("点赞失败");
            }

            @Override
            public void onCancel(Object reason, Object tag) {

            }

            @Override
            public void onStart(Object response) {

            }
        }, null);
    }

    private void unlikePost(String postId) {
        // Mirrors likePost but calls delLike. Success clears the like flag and lowers the count by
        // one, never below zero; failures show the cancel-like toast.
        postLikeApi.delLike(postId, new ResponseCallback() {
            @Override
            public void onSuccess(Object result, Object tag) {
                if (result instanceof ApiResponse) {
                    Disposable disposable = Observable.create(emitter -> emitter.onNext(result))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> handleResponse(postId, response), Throwable::printStackTrace);
                    disposables.add(disposable);
                }
            }

            private void handleResponse(String id, Object response) throws Throwable {
                if (response instanceof ApiResponse) {
                    ApiResponse apiResponse = (ApiResponse) response;
                    if (apiResponse.isSuccess()) {
                        updatePostLike(id, false);
                    } else {
                        ToastUtil.show("取消点赞失败");
                    }
                }
            }

            @Override
            public void onFailure(Object error, Object tag) {
                Disposable disposable = Observable.create(emitter -> emitter.onNext(0))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> showCancelLikeError(), Throwable::printStackTrace);
                disposables.add(disposable);
            }

            private void showCancelLikeError() throws Throwable {
                ToastUtil.show("取消点赞失败");
            }

            @Override
            public void onCancel(Object reason, Object tag) {

            }

            @Override
            public void onStart(Object response) {

            }
        }, null);
    }

    /**
     * Guides go through GaldaTixApi and only an AddLikeResponse is accepted.
     */
    private void likeGuide(String guideId) {
        guideLikeApi.addLike(guideId, new ResponseCallback() {
            @Override
            public void onSuccess(Object result, Object tag) {
                // Any other result type, including a plain ApiResponse, is ignored, so no update
                // or toast happens.
                if (result instanceof AddLikeResponse) {
                    Disposable disposable = Observable.create(emitter -> emitter.onNext(result))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> handleResponse(guideId, response), Throwable::printStackTrace);
                    disposables.add(disposable);
                }
            }

            private void handleResponse(String id, Object response) throws Throwable {
                if (response instanceof AddLikeResponse) {
                    AddLikeResponse apiResponse = (AddLikeResponse) response;
                    if (apiResponse.isSuccess()) {
                        updateGuideLike(id, true);
                    } else {
                        ToastUtil.show("点赞失败");
                    }
                }
            }

            @Override
            public void onFailure(Object error, Object tag) {
                Disposable disposable = Observable.create(emitter -> emitter.onNext(0))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> showLikeError(), Throwable::printStackTrace);
                disposables.add(disposable);
            }

            private void showLikeError() throws Throwable {
                ToastUtil.show("点赞失败");
            }

            @Override
            public void onCancel(Object reason, Object tag) {

            }

            @Override
            public void onStart(Object response) {

            }
        }, null);
    }

    private void unlikeGuide(String guideId) {
        // Guide unlike calls removeLike and accepts only a DelLikeResponse. Success clears the
        // flag and lowers the count; failures and non-success results show the cancel-like toast.
        guideLikeApi.removeLike(guideId, new ResponseCallback() {
            @Override
            public void onSuccess(Object result, Object tag) {
                if (result instanceof DelLikeResponse) {
                    Disposable disposable = Observable.create(emitter -> emitter.onNext(result))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> handleResponse(guideId, response), Throwable::printStackTrace);
                    disposables.add(disposable);
                }
            }

            private void handleResponse(String id, Object response) throws Throwable {
                if (response instanceof DelLikeResponse) {
                    DelLikeResponse apiResponse = (DelLikeResponse) response;
                    if (apiResponse.isSuccess()) {
                        updateGuideLike(id, false);
                    } else {
                        ToastUtil.show("取消点赞失败");
                    }
                }
            }

            @Override
            public void onFailure(Object error, Object tag) {
                Disposable disposable = Observable.create(emitter -> emitter.onNext(0))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> showCancelLikeError(), Throwable::printStackTrace);
                disposables.add(disposable);
            }

            private void showCancelLikeError() throws Throwable {
                ToastUtil.show("取消点赞失败");
            }

            @Override
            public void onCancel(Object reason, Object tag) {

            }

            @Override
            public void onStart(Object response) {

            }
        }, null);
    }

    /**
     * Updates only the first row whose post id equals postId and rebinds it; if nothing matches,
     * nothing changes. The count moves on every call whatever the old flag was, e.g. 5 becomes 6
     * on like, and 0 stays 0 on unlike.
     */
    private void updatePostLike(String postId, boolean like) {
        int index = -1;
        for (int i = 0; i < dataList.size(); i++) {
            CollectionItem item = dataList.get(i);
            if (item != null && item.getPost() != null && TextUtils.equals(item.getPost().getId(), postId)) {
                index = i;
                item.getPost().setIsLike(like);
                int likeNum = item.getPost().getLikeNum();
                if (like) {
                    likeNum++;
                } else {
                    if (likeNum > 0) likeNum--;
                }
                item.getPost().setLikeNum(likeNum);
                break;
            }
        }
        if (index >= 0 && index < dataList.size()) {
            notifyItemChanged(index);
        }
    }

    /**
     * Same steps as updatePostLike, but matched against each row's guide id, so rows holding only
     * a post are skipped.
     */
    private void updateGuideLike(String guideId, boolean like) {
        int index = -1;
        for (int i = 0; i < dataList.size(); i++) {
            CollectionItem item = dataList.get(i);
            if (item != null && item.getGuide() != null && TextUtils.equals(item.getGuide().getId(), guideId)) {
                index = i;
                item.getGuide().setIsLike(like);
                int likeNum = item.getGuide().getLikeNum();
                if (like) {
                    likeNum++;
                } else {
                    if (likeNum > 0) likeNum--;
                }
                item.getGuide().setLikeNum(likeNum);
                break;
            }
        }
        if (index >= 0 && index < dataList.size()) {
            notifyItemChanged(index);
        }
    }

    @Override
    public void onDestroy() {
        // clear() disposes the bus subscription and every pending response delivery, but leaves
        // the composite open to accept new ones.
        disposables.clear();
    }
}
