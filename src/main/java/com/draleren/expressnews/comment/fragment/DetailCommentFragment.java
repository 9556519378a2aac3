/*
 * Shows a capped preview of a deal's comments inside a detail page and keeps the bottom toolbar's
 * comment item in step with it. onCommentsLoaded fills topComments (hot) and extraComments (new)
 * from a response and records the total, forbid and lottery flags. It then calls updateToolbar and
 * onCommentsRefreshed, which rebuild flatItems: hot comments first, then new ones not already
 * shown, up to visibleCommentLimit, each with its reply rows, then a trailing "more" row.
 * visibleCommentLimit is set only when both deal data and comments are present, in whichever order
 * they arrive, and taps turn into CommentPostEvent posts on the EventBus.
 */
package com.draleren.expressnews.comment.fragment;

import commentmodel.CommentGroup;
import commentmodel.CommentItem;
import model.Comment;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mb.library.ui.widget.BottomToolbar;
import com.draleren.expressnews.comment.DealCmtSubAdapter;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;

import de.com.belvonor.android.R;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import java.util.ArrayList;
import java.util.List;

import bus.EventBus;

import commentevent.CommentListEvent;
import commentevent.CommentPostEvent;

import response.CommentData;
import response.CommentListResponse;

/**
 * Subclasses supply the hot-icon rule, the visible limit and the comment type; page switching and
 * every share action are turned off with empty overrides.
 */
public abstract class DetailCommentFragment<T> extends BaseCommentFragment<T> {

    protected View emptyView;         // 没有评论，发表评论
    protected SingleViewSubAdapter emptyAdapter;
    // The names some detail pages use for the comment list and for the block after it (emptyAdapter).
    protected DealCmtSubAdapter commentAdapter;
    protected SingleViewSubAdapter commentFooterAdapter;
    /**
     * Stays 0 until the first load that has deal data, so onCommentsRefreshed shows no comment
     * rows before then.
     */
    protected int visibleCommentLimit;    // 默认最大能展示的评论条数
    /**
     * Set from each response; while true the toolbar item is greyed, the list and empty block are
     * hidden and no list or post events are sent.
     */
    protected boolean forbidComment = false;
    /**
     * Local additions and removals adjust it between loads; a removal never takes it below 0.
     */
    protected int commentTotal;    // 评论总条数
    protected BottomToolbar bottomToolbar;
    /**
     * Response flag passed unchanged to isHotCommentState to choose the toolbar icon.
     */
    private boolean hotCommentPribeNex;
    /**
     * Stays null until createAdAdapter runs, which keeps refreshCommentList from binding an ad
     * before then.
     */
    private NativeAdView adView;
    private SingleViewSubAdapter adAdapter;

    /**
     * Becomes true at the first onCommentsLoaded and is never reset; setDealData and
     * refreshForbidState wait on it.
     */
    private boolean dataLoaded;

    @Override
    protected final void setupViews() {
        // Runs first so emptyView, emptyAdapter and adapter exist before the base class setup
        // runs.
        initEmptyView();
        super.setupViews();
    }

