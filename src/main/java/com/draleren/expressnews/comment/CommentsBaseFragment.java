/*
 * Runs a comment screen with two lists that the user can switch between. The main list flattens a
 * hot section (topComments) and a latest section (extraComments) into flatItems. A picture-comment
 * list builds picGroups into picItems and is shown while onlyPostMode is on. Responses come back
 * tagged "loading.normal.comments" or "loading.order.show.list"; onCommentsLoaded,
 * handleRelatedResponse and onLoadFailed route them into appendComments or handleOrderedComments,
 * which drop duplicates, set the counters and rebuild the rows. In detail mode, page one fetches a
 * single target comment through commentRepository, and its replies are then paged into the latest
 * section under a pinned title row.
 */
package com.draleren.expressnews.comment;

import model.AdCommentItem;
import model.Comment;
import commentmodel.CommentGroup;
import commentmodel.CommentItem;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.FilterPopupWindow;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.comment.fragment.BaseCommentFragment;
import com.draleren.expressnews.local.LocalSelectionHelper;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;


import com.tencent.tauth.Tencent;

import bus.EventBus;

import listener.ProductBuyListener;

import lb.ImageCommentEvent;

import commentevent.CommentListEvent;

import nb.CommentInputDialog;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.util.DensityUtil;
import app.util.ScreenUtil;

import common.AdCacheManager;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.product.ProductDetail2;

import response.BizCommentResponse;
import response.CommentData;
import ta.CommentDetailResponse;
import response.CommentListResponse;
import response.RelationCommentsResponse;

import config.AppSwitch;

import app.route.Navigator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import router.SourceRouter;
/**
 * T is read back by reflection in parseResInfo, so a concrete subclass must extend this class
 * directly with a concrete class as its type argument.
 */
public abstract class CommentsBaseFragment<T> extends BaseCommentFragment<T> implements CommentInputDialog.InputDialogListener, LocalSelectionHelper.SelectionListener {
    /**
     * Guards loadNormalComments against a second main-list request while one is in flight; load
     * callbacks clear it before calling appendComments so the page-two prefetch can pass.
     */
    protected boolean isLoadingMain = false;
    /**
     * Whether another main-list page exists; appendComments sets it, and it gates both
     * scroll-triggered loading and load-more.
     */
    protected boolean hasMoreMain = false;

    protected String categoryId;

    protected View contentRoot;

    private RecyclerView picRecyclerView;
    private SmartRefreshLayout picRefreshLayout;
    protected CustomLoadingBar picLoadingBar;
    private DealCmtSubAdapter picAdapter;

    protected View detailPanel;

    protected TextView titleHintText;

    protected LinearLayout advDealLayout;
    protected ImageView advImage;
    protected TextView advContentText;
    protected Button advBuyButton;

    protected View shareView;

    /**
     * Comment to scroll to once a main page has been appended; scrollToComment sets it, and
     * loadRelatedAt and handleDetailResponse clear it.
     */
    private String pendingCommentId = "";
    /**
     * Keys ("Cmt_" + comment id) of groups already in extraComments, so a page that overlaps an
     * earlier one adds no duplicate rows.
     */
    private final java.util.LinkedHashSet<String> mainKeys = new java.util.LinkedHashSet<>();
    /**
     * Keys ("HotCmt_" + comment id) used by setHotComments to keep one entry per hot comment.
     */
    private final java.util.LinkedHashSet<String> hotKeys = new java.util.LinkedHashSet<>();

    /**
     * True while the picture-comment panel replaces the main list; most edits and refreshes check
     * it to decide which list to rebuild.
     */
    private boolean onlyPostMode = false;
    /**
     * Set by loadOrderShowList(boolean); when true, the first picture page does not show
     * picLoadingBar, because the pull-to-refresh header is already visible.
     */
    private boolean fromPullRefresh = false;
    private boolean isOrderLoading = false;
    /**
     * Next page of the picture list to request; handleOrderedComments advances it only when it
     * decides more pages exist, so it stays at 1 after an empty or single-page result.
     */
    private int orderPage = 1;

    private boolean picHasMore = false;
    private final ArrayList<CommentGroup> picGroups = new ArrayList<>();
    private final ArrayList<CommentItem> picItems = new ArrayList<>();
    /**
     * Keys of groups already in picGroups, cleared when page one arrives.
     */
    private final java.util.LinkedHashSet<String> picKeys = new java.util.LinkedHashSet<>();
    /**
     * Last known flag for whether image comments exist; applyResInfo acts only when the flag
     * changes, and that is what creates the picture panel the first time.
     */
    private boolean hasImageComment = false;

    /**
     * Total shown in the title while the main list is visible.
     */
    private int commentTotal;
    /**
     * Count shown on the latest-section header (section 1).
     */
    private int newTotal;
    /**
     * Count shown on the picture list header and in the title while in picture mode.
     */
    private int picTotal;

    private View onlyLayout;
    private CheckBox onlyCheckBox;

    private CommentInputDialog inputDialog = null;
    private TextView showInputText;
    private LinearLayout inputHintLayout;

    /**
     * Built once on the first reply page in detail mode with type 10 and pid 1. Its parent group
     * carries detailCommentId, so loadNormalPage uses it as the target for later reply pages.
     */
    private CommentItem pinnedItem; // 相关评论标题项
    protected Tencent qqShareClient;
    /**
     * The first visible positions are recorded only while a list holds at least 15 items.
     * onCollapseClick reads them to decide whether to scroll back.
     */
    private int mainFirstPos;
    private int picFirstPos;

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * A posted comment logs a deal_comment view event, through trackDealCommentView.
     */
    @Override
    protected void onCommentPostedHook() {
        trackDealCommentView();
    }

