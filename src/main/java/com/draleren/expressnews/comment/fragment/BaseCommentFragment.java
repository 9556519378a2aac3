/*
 * Runs a comment list for one resource: it loads paged comments and their replies, flattens them
 * into list rows, and handles replying, drafts, likes, deletion, reporting, copying and sharing.
 * onAttach creates the presenter and repository and subscribes to the event bus, onCreate reads
 * the arguments and registers the share receiver, and onViewCreated wires the input view before
 * the subclass builds its views and loads data. Presenter calls answer through onResult and
 * onResultError, keyed by string tags, while repository calls answer through Rx subscriptions that
 * also end in onResultError on failure. replyTarget chooses what a new comment answers and which
 * draft is saved, and likeTarget with isLikeRequesting allows only one like request at a time.
 */
package com.draleren.expressnews.comment.fragment;

import model.Comment;
import commentmodel.CommentGroup;
import commentmodel.CommentItem;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.CommentActionListener;
import listener.ItemClickListener;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Comment.DealAndCommentDataBean;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;
import com.alibaba.fastjson.JSON;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.widget.ResizeLayout;
import com.mb.library.ui.widget.ShareDialog;
import com.mb.library.ui.widget.ConfirmDialog;
import com.draleren.expressnews.comment.CommentInputView;
import com.draleren.expressnews.comment.DealCmtSubAdapter;
import com.draleren.expressnews.comment.ShareDealCommentActivity;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.user.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.dealdetail.CommentDraft;

import listener.ProductBuyListener;

import commentui.CommentDetailParams;
import commentui.CommentLikeEvent;
import commentui.CommentListener;

import app.model.share.ShareData;

import commentevents.CommentChangedEvent;
import commentevents.LoginEvent;

import app.post.UserItem;

import app.util.ActivityUtil;
import app.util.ClipboardUtil;
import util.DealCommentHolder;
import app.util.KeyboardUtil;
import util.LevelUpToast;
import app.util.ScoreToast;
import app.util.ScreenUtil;
import app.util.ShareHelper;
import util.ShareRewardHelper;

import account.UserSession;

import app.analytics.AnalyticsLogger;

import comment.network.CommentRepository;

import text.StringUtils;

import app.route.Navigator;

import bus.EventBus;

import toast.ToastUtil;

import logging.AppLogger;

import menu.DialogBuilder;

import reward.Reward;

import facebookshare.FacebookShareHelper;

import commentapi.CommentPresenter;
import commentapi.CommentResult;
import commentapi.DeleteResult;

import report.ReportDialog;

import response.CommentData;
import response.CommentListResponse;
import response.RelationCommentsResponse;
import response.ResCommentsResponse;

/**
 * T is the type of the content object kept by setDealData; sharing a single comment needs it to be
 * a DealModel. Subclasses supply the layout, the list container, the loading and refreshing of
 * comments and the action for each share channel.
 */