    protected void initEmptyView() {
        Context activity = getContext();
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_comment_with_title, null);
        TextView commandText = (TextView) emptyView.findViewById(R.id.belvonor_command_text);
        commandText.setText("评论");
        emptyView.findViewById(R.id.btn_write_comment).setOnClickListener(v -> onWriteCommentClick(v));
        emptyView.findViewById(R.id.line_high).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.top_line).setVisibility(View.GONE);
        this.emptyView = emptyView;

        // The view was inflated without a parent, so its size comes from these parameters: full
        // width, its own height.
        VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One adapter serves as both the empty block and commentFooterAdapter; it starts hidden,
        // and onCommentsRefreshed shows it only when commentTotal is 0.
        commentFooterAdapter = emptyAdapter = new SingleViewSubAdapter(activity, new SingleLayoutHelper(), layoutParams, 211);
        emptyAdapter.setView(emptyView);
        emptyAdapter.hide();

        // The list adapter is also kept in the base field adapter and reads flatItems, which
        // onCommentsRefreshed refills in place. createLayoutHelper returns null in this class.
        commentAdapter = adapter = createAdapter(flatItems, createLayoutHelper());
        adapter.setSortBarFlags(true, false);
        // The "查看全部热评" row opens the comments page, as the type 6 row at the list's end does.
        adapter.setMoreListener(section -> onCommentClicked());
        // Stays hidden until onCommentsRefreshed has deal data to show.
        adapter.hide();
    }

    private void onWriteCommentClick(View view) {
        // The empty block's write button reloads the comments instead of sending a
        // CommentPostEvent.
        reloadComments();
    }

    @Override
    protected String getCommentIdForTag(Comment topComment) {
        if (topComment == null) {
            return null;
        }
        commentTotal++;
        CommentGroup commentGroup = new CommentGroup();
        commentGroup.topComment = topComment;
        if (replyTarget == null) {    // 一级评论
            extraComments.add(0, commentGroup);
            return topComment.id;
        } else if (replyTarget.parent != null) {    // 二级评论
            replyTarget.parent.relatedTotal++;
            return replyTarget.parent.id;
        }
        return null;
    }

    @Override
    protected void showInputHint(String comment) {
        // Redraws with the updated counts, refreshes the toolbar, requests page 1 again, then
        // posts a CommentPostEvent with the comment string as id and replied false.
        onCommentsRefreshed();
        updateToolbar();
        loadNormalComments();
        postCommentEvent(comment, false);
    }

    protected abstract boolean isHotCommentState(T dealData, boolean pribeNex);

    protected void updateToolbar() {
        // Nothing to update until a subclass has set bottomToolbar.
        if (bottomToolbar == null) {
            return;
        }

        // Example: commentTotal 12 shows "12"; 0 or below shows the word 评论 instead.
        final int commentNum = commentTotal;
        bottomToolbar.setItemText(BottomToolbar.ITEM_COMMENT,
                commentNum > 0 ? String.valueOf(commentNum) : "评论");
        // The item stays hidden until deal data exists.
        bottomToolbar.setItemVisibility(BottomToolbar.ITEM_COMMENT,
                isDataAvailable(getDealData()) ? View.VISIBLE : View.GONE);

        if (forbidComment) {   // 无评论权限
            bottomToolbar.setItemIcon(BottomToolbar.ITEM_COMMENT,
                    R.drawable.toolbar_comment_disable);
            bottomToolbar.setItemTextColor(BottomToolbar.ITEM_COMMENT, getResources().getColor(R.color.color_c0c0c0));
            bottomToolbar.setItemBadgeVisibility(BottomToolbar.ITEM_COMMENT, View.GONE);
        } else {
            bottomToolbar.setItemIcon(BottomToolbar.ITEM_COMMENT,
                    isHotCommentState(getDealData(), hotCommentPribeNex) ?
                            R.drawable.toolbar_comment_hot : R.drawable.toolbar_comment);
            // isRecyclable holds the response's lottery flag; when it is set, the badge shows and
            // the input view shows its lottery tip.
            if (isRecyclable) {
                bottomToolbar.setItemBadgeVisibility(BottomToolbar.ITEM_COMMENT, View.VISIBLE);
                commentInputView.showLotteryTip();
            } else {
                bottomToolbar.setItemBadgeVisibility(BottomToolbar.ITEM_COMMENT, View.GONE);
            }
        }
        // Each toolbar update also sends a CommentListEvent unless commenting is forbidden.
        requestCommentList(forbidComment);
    }

    protected void refreshForbidState() {
        // Does nothing before the first onCommentsLoaded.
        if (dataLoaded) {
            requestCommentList(forbidComment);
        }
    }

    /**
     * Subclasses can narrow this check; it gates the toolbar item, list requests and whether the
     * list is shown at all.
     */
    protected boolean isDataAvailable(T dealData) {
        return dealData != null;
    }

    /**
     * Posts a CommentListEvent tagged with eventId and the fragment arguments; it is skipped when
     * commenting is forbidden or there is no deal data.
     */
    protected void requestCommentList(boolean forbidComment) {
        if (forbidComment) {
            return;
        }

        if (isDataAvailable(getDealData())) {
            EventBus.getInstance().post(new CommentListEvent(eventId, getArguments()));
        }
    }

    abstract protected int getVisibleLimit(T deal);

    protected listener.ProductBuyListener createLayoutHelper() {
        return null;
    }

    @Override
    public void setDealData(T data) {
        super.setDealData(data);
        // If comments already arrived, the new deal sets the limit and redraws; otherwise
        // onCommentsLoaded does so later, so the order of the two calls doesn't matter.
        if (dataLoaded) {
            visibleCommentLimit = getVisibleLimit(data);
            onCommentsRefreshed();
        }
    }

    @Override
    protected void loadNormalComments() {
        // Always asks for page 1.
        requestCommentsForced(1, "loading.normal.comments");
    }

    @Override
    protected void refreshComments() {
        loadNormalComments();
    }

    @Override
    protected List<CommentGroup> buildDealComments(List<CommentData> lst) {
        List<CommentGroup> commentList = super.buildDealComments(lst);
        if (commentList == null) {
            return null;
        }

        // When a group's preview replies already cover relatedTotal, relatedTotal becomes 0 so
        // buildCommentItems adds no loaded replies and no type 5 row, and paging restarts at 1.
        // Example: 2 previews with relatedTotal 2 gives 0, while relatedTotal 5 stays 5.
        // inreplyComment is cleared for every group that has previews.
        for (CommentGroup commentGroup : commentList) {
            boolean hasTopRelated = commentGroup.topRelatedComments != null
                    && !commentGroup.topRelatedComments.isEmpty();
            if (hasTopRelated && commentGroup.relatedTotal <= commentGroup.topRelatedComments.size()) {
                commentGroup.currentPageNum = 1;
                commentGroup.relatedTotal = 0;
            }
            if (hasTopRelated) {
                commentGroup.inreplyComment = null;
            }
        }
        return commentList;
    }

    @Override
    protected void onCommentsLoaded(CommentListResponse response, Object data) {
        // Marks that comments exist, so later setDealData calls redraw at once.
        dataLoaded = true;
        List<CommentGroup> hotList = buildDealComments(response.getHotCommentList());
        List<CommentGroup> newList = buildDealComments(response.getNewCommentList());
        // Both lists are replaced rather than appended, so a comment put at the front of
        // extraComments by getCommentIdForTag is dropped here.
        topComments.clear();
        if (hotList != null) {
            topComments.addAll(hotList);
        }
        extraComments.clear();
        if (newList != null) {
            extraComments.addAll(newList);
        }
        forbidComment = response.isForbidComment();
        commentTotal = response.getCommentTotalNum();
        hotCommentPribeNex = response.isHotCommentPribeNex();
        isRecyclable = response.isHasLotteryComment();

        // Flags and total are stored before the toolbar reads them.
        updateToolbar();
        requestCommentList(forbidComment);
        // Without deal data the limit can't be computed; setDealData finishes the redraw later.
        if (getDealData() != null) {
            visibleCommentLimit = getVisibleLimit(getDealData());
            onCommentsRefreshed();
        }
    }

    @Override
    protected void removeCommentById(String id) {
        // A null or empty id removes nothing.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Both lists are searched, but the total drops by only one even when the id is found in
        // both.
        boolean fromTop = removeComment(id, topComments, true);
        boolean fromNew = removeComment(id, extraComments, false);
        if (fromNew || fromTop) {
            commentTotal--;
            commentTotal = Math.max(0, commentTotal);
            onCommentsRefreshed();
            updateToolbar();
        }
    }

    @Override
    public void onItemClicked(int position, CommentItem item) {
        // Types 4 and 6 open the comment page with no target. Type 5, the row after a group's
        // replies, opens it for that group's top comment. Other types go to the base class.
        if (item.getType() == 4 || item.getType() == 6) {
            onCommentClicked();
        } else if (item.getType() == 5) {
            onReplyClicked(item.getParent().topComment.id);
        } else {
            super.onItemClicked(position, item);
        }
    }

    /**
     * Posts with a null id and replied true.
     */
    protected void onCommentClicked() {
        onReplyClicked(null);
    }

    protected void onReplyClicked(String id) {
        postCommentEvent(id, true);
    }

    protected void postCommentEvent(String id, boolean replied) {
        T dealData = getDealData();
        // No event is sent without deal data or while commenting is forbidden.
        if (dealData == null || forbidComment) {
            return;
        }
        EventBus.getInstance().post(new CommentPostEvent(eventId, id, replied));
    }

    /**
     * Flattens groups into rows: one type 1 row per group, then its preview replies, then, when
     * relatedTotal > 0, the loaded replies and a type 5 row; adId becomes each row's pid. Null
     * groups are skipped, and a null list yields an empty list.
     */
    protected ArrayList<CommentItem> buildCommentItems(int adId, List<CommentGroup> commentList) {
        ArrayList<CommentItem> list = new ArrayList<>();
        if (commentList == null) {
            return list;
        }
        for (int i = 0, size = commentList.size(); i < size; i++) {
            CommentGroup commentGroup = commentList.get(i);
            if (commentGroup == null) {
                continue;
            }
            CommentItem item = new CommentItem();
            item.setId(parseIntOrZero(commentGroup.id));
            item.setPid(adId);
            item.setParent(commentGroup);
            item.setChild(null);
            item.setType(1);
            list.add(item);

            addRelatedItems(adId, commentGroup, commentGroup.topRelatedComments, list);

            if (commentGroup.relatedTotal > 0) {
                addRelatedItems(adId, commentGroup, commentGroup.related, list);
                list.add(new CommentItem(0, adId, commentGroup, null, 5));
            }
        }
        return list;
    }

    protected void setCommentListVisible(boolean visible) {
        // Does nothing before initEmptyView has created the adapter.
        if (adapter != null) {
            adapter.setSortBarFlags(visible, false);
            emptyView.findViewById(R.id.line_high).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Matches by id string, so groups with a null id never match. An exception, such as a null
     * element, is printed and treated as no match.
     */
    private boolean containsComment(ArrayList<CommentGroup> contents, CommentGroup comment) {
        if (contents == null || comment == null) {
            return false;
        }
        try {
            for (int i = 0; i < contents.size(); i++) {
                CommentGroup item = contents.get(i);
                if (item.id != null && item.id.equals(comment.id)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onCommentsRefreshed() {
        // When commenting is forbidden or there is no deal data, both adapters are hidden and
        // flatItems is left as it was.
        if (forbidComment || !isDataAvailable(getDealData())) {
            emptyAdapter.hide();
            emptyAdapter.notifyDataSetChanged();
            adapter.hide();
            adapter.notifyDataSetChanged();
        } else {
            flatItems.clear();

            ArrayList<CommentGroup> visibleComments = new ArrayList<>();
            // Hot comments take the first slots up to the limit, and new comments fill what
            // remains, skipping ids already taken. Example: limit 3, hot A and B, new B, C and D
            // gives A, B, C.
            if (!topComments.isEmpty()) {
                int size = Math.min(visibleCommentLimit, topComments.size());
                for (int i = 0; i < size; i++) {
                    visibleComments.add(topComments.get(i));
                }
            }
            if (!extraComments.isEmpty()) {
                for (CommentGroup comment : extraComments) {
                    if (visibleComments.size() < visibleCommentLimit) {
                        if (!containsComment(visibleComments, comment)) {
                            visibleComments.add(comment);
                        }
                    } else {
                        break;
                    }
                }
            }

            flatItems.addAll(buildCommentItems(0, visibleComments));
            // Each row's top comment is added to commentList once; commentList is not cleared
            // here, so it keeps comments from earlier refreshes.
            for (CommentItem CommentItem : flatItems) {
                Comment comment = CommentItem.getParent().topComment;
                if (!commentList.contains(comment)) {
                    commentList.add(comment);
                }
            }
            // The type 6 row goes last and only when commentTotal > 0.
            addLoadMoreItem();
            adapter.putTitle(0, "评论");
            adapter.putCountText(0, String.valueOf(commentTotal));
            // The empty block shows only when the total is 0; the list adapter is shown either way
            // with its title and count.
            if (commentTotal > 0) {
                emptyAdapter.hide();
            } else {
                emptyAdapter.show();
            }
            emptyAdapter.notifyDataSetChanged();
            adapter.show();
            adapter.notifyDataSetChanged();
        }
    }

    private void addLoadMoreItem() {
        if (hasComments()) {
            final CommentItem item = new CommentItem();
            item.setPid(0);
            item.setType(6);
            flatItems.add(item);
        }
    }

    protected boolean hasComments() {
        return commentTotal > 0;
    }

    // disabled
    @Override
    protected final void onPageSwitch(int position) {
    }

    /**
     * All share actions are disabled on detail pages; these overrides do nothing.
     */
    @Override
    protected void shareToQzone() {
    }

    @Override
    protected void shareToQq() {
    }

    @Override
    protected void shareByEmail() {
    }

    @Override
    protected void shareToFacebook() {
    }

    @Override
    protected void shareToWeibo() {
    }

    @Override
    protected void shareMore() {
    }

    @Override
    protected void shareBySms() {
    }

    public abstract int getCommentType();

    @Override
    protected void shareToPlatform(String platform) {
    }

    @Override
    protected void shareToWechat(boolean timeline) {
    }

    @Override
    protected void copyLink() {
    }

    @Override
    protected void refreshAfterLike() {
        // A like needs only a redraw from the current lists, not a reload.
        onCommentsRefreshed();
    }

    /**
     * Built once and reused, so later calls return the same adapter whatever columnCount they
     * pass; a column count below 1 is raised to 1. It starts hidden, and refreshCommentList shows
     * it.
     */
    protected SingleViewSubAdapter createAdAdapter(int columnCount) {
        if (adAdapter != null) {
            return adAdapter;
        }
        LayoutInflater inflater = getLayoutInflater();
        // Inflated against recyclerView for layout parameters without being attached to it.
        View adView = inflater.inflate(R.layout.item_guide_detail_google_ad,
                recyclerView, false);
        this.adView = (NativeAdView) adView.findViewById(R.id.unified_native_ad);
        View view = adView.findViewById(R.id.bottom_line);
        view.setVisibility(View.GONE);
        adAdapter = new SingleViewSubAdapter(getContext(),
                new SingleLayoutHelper(), Math.max(1, columnCount));
        adAdapter.setView(adView);
        adAdapter.hide();
        return adAdapter;
    }

    /** The comment part shows again from its first page. */
    @Override
    protected void bindViews() {
        refreshComments();
    }

    /** A detail page's first load is BaseSimpleFragment's loadData(0). */
    @Override
    protected void loadData() {
        loadData(0);
    }

    @Override
    public void refreshCommentList() {
        // Runs only after createAdAdapter has created the ad view; it binds the current nativeAd
        // and shows the ad block.
        if (adView != null) {
            bindNativeAd(adView);
            adAdapter.setVisible(true, true);
        }
    }

    private void bindNativeAd(NativeAdView adView) {
        // nativeAd comes from the base class; with none loaded, the view is left as it is.
        if (nativeAd == null || adView == null) {
            return;
        }
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
        // The media view is registered with the ad view, and its content is set only when the ad
        // has media.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        if (nativeAd.getMediaContent() != null) {
            mediaView.setMediaContent(nativeAd.getMediaContent());
        }

        TextView headlineView = adView.findViewById(R.id.ad_headline);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);

        headlineView.setText(nativeAd.getHeadline());
        // INVISIBLE rather than GONE keeps the body's space, so the layout doesn't shift when an
        // ad has no body.
        if (nativeAd.getBody() == null) {
            bodyView.setVisibility(View.INVISIBLE);
        } else {
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(nativeAd.getBody());
        }

        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }
}