    /**
     * Removes the comment from the hot, latest and picture groups, then lowers the matching
     * counters without going below zero. The hot count is read back from the adapter's section-0
     * text; text that is not a number is caught, and that count is left unchanged. In picture
     * mode, removal from picGroups lowers picTotal; otherwise removal from either main section
     * lowers commentTotal. Example: if newTotal is 0, it stays 0.
     */
    @Override
    protected void removeCommentById(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // 记录是否在 topComments 中找到了该评论
        boolean removedFromTopComments = removeComment(id, topComments, true);
        if (removedFromTopComments) {
            try {
                int newCount = Integer.parseInt(adapter.getTitleAt(0));
                newCount = newCount - 1;
                adapter.putCountText(0, String.valueOf(newCount));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        boolean removedFromExtras = removeComment(id, extraComments, false);
        if (removedFromExtras) {
            newTotal = Math.max(0, newTotal - 1);
            adapter.putCountText(1, String.valueOf(newTotal));
        }

        boolean removedFromPicGroups = removeComment(id, picGroups, false);
        if (onlyPostMode && removedFromPicGroups) {
            picTotal = Math.max(0, picTotal - 1);
            picAdapter.putCountText(0, String.valueOf(picTotal));
            updateTotalText(picTotal);
        } else if (removedFromTopComments || removedFromExtras) {
            commentTotal = Math.max(0, commentTotal - 1);
            updateTotalText(commentTotal);
        }

        // Only the visible list is rebuilt; rebuildItems notifies its own adapter, while
        // rebuildDetailItems needs the explicit notify.
        if (onlyPostMode) {
            rebuildDetailItems();
            picAdapter.notifyDataSetChanged();
        } else {
            rebuildItems();
        }
    }

    /**
     * Rebuilds both lists whatever the mode, because a liked comment can appear in each of them.
     */
    @Override
    protected void refreshAfterLike() {
        if (picAdapter != null) {
            rebuildDetailItems();
            picAdapter.notifyDataSetChanged();
        }
        rebuildItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Closes the input dialog before sending; sendComment comes from the base class.
     */
    @Override
    public void onSend() {
        inputDialog.dismiss();
        sendComment();
    }

    /**
     * Called by either list's load-more callback. When nothing is left it marks that layout as
     * having no more data, which ends the load-more animation without a request.
     */
    protected void onLoadMoreRequested(boolean isMainList) {
        if (isMainList) {
            if (!hasMoreMain) {
                refreshLayout.setNoMoreData(true);
                return;
            }
            loadNormalComments();
        } else {
            if (!picHasMore) {
                picRefreshLayout.setNoMoreData(true);
                return;
            }
            loadOrderShowList(false);
        }
    }

    /**
     * The flag is true for the main list (setupList passes isMain). Main: it clears isLoadingMain
     * so the guard in loadNormalComments lets page one through, and assumes more pages until the
     * response says otherwise. Picture: it restarts from page one with picHasMore false until
     * handleOrderedComments decides.
     */
    protected void setFromPullRefreshOrRefresh(boolean refreshOnly) {
        if (refreshOnly) {
            isLoadingMain = false;
            hasMoreMain = true;
            pageNum = 1;
            loadNormalComments();
        } else {
            isOrderLoading = false;
            orderPage = 1;
            picHasMore = false;
            loadOrderShowList(true);
        }
    }

    /**
     * Takes the first type argument of the runtime class's direct generic superclass and parses
     * the JSON into it with Gson. If that superclass is not parameterized, the cast throws;
     * applyResInfo catches this and passes null to setDealData.
     */
    protected T parseResInfo(String resInfo) {
        Class<T> resType = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        return new Gson().fromJson(resInfo, resType);
    }

    /**
     * Opens the product's converted URL, but only while the fragment is attached to a context.
     */
    protected void onTopImageClickHook(ProductDetail2 detail) {
        if (getContext() != null) {
            Navigator.openUrl(detail.convertedProductUrl, getContext());
        }
    }

    /**
     * Builds a product-buy analytics event (itemName is id + "-" + display title) and routes to
     * the deal by dealId. The routing happens even when analytics are switched off, since only
     * sendAnalyticsEvent checks the switch.
     */
    private void trackBuyClick(ProductDetail2 detail, String tag, String source) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.itemType = "sp";
        event.site = "dm";
        event.itemName = detail.id + "-" + detail.getDisplayTitle();
        event.storeName = detail.storeName;
        if (detail.getGoogleAnalyticsInfo() != null) {
            event.categoryPath = detail.getGoogleAnalyticsInfo().getCategoryPath();
        }
        sendAnalyticsEvent("dm-sp-buy", tag, source, event);
        if (getContext() != null) {
            SourceRouter.route(getContext(), detail.dealId, "deal", detail.titleCn);
        }
    }

    /**
     * Sends only when AppSwitch.isAnalyticsEnabled() is true; the third argument is wrapped
     * through AnalyticsParams.of.
     */
    protected void sendAnalyticsEvent(String action, String event, String params, AnalyticsEvent analyticsEvent) {
        if (AppSwitch.isAnalyticsEnabled()) {
            AnalyticsTracker.EventSender.sendEvent(action, event, AnalyticsParams.of(params), analyticsEvent);
        }
    }

    /**
     * The null checks cover the picture adapter, which exists only after ensureDetailPanel, and
     * the main adapter before initListener.
     */
    @Override
    protected void onCommentsRefreshed() {
        if (onlyPostMode) {
            if (picAdapter != null) {
                rebuildDetailItems();
                picAdapter.notifyDataSetChanged();
            }
        } else if (adapter != null) {
            rebuildItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ads are inserted into the latest section alone, before the sections are joined, so ad
     * positions count only latest-section rows. The pinned title row goes between the sections,
     * and only when the latest section has rows. commentList is refilled only while the main list
     * is visible, so it tracks the list on screen.
     */
    private void rebuildItems() {
        final List<CommentItem> extraItems = buildListItems(1, extraComments);
        insertAds(extraItems);

        flatItems.clear();
        final List<CommentItem> topItems = buildListItems(0, topComments);
        flatItems.addAll(topItems);
        if (pinnedItem != null && !extraItems.isEmpty()) {
            flatItems.add(pinnedItem);
        }
        flatItems.addAll(extraItems);

        if (contentRoot.getVisibility() == View.VISIBLE) {
            commentList.clear();
            for (CommentGroup group: topComments) {
                commentList.add(group.topComment);
            }
            for (CommentGroup group: extraComments) {
                commentList.add(group.topComment);
            }
        }

        // onAfterPost then switches the main loading bar between its empty and normal states.
        adapter.notifyDataSetChanged();
        onAfterPost();
    }

    /**
     * Does not notify picAdapter; every caller must call picAdapter.notifyDataSetChanged() itself.
     * commentList is refilled from picGroups only while the picture panel is visible.
     */
    private void rebuildDetailItems() {
        picItems.clear();
        picItems.addAll(buildListItems(0, picGroups));

        if (detailPanel != null && detailPanel.getVisibility() == View.VISIBLE) {
            commentList.clear();
            for (CommentGroup group: picGroups) {
                commentList.add(group.topComment);
            }
        }

        updateLoadingState();
    }

    /**
     * Collapses a group's paged replies back to its first page. outerPos subtracts the loaded
     * related replies from subCount; for example, subCount 12 with 10 loaded gives 2. Scrolling
     * back happens only when the group's anchor row lies at or above the recorded first visible
     * position. The scroll is posted to the handler so it runs after the rebuild below has
     * notified the adapter. Exceptions are caught and printed, so a failed collapse leaves the
     * list as it was.
     */
    @Override
    public void onCollapseClick(int subCount, CommentItem tag) {
        if (tag == null) {
            return;
        }
        try {
            // 折叠后重置为第一页
            if (!onlyPostMode) {
                if (tag.getParent() != null) {
                    int outerPos = subCount - (tag.getParent().related != null ? tag.getParent().related.size() : 0);
                    int anchorPosition = adapter != null ? adapter.findPositionOf(outerPos, tag.getParent()) : -1;
                    if (anchorPosition >= 0 && anchorPosition <= mainFirstPos) {
                        handler.post(() -> {
                            scrollMainTo(anchorPosition);
                        });
                    }

                    // Resetting currentPageNum and hasMoreRelated and dropping related means only
                    // topRelatedComments are built for the group until more replies are requested.
                    tag.getParent().currentPageNum = 1;
                    tag.getParent().hasMoreRelated = true;
                    tag.getParent().related = null;
                }

                rebuildItems();
                adapter.notifyDataSetChanged();
            } else {
                if (tag.getParent() != null) {
                    int outerPos = subCount - (tag.getParent().related != null ? tag.getParent().related.size() : 0);
                    int anchorPosition = picAdapter != null ? picAdapter.findPositionOf(outerPos, tag.getParent()) : -1;
                    if (anchorPosition >= 0 && anchorPosition <= picFirstPos) {
                        handler.post(() -> {
                            scrollRelatedTo(anchorPosition);
                        });
                    }

                    tag.getParent().currentPageNum = 1;
                    tag.getParent().hasMoreRelated = true;
                    tag.getParent().related = null;
                }

                rebuildDetailItems();
                picAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the main list and the picture panel, and does nothing until both lists and
     * both adapters exist. Entering picture mode the first time (orderPage 1 and no picItems)
     * starts the first picture page and calls requestPicComments. Later entries copy picGroups
     * into commentList directly. The title switches to picTotal only when it is above zero;
     * otherwise the previous text stays.
     */
    private void toggleOnlyPost() {
        if (this.recyclerView == null || picRecyclerView == null || adapter == null || picAdapter == null) {
            return;
        }

        commentList.clear();
        if (onlyPostMode) {
            onlyPostMode = false;
            updateTotalText(commentTotal);
            contentRoot.setVisibility(View.VISIBLE);
            detailPanel.setVisibility(View.GONE);
            for (CommentGroup topComment : topComments) {
                commentList.add(topComment.topComment);
            }
            for (CommentGroup topComment : extraComments) {
                commentList.add(topComment.topComment);
            }
        } else {
            onlyPostMode = true;
            if (picTotal > 0) {
                updateTotalText(picTotal);
            }

            if (orderPage == 1 && picItems.size() <= 0) {
                loadOrderShowList(false);
                requestPicComments();
            } else {
                for (CommentGroup group : picGroups) {
                    commentList.add(group.topComment);
                }
            }

            detailPanel.setVisibility(View.VISIBLE);
            contentRoot.setVisibility(View.GONE);

            if (getContext() != null) {
                // This click is tracked only when entering picture mode, not when leaving it.
                AdCacheManager.trackEvent("dm-dealcomment-click", "click-dm-dealcomment-onlypost", "", null);
            }
        }

        // Keeps the checkbox matched to the mode, including when the toggle is triggered by code
        // rather than by a click.
        onlyCheckBox.setChecked(onlyPostMode);
    }

    /**
     * While advDealLayout is visible, the target row is offset by 50dp; otherwise the offset is 0.
     */
    private void scrollMainTo(int position) {
        int topOffset = advDealLayout.getVisibility() == View.VISIBLE ? DensityUtil.dp2px(50.0F) : 0;
        DensityUtil.scrollToPositionWithOffset(this.recyclerView, position, topOffset);
    }

    private void scrollRelatedTo(int position) {
        int topOffset = advDealLayout.getVisibility() == View.VISIBLE ? DensityUtil.dp2px(50.0F) : 0;
        DensityUtil.scrollToPositionWithOffset(picRecyclerView, position, topOffset);
    }

    /**
     * Runs after a comment has been added locally. A top-level post made in picture mode first
     * switches back to the main list so the post can be seen. newTotal rises whenever the main
     * adapter exists; picTotal rises only for replies. Outside detail mode commentTotal rises, and
     * the title shows it, or shows picTotal in picture mode when that is above zero. Finally the
     * main list scrolls to the new comment if its row is found.
     */
    @Override
    protected void showInputHint(String commentId) {
        if (onlyPostMode && replyTarget == null) {
            toggleOnlyPost();
        }

        if (adapter != null) {
            newTotal = newTotal + 1;
            adapter.putCountText(1, String.valueOf(newTotal));
            rebuildItems();
            adapter.notifyDataSetChanged();
        }

        if (replyTarget != null && picAdapter != null) {
            picTotal = picTotal + 1;
            picAdapter.putCountText(0, String.valueOf(picTotal));
            rebuildDetailItems();
            picAdapter.notifyDataSetChanged();
        }

        // The bottom input hint is hidden in detail mode and shown otherwise.
        inputHintLayout.setVisibility(isDetail ? View.GONE : View.VISIBLE);
        if (!isDetail) {
            commentTotal = commentTotal + 1;
            if (!onlyPostMode) {
                updateTotalText(commentTotal);
            } else if (picTotal > 0) {
                updateTotalText(picTotal);
            }
        }

        if (!TextUtils.isEmpty(commentId)) {
            int pos = findItemIndex(commentId);
            if (pos >= 0) {
                DensityUtil.scrollToPosition(getContext(), this.recyclerView, pos);
            }
        }
    }

    /**
     * A null comment leaves the list untouched. A null list is replaced by a new one, so callers
     * must use the returned list. An index past the end appends: size 3 with index 5 inserts at 3.
     * Callers pass only 0 or a found position + 1.
     */
    private List<Comment> insertAt(List<Comment> comments, Comment comment, int index) {
        if (comment == null) {
            return comments;
        }
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(index > comments.size() ? comments.size() : index, comment);
        return comments;
    }

    /**
     * Adds a reply to the group that owns targetItem, which must have a parent. The hot reply list
     * is used when relatedTotal is 0 (all replies came inline, see buildDealComments) or paging
     * has not gone past page one. For type 1 rows the reply goes first; for type 3 rows it goes
     * right after the reply whose id matches. If no id matches, nothing is inserted, but the
     * counters below still rise.
     */
    private String attachReply(@NonNull Comment commentItem, @NonNull CommentItem targetItem) {
        CommentGroup parentGroup = targetItem.getParent();
        boolean useHotArea = parentGroup.relatedTotal == 0
            || parentGroup.currentPageNum <= 1;

        if (targetItem.getType() == 1) {
            if (useHotArea) {
                parentGroup.topRelatedComments = insertAt(parentGroup.topRelatedComments, commentItem, 0);
            } else {
                parentGroup.related = insertAt(parentGroup.related, commentItem, 0);
            }
        } else if (targetItem.getType() == 3) {
            List<Comment> comments = useHotArea ? parentGroup.topRelatedComments : parentGroup.related;
            if (comments != null && !comments.isEmpty()) {
                for (int k = 0, size2 = comments.size(); k < size2; k++) {
                    if (TextUtils.equals(comments.get(k).id, String.valueOf(targetItem.id))) {
                        insertAt(comments, commentItem, k + 1);
                        break;
                    }
                }
            }
        }

        // relatedTotal is raised only when it is non-zero, so 0 keeps meaning that no paging is
        // needed for this group.
        if (parentGroup.relatedTotal != 0) {
            parentGroup.relatedTotal = parentGroup.relatedTotal + 1;
        }
        parentGroup.topComment.relatedNum = parentGroup.topComment.relatedNum + 1;

        return parentGroup.id;
    }

    /**
     * Places a locally posted comment and returns the id of its group, or null for replies. In
     * detail mode it becomes a new latest-section group right after the group being replied to.
     * Outside detail mode a top-level post goes to the head of extraComments, and a reply is
     * attached through attachReply.
     */
    @Override
    protected String getCommentIdForTag(Comment item) {
        if (item != null) {
            if (isDetail) {
                CommentGroup group = new CommentGroup();
                group.topComment = item;
                group.id = item.id;

                // 插入到被回复评论之后
                int index = 0;
                // index counts groups up to and including the match, so a match at position 2
                // gives 3 and the new group lands right after it. With no match, index equals the
                // size and the group is appended; with no reply target, index stays 0.
                if (replyTarget != null && replyTarget.id > 0) {
                    String compareId = String.valueOf(replyTarget.id);
                    for (CommentGroup g: extraComments) {
                        index++;
                        if (TextUtils.equals(compareId, g.topComment.id)) {
                            break;
                        }
                    }
                }
                extraComments.add(index, group);

                String itemId = "Cmt_" + item.id;
                // Registering the key keeps a later page that also returns this comment from
                // adding it twice.
                mainKeys.add(itemId);

                return group.id;
            }

            if (replyTarget == null || replyTarget.id <= 0) {
                CommentGroup commentGroup = new CommentGroup();
                commentGroup.topComment = item;
                commentGroup.id = item.id;

                extraComments.add(0, commentGroup);
                return item.id;
            }

            attachReply(item, replyTarget);
            if (replyTarget.getParent() != null) {
                String pid = replyTarget.getParent().id;

                // The two lists hold separate group objects, so the reply is also attached to the
                // first row in the other list whose group has the same id. In picture mode that is
                // flatItems; otherwise it is picItems.
                List<CommentItem> items = onlyPostMode ? flatItems : picItems;
                for (CommentItem node: items) {
                    if (node.getParent() != null && TextUtils.equals(pid, node.getParent().id)) {
                        attachReply(item, node);
                        break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Creates the picture panel on first use: it inflates the ViewStub the first time, or uses the
     * view already in place. The panel starts hidden and is wired through setupList(false, …),
     * which assigns picAdapter, picRefreshLayout, picRecyclerView and picLoadingBar. Later calls
     * do nothing.
     */
    private void ensureDetailPanel() {
        if (detailPanel == null) {
            View structure = rootView.findViewById(R.id.layout_content_root_2);
            if (structure instanceof ViewStub) {
                detailPanel = ((ViewStub) structure).inflate();
            } else {
                detailPanel = structure;
            }

            detailPanel.setVisibility(View.GONE);
            setupList(false, detailPanel, picItems);
        }
    }

    /**
     * Replaces the hot section, keeping the first group for each comment id. In detail mode the
     * section count text is left blank. A null list still clears the section, but leaves the old
     * count text in place.
     */
    private void setHotComments(List<CommentGroup> commentGroups) {
        hotKeys.clear();
        topComments.clear();
        if (commentGroups != null) {
            for (CommentGroup commentGroup: commentGroups) {
                String itemId = "HotCmt_" + commentGroup.topComment.id;
                if (!hotKeys.contains(itemId)) {
                    hotKeys.add(itemId);
                    topComments.add(commentGroup);
                }
            }

            adapter.putCountText(0, isDetail ? "" : String.valueOf(topComments.size()));
        }
        rebuildItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds one page of latest-section groups. Page one first resets the totals, the key set and
     * the section, and sets the input-hint visibility. hasMore from the server wins; when it is
     * null, a non-empty page means more. pageNum advances only when more pages exist.
     */
    private void appendComments(List<CommentGroup> commentGroups, int commentTotalNum, int commentNewNum, Boolean hasMore) {
        if (commentGroups == null || commentGroups.isEmpty()) {
            hasMoreMain = false;
        }

        try {
            if (pageNum == 1) {
                commentTotal = commentTotalNum;
                newTotal = commentNewNum;
                updateTotalText(commentTotal);

                mainKeys.clear();
                extraComments.clear();
                if (!isDetail) {
                    adapter.putCountText(1, String.valueOf(newTotal));
                }
                // The input hint is shown only when reply is enabled (resInfo carried an entry for
                // resType) and the screen is not in detail mode.
                inputHintLayout.setVisibility((replyEnabled && !isDetail) ? View.VISIBLE : View.GONE);
            }

            if (commentGroups != null) {
                for (CommentGroup commentGroup: commentGroups) {
                    String itemId = "Cmt_" + commentGroup.topComment.id;
                    if (!mainKeys.contains(itemId)) {
                        mainKeys.add(itemId);
                        extraComments.add(commentGroup);
                    }
                }
            }

            rebuildItems();
            adapter.notifyDataSetChanged();

            if (hasMore != null) {
                hasMoreMain = hasMore;
            } else {
                hasMoreMain = commentGroups != null && !commentGroups.isEmpty();
            }
            if (pageNum == 1) {
                onInputHidden();
            }

            if (hasMoreMain) {
                pageNum++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        onAfterPost();

        // A comment requested through scrollToComment while loading is scrolled to here, once its
        // page is in place.
        if (!TextUtils.isEmpty(pendingCommentId)) {
            scrollToCommentPosition();
        }

        // Right after page one, pageNum is 2, so page two is fetched at once. Example: page one
        // returns 20 groups with hasMore true, pageNum becomes 2 and a second request starts;
        // after that page pageNum is 3 and no further automatic load follows.
        if (hasMoreMain && 2 == pageNum) {
            loadNormalComments();
        }
    }

    /**
     * Loading the row's replies is posted to the handler so it runs after the current rebuild; no
     * row found means no action, and pendingCommentId stays set.
     */
    private void scrollToCommentPosition() {
        int index = findItemIndex(pendingCommentId);
        if (index >= 0) {
            handler.post(() -> loadRelatedAt(index));
        }
    }

    /**
     * Always records the target. It scrolls at once only if scrollNow is true, the active list's
     * layout is neither loading nor refreshing, and neither load flag is set; otherwise
     * appendComments handles it after the next main-list page.
     */
    public void scrollToComment(String commentId, boolean scrollNow) {
        pendingCommentId = commentId;
        SmartRefreshLayout layout;
        if (onlyPostMode && picRefreshLayout != null) {
            layout = picRefreshLayout;
        } else {
            layout = refreshLayout;
        }
        RefreshState state = layout.getState();
        if (state != RefreshState.Loading && state != RefreshState.Refreshing && !isLoadingMain && !isOrderLoading && scrollNow) {
            scrollToCommentPosition();
        }
    }

    private void onOnlyClick(View view) {
        toggleOnlyPost();
    }

    /**
     * A tap on the input hint text calls reloadComments.
     */
    private void onInputClick(View view) {
        reloadComments();
    }

    /**
     * Posts a CommentListEvent carrying this screen's eventId.
     */
    private void onBackClick(View view) {
        EventBus.getInstance().post(new CommentListEvent(eventId));
    }

    /**
     * Sets picLoadingBar to state 2 when picItems is empty and 8 otherwise, the same pair
     * onAfterPost uses for the main list.
     */
    private void updateLoadingState() {
        if (picLoadingBar != null) {
            boolean isEmpty = picItems.isEmpty();
            picLoadingBar.setLoadingState(isEmpty ? 2 : 8);
        }
    }

    private void onOrderClick(boolean mainList, int subCount, Object tag, View anchor) {
        showOrderFilter(subCount, tag, anchor, mainList);
    }

    /**
     * Shows the reply sort popup for the tapped row's group, and does nothing if the row has no
     * group. The radio buttons are preset before the listener is attached, so presetting does not
     * fire onSortChanged. Only an exact "desc" checks the descending button; null or any other
     * value shows ascending. Without an activity the popup is never shown.
     */
    private void showOrderFilter(int subCount, Object tag, View anchor, boolean mainList) {
        CommentItem ci = (CommentItem) tag;
        final CommentGroup group = ci.parent;
        if (group == null) {
            return;
        }
        View contentView = View.inflate(getContext(), R.layout.layout_comment_order_filter, null);
        FilterPopupWindow popup = new FilterPopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        RadioGroup rg = contentView.findViewById(R.id.radioGroup);
        boolean isDesc = "desc".equals(group.sortOrder);
        ((RadioButton) contentView.findViewById(R.id.radio_asc)).setChecked(!isDesc);
        ((RadioButton) contentView.findViewById(R.id.radio_desc)).setChecked(isDesc);
        rg.setOnCheckedChangeListener((g, checkedId) -> onSortChanged(popup, group, ci, g, checkedId));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> onSortDismiss(popup));
        if (getActivity() != null) {
            popup.setBackgroundAlpha(getActivity(), 0.3f);
            // The screen is dimmed to 0.3 while the popup is open, and the popup is shown 10dp up,
            // overlapping its anchor.
            popup.showAsDropDown(anchor, 0, ScreenUtil.dip2px(getActivity(), -10.0F));
        }
    }

    /**
     * Sets the background alpha back to 0 when the popup closes.
     */
    private void onSortDismiss(FilterPopupWindow popup) {
        if (getActivity() != null) {
            popup.setBackgroundAlpha(getActivity(), 0f);
        }
    }

    /**
     * Stores the chosen order on the group, then reloads that group's replies from page 1, 10 at a
     * time. isLoadingRelated is set first, so loadRelatedAt will not start a second reply load in
     * the meantime.
     */
    private void onSortChanged(FilterPopupWindow popup, CommentGroup group, CommentItem ci, RadioGroup radioGroup, int checkedId) {
        popup.dismiss();
        boolean desc = (checkedId == R.id.radio_desc);
        group.sortOrder = desc ? "desc" : "asc";
        isLoadingRelated = true;
        loadRelatedComments(1, 10, ci, "loading.related.comments");
    }

    private void loadOrderShowList(boolean fromPull) {
        fromPullRefresh = fromPull;
        loadOrderShowList();
    }

    /**
     * isOrderLoading keeps picture requests one at a time; onCommentsLoaded and onLoadFailed clear
     * it. The loading bar appears only for page one when the load did not come from a pull.
     */
    private void loadOrderShowList() {
        if (isOrderLoading) {
            return;
        }
        isOrderLoading = true;
        if (!fromPullRefresh && orderPage == 1 && picLoadingBar != null) {
            picLoadingBar.showLoading();
        }
        requestCommentPage(orderPage, "loading.order.show.list", Boolean.TRUE);
    }

    /**
     * Handles one picture page. Page one resets the groups and keys, sets picTotal and the header
     * count, and records whether image comments exist. Without them it hides the toggle, leaves
     * picture mode and posts ImageCommentEvent. Groups are added once per comment id.
     */
    private void handleOrderedComments(List<CommentGroup> cps, int commentNewNum, boolean hasImage) {
        if (orderPage == 1) {
            picGroups.clear();
            picKeys.clear();
        }

        if (orderPage == 1) {
            picTotal = commentNewNum;
            picAdapter.putCountText(0, String.valueOf(commentNewNum));
            hasImageComment = hasImage;

            if (!hasImageComment) {
                onlyLayout.setVisibility(View.GONE);

                if (onlyPostMode) {
                    toggleOnlyPost();
                }
                EventBus.getInstance().post(new ImageCommentEvent(resId, hasImageComment));
            }
        }

        if (cps != null) {
            for (CommentGroup group: cps) {
                String itemId = "Cmt_" + group.topComment.id;
                if (!picKeys.contains(itemId)) {
                    picKeys.add(itemId);
                    picGroups.add(group);
                }
            }

            // Groups whose id is "-100" are left out of the count that is compared with the server
            // total.
            int dummyCnt = 0;

            for (CommentGroup group: picGroups) {
                if ("-100".equals(group.id)) {
                    dummyCnt++;
                }
            }

            if (!cps.isEmpty()) {
                // More pages exist only if this page was non-empty, the total is at least 15, and
                // the loaded count differs from the total. Example: total 40 with 15 loaded sets
                // picHasMore and orderPage 2. Total 12 stops after one page, and so do total 30
                // with 30 loaded.
                if ((commentNewNum > 0 && commentNewNum == picGroups.size() - dummyCnt) || commentNewNum < 15) {
                    picHasMore = false;
                } else {
                    picHasMore = true;
                    orderPage = orderPage + 1;
                }
            } else {
                picHasMore = false;
            }
        } else {
            picHasMore = false;
        }

        rebuildDetailItems();

        // picAdapter is notified here only in picture mode, after the title has switched to
        // picTotal.
        if (onlyPostMode) {
            updateTotalText(picTotal);
            picAdapter.notifyDataSetChanged();
        }

        // Same page-two prefetch as the main list; it passes the guard because onCommentsLoaded
        // clears isOrderLoading before this method runs.
        if (picHasMore && 2 == orderPage) {
            loadOrderShowList();
        }
    }

    /**
     * Passes the same value to the picture adapter's setCurrentUserId, so both lists render with
     * it.
     */
    @Override
    protected void setAdapterSubtitle(String subtitle) {
        super.setAdapterSubtitle(subtitle);

        if (picAdapter != null) {
            picAdapter.setCurrentUserId(subtitle);
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In detail mode the hint names the author of the target comment's group, put into the "回复 %s
     * ..." pattern. In every other case, or when no author is found, it uses the default edit hint
     * string.
     */
    protected void onInputHidden() {
        String hintText = "";
        if (isDetail) {
            int index = findItemIndex(detailCommentId);
            if (index >= 0) {
                CommentItem item = flatItems.get(index);
                if (item.getParent() != null && item.getParent().topComment != null) {
                    if (item.getParent().topComment.author != null) {
                        hintText = String.format("回复 %s ...", item.getParent().topComment.author.name);
                    }
                }
            }
        }

        if (TextUtils.isEmpty(hintText)) {
            hintText = getHintText();
        }
        showInputText.setText(hintText);
    }

    /**
     * Outside detail mode, the base class handles reply pages. In detail mode, reply pages fill
     * the latest section instead. On page one, a target comment that is not itself a reply moves
     * from the hot section to the head of the list, without its nested replies. pinnedItem is
     * created once, around that comment or around an empty group.
     */
    @Override
    protected void handleRelatedResponse(final int pageNum, final RelationCommentsResponse comment, CommentItem parent, final Object tag) {
        if (!isDetail) {
            super.handleRelatedResponse(pageNum, comment, parent, tag);
        } else {
            List<CommentGroup> newRelateds = buildDealComments((List) comment.getData());
            // The field is synced to the page that came back, so appendComments resets on page one
            // and advances from the right number.
            this.pageNum = pageNum;
            if (pageNum == 1) {
                boolean synced = false;
                CommentGroup detailCg = topComments.isEmpty() ? null : topComments.get(0);
                if (detailCg != null && detailCg.inreplyComment == null) {
                    synced = true;
                    commentTotal = detailCg.relatedTotal;
                    newTotal = commentTotal;
                    detailCg.related = null;
                    detailCg.relatedTotal = 0;
                    topComments.clear();

                    if (newRelateds == null) {
                        newRelateds = new ArrayList<>();
                    }
                    newRelateds.add(0, detailCg);
                }

                if (pinnedItem == null) {
                    pinnedItem = new CommentItem();
                    if (detailCg != null) {
                        pinnedItem.parent = detailCg;
                    } else {
                        CommentGroup cg = new CommentGroup();
                        pinnedItem.parent = cg;
                        pinnedItem.parent.topComment = new Comment();

                        commentTotal = comment.getSize();
                    }
                    pinnedItem.parent.id = detailCommentId;
                    pinnedItem.name = "相关评论";
                    pinnedItem.pid = 1;
                    pinnedItem.setType(10);
                } else {
                    // On a later page-one reload the target has already left topComments, so the
                    // pinned group is put back at the head when its comment is a root comment.
                    if (detailCg == null && pinnedItem.parent.topComment.isRootComment()) {
                        synced = true;
                        newRelateds.add(0, pinnedItem.parent);
                    }
                }

                if (!synced && !newRelateds.isEmpty()) {
                    CommentGroup firstGroup = newRelateds.get(0);
                    if (firstGroup != null && firstGroup.topComment != null && firstGroup.topComment.isRootComment()) {
                        synced = true;
                    }
                }

                // The total is the server total, plus one when the root comment is at the head;
                // for example 8 replies give 9. The same value becomes the pinned group's
                // relatedNum.
                commentTotal = pinnedItem.parent.topComment.relatedNum = comment.getTotal() + (synced ? 1 : 0);
            }

            // Cleared before appendComments, so its page-two prefetch is not blocked by the guard
            // in loadNormalComments.
            isLoadingMain = false;
            appendComments(clearReplyInfo(newRelateds), commentTotal, newTotal, comment.isHasMore());

            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(!hasMoreMain);
            // Passes 0 when nothing is listed and getRelatedOffset() is 0, otherwise 1.
            showLoadResult(isEmptyComments() && (getRelatedOffset() == 0) ? 0 : 1, true);
        }
    }

    /**
     * Changes the groups in place so reply rows render flat, with no reply context and no reply
     * paging; the same list (or null) is returned.
     */
    private List<CommentGroup> clearReplyInfo(List<CommentGroup> newRelateds) {
        if (newRelateds != null) {
            for (CommentGroup group: newRelateds) {
                group.inreplyComment = null;
                group.relatedTotal = 0;
            }
        }

        return newRelateds;
    }

    /**
     * Any tag other than "loading.normal.comments" is treated as a picture-list page. On a main
     * page one, the hot list, resInfo and the lottery flag are applied before the latest comments
     * are appended.
     */
    @Override
    protected void onCommentsLoaded(CommentListResponse listRes, final Object tag) {
        if ("loading.normal.comments".equals(tag)) {
            if (pageNum == 1) {
                setHotComments(buildDealComments(listRes.getHotCommentList()));
                applyResInfo(listRes.isHasImageComment(), listRes.getResInfo());
                isRecyclable = listRes.isHasLotteryComment();
                if (isRecyclable) {
                    commentInputView.showLotteryTip();
                }
            }
            isLoadingMain = false;
            appendComments(buildDealComments(listRes.getNewCommentList()),
                    listRes.getCommentTotalNum(),
                    listRes.getCommentNewNum(),
                    null);
            refreshLayout.setNoMoreData(!hasMoreMain);
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            showLoadResult(isEmptyComments() && (getRelatedOffset() == 0) ? 0 : 1, true);
        } else {
            // Cleared before handleOrderedComments so its page-two prefetch can pass the guard in
            // loadOrderShowList.
            isOrderLoading = false;
            handleOrderedComments(buildDealComments(listRes.getNewCommentList()), listRes.getCommentNewNum(), listRes.isHasImageComment());
            picLoadingBar.hideLoading();
            picRefreshLayout.setNoMoreData(!picHasMore);
            picRefreshLayout.finishRefresh();
            picRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Logs only when an eventLogger exists and resId is non-empty.
     */
    private void trackDealCommentView() {
        if (eventLogger != null && !TextUtils.isEmpty(resId)) {
            eventLogger.logEvent("deal_comment", resId, "deal_detail", "", "", this, null);
        }
    }

    /**
     * The load flag is set before autoRefresh, so scroll-triggered loads are held off until the
     * refresh callback (setFromPullRefreshOrRefresh) clears it and loads page one.
     */
    @Override
    protected void refreshComments() {
        if (onlyPostMode && picRefreshLayout != null) {
            isOrderLoading = true;
            picRefreshLayout.autoRefresh();
        } else if (refreshLayout != null) {
            isLoadingMain = true;
            refreshLayout.autoRefresh();
        }
    }

    /**
     * In detail mode page one is the target comment itself; later pages go straight to replies.
     * For resType "sp" with a spId, spId is used; an id that is not a number becomes 0.
     * detailCommentId has no such fallback and must parse as an int. The request runs on the io
     * scheduler, the result arrives on the main thread, and the subscription is kept in
     * disposables.
     */
    private void loadFirstPage() {
        if (pageNum == 1) {
            String newResId = ("sp".equals(resType) && !TextUtils.isEmpty(spId)) ? spId : resId;
            int finalResId = 0;
            try {
                finalResId = Integer.parseInt(newResId);
            } catch (Exception ignore) {
            }

            int finalCommentId = Integer.parseInt(detailCommentId);
            Disposable disposable = commentRepository.getBizComment(resType, finalResId, finalCommentId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleNormalResponse, this::onNormalError);

            disposables.add(disposable);
        } else {
            loadNormalPage();
        }
    }

    /**
     * A response without success is handled like a network error, so isLoadingMain is cleared
     * either way.
     */
    private void handleNormalResponse(BizCommentResponse response) throws Throwable {
        if (response.isSuccess()) {
            handleDetailResponse(response.getData());
        } else {
            onLoadFailed(null, "loading.normal.comments");
        }
    }

    private void onNormalError(Throwable throwable) throws Throwable {
        onLoadFailed(null, "loading.normal.comments");
    }

    /**
     * Applies the target comment from the detail response. A locked comment sets isLocked and
     * shows the banned dialog. The single comment is wrapped in a list so buildDealComments can be
     * reused, and the resource data is keyed by resType so applyResInfo reads it as it would from
     * a list response. buildDealComments must return at least one group here.
     */
    private void handleDetailResponse(CommentDetailResponse response) {
        Comment targetComment = response.getComment();
        if (targetComment != null && targetComment.isLocked) {
            isLocked = true;

            showBannedDialog();
        } else {
            isLocked = false;
        }

        List<CommentData> commentDataList = new ArrayList<>(1);
        commentDataList.add(response.getComment());

        List<CommentGroup> commentGroups = buildDealComments(commentDataList);
        Map<String, Object> resInfo = new ArrayMap<>(1);
        if (response.getResData() != null) {
            resInfo.put(resType, response.getResData());
        }

        pendingCommentId = null;
        CommentGroup targetCg = commentGroups.get(0);
        // A target that is itself a reply stays in the hot section: its reply count becomes the
        // screen totals, and its nested replies and root-reply option are dropped. A non-reply
        // target is kept only if it is a root comment; handleRelatedResponse later moves it below
        // the pinned title.
        if (targetCg.inreplyComment != null) {
            commentTotal = targetCg.relatedTotal;
            newTotal = commentTotal;
            targetCg.related = null;
            targetCg.relatedTotal = 0;
            targetCg.topComment.replyCommentEnableForRoot = false;
            setHotComments(commentGroups);
        } else {
            topComments.clear();
            if (targetCg.topComment.isRootComment()) {
                topComments.addAll(commentGroups);
            }
        }

        applyResInfo(false, resInfo);

        // After the target is in place, the first page of replies is requested.
        loadNormalPage();
    }

    /**
     * Runs only on page one. The entry for resType both enables replies and carries the deal data,
     * which is re-serialized with fastjson and parsed into T. A parse failure passes null to
     * setDealData; a missing entry leaves the deal data untouched. Outside detail mode, the
     * picture toggle and ImageCommentEvent change only when the image flag changes.
     */
    private void applyResInfo(boolean hasImageComment, Map<String, Object> resInfo) {
        if (pageNum == 1) {
            Object val = resInfo != null ? resInfo.get(resType) : null;
            replyEnabled = val != null;
            if (val != null) {
                try {
                    T relatedDeal = parseResInfo(JSON.toJSONString(val));
                    setDealData(relatedDeal);
                } catch (Exception e) {
                    e.printStackTrace();
                    setDealData(null);
                }
            }
            initOrderViews();

            if (!isDetail) {
                if (this.hasImageComment != hasImageComment) {
                    this.hasImageComment = hasImageComment;

                    if (hasImageComment) {
                        onlyLayout.setVisibility(View.VISIBLE);
                        ensureDetailPanel();
                        onlyCheckBox.setChecked(onlyPostMode);
                    } else {
                        onlyLayout.setVisibility(View.GONE);
                    }

                    EventBus.getInstance().post(new ImageCommentEvent(resId, this.hasImageComment));
                }
            }
        }
    }

    /**
     * Main-list entry point, guarded by isLoadingMain. Detail mode with a target id takes the
     * detail path; everything else uses the base-class request.
     */
    @Override
    protected void loadNormalComments() {
        if (!isLoadingMain) {
            isLoadingMain = true;
            if (isDetail && !TextUtils.isEmpty(detailCommentId)) {
                loadFirstPage();
            } else {
                super.loadNormalComments();
            }
        }
    }

    /**
     * Once pinnedItem exists, replies are paged through it; before that, requestReplies is called
     * with detailCommentId (0 if not a number). Both use the main-list tag, so failures clear
     * isLoadingMain in onLoadFailed.
     */
    private void loadNormalPage() {
        if (pinnedItem != null) {
            loadRelatedComments(pageNum, 10, pinnedItem, "loading.normal.comments");
        } else {
            int parentId = 0;
            try {
                parentId = Integer.parseInt(detailCommentId);
            } catch (Exception ignore) {
            }
            requestReplies(parentId, pageNum, 10, null, Boolean.FALSE, "loading.normal.comments");
        }
    }

    /**
     * Main and picture failures each clear their own load flag and stop their layout's animations;
     * any other tag goes to the base class.
     */
    @Override
    public void onLoadFailed(Object tag, Object msgCode) {
        if ("loading.normal.comments".equals(msgCode)) {
            isLoadingMain = false;
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            onAfterPost();
        } else if ("loading.order.show.list".equals(msgCode)) {
            if (picLoadingBar != null) {
                picLoadingBar.hideLoading();
            }
            isOrderLoading = false;
            updateLoadingState();
            picRefreshLayout.finishLoadMore();
            picRefreshLayout.finishRefresh();
        } else {
            super.onLoadFailed(tag, msgCode);
        }
    }

    /**
     * The empty state (2) shows only when there are no comments and no main load is in flight, so
     * an empty list is not shown as empty while loading.
     */
    @Override
    protected void onAfterPost() {
        if (loadingBar != null) {
            loadingBar.setLoadingState(isEmptyComments() && !isLoadingMain ? 2 : 8);
        }
    }

    /**
     * Wires one list container; both lists share this code, and isMain decides which fields
     * receive the views. Refresh and load-more pass isMain on, so each list pages on its own.
     */
    private void setupList(boolean isMain, View container, ArrayList<CommentItem> items) {
        if (container == null) {
            return;
        }

        SmartRefreshLayout refreshLayout = container.findViewById(R.id.smart_refresh_layout);
        RecyclerView recyclerView = container.findViewById(R.id.recycler_view);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                setFromPullRefreshOrRefresh(isMain);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                onLoadMoreRequested(isMain);
            }
        });
        DensityUtil.setMaxFlingVelocity(recyclerView, 6000);
        CustomLoadingBar loadingBar = container.findViewById(R.id.custom_loading_bar);
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        loadingBar.setEmptyTextViewText(isMain ? R.string.dm_comments_list_empty : R.string.dm_comments_there_is_no_comment_with_images);
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyInfoClickListener(this::onEmptyClick);
        DealCmtSubAdapter subAdapter = createAdapter(items, new ProductBuyListener() {
            @Override
            public void onBuy(int position, ProductDetail2 detail) {
                trackBuyClick(detail, "click-dm-ugcspdealdetail-allcomments-commentsp", "ugcspdealdetail-allcomments");
                onTopImageClickHook(detail);

            }

            @Override
            public void onOther(int position, ProductDetail2 detail) {

            }
        });
        // In detail mode section 0 is titled "当前回复" and section 1 has no title. Otherwise the
        // sections are "热门评论" and "最新评论", and the latest section starts with a count of "0".
        if (isMain) {
            if (isDetail) {
                subAdapter.putTitle(0, "当前回复");
                subAdapter.putTitle(1, "");
            } else {
                subAdapter.putTitle(0, "热门评论");
                subAdapter.putTitle(1, "最新评论");
                subAdapter.putCountText(1, "0");
            }
            subAdapter.setSortBarFlags(true, true);

            adapter = subAdapter;
            this.refreshLayout = refreshLayout;
            this.recyclerView = recyclerView;
            this.loadingBar = loadingBar;
        } else {
            subAdapter.putTitle(0, getString(R.string.dm_comments_with_pictures));
            picAdapter = subAdapter;
            picRefreshLayout = refreshLayout;
            picRecyclerView = recyclerView;
            picLoadingBar = loadingBar;
        }
        subAdapter.setOnOrderClickListener((position, tag, anchor) -> onOrderClick(isMain, position, tag, anchor));
        configureRecycler(isMain, recyclerView, subAdapter);

        final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Once the list has at least 15 items, a page loads when the last visible row is within 15
        // of the end. Example: 40 items, with the last visible at 25 or later, loads. The load
        // guards keep repeated scroll events from issuing duplicate requests. First visible
        // positions are recorded here for onCollapseClick.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (manager != null && manager.getItemCount() >= 15) {
                    if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - 15) {
                        if (isMain) {
                            if (hasMoreMain) {
                                loadNormalComments();
                            }
                        } else if (picHasMore) {
                            loadOrderShowList(false);
                        }
                    }

                    int pos = manager.findFirstVisibleItemPosition();
                    if (isMain) {
                        mainFirstPos = pos;
                    } else {
                        picFirstPos = pos;
                    }
                }
            }
        });
        onRecyclerScrolled(recyclerView);
    }

    /**
     * Called only the first time picture mode is entered with nothing loaded.
     */
    protected abstract void requestPicComments();

    /**
     * Called from initListener and again on each page one in applyResInfo.
     */
    protected abstract void initOrderViews();

    /**
     * The default is a vertical LinearLayoutManager; setupList casts the layout manager to
     * LinearLayoutManager, so an override must keep that type.
     */
    protected void configureRecycler(boolean isMain, RecyclerView recyclerView, BaseSubAdapter subAdapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(subAdapter);
    }

    /**
     * Scrolls the main list to the row (shifted by getRelatedOffset()), clears the pending target,
     * and loads that row's first 10 replies unless a reply load is already running.
     */
    private void loadRelatedAt(int position) {
        int offset = getRelatedOffset();
        DensityUtil.scrollToPosition(getContext(), this.recyclerView, offset + position);

        pendingCommentId = null;

        CommentItem item = flatItems.get(position);
        if (!isLoadingRelated) {
            isLoadingRelated = true;
            loadRelatedComments(1, 10, item, "loading.related.comments");
        }
    }

    /**
     * Number of list rows before flatItems' first row; it shifts scroll targets and is used by the
     * empty-state checks. The default is 0.
     */
    protected int getRelatedOffset() {
        return 0;
    }

    /** Loads the first page of comments. */
    @Override
    protected void loadData() {
        startLoading();
    }

    /** Shows the comments again from the first page. */
    @Override
    protected void bindViews() {
        refreshComments();
    }

    /** Builds the screen's share dialog once; its choices go through shareTypeListener. */
    @Override
    protected void initViews() {
        if (shareDialog == null && getContext() != null) {
            shareDialog = new ShareDialog(getContext());
            shareDialog.setOnShareTypeListener(shareTypeListener);
        }
    }

    /**
     * Only tracks the chosen platform; the share itself is handled elsewhere.
     */
    @Override
    protected void shareToPlatform(String platform) {
        AdCacheManager.trackEvent("dm-dealcomment-click", "click-dm-dealcomment-share-" + platform, "", null);
    }

    protected void onTargetCommentChanged(String commentId) {
    }

    private void onEmptyClick(View view) {
        reloadComments();
    }

    /**
     * Binds the header, the picture toggle, the ad strip, the input hint and the share view,
     * hiding several of them until data arrives. It builds the input dialog, which a touch outside
     * does not close and which reports to this fragment. It then builds the main list; load
     * callbacks use refreshLayout, adapter and loadingBar, which are assigned here.
     */
    @Override
    protected void initListener() {
        titleHintText = rootView.findViewById(R.id.title_hint_text);
        rootView.findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);

        View groups = rootView.findViewById(R.id.layout_original_deal);
        groups.setVisibility(View.GONE);

        onlyLayout = rootView.findViewById(R.id.layout_only);
        onlyLayout.setOnClickListener(this::onOnlyClick);
        onlyCheckBox = rootView.findViewById(R.id.checkbox_only);

        ((AppCompatTextView) rootView.findViewById(R.id.text_original_deal)).setText("去原帖");

        advDealLayout = rootView.findViewById(R.id.item_adv_deal);
        advImage = rootView.findViewById(R.id.adv_image);
        advContentText = rootView.findViewById(R.id.adv_content);
        advBuyButton = rootView.findViewById(R.id.adv_buy);
        advDealLayout.setVisibility(View.GONE);

        showInputText = rootView.findViewById(R.id.text_show_input);
        showInputText.setOnClickListener(this::onInputClick);

        inputHintLayout = rootView.findViewById(R.id.input_text_hint_layout);
        inputHintLayout.setVisibility(View.GONE);

        inputDialog = new CommentInputDialog(getContext());
        inputDialog.setCanceledOnTouchOutside(false);
        inputDialog.setListener(this);

        // The lottery tip is shown here too in case the flag was already set before the views
        // existed.
        if (isRecyclable) {
            commentInputView.showLotteryTip();
        }

        contentRoot = rootView.findViewById(R.id.layout_content_root);
        setupList(true, contentRoot, flatItems);

        shareView = rootView.findViewById(R.id.layout_share);
        if (shareView != null) {
            shareView.setOnClickListener(this::onShareClicked);
            shareView.setVisibility(View.GONE);
        }

        initOrderViews();
    }

    /**
     * initViews creates the share dialog if it is still missing, so show() has a dialog to call.
     */
    private void onShareClicked(View view) {
        if (getContext() == null) {
            return;
        }

        initViews();
        shareDialog.show();
        AdCacheManager.trackEvent("dm-dealcomment-click", "click-dm-dealcomment-share", "", null);
    }

    @Override
    protected void readArguments() {
        super.readArguments();

        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getString("key.ga.dimension.category.id");
        }
    }

    /**
     * Shows the main loading bar, then requests the first main page.
     */
    @Override
    protected void startLoading() {
        if (loadingBar != null) {
            loadingBar.showLoading();
        }
        loadNormalComments();
    }

    /**
     * rebuildItems already notifies the main adapter.
     */
    @Override
    public void refreshCommentList() {
        rebuildItems();
    }

    /**
     * Ads are inserted in order of position, lower first, because insertAd counts earlier ad rows
     * (type 8) too. Example: positions 3 and 8 put the first ad before the third counted row, then
     * the second before the eighth, counting that ad. When the first position is not lower, the
     * second ad goes in first.
     */
    private void insertAds(List<CommentItem> commentItems) {
        if (commentItems == null) {
            return;
        }

        if (SettingsUtil.getAdInCommentPosition() < SettingsUtil.getSecondAdInCommentPosition()) {
            if (nativeAd != null) {
                insertAd(commentItems, nativeAd, SettingsUtil.getAdInCommentPosition());
            }
            if (secondNativeAd != null) {
                insertAd(commentItems, secondNativeAd, SettingsUtil.getSecondAdInCommentPosition());
            }
        } else {
            if (secondNativeAd != null) {
                insertAd(commentItems, secondNativeAd, SettingsUtil.getSecondAdInCommentPosition());
            }
            if (nativeAd != null) {
                insertAd(commentItems, nativeAd, SettingsUtil.getAdInCommentPosition());
            }
        }
    }

    /**
     * In detail mode the title is always "评论详情"; otherwise it is the count followed by "条评论", such
     * as "12条评论".
     */
    protected void updateTotalText(int total) {
        String text;
        if (isDetail) {
            text = "评论详情";
        } else {
            text = total + "条评论";
        }
        titleHintText.setText(text);
    }

    private String getHintText() {
        return getString(R.string.hint_edit_comment_with_ellipsis_character);
    }

    /**
     * Puts the ad just before the row where the count of type 1 and type 8 rows reaches index.
     * Example: index 2 over rows typed [1, 3, 1, 3] gives [1, 3, ad, 1, 3]. If the list holds
     * exactly index − 1 such rows, the ad is appended at the end. A negative index, or one more
     * than size + 1, is ignored.
     */
    private void insertAd(List<CommentItem> dataList, @NonNull NativeAd nativeAd, int index) {
        if (dataList == null || index < 0 || dataList.size() + 1 < index) {
            return;
        }
        int itemCount = 0;
        for (int i = 0, size = dataList.size(); i < size; i++) {
            CommentItem ci = dataList.get(i);
            if (ci.getType() == 1 || ci.getType() == 8) {
                itemCount++;
            }
            if (itemCount == index) {
                AdCommentItem adItem = new AdCommentItem();
                adItem.setType(8);
                adItem.setNativeAd(nativeAd);
                adItem.setPid(1);
                dataList.add(i, adItem);
                break;
            }
        }

        if (itemCount + 1 == index) {
            AdCommentItem adItem = new AdCommentItem();
            adItem.setType(8);
            adItem.setNativeAd(nativeAd);
            adItem.setPid(1);
            dataList.add(adItem);
        }
    }

    protected void postCommentEvent() {
        EventBus.getInstance().post(new CommentListEvent(eventId));
    }

    /**
     * Uses picTotal only in picture mode and only when it is above zero; for example, picTotal 0
     * falls back to commentTotal.
     */
    protected int getCurrentCount() {
        return onlyPostMode && picTotal > 0 ? picTotal : commentTotal;
    }

    @Override
    public int getListViewId() {
        return R.id.deal_comment_root;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_deal_comments;
    }

    @Override
    protected int getAdContainerId() {
        return R.id.status_bar_place_holder;
    }

    /**
     * Groups whose inline replies already cover relatedTotal get relatedTotal 0 and page 1;
     * attachReply reads 0 as a signal to put new replies into the inline list. Example:
     * relatedTotal 3 with 3 inline replies becomes 0. Outside detail mode, groups with inline
     * replies also lose their inreplyComment.
     */
    @Override
    protected List<CommentGroup> buildDealComments(List<CommentData> comments) {
        List<CommentGroup> retValue = super.buildDealComments(comments);
        if (retValue != null) {
            for (CommentGroup group: retValue) {
                boolean internalRelated = group.topRelatedComments != null && !group.topRelatedComments.isEmpty();
                if (internalRelated && group.relatedTotal <= group.topRelatedComments.size()) {
                    // 返回的回复已包含全部回复时，不再分页
                    group.currentPageNum = 1;
                    group.relatedTotal = 0;
                }

                // 主列表页面相关评论清理
                if (!isDetail && internalRelated) {
                    group.inreplyComment = null;
                }
            }
        }

        return retValue;
    }
}