public abstract class BaseCommentFragment<T> extends BaseSimpleFragment
        implements CommentActionListener, ItemClickListener, CommentListener {

    /**
     * Set by initCommentInput during setupViews; onPause, onResume, onActivityResult and the send
     * and close paths use it without a null check, so they rely on setupViews having run.
     */
    protected CommentInputView commentInputView;

    /**
     * Holds the score toast from the last posting reward so it can be cancelled 1.5 s later or
     * replaced by the level-up toast.
     */
    private ScoreToast rewardToast = null;

    /**
     * One draft per reply target, keyed by buildCommentTag; the top-level composer uses the key
     * "". The list is emptied in onDestroyView.
     */
    private final ArrayList<CommentDraft> commentDrafts = new ArrayList<CommentDraft>();
    /**
     * Null means a new top-level comment, or on a detail screen a reply to detailCommentId.
     */
    protected CommentItem replyTarget = null;
    /**
     * needShowInput and inputWasVisible must both be true for onResume to reopen the input after a
     * pause.
     */
    protected boolean needShowInput = false;
    protected boolean inputWasVisible = false;

    protected int eventId;

    protected ShareDialog shareDialog;
    protected ShareData shareData = new ShareData();
    protected boolean isLocked = false;
    /**
     * Ids deleted from this screen; shareComment marks matching comments as user_trash before
     * handing them to the share screen.
     */
    protected ArrayList<String> deletedCommentIds = new ArrayList<String>();
    protected View rootView;

    protected DealCmtSubAdapter adapter;
    protected final ArrayList<CommentGroup> hotCommentGroups = new ArrayList<CommentGroup>();
    protected final ArrayList<CommentGroup> commentGroups = new ArrayList<CommentGroup>();
    protected final ArrayList<CommentItem> commentItems = new ArrayList<CommentItem>();
    /**
     * The flat comment list handed to the detail pager by openCommentDetail.
     */
    protected final ArrayList<Comment> allComments = new ArrayList<Comment>();
    // The names the subclasses use for the same lists.
    protected final ArrayList<CommentGroup> topComments = hotCommentGroups;
    protected final ArrayList<CommentGroup> extraComments = commentGroups;
    protected final ArrayList<CommentItem> flatItems = commentItems;
    protected final ArrayList<Comment> commentList = allComments;
    /** Set from the lottery flag of the comments response: some comments take part in a draw. */
    protected boolean isRecyclable;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    /**
     * Recomputed in onCreate as true whenever detailCommentId is non-empty.
     */
    protected boolean isDetail = false;
    protected String resId;
    /**
     * contentType comes from "extra_type" and is what getResType returns, while resType comes from
     * "extra_res_type" and is the value sent with requests. When resType is "sp" and spId is
     * non-empty, requests use spId instead of resId.
     */
    protected String contentType;
    protected String spId;
    protected boolean isSpDeal;
    /**
     * The long-press menu offers a report only when this is above 0, while reportCommentIfAllowed
     * accepts 0 as well.
     */
    protected int complaintResType;
    protected String resType;

    protected CommentItem longClickedItem;
    /**
     * readArguments overwrites this with the argument value, which is null when the key is absent;
     * isDetail then stays false because TextUtils.isEmpty treats null as empty.
     */
    protected String detailCommentId = "";
    protected int pageNum = 1;
    /**
     * Allows only one related-replies page load at a time; resetLoadingFlag clears it on every
     * outcome of that load.
     */
    protected boolean isLoadingRelated = false;

    /**
     * True from the moment submitComment sends the request until its add.new.comment result or
     * error arrives; onResume uses it to show the loading dialog again.
     */
    private boolean isPosting;
    private T dealData;
    protected NativeAd nativeAd;
    protected NativeAd secondNativeAd;
    private BaseCommentFragment<T>.ShareSuccessReceiver shareSuccessReceiver;
    /**
     * Compared with App.wxTransaction by ShareSuccessReceiver; a WeChat success broadcast closes
     * the dialog only when the two match.
     */
    protected String shareTransaction;
    private DialogBuilder menuDialog;
    /**
     * Its share() runs after a QQ, Facebook or Weibo share reports success.
     */
    protected ShareRewardHelper rewardHelper;

    private CommentPresenter commentPresenter;

    /**
     * The row whose like state is being changed; it stays set until the like or unlike answer
     * arrives and is read again if that answer requires a rollback.
     */
    private CommentItem likeTarget = null;
    /**
     * Scanned together with commentItems when mirroring a like across rows.
     */
    private final ArrayList<CommentItem> extraItems = new ArrayList<CommentItem>();

    protected AnalyticsLogger eventLogger;
    protected CommentRepository commentRepository;
    protected final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * When false, the long-press menu drops reply, share and report, and tapping a comment no
     * longer opens a reply.
     */
    protected boolean replyEnabled = true;
    protected boolean optionFlag = false;
    /**
     * When true during setupViews, the empty composer is opened; the text watcher clears it once
     * the text changes at a position past the start.
     */
    private boolean pendingFocus = false;
    /**
     * Blocks further like taps from the moment one request is sent until its result or error
     * arrives.
     */
    private boolean isLikeRequesting = false;

    /**
     * Receives the channel name chosen in onShareTypeSelected, such as "wechatfriend" or
     * "copylink", before that channel's share action runs.
     */
    protected abstract void shareToPlatform(String platform);

    /**
     * Its result after a successful post goes to showInputHint.
     */
    protected abstract String getCommentIdForTag(Comment comment);

    /**
     * Called with the id from a successful delete response, before that id is added to
     * deletedCommentIds.
     */
    protected abstract void removeCommentById(String id);

    /**
     * Called after every local like change, both the immediate one and a rollback, so the subclass
     * can redraw.
     */
    protected abstract void refreshAfterLike();

    protected abstract void bindViews();

    /**
     * Receives the data of a successful comment-page request along with the tag given to
     * requestComments.
     */
    protected abstract void onCommentsLoaded(CommentListResponse response, Object tag);

    /**
     * Called after related replies were merged into a group, or when nothing needed merging.
     */
    protected abstract void onCommentsRefreshed();

    /**
     * Runs when another fragment with the same eventId reports that comments changed.
     */
    protected abstract void refreshComments();

    protected abstract void initViews();

    protected abstract void loadData();

    public abstract int getListViewId();

    /**
     * A value above 0 names a view whose height is set to the status bar height on large screens.
     */
    protected abstract int getAdContainerId();

    protected abstract void shareBySms();

    protected abstract void shareByEmail();

    protected abstract void shareToFacebook();

    protected abstract void shareToQzone();

    protected abstract void copyLink();

    protected abstract void shareToQq();

    protected abstract void shareToWechat(boolean timeline);

    protected abstract void shareToWeibo();

    public abstract int getLayoutId();

    /**
     * Called each time a native ad finishes loading through the default listener.
     */
    public abstract void refreshCommentList();

    protected abstract void shareMore();

    /**
     * Only onComplete acts; onActivityResult hands QQ results to this listener for request codes
     * 10103 and 10104.
     */
    protected final com.tencent.tauth.IUiListener qqShareListener = new com.tencent.tauth.IUiListener() {
        @Override
        public void onWarning(int count) {
        }

        @Override
        public void onError(com.tencent.tauth.UiError e) {
        }

        @Override
        public void onComplete(Object response) {
            // The QQ, Facebook and Weibo success paths all close the share dialog and then run the
            // reward helper, each skipping a step whose object is null.
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            ShareHelper helper = rewardHelper;
            if (helper != null)
                helper.share();
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * As with QQ, only a successful share closes the dialog and runs the reward helper; errors and
     * cancels do nothing.
     */
    protected final FacebookCallback<com.facebook.share.Sharer.Result> facebookShareCallback = new FacebookCallback<com.facebook.share.Sharer.Result>() {
        @Override
        public void onError(FacebookException error) {

        }

        @Override
        public void onSuccess(com.facebook.share.Sharer.Result result) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            ShareHelper helper = rewardHelper;
            if (helper != null)
                helper.share();
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Starts the Weibo composer (and the share actions of listed items). A share that comes back
     * OK closes the share dialog and runs the share helper, as the other channels' callbacks do.
     */
    protected final androidx.activity.result.ActivityResultLauncher<Intent> weiboShareLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() != android.app.Activity.RESULT_OK) {
                    return;
                }
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                ShareHelper helper = rewardHelper;
                if (helper != null)
                    helper.share();
            });

    /**
     * Routes the share dialog's choice into onShareTypeSelected.
     */
    protected ShareDialog.OnShareTypeListener shareTypeListener = this::onShareTypeSelected;

    protected abstract void showInputHint(String s);

    /**
     * Scheduled 1.5 s after a score toast when the reward carries no new level name.
     */
    private void clearRewardPopup() {
        if (rewardToast != null && rewardToast.isShowing())
            rewardToast.cancel();
        rewardToast = null;
    }

    /**
     * Cancels any showing score toast first so the two toasts do not overlap, and skips the
     * level-up when the activity is missing, destroyed or finishing. It reads recyclerView's root
     * view, so the subclass must have set recyclerView.
     */
    private void showRewardLevelUp(Reward reward) {
        if (rewardToast != null && rewardToast.isShowing()) {
            rewardToast.cancel();
            rewardToast = null;
        }
        if (getActivity() != null && !ActivityUtil.isDestroyed(getActivity()) && !getActivity().isFinishing()) {
            LevelUpToast toast = new LevelUpToast(recyclerView.getRootView(), reward.getNewLevelName());
            toast.show();
        }
    }

    /**
     * Opens the empty top-level composer and marks the input as visible so a later pause and
     * resume keeps it open.
     */
    private void applyPendingFocus() {
        if (pendingFocus) {
            replyTarget = null;
            needShowInput = true;
            inputWasVisible = true;
            showReplyInput();
        }
    }

    /**
     * A tap on the empty area above the panel closes the input and saves the draft; the send
     * button posts.
     */
    private void onInputButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.input_top_empty) {
            closeInput();
        } else if (id == R.id.send_btn) {
            sendComment();
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard send key only posts when the trimmed text is non-empty, so an images-only
        // comment must use the send button; returning false lets the editor handle the key itself.
        if (actionId == EditorInfo.IME_ACTION_SEND && !TextUtils.isEmpty(commentInputView.getEditText().trim())) {
            sendComment();
            return true;
        }
        return false;
    }

    /**
     * Flattens comment groups into list rows: type 1 is the group's own comment, type 9 the
     * comment it answered (detail screen only), type 3 each reply, and type 4 the row whose click
     * loads more replies. topRelatedComments are shown on page 1, or on a later page only when
     * relatedTotal is 0. Whenever relatedTotal is above 0, the loaded related replies and a type 4
     * row follow. Example: after the first reply page loads, currentPageNum becomes 2, so a group
     * with relatedTotal 8 yields its type 1 row, its loaded replies and one type 4 row, without
     * repeating topRelatedComments.
     */
    protected List<CommentItem> buildListItems(int group, ArrayList<CommentGroup> groups) {
        ArrayList<CommentItem> items = new ArrayList<>();
        if (groups != null) {
            int size = groups.size();
            for (int index = 0; index < size; index++) {
                CommentGroup commentGroup = groups.get(index);
                if (commentGroup != null) {
                    // The row id is the numeric group id, or 0 if it is not numeric;
                    // onItemLongClick offers reply only for ids above 0.
                    items.add(new CommentItem(parseIntOrZero(commentGroup.id), group, commentGroup, null, 1));
                    if (commentGroup.currentPageNum == 1) {
                        Comment inreplyComment = commentGroup.inreplyComment;
                        if (inreplyComment != null && isDetail) {
                            items.add(new CommentItem(0, group, commentGroup, inreplyComment, 9));
                        }
                        addRelatedItems(group, commentGroup, commentGroup.topRelatedComments, items);
                    } else if (commentGroup.relatedTotal == 0) {
                        addRelatedItems(group, commentGroup, commentGroup.topRelatedComments, items);
                    }
                    if (commentGroup.relatedTotal > 0) {
                        addRelatedItems(group, commentGroup, commentGroup.related, items);
                        items.add(new CommentItem(0, group, commentGroup, null, 4));
                    }
                }
            }
        }
        return items;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so null, "" or "12a" all
     * give 0.
     */
    protected int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Hook run after every onUserClick with a non-null item, whether or not a profile was opened.
     */
    protected void onUserClickEmpty() {
    }

    /**
     * Every branch except MORE first records the platform name through shareToPlatform. Both
     * WeChat branches stamp App.wxTransaction; ShareSuccessReceiver compares it with
     * shareTransaction before closing the dialog.
     */
    private void onShareTypeSelected(ShareDialog.ShareTarget shareType) {
        if (getDealData() == null) {
            ToastUtil.show("数据未初始化...");
        }

        switch (shareType) {
            case WECHAT:
                shareToPlatform("wechatfriend");
                // Each WeChat share gets a new "WX" + current-millis transaction id;
                // ShareSuccessReceiver compares it with shareTransaction.
                App.wxTransaction = "WX" + System.currentTimeMillis();
                shareToWechat(false);
                break;
            case WECHAT_TIMELINE:
                shareToPlatform("wechat");
                App.wxTransaction = "WX" + System.currentTimeMillis();
                shareToWechat(true);
                break;
            case QQ:
                shareToPlatform("qq");
                shareToQq();
                break;
            case QQZ:
                shareToPlatform("qqzone");
                shareToQzone();
                break;
            case FACEBOOK:
                shareToPlatform("facebook");
                shareToFacebook();
                break;
            case WEIBO:
                shareToPlatform("weibo");
                shareToWeibo();
                break;
            case COPY:
                shareToPlatform("copylink");
                copyLink();
                break;
            case SMS:
                shareToPlatform("message");
                shareBySms();
                break;
            case MORE:
                shareMore();
                break;
            case EMAIL:
                shareToPlatform("email");
                shareByEmail();
                break;
            default:
                break;
        }
    }

    /**
     * A CommentChangedEvent triggers a refresh only for the same eventId and only when another
     * fragment sent it, because the sender's hashCode is compared with this fragment's own. A
     * LoginEvent with the same eventId refreshes the input's login state even when this fragment
     * sent it.
     */
    private void onShareEvent(Object event) throws Throwable {
        if (event instanceof CommentChangedEvent) {
            CommentChangedEvent changed = (CommentChangedEvent) event;
            if (changed.getEventId() == eventId && changed.getSenderHash() != this.hashCode()) {
                refreshComments();
            }
        } else if (event instanceof LoginEvent) {
            LoginEvent loginEvent = (LoginEvent) event;
            if (loginEvent.getEventId() == eventId && commentInputView != null) {
                commentInputView.refreshLoginState();
            }
        }
    }

    /**
     * Tests contentType through getResType, not the resType field used in requests.
     */
    public boolean isDealType() {
        return "deal".equals(getResType());
    }

    public boolean isNotReplying() {
        return replyTarget == null;
    }

    /** The input answers a comment of the list. */
    public boolean isReplyMode() {
        return replyTarget != null;
    }

    /** The screen shows one comment's thread, so whatever is written answers that comment. */
    public boolean isEditMode() {
        return isDetail;
    }

    /** The comment answered is about an order (a raffle or public test): the writer can say they bought it. */
    public boolean isBoughtOptionEnabled() {
        return replyTarget != null && replyTarget.getParent() != null && replyTarget.getParent().getOrderShow() != null;
    }

    /**
     * Run on the UI thread from onResultError when a delete request fails.
     */
    private void onDeleteFailed() {
        dismissLoading();
        ToastUtil.show(getString(R.string.dm_delete_comment_failed));
    }

    /**
     * Posted from onResume while a post is still in flight, so the blocking loading dialog comes
     * back after the screen returns.
     */
    private void onPostingStarted() {
        setLoadingMessage("发布评论...");
        showLoading();
    }

    /**
     * Destroys the previous ad before keeping the new one, then asks the subclass to redraw the
     * list.
     */
    private void onAdMobNativeLoaded(String cls, NativeAd loadedAd) {
        AppLogger.log("BelvoNor---- " + cls + " - AdMob onNativeAdLoaded \r\n");
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = loadedAd;
        refreshCommentList();
    }

    /**
     * A failed response goes to onResultError with a null value, so the tag alone decides how the
     * failure is handled.
     */
    private void handleCommentResult(Object tag, ResCommentsResponse resp) throws Throwable {
        if (resp.isSuccess()) {
            onCommentsLoaded(resp.getData(), tag);
        } else {
            onResultError(null, tag);
        }
    }

    /**
     * Compares by id; a null list or null comment counts as not a duplicate. Each call scans the
     * whole list, so merging m comments into n costs about n times m comparisons.
     */
    private boolean isNotDuplicate(List<Comment> list, Comment comment) {
        if (list == null || comment == null) {
            return true;
        }
        for (Comment existing : list) {
            if (existing != null && TextUtils.equals(existing.id, comment.id)) {
                return false;
            }
        }
        return true;
    }

    private void handleCommentListResult(int pageNum, CommentItem parentItem, Object tag, RelationCommentsResponse resp) throws Throwable {
        if (resp.isSuccess()) {
            handleRelatedResponse(pageNum, resp, parentItem, tag);
        } else {
            onResultError(null, tag);
        }
    }

    /**
     * Builds the pager list for the detail screen. When currId equals the clicked comment's id,
     * allComments is passed as is. Otherwise the clicked comment is taken out and put back right
     * after the item whose id is currId. Example: [A, B, C], comment B, currId C gives [A, C, B];
     * with an empty or unmatched currId it gives [A, C]. comment.id must be non-null because it is
     * compared with equals.
     */
    private void openCommentDetail(String currId, Comment comment, int pagePosition) {
        if (getContext() == null) {
            return;
        }

        ArrayList<Comment> list = new ArrayList<>();
        if (!StringUtils.isEmpty(currId) && currId.equals(comment.id)) {
            list.addAll(allComments);
        } else {
            for (Comment item : allComments) {
                if (!comment.id.equals(item.id)) {
                    list.add(item);
                }

                if (!StringUtils.isEmpty(currId) && currId.equals(item.id)) {
                    list.add(comment);
                }
            }
        }

        CommentDetailParams params = new CommentDetailParams();
        params.pagerPosition = pagePosition;
        params.isDetail = isDetail;
        params.isSpDeal = isSpDeal;
        params.mCommentId = detailCommentId;
        params.mType = contentType;
        params.spId = spId;
        params.resId = resId;
        params.mEventId = eventId;
        Navigator.openCommentDetail(getContext(), params, comment, list);
    }

    /**
     * A locked thread shows the banned dialog instead. Confirming shows the loading dialog and
     * sends the delete with tag "request_delete_comment", which onResult or onResultError then
     * handles.
     */
    private void confirmDelete(String commentId, View anchor) {
        if (isLocked) {
            showBannedDialog();
            return;
        }

        ConfirmDialog confirmDialog = new ConfirmDialog(getContext()) {
            @Override
            public void onPositiveClick() {
                BaseCommentFragment.this.setLoadingMessage(
                        BaseCommentFragment.this.getString(R.string.dm_comment_deleting));
                BaseCommentFragment.this.showLoading();
                commentPresenter.deleteComment(resType, commentId, BaseCommentFragment.this, "request_delete_comment");
            }

            @Override
            public void onNegativeClick() {
            }
        };
        confirmDialog.setTitleVisibility(View.GONE);
        confirmDialog.setMessage(getString(R.string.dm_tips_confirm_delete_comment));
        confirmDialog.setConfirmText(getString(R.string.dm_delete));
        confirmDialog.setCancelText(getString(R.string.str_cancel));
        confirmDialog.showDialog();
    }

    /**
     * Replies to the row saved by the last long press.
     */
    private void onReplyClick(View anchor) {
        if (isLocked) {
            showBannedDialog();
        } else {
            replyTarget = longClickedItem;
            needShowInput = true;
            showReplyInput();
        }
    }

    /**
     * Marks the comment, and the comment it answers, as user_trash when they were deleted here,
     * then hands the deal and the comment to the share screen through the DealCommentHolder
     * singleton. The cast to DealModel holds because the menu offers sharing only when dealData is
     * a DealModel.
     */
    private void shareComment(Comment comment, View anchor) {
        if (deletedCommentIds.contains(comment.id)) {
            comment.state = "user_trash";
        }

        if (comment.replyComment != null && deletedCommentIds.contains(comment.replyComment.id)) {
            comment.replyComment.state = "user_trash";
        }

        DealCommentHolder.getInstance().post(new DealAndCommentDataBean((DealModel) dealData, comment));

        Intent intent = new Intent(getContext(), ShareDealCommentActivity.class);
        startActivity(intent);
    }

    /**
     * Copies only non-empty text while a context is present; a locked thread shows the banned
     * dialog instead.
     */
    private void copyComment(String message, View anchor) {
        if (isLocked) {
            showBannedDialog();
        } else if (getContext() != null && !TextUtils.isEmpty(message)) {
            ClipboardUtil.copyText(getContext(), message, "已复制");
        }
    }

    /**
     * Logged-out users are sent to login with request code 20001; onActivityResult then reports
     * the comment from longClickedItem after a successful login.
     */
    private void reportComment(String commentId, String message, View anchor) {
        if (isLocked) {
            showBannedDialog();
        } else {
            if (UserSession.isLoggedIn()) {
                reportCommentIfAllowed(commentId, message);
            } else if (getContext() != null) {
                Intent loginIntent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(loginIntent, 20001);
            }
        }
    }

    /**
     * Events are handled on the main thread and errors only printed. The subscription sits in
     * disposables, so onDestroyView ends it and onViewCreated subscribes again when the composite
     * is empty.
     */
    private void subscribeShareEvents() {
        Disposable d = EventBus.getInstance().toObservable()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(event -> onShareEvent(event),
                        Throwable::printStackTrace);
        disposables.add(d);
    }

    /**
     * After a successful post, the local image files chosen in the input are deleted and the list
     * is emptied, then resetReplyTarget drops the draft of the target just answered before
     * clearing it.
     */
    private void onCommentPosted(String tip) {
        showInputHint(tip);
        if (commentInputView.getImageList() != null) {
            for (String url : commentInputView.getImageList()) {
                File file = new File(url);
                if (file.exists()) {
                    file.delete();
                }
            }
            commentInputView.getImageList().clear();
        }
        KeyboardUtil.toggleAdjustResize(this, false);
        resetReplyTarget();
        onCommentPostedHook();
        onAfterPost();
    }

    /**
     * Type 1 rows change the group's top comment and type 3 rows their reply; other types change
     * nothing. With refreshAfter a CommentLikeEvent is posted before the change. likeNum never
     * drops below 0: unliking at 0 stays 0.
     */
    private void setCommentLike(CommentItem item, boolean refreshAfter, boolean like) {
        Comment comment = null;
        if (item.getType() == 1) {
            comment = item.getParent().topComment;
        } else if (item.getType() == 3) {
            comment = item.getChild();
        }
        if (comment != null) {
            if (refreshAfter) {
                CommentLikeEvent event = new CommentLikeEvent();
                event.setItem(item);
                event.setLiked(like);
                EventBus.getInstance().post(event);
            }
            comment.setIsLike(like);
            if (like)
                comment.likeNum++;
            else
                comment.likeNum = Math.max(comment.likeNum - 1, 0);
        }
    }

    /**
     * Result codes in this set are shown in a confirm dialog; any other code with a tip is shown
     * as a toast.
     */
    private boolean isIgnoreCode(int resultCode) {
        switch (resultCode) {
            case 1160010:
            case 1160071:
            case 1160002:
            case 1160003:
            case 1160004:
            case 1160005:
            case 1160006:
            case 1160007:
            case 1160008:
            case 1160023:
            case 1160024:
            case 1160025:
            case 1160026:
                return true;
            default:
                return false;
        }
    }

    /**
     * Nothing is shown when the code is 0, the tip is empty or there is no context.
     */
    private void showCommentError(int code, String fallback) {
        Context context = getContext();

        if (context != null) {
            if (code != 0 && !TextUtils.isEmpty(fallback)) {
                if (isIgnoreCode(code)) {
                    ConfirmDialog dialog = new ConfirmDialog(context, "one") {

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onPositiveClick() {

                        }
                    };

                    dialog.setTitleText("评论失败");
                    dialog.setMessage(fallback);
                    dialog.setConfirmText("我知道了");
                    dialog.showDialog();
                } else {
                    ToastUtil.show(fallback);
                }
            }
        }
    }

    /**
     * Mirrors a like to every other row showing the same comment, matched by group id for type 1
     * rows and reply id for type 3 rows. Rows holding the very same Comment object are skipped
     * because it was already updated, so the count is not changed twice. likeTarget must be
     * non-null when there are rows. Example: liking group "42" moves its count from 3 to 4, and a
     * second type 1 row for "42" with its own Comment object also goes from 3 to 4.
     */
    private void refreshLikeVisibility(boolean isLike) {
        ArrayList<CommentItem> list = new ArrayList<>(commentItems);
        if (!extraItems.isEmpty()) {
            list.addAll(extraItems);
        }
        if (list.size() > 0) {
            for (CommentItem item : list) {
                if (item == likeTarget) continue;

                Comment a = null;
                int typeA = likeTarget.getType();
                String pidA = "";
                if (typeA == 1) {
                    if (likeTarget.getParent() != null) {
                        a = likeTarget.getParent().topComment;
                        pidA = likeTarget.getParent().id;
                    }
                } else if (likeTarget.getType() == 3 && likeTarget.getChild() != null) {
                    a = likeTarget.getChild();
                    pidA = likeTarget.getChild().id;
                }

                Comment b = null;
                String pidB = "";
                if (item.getType() == 1) {
                    if (item.getParent() != null) {
                        b = item.getParent().topComment;
                        pidB = item.getParent().id;
                    }
                } else if (item.getType() == 3 && item.getChild() != null) {
                    b = item.getChild();
                    pidB = item.getChild().id;
                }

                // Rows without an id, such as type 4 or 9, never match.
                if (TextUtils.isEmpty(pidA) || TextUtils.isEmpty(pidB)) continue;
                if (!TextUtils.equals(pidA, pidB)) continue;
                if (a == null || a != b) {
                    setCommentLike(item, false, isLike);
                }
            }
        }
    }

    /**
     * Closes both loading indicators first, so they go away on every outcome. Success with data
     * clears needShowInput before the posted flow runs and tells other fragments that comments
     * changed. Success without data, or a failure, reopens the input when needShowInput is still
     * true so the text can be sent again.
     */
    private void handleAddCommentResponse(CommentResult response) {
        dismissLoading();
        if (loadingBar != null && loadingBar.isShowing()) {
            loadingBar.dismiss();
        }

        if (response == null) return;

        if (response.isSuccess()) {
            if (response.getResponseData() != null) {
                Comment data = response.getResponseData().getComment();
                needShowInput = false;

                onCommentPosted(getCommentIdForTag(data));
                EventBus.getInstance().post(new CommentChangedEvent(eventId, hashCode()));

                Reward reward = response.getResponseData().getReward();
                if (reward != null) {
                    int score = reward.getScore();
                    int gold = reward.getGold();

                    if (getContext() != null) {
                        // A positive score or gold shows the score toast; otherwise a plain
                        // success toast in the language chosen by SettingsUtil.
                        if (score > 0 || gold > 0) {
                            rewardToast = new ScoreToast(getContext(), reward.getScore(), reward.getGold(), "评论奖励");
                            rewardToast.show(-1);
                        } else {
                            ToastUtil.show(SettingsUtil.isComNewsChEnabled() ? "评论成功" : "success");
                        }
                    }
                    try {
                        // 1.5 s later a logged-in user with a new level name gets the level-up
                        // toast, which cancels the score toast; otherwise any score toast is
                        // cleared then.
                        if (UserSession.isLoggedIn() && !TextUtils.isEmpty(reward.getNewLevelName())) {
                            handler.postDelayed(() -> showRewardLevelUp(reward), 1500);
                        } else if (rewardToast != null) {
                            handler.postDelayed(() -> clearRewardPopup(), 1500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (getContext() != null) {
                    ToastUtil.show(SettingsUtil.isComNewsChEnabled() ? "评论成功" : "success");
                }

            } else {
                ToastUtil.show("评论出错");
                if (needShowInput) {
                    showReplyInput();
                }
            }

        } else {
            showCommentError(response.getResultCode(), response.getTips());
            if (needShowInput) {
                showReplyInput();
            }
        }
    }

    /**
     * Updates the tapped row first, which also posts the like event, then mirrors the change to
     * other rows, then lets the subclass redraw.
     */
    private void applyLike(boolean value) {
        setCommentLike(likeTarget, true, value);
        refreshLikeVisibility(value);
        refreshAfterLike();
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this process arrive;
     * onDestroy unregisters it.
     */
    private void registerShareReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.wxop.share.success");
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(shareSuccessReceiver, intentFilter);
        }
    }

    /**
     * Depth-first search that returns the first CommentInputView found, or null.
     */
    private CommentInputView findCommentInputView(ViewGroup parent) {
        int count = parent.getChildCount();
        for (int index = 0; index < count; index++) {
            View child = parent.getChildAt(index);
            if (child instanceof CommentInputView) {
                return (CommentInputView) child;
            }
            if (child instanceof ViewGroup) {
                CommentInputView nested = findCommentInputView((ViewGroup) child);
                if (nested != null) {
                    return nested;
                }
            }
        }
        return null;
    }

    /**
     * Removes null entries and entries with the given id, except that a matching root comment is
     * kept with a deleted message, no images and state user_trash, and that case does not count as
     * a change. Example: [null, root X "5", reply Y "5"] with id "5" removes null and Y, blanks X
     * and returns true.
     */
    private boolean removeCommentFromList(List<Comment> target, String commentId) {
        boolean affected = false;
        if (target != null) {
            Iterator<Comment> iterator = target.iterator();
            while (iterator.hasNext()) {
                Comment item = iterator.next();
                if (item == null || TextUtils.equals(commentId, item.id)) {
                    if (item != null && item.id != null) {
                        if (item.isRootComment()) {
                            item.setMsg(getString(R.string.dm_comment_user_deleted));
                            item.setImages(null);
                            item.state = "user_trash";
                            continue;
                        }
                    }
                    iterator.remove();
                    affected = true;
                }
            }
        }
        return affected;
    }

    /**
     * A null key, from an item type other than 1 or 3, leaves the drafts untouched.
     */
    private void removeInputCache(CommentItem item) {
        String key = buildCommentTag(item);
        if (key == null) {
            return;
        }
        Iterator<CommentDraft> iterator = commentDrafts.iterator();
        while (iterator.hasNext()) {
            CommentDraft draft = iterator.next();
            if (draft.mCommentTag.equals(key)) {
                iterator.remove();
            }
        }
    }

    /**
     * Hides the panel, then stores the current input as the draft of the current reply target.
     */
    private void saveInputState() {
        commentInputView.hideInputPanel();
        cacheInput(replyTarget, commentInputView.getEditText(), commentInputView.getImageList(),
                commentInputView.getAtUsers(), commentInputView.isTranspond(), commentInputView.isBought());
    }

    /**
     * The list container must be a ResizeLayout. An input view
     * in the layout is reused; otherwise one is added at full size. Listeners are attached before
     * the panel is hidden.
     */
    private void initCommentInput() {
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        }

        ResizeLayout listView = (ResizeLayout) rootView.findViewById(getListViewId());
        CommentInputView input = findCommentInputView(listView);
        if (input == null) {
            input = new CommentInputView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            listView.addView(input, params);
        }

        commentInputView = input;
        commentInputView.setFragment(BaseCommentFragment.this);
        commentInputView.setViewOnClickListener(BaseCommentFragment.this::onInputButtonClick);
        commentInputView.setOnEditorActionListener(BaseCommentFragment.this::onEditorAction);
        commentInputView.hideInputPanel();
    }

    /**
     * The reply id is the top comment's id for type 1 targets and the reply's id for type 3. With
     * no target, a detail screen answers detailCommentId and a list screen posts at the top level
     * with "". The answer arrives in onResult under "add.new.comment".
     */
    private void submitComment() {
        String target = "";
        if (replyTarget != null) {
            if (replyTarget.getType() == 1) {
                target = replyTarget.getParent().topComment.id;
            } else if (replyTarget.getType() == 3) {
                target = replyTarget.getChild().id;
            }
        }
        String body = commentInputView.getEditText();
        if (isDetail) {
            commentPresenter.addComment(resType, resId, body, body,
                    commentInputView.getImageList(), replyTarget != null ? target : detailCommentId,
                    commentInputView.getAtUsers(), commentInputView.isTranspond(), commentInputView.isBought(),
                    commentInputView.getReportErrorId(), BaseCommentFragment.this, "add.new.comment");
        } else {
            commentPresenter.addComment(resType, resId, body, body,
                    commentInputView.getImageList(), replyTarget != null ? target : "",
                    commentInputView.getAtUsers(), commentInputView.isTranspond(), commentInputView.isBought(),
                    commentInputView.getReportErrorId(), BaseCommentFragment.this, "add.new.comment");
        }
        isPosting = true;
    }

    /**
     * Updates the draft with the same key, or appends a new one, so each key has at most one
     * draft. A null key saves nothing.
     */
    private void cacheInput(CommentItem item, String draftText,
                            ArrayList<String> images, List<UserItem> atUsers,
                            boolean forward, boolean bought) {
        String key = buildCommentTag(item);
        if (key == null) {
            return;
        }

        CommentDraft match = null;
        for (CommentDraft draft : commentDrafts) {
            if (draft.mCommentTag.equals(key)) {
                match = draft;
                break;
            }
        }

        if (match == null) {
            match = new CommentDraft();
            match.mCommentTag = key;
            commentDrafts.add(match);
        }

        match.mRelpy = draftText;
        match.mReplyImageCache = images;
        match.mAtUsers = atUsers;
        match.mTranspond = forward;
        match.mBought = bought;
    }

    /**
     * Passes the authors of the target, of the comment a reply answers, and the current user to
     * addUserToMatchList, then saves the draft and submits through clearInputDraftState.
     */
    private void submitReply() {
        if (replyTarget != null) {
            if (replyTarget.getType() == 1) {
                commentInputView.addUserToMatchList(replyTarget.getParent().topComment.author);
            } else if (replyTarget.getType() == 3) {
                Comment child = replyTarget.getChild();
                commentInputView.addUserToMatchList(child.author);

                if (child.replyComment != null) {
                    commentInputView.addUserToMatchList(child.replyComment.author);
                }
            }

            commentInputView.addUserToMatchList(UserSession.getCurrentUser());
        }

        cacheInput(replyTarget, commentInputView.getEditText(), commentInputView.getImageList(),
                commentInputView.getAtUsers(), commentInputView.isTranspond(), commentInputView.isBought());
        clearInputDraftState();
    }

    public String getResType() {
        return contentType;
    }

    public void setDealData(T dealData) {
        this.dealData = dealData;
    }

    public T getDealData() {
        return dealData;
    }

    public boolean isSpType() {
        String resType = getResType();
        return "sp".equals(resType);
    }

    /**
     * Passes the value to the adapter as the current user id and redraws every row.
     */
    protected void setAdapterSubtitle(String value) {
        if (adapter != null) {
            adapter.setCurrentUserId(value);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Flips the like locally before the request is sent; the result or error handler undoes it on
     * failure. Taps are ignored while a request is in flight. Rows of other types have no comment,
     * so the row is sent to Crashlytics as JSON instead.
     */
    @Override
    public void onLikeClick(int action, CommentItem item) {
        if (isLocked) {
            showBannedDialog();
            return;
        }

        if (item == null || isLikeRequesting) return;
        likeTarget = item;
        Comment comment = null;
        if (item.getType() == 1) {
            comment = item.getParent().topComment;
        } else if (item.getType() == 3) {
            comment = item.getChild();
        }
        if (comment != null) {
            isLikeRequesting = true;
            boolean shouldLike = !comment.getIsLike();
            applyLike(shouldLike);
            if (shouldLike) {
                commentPresenter.likeComment(resType, comment.id,
                        BaseCommentFragment.this, "api_comment_like");
            } else {
                commentPresenter.unlikeComment(resType, comment.id, BaseCommentFragment.this, "api_comment_dellike");
            }
        } else {
            FirebaseCrashlytics.getInstance().recordException(
                    new Throwable("Comments get error view:" + JSON.toJSONString(likeTarget)));
        }
    }

    /**
     * Each reply becomes a type 3 row whose id is the reply's numeric id, or 0.
     */
    protected void addRelatedItems(int group, CommentGroup groupRef, List<Comment> source,
                                   List<CommentItem> results) {
        if (source != null && results != null) {
            for (Comment comment : source) {
                results.add(new CommentItem(parseIntOrZero(comment.id),
                        group, groupRef, comment, 3));
            }
        }
    }

    /**
     * Any hot group makes the list non-empty. Example: commentGroups holding two "-100" groups
     * gives 2 - 2 = 0, so the list counts as empty.
     */
    protected boolean isEmptyComments() {
        if (!hotCommentGroups.isEmpty()) {
            return false;
        }
        if (commentGroups.isEmpty()) {
            return true;
        }
        // "-100" marks a placeholder group
        int placeholderCount = 0;
        for (CommentGroup group : commentGroups) {
            if ("-100".equals(group.id)) {
                placeholderCount++;
            }
        }
        return commentGroups.size() - placeholderCount <= 0;
    }

    protected void loadNormalComments() {
        requestCommentPage(pageNum, "loading.normal.comments", null);
    }

    /**
     * The draft is removed before replyTarget is cleared, because its key is built from the
     * target.
     */
    protected final void resetReplyTarget() {
        commentInputView.clearInput();
        commentInputView.hideInputPanel();
        removeInputCache(replyTarget);
        replyTarget = null;
    }

    protected void onReplyCanceled() {
    }

    /**
     * Confirming opens the community guide link when one is configured; a tap outside does not
     * close the dialog.
     */
    protected void showBannedDialog() {
        if (getContext() != null) {
            final ConfirmDialog dialog = new ConfirmDialog(getContext()) {
                @Override
                public void onPositiveClick() {
                    if (BaseCommentFragment.this.getContext() != null) {
                        String link = SettingsUtil.getCommunityGuideComment(BaseCommentFragment.this.getContext());
                        if (!TextUtils.isEmpty(link)) {
                            Navigator.openWebPage("", link, BaseCommentFragment.this.getContext());
                        }
                    }
                }

                @Override
                public void onNegativeClick() {
                }
            };
            dialog.setTitleVisibility(View.GONE);
            dialog.setMessage("亲爱的用户，该评论楼层因含有争吵谩骂、人身攻击、不实信息等违规内容已被锁，暂不开放互动，感谢理解！");
            dialog.setConfirmText("查看社区指南");
            dialog.setCancelText("关闭");
            dialog.setMessageTextSize(15.0F);
            dialog.setMessageTextColor(getContext().getResources().getColor(R.color.text_color_33));
            dialog.applyMessageStyle();
            dialog.setOutsideCancelable(false);
            dialog.showDialog();
        }
    }

    /**
     * The result appears as a toast only while the fragment still has a context.
     */
    protected void showReportDialog(int type, String targetId, String content) {
        ReportDialog dialog = new ReportDialog(getContext(), type,
                targetId, content, new ReportDialog.Callback() {
            @Override
            public void onFailure() {
                if (getContext() != null) {
                    ToastUtil.show("发送举报信息失败");
                }
            }

            @Override
            public void onSuccess() {
                if (getContext() != null) {
                    ToastUtil.show("已举报");
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * A negative complaintResType means no report dialog is shown.
     */
    protected void reportCommentIfAllowed(String commentId, String content) {
        if (getContext() != null) {
            if (complaintResType >= 0) {
                showReportDialog(complaintResType, commentId, content);
            }
        }
    }

    /**
     * Turns response rows into groups, skipping null rows; a null source returns null rather than
     * an empty list. topRelatedComments gets a new list filled from the row. An OrderShow is
     * created only when hasAnnounced is non-null, and isBoughtOptionEnabled and showReplyInput
     * test for it.
     */
    protected List<CommentGroup> buildDealComments(List<CommentData> source) {
        if (source != null) {
            List<CommentGroup> result = new ArrayList(source.size());
            for (CommentData sourceBean : source) {
                if (sourceBean == null) continue;
                CommentGroup bean = new CommentGroup();
                bean.topComment = sourceBean;
                bean.singleProductVo = sourceBean.getSingleProduct();
                bean.inreplyComment = sourceBean.replyComment;
                bean.relatedTotal = sourceBean.relatedNum;
                bean.id = sourceBean.id;

                if (sourceBean.getRelationComments() != null) {
                    bean.topRelatedComments = new ArrayList<>();
                    bean.topRelatedComments.addAll(sourceBean.getRelationComments());
                }

                Boolean hasAnnounced = sourceBean.getHasAnnounced();
                if (hasAnnounced != null) {
                    CommentGroup.OrderShow orderShow = new CommentGroup.OrderShow();
                    orderShow.setHasAnnounced(hasAnnounced);
                    bean.setOrderShow(orderShow);
                }

                bean.isWinner = sourceBean.isWinner;
                result.add(bean);
            }
            return result;
        }
        return null;
    }

    /**
     * The layout helper's item count is set only when getTopCommentMaxId returns a value. Likes
     * are hidden for the "local" and "local_event" content types.
     */
    protected DealCmtSubAdapter createAdapter(ArrayList<CommentItem> data,
                                              ProductBuyListener buyListener) {
        com.alibaba.android.vlayout.layout.BaseLayoutHelper config = new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        if (getTopCommentMaxId() != null) {
            config.setItemCount(getTopCommentMaxId());
        }
        DealCmtSubAdapter adapter = new DealCmtSubAdapter(getContext(), config, data, BaseCommentFragment.this);
        adapter.setItemSpBuyListener(buyListener);
        adapter.setReplyListener(BaseCommentFragment.this::openCommentDetail);
        adapter.compact = true;
        adapter.setLongPressListener(BaseCommentFragment.this);
        adapter.putCountText(0, "0");
        adapter.setPidEnabled(true);
        adapter.setDetailPage(isDetail);
        adapter.setShowLikes(!"local".equals(contentType) && !"local_event".equals(contentType));
        return adapter;
    }

    protected Integer getTopCommentMaxId() {
        return null;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Message 100001 is the delayed reopen sent by onResume; the input is shown only if
        // hidden, and focus keeping is then turned off.
        if (msg.what == 100001) {
            if (commentInputView.getVisibility() != View.VISIBLE) {
                showReplyInput();
            }
            commentInputView.setKeepFocus(false);
        }
    }

    /**
     * Builds the long-press menu. Delete is offered only for the logged-in user's own comment.
     * Reply needs replyEnabled and a row id above 0. Share also needs the deal type, a comment
     * that is not deleted and dealData being a DealModel. Copy is always offered, and report also
     * needs complaintResType above 0. Any exception is printed and no menu is shown.
     */
    @Override
    public void onItemLongClick(int position, View target, Object item) {
        try {
            if (!(item instanceof CommentItem)) {
                return;
            }
            longClickedItem = (CommentItem) item;

            Comment topComment = null;
            if (longClickedItem.getType() == 1) {
                topComment = longClickedItem.getParent().topComment;
            } else if (longClickedItem.getType() == 3) {
                topComment = longClickedItem.getChild();
            }

            boolean canReply = false;
            // Rows whose comment id is not numeric, and type 4 and 9 rows, have id 0 and cannot be
            // replied to here.
            if (longClickedItem.id > 0) {
                canReply = true;
            }

            if (topComment == null) return;
            String commentContent = topComment.msg;
            String commentId = topComment.id;
            
            // 创建自定义对话框
            menuDialog = new DialogBuilder(getContext());
            
            // 添加标题（用户名和评论内容）
            StringBuilder titleBuilder = new StringBuilder();
            if (topComment.author != null && !TextUtils.isEmpty(topComment.author.name)) {
                titleBuilder.append(topComment.author.name).append("：");
            }
            titleBuilder.append(commentContent);
            menuDialog.setTitle(titleBuilder);
            
            // 添加操作项
            if (topComment.author != null && UserSession.isLoggedIn()
                    && TextUtils.equals(topComment.author.id, UserSession.getUserId())) {
                menuDialog.addItem("删除", v -> confirmDelete(commentId, v));
            }
            
            if (replyEnabled && canReply) {
                menuDialog.addItem("回复", v -> onReplyClick(v));
            }
            
            if (replyEnabled && canReply && isDealType() && !topComment.isDeleted()) {
                if (dealData instanceof DealModel) {
                    Comment sharedComment = topComment;
                    menuDialog.addItem("分享评论", v -> shareComment(sharedComment, v));
                } else {
                    ToastUtil.show("数据格式错误");
                }
            }
            
            menuDialog.addItem("复制", v -> copyComment(commentContent, v));
            
            if (replyEnabled && canReply && complaintResType > 0) {
                menuDialog.addItem("举报", v -> reportComment(commentId, commentContent, v));
            }
            
            // 显示对话框
            menuDialog.show();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the input as closed and sends the comment, then runs the subclass hook.
     */
    protected void clearInputDraftState() {
        SettingsUtil.setCommentInputOpen(false);
        submitComment();
        onCommentSubmitted();
    }

    /**
     * Needs text or at least one image; canPost can veto the post. A logged-out user goes to login
     * with request code 10004, and onActivityResult resubmits after a successful login. Otherwise
     * the loading dialog is shown and the reply submitted.
     */
    protected void sendComment() {
        String body = commentInputView.getEditText();
        List<String> images = commentInputView.getImageList();
        if ((images != null && !images.isEmpty()) || !TextUtils.isEmpty(body)) {
            if (!canPost()) {
                return;
            }
            if (getContext() != null && !UserSession.isLoggedIn()) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(intent, 10004);
            } else {
                setLoadingMessage("发布评论...");
                showLoading();
                submitReply();
            }
        } else {
            ToastUtil.show(SettingsUtil.isComNewsChEnabled() ? "评论内容不能为空，请重新输入" : "The commentary content cannot for empty!");
        }
    }

    /**
     * Resize mode and the open flag are reset only when the panel is idle, but the draft is always
     * saved and needShowInput cleared so onResume does not reopen it.
     */
    protected void closeInput() {
        if (commentInputView.isPanelIdle()) {
            KeyboardUtil.toggleAdjustResize(BaseCommentFragment.this, false);
            SettingsUtil.setCommentInputOpen(false);
        }
        saveInputState();
        needShowInput = false;
    }

    /**
     * A type 4 row loads the group's next reply page of 10, using currentPageNum, unless a load is
     * already running. Type 1 and 3 rows open a reply when allowed, and onReplyCanceled runs in
     * either case.
     */
    @Override
    public void onItemClicked(int cursor, CommentItem item) {
        if (isLocked) {
            showBannedDialog();
            return;
        }

        if (item == null) return;
        if (item.getType() == 4) {
            if (isLoadingRelated)
                return;
            if (item.getParent() != null) {
                isLoadingRelated = true;
                loadRelatedComments(item.getParent().currentPageNum, 10, item,
                        "loading.related.comments");
            }
        } else if (item.getType() == 1 || item.getType() == 3) {
            if (replyEnabled && item.canReply()) {
                replyTarget = item;
                needShowInput = true;
                showReplyInput();
            }
            onReplyCanceled();
        }
    }

    /**
     * Only type 4 and type 1 rows are handled. On a list screen's first page, nothing is merged
     * when the total does not exceed the replies already shown. A total of at most 2 on a root
     * comment replaces topRelatedComments instead. Example: 1 reply shown and total 2 replaces the
     * list; 2 shown and total 2 returns at once. Otherwise relatedTotal is updated, page 1 empties
     * related, new replies are added without duplicates and currentPageNum ends at pageNum + 1.
     */
    protected void handleRelatedResponse(int pageNum, RelationCommentsResponse resp,
                                         CommentItem item, Object tag) {
        final List<CommentData> relatedComments = resp.getData();
        if (item != null && (item.getType() == 4 || item.getType() == 1)) {
            CommentGroup group = item.getParent();
            if (group != null) {
                final int currentCount = group.topRelatedComments != null ?
                        group.topRelatedComments.size() : 0;
                group.hasMoreRelated = resp.isHasMore();
                if (!isDetail && pageNum == 1) {
                    if (resp.getTotal() <= currentCount) {
                        resetLoadingFlag();
                        onCommentsRefreshed();
                        return;
                    } else if (resp.getTotal() <= 2) {
                        if (group.topComment.isRootComment()) {
                            group.topRelatedComments = new ArrayList<>();
                            if (resp.getData() != null) {
                                group.topRelatedComments.addAll((Collection<CommentData>) resp.getData());
                            }
                            group.currentPageNum = 1;
                            resetLoadingFlag();
                            onCommentsRefreshed();
                            return;
                        }
                    }
                }

                group.relatedTotal = resp.getTotal();
                if (group.related == null) {
                    group.related = new ArrayList<>();
                }
                group.currentPageNum = pageNum;
                if (pageNum == 1) {
                    group.related.clear();
                }
                if (relatedComments != null) {
                    for (Comment comment : relatedComments) {
                        // 防止重复添加相同的数据
                        if (comment != null && isNotDuplicate(group.related, comment)) {
                            group.related.add(comment);
                        }
                    }
                }
                group.currentPageNum++;
                onCommentsRefreshed();
            }
        }
        resetLoadingFlag();
    }

    /**
     * Loads a page of the normal endpoint with no forced refresh.
     */
    protected void requestCommentPage(int pageNum, Object tag, Boolean hideEmptyPlaceLower) {
        requestComments(pageNum, tag, hideEmptyPlaceLower, false);
    }

    /**
     * With a resId set, opens the empty top-level composer and marks it to reopen after a pause.
     */
    protected void reloadComments() {
        if (!TextUtils.isEmpty(resId)) {
            replyTarget = null;
            needShowInput = true;
            showReplyInput();
            onReplyCanceled();
        }
    }

    /**
     * initCommentInput must run before the input's type and watcher are set. applyPendingFocus
     * comes before the subclass's initViews.
     */
    @Override
    protected void setupViews() {
        int adviewId = getAdContainerId();
        if (adviewId > 0 && getContext() != null && ScreenUtil.isLargeScreen(getContext())) {
            int height = getStatusBarHeight();
            rootView.findViewById(adviewId).getLayoutParams().height = height;
        }

        initCommentInput();
        commentInputView.setType(contentType);
        commentInputView.setExtraTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change at a position past the start clears pendingFocus.
                if (start > 0 && pendingFocus) {
                    pendingFocus = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        applyPendingFocus();
        initViews();
    }

    protected void loadAdmobAd(String adUnitId) {
        loadNativeAd(adUnitId, null);
    }

    /**
     * Does nothing without a context or ad unit id. A given listener replaces the default
     * handling, which stores the ad and redraws the list; load failures are only logged.
     */
    protected void loadNativeAd(String adUnitId, NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) {
        if (getContext() == null) return;

        if (TextUtils.isEmpty(adUnitId)) return;

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(getContext(), adUnitId);
        final String cls = getClass().getSimpleName();

        if (onNativeAdLoadedListener != null) {
            builder.forNativeAd(onNativeAdLoadedListener);
        } else {
            builder.forNativeAd(loadedAd -> onAdMobNativeLoaded(cls, loadedAd));
        }

        builder.withNativeAdOptions(new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setMediaAspectRatio(4).build());

        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull com.google.android.gms.ads.LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                AppLogger.log("BelvoNor---- " + cls + " - AdMob onAdFailedToLoad: " + adError.getMessage() + "\r\n");
            }
        }).build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Makes the loading dialog impossible to cancel by back press or outside tap; any exception
     * here is swallowed.
     */
    @Override
    protected void showLoading() {
        try {
            super.showLoading();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }

    /**
     * Only type 1 rows are matched, by their top comment id; returns -1 for an empty id or no
     * match.
     */
    protected int findItemIndex(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return -1;
        }
        for (int index = 0; index < commentItems.size(); index++) {
            CommentItem bean = commentItems.get(index);
            if (bean.getType() == 1 &&
                    bean.getParent() != null &&
                    bean.getParent().topComment != null &&
                    commentId.equals(bean.getParent().topComment.id)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Picks the id the same way as submitComment; with no target and no detail screen it returns
     * "".
     */
    public String getReplyTargetId() {
        String targetId = "";
        if (replyTarget != null) {
            if (replyTarget.getType() == 1) {
                targetId = replyTarget.getParent().topComment.id;
            } else if (replyTarget.getType() == 3) {
                targetId = replyTarget.getChild().id;
            }
        } else if (isDetail) {
            targetId = detailCommentId;
        }
        return targetId;
    }

    /**
     * When a group's own comment matches, it is blanked and kept if it is a root with replies and
     * ignoreChildren is false; otherwise the group is removed. Other groups lose the matching
     * answered comment or reply, and then relatedTotal (not below 0) and the top comment's
     * relatedNum drop by one. A group whose top comment is already user_trash is removed once no
     * replies remain in either list. Example: trashed top with related [R]; deleting R empties the
     * lists and removes the group.
     */
    protected boolean removeComment(String commentId, ArrayList<CommentGroup> list,
                                    boolean ignoreChildren) {
        Iterator<CommentGroup> iterator = list.iterator();
        boolean affected = false;
        while (iterator.hasNext()) {
            CommentGroup group = iterator.next();
            if (group == null) {
                continue;
            }
            Comment topComment = group.topComment;
            if (topComment != null && TextUtils.equals(commentId, topComment.id)) {
                if (topComment.relatedNum > 0 && topComment.isRootComment() && !ignoreChildren) {
                    // 如果有子评论，则不删除
                    topComment.setMsg(getContext().getString(R.string.dm_comment_user_deleted));
                    topComment.setImages(null);
                    topComment.state = "user_trash";
                } else {
                    iterator.remove();
                    affected = true;
                }
            } else {
                boolean changed = false;
                Comment reply = group.inreplyComment;
                if (reply != null && TextUtils.equals(commentId, reply.id)) {
                    group.inreplyComment = null;
                    changed = true;
                }

                if (removeCommentFromList(group.related, commentId)) {
                    changed = true;
                }

                if (removeCommentFromList(group.topRelatedComments, commentId)) {
                    changed = true;
                }

                if (changed) {
                    if (group.relatedTotal > 0) {
                        group.relatedTotal--;
                    }
                    if (topComment != null) {
                        topComment.relatedNum--;
                        if ("user_trash".equals(topComment.state)) {
                            List<Comment> related = group.related;
                            List<Comment> topRelated = group.topRelatedComments;
                            if ((related == null || related.isEmpty())
                                    && (topRelated == null || topRelated.isEmpty())) {
                                iterator.remove();
                            }
                        }
                    }
                }
                affected |= changed;
            }
        }
        return affected;
    }

    @Override
    public void onResult(Object value, Object tag) {
        if ("add.new.comment".equals(tag)) {
            if (value instanceof CommentResult) {
                CommentResult response = (CommentResult) value;
                // Result code 1004 skips the normal handling and opens login with request code
                // 10004, showing the tip first.
                if (response.getResultCode() == 1004) {
                    isPosting = false;
                    dismissLoading();
                    ToastUtil.show(response.getTips());
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), 10004);
                    return;
                }
                handleAddCommentResponse(response);
            }
            isPosting = false;
        } else if ("api_comment_like".equals(tag)) {
            // A null or failed like result rolls back the optimistic like and shows the server
            // tip, or a default text when there is none.
            ApiResponse result = (ApiResponse) value;
            if ((result == null || !result.isSuccess()) && likeTarget != null) {
                rollbackLike(true);
                ToastUtil.show(result != null
                        && !TextUtils.isEmpty(result.getTips()) ?
                        result.getTips() : "点赞失败");
            }
            likeTarget = null;
            isLikeRequesting = false;
        } else if ("api_comment_dellike".equals(tag)) {
            ApiResponse result = (ApiResponse) value;
            if ((result == null || !result.isSuccess()) && likeTarget != null) {
                rollbackLike(false);
                ToastUtil.show(result != null
                        && !TextUtils.isEmpty(result.getTips()) ?
                        result.getTips() : "取消点赞失败");
            }
            likeTarget = null;
            isLikeRequesting = false;
        } else if ("request_delete_comment".equals(tag)) {
            dismissLoading();
            if (value instanceof DeleteResult) {
                DeleteResult result = (DeleteResult) value;
                if (result.isSuccess()) {
                    // Other fragments are told to refresh before this one removes the row and
                    // remembers the id.
                    EventBus.getInstance().post(new CommentChangedEvent(eventId, hashCode()));

                    if (result.getResponseData() != null) {
                        removeCommentById(result.getResponseData().getId());
                        deletedCommentIds.add(result.getResponseData().getId());
                    }
                    ToastUtil.show(getString(R.string.dm_delete_comment_success));
                } else {
                    ToastUtil.show(getString(R.string.dm_delete_comment_failed));
                }
            }
        } else {
            // The page's own requests go on to the hooks after this one (onRequestSuccess, ...).
            super.onResult(value, tag);
        }
    }

    /**
     * Receives presenter errors and also Rx failures, which arrive with a null value. Only the
     * four tags below are handled; any other tag is ignored.
     */
    @Override
    public void onResultError(Object value, Object tag) {
        if ("add.new.comment".equals(tag)) {
            isPosting = false;
            dismissLoading();
            if (loadingBar != null && loadingBar.isShowing()) {
                loadingBar.dismiss();
            }
        } else if ("loading.related.comments".equals(tag)) {
            resetLoadingFlag();
        } else if ("api_comment_like".equals(tag) ||
                "api_comment_dellike".equals(tag)) {
            boolean isLikeRequest = "api_comment_like".equals(tag);
            // The like is rolled back in the direction of the failed request: a failed like
            // removes it, a failed unlike restores it.
            rollbackLike(isLikeRequest);
            ToastUtil.show(isLikeRequest ? "点赞失败" : "取消点赞失败");
            isLikeRequesting = false;
            likeTarget = null;
        } else if ("request_delete_comment".equals(tag)) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(BaseCommentFragment.this::onDeleteFailed);
            }
        }
    }

    /**
     * Every result is forwarded to the Facebook helper and the input view, and the draft is
     * re-saved, before the request code is checked. Request code 10004 comes from sendComment or a
     * 1004 result and resubmits once logged in. 20001 comes from reportComment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        commentInputView.onActivityResult(requestCode, resultCode, data);
        cacheInput(replyTarget, commentInputView.getEditText(), commentInputView.getImageList(),
                commentInputView.getAtUsers(), commentInputView.isTranspond(), commentInputView.isBought());

        if (requestCode == 10004) {
            EventBus.getInstance().post(new LoginEvent(eventId, hashCode()));
            if (UserSession.isLoggedIn()) {
                submitReply();
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            EventBus.getInstance().post(new LoginEvent(eventId, hashCode()));
            if (needShowInput) {
                showReplyInput();
            }
        } else if (requestCode == 20001 && resultCode == Activity.RESULT_OK && longClickedItem != null) {
            EventBus.getInstance().post(new LoginEvent(eventId, hashCode()));
            Comment topComment = null;
            if (longClickedItem.getType() == 1) {
                topComment = longClickedItem.getParent().topComment;
            } else if (longClickedItem.getType() == 3) {
                topComment = longClickedItem.getChild();
            }
            if (topComment != null) {
                reportCommentIfAllowed(topComment.id, topComment.msg);
            }
        } else if (requestCode == 10103 || requestCode == 10104) {
            if (resultCode == Activity.RESULT_OK) {
                com.tencent.tauth.Tencent.handleResultData(data, qqShareListener);
            }
        } else if (requestCode == 10003) {
            EventBus.getInstance().post(new LoginEvent(eventId, hashCode()));
        }
    }

    /**
     * The bus subscription starts here, before the view exists; onViewCreated subscribes again
     * only if onDestroyView cleared it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        commentPresenter = new CommentPresenter(context);
        eventLogger = new AnalyticsLogger(getContext());
        commentRepository = new CommentRepository(context);
        subscribeShareEvents();
    }

    /**
     * readArguments must run before isDetail is computed from detailCommentId.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareSuccessReceiver = new BaseCommentFragment<T>.ShareSuccessReceiver();
        registerShareReceiver();
        readArguments();

        isDetail = !TextUtils.isEmpty(detailCommentId);
    }

    /**
     * Final so every subclass goes through getLayoutId.
     */
    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * rootView must be set before setupViews looks up the list container; data loads only after
     * the views and listeners are ready.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        if (disposables.size() == 0) {
            subscribeShareEvents();
        }
        setupViews();
        initListener();
        initData();
        loadData();
    }

    /**
     * Unregisters the share receiver registered in onCreate and closes the input's keyboard popup.
     */
    @Override
    public void onDestroy() {
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(shareSuccessReceiver);
        }

        if (commentInputView != null) {
            commentInputView.dismissKeyboardPopup();
        }

        super.onDestroy();
    }

    /**
     * Clearing disposables cancels in-flight comment requests and the bus subscription together
     * with the view; drafts and both native ads are released too.
     */
    @Override
    public void onDestroyView() {
        commentDrafts.clear();
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (secondNativeAd != null) {
            secondNativeAd.destroy();
        }

        disposables.clear();
        super.onDestroyView();
    }

    /**
     * A pending delayed reopen is cancelled, but the input is remembered as visible so onResume
     * schedules it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        cacheInput(replyTarget, commentInputView.getEditText(), commentInputView.getImageList(),
                commentInputView.getAtUsers(), commentInputView.isTranspond(), commentInputView.isBought());
        if (handler.hasMessages(100001)) {
            handler.removeMessages(100001);
            inputWasVisible = true;
        } else {
            inputWasVisible = commentInputView.getVisibility() == View.VISIBLE;
        }
        commentInputView.setKeepFocus(true);
    }

    /**
     * Reopens the input 200 ms after resuming when both flags allow it. While a post is still in
     * flight, the loading dialog is restored and the panel stays hidden, which also cancels that
     * reopen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needShowInput && inputWasVisible) {
            handler.sendEmptyMessageDelayed(100001, 200);
        } else {
            commentInputView.setKeepFocus(false);
        }
        if (isPosting) {
            handler.post(BaseCommentFragment.this::onPostingStarted);
            commentInputView.hideInputPanel();
            handler.removeMessages(100001);
            commentInputView.setKeepFocus(false);
        }

        onResumeHook();
    }

    /**
     * Passes the new keyboard height to the input so it can resize its panels.
     */
    @Override
    public void onKeyboardHeightChanged(int height) {
        commentInputView.adjustPanelHeights(height);
    }

    /**
     * Saves the draft when the panel closes, if the subclass allows input and the panel is idle.
     */
    @Override
    public void onPanelDismissed() {
        if (canShowInput() && commentInputView.isPanelIdle()) {
            saveInputState();
        }
    }

    protected void onResumeHook() {
    }

    protected void onCommentSubmitted() {
    }

    protected void onCommentPostedHook() {
    }

    protected void onRecyclerScrolled(RecyclerView view) {
    }

    /**
     * Closes the share dialog on a WeChat success broadcast, but only for the transaction started
     * here.
     */
    private class ShareSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.tencent.wxop.share.success".equals(intent.getAction())) {
                // TextUtils.equals is also true when both values are null.
                if (TextUtils.equals(shareTransaction, App.wxTransaction)) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Type 1 hints are built from the top comment and allow the forward option only when the group
     * has an OrderShow. Type 3 hints are built from the reply. With no target an empty
     * top-level composer is opened.
     */
    protected void showReplyInput() {
        commentInputView.updateForwardBoughtVisibility();
        if (replyTarget != null) {
            String hint = "";
            boolean showForward = false;
            if (replyTarget.getType() == 1) {
                if (replyTarget.getParent().topComment.author != null) {
                    hint = replyTarget.getParent().topComment.author.name;
                }
                hint = getString(R.string.dm_reply_with_at)
                        + hint
                        + getString(R.string.dm_colon_with_blank_place)
                        + replyTarget.getParent().topComment.msg;
                // Example of the hint: the reply prefix string, the author's name (empty when
                // there is no author), the colon string, then the comment text.
                showForward = replyTarget.getParent() != null && replyTarget.getParent().getOrderShow() != null;
            } else if (replyTarget.getType() == 3) {
                if (replyTarget.getChild().author != null) {
                    hint = replyTarget.getChild().author.name;
                }
                hint = getString(R.string.dm_reply_with_at)
                        + hint
                        + getString(R.string.dm_colon_with_blank_place)
                        + replyTarget.getChild().msg;
            }
            showInputFor(replyTarget, hint, showForward);
        } else {
            showEmptyReply();
        }
    }

    /**
     * Uses the "" draft key, so a top-level draft is restored here.
     */
    protected void showEmptyReply() {
        showInputFor(null, "", false);
    }

    protected boolean canPost() {
        return true;
    }

    protected boolean canShowInput() {
        return true;
    }

    protected void onAfterPost() {
    }

    /**
     * An author id of "0" shows an unsupported-user toast, an empty id does nothing, and any other
     * id opens that user's profile.
     */
    @Override
    public void onUserClick(int position, CommentItem item) {
        if (item != null) {
            Comment topComment = null;
            if (item.getType() == 1) {
                topComment = item.getParent().topComment;
            } else if (item.getType() == 3) {
                topComment = item.getChild();
            }
            if (topComment != null && topComment.author != null) {
                String id = topComment.author.getId();
                if (getContext() != null) {
                    if (TextUtils.equals(id, "0")) {
                        ToastUtil.show(getString(R.string.dm_comment_null_user_click_unsupported));
                    } else if (!TextUtils.isEmpty(id)) {
                        Navigator.openUserProfile(getContext(), id);
                    }
                }
            }
            onUserClickEmpty();
        }
    }

    /**
     * Also clears the adapter's loading marker, which loadRelatedComments set to the group id.
     */
    protected void resetLoadingFlag() {
        isLoadingRelated = false;
        if (adapter != null) {
            adapter.setLoadingParentId(null);
        }
    }

    /**
     * Uses the detail endpoint with hideEmptyPlaceLower set to FALSE.
     */
    protected void requestCommentsForced(int pageNum, Object tag) {
        requestComments(pageNum, tag, Boolean.FALSE, true);
    }

    /**
     * A non-numeric resource id leaves id at 0 and the request still goes out. A non-null item
     * must have a parent, because its sort order is read.
     */
    protected void requestReplies(int parentId, int pageNum, int pageSize, CommentItem item,
                                  Boolean orderShow, Object tag) {
        int id = 0;
        try {
            id = Integer.parseInt("sp".equals(resType) && !TextUtils.isEmpty(spId) ? spId : resId);
        } catch (Exception e) {
        }
        String sortOrder = item != null ? item.getParent().sortOrder : null;
        Disposable d = commentRepository.getRelationComments(pageNum, pageSize, resType, id, parentId, orderShow, sortOrder)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(resp -> handleCommentListResult(pageNum, item, tag, resp),
                        throwable -> onRepliesError(tag, throwable));
        disposables.add(d);
    }

    /**
     * orderShow is TRUE only when the group has an OrderShow and resId is non-empty, and null
     * otherwise. A non-numeric group id resets the loading flag and sends nothing.
     */
    protected void loadRelatedComments(int pageNum, int pageSize, CommentItem item, Object tag) {
        Boolean orderShow = item.getParent().getOrderShow() != null && !TextUtils.isEmpty(resId) ? Boolean.TRUE : null;
        adapter.setLoadingParentId(item.getParent().id);
        try {
            requestReplies(Integer.parseInt(item.getParent().id), pageNum, pageSize, item, orderShow, tag);
        } catch (Exception e) {
            resetLoadingFlag();
        }
    }

    /**
     * Missing keys leave Bundle defaults: null strings, false and 0.
     */
    protected void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            resId = arguments.getString("extra_res_id");
            contentType = arguments.getString("extra_type");
            resType = arguments.getString("extra_res_type");
            isSpDeal = arguments.getBoolean("extra_is_sp_deal");
            complaintResType = arguments.getInt("extra_complaint_res_type");
            detailCommentId = arguments.getString("extra_comment_id");
            eventId = arguments.getInt("extra_event_id");
        }
    }

    public void onItemLongClick(int position, CommentItem item) {

    }

    /**
     * Restores the draft saved for this item, if any, into the input along with the hint.
     */
    protected final void showInputFor(CommentItem item, String hint, boolean showForward) {
        CommentDraft cache = findInputCache(item);
        commentInputView.startReply(hint, cache, showForward);
    }

    protected final CommentDraft findInputCache(CommentItem item) {
        String key = buildCommentTag(item);
        if (key == null) {
            return null;
        }
        for (CommentDraft draft : commentDrafts) {
            if (draft.mCommentTag.equals(key)) {
                return draft;
            }
        }
        return null;
    }

    /**
     * Page size is 20. A non-numeric resource id only prints the stack trace: no request is made
     * and no error callback runs. refresh picks the detail endpoint.
     */
    protected void requestComments(int pageNum, Object tag, Boolean hideEmptyPlaceLower,
                                   boolean refresh) {
        try {
            int id = 0;
            String target = "sp".equals(resType) && !TextUtils.isEmpty(spId) ? spId : resId;
            id = Integer.parseInt(target);

            io.reactivex.rxjava3.core.Observable<ResCommentsResponse> call;
            if (refresh) {
                call = commentRepository.getResCommentsDetail(pageNum, 20, resType, id, null, hideEmptyPlaceLower);
            } else {
                call = commentRepository.getResComments(pageNum, 20, resType, id, null, hideEmptyPlaceLower);
            }

            Disposable d = call
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(resp -> handleCommentResult(tag, resp),
                            throwable -> onCommentError(tag, throwable));
            disposables.add(d);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: pid 7, group "42", reply "99" gives "7,42,99"; a type 1 row gives "7,42,0". A null
     * item gives "", the top-level key, and other types give null, so they are never cached.
     */
    protected String buildCommentTag(CommentItem item) {
        if (item != null) {
            if (item.getType() == 1) {
                return item.getPid() + "," + item.getParent().topComment.id + ",0";
            } else if (item.getType() == 3) {
                return item.getPid() + "," + item.getParent().id + "," + item.getChild().id;
            }
        } else {
            return "";
        }
        return null;
    }

    /**
     * The throwable is not used; the tag alone decides the error handling.
     */
    private void onRepliesError(Object tag, Throwable throwable) throws Throwable {
        onResultError(null, tag);
    }

    private void onCommentError(Object tag, Throwable throwable) throws Throwable {
        onResultError(null, tag);
    }

    /**
     * restoreValue is the value that was applied, so the opposite is applied. Example: a failed
     * like calls rollbackLike(true), which unlikes, lowers likeNum by one and posts a like event
     * again.
     */
    private void rollbackLike(boolean restoreValue) {
        applyLike(!restoreValue);
    }
}
