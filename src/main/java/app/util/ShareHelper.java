/*
 * Reports a share to the server through PostApi.sharePost using the platform data in ShareData,
 * then acts on the reply. shareWithReward, which share and shareWithFeedback reach, may show a
 * level-up toast, a ScoreToast with points and coins, a plain success toast or the server's tip.
 * shareSilently only passes the new share total on. Both give the total to the listener set with
 * setCallback, and close dismisses the last ScoreToast created.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import callback.ApiCallbackAdapter;

import toast.ToastUtil;
import app.model.share.ShareData;

import app.post.PostApi;

import app.post.ShareResult;

import com.draleren.expressnews.local.callback.ShareTotalListener;

import reward.Reward;

import util.LevelUpToast;

import account.UserSession;

public class ShareHelper {
    private Activity activity;
    private Context context;
    private ShareTotalListener callback;
    private ShareData shareData;
    private View rootView;
    private ScoreToast scoreToast = null;

    public ShareHelper(Activity activity, View rootView, ShareData shareData) {
        this.activity = activity;
        this.context = activity;
        this.rootView = rootView;
        this.shareData = shareData;
    }

    /**
     * True only for the listed social platform keys, and only these shares get the plain success
     * toast.
     */
    private boolean isThirdPartyPlatform() {
        return shareData != null && shareData.getSharePlatform() != null && (
                "wechat".equals(shareData.getSharePlatform().getPlatform())
                        || "wechatfriend".equals(shareData.getSharePlatform().getPlatform())
                        || "weibo".equals(shareData.getSharePlatform().getPlatform())
                        || "qq".equals(shareData.getSharePlatform().getPlatform())
                        || "qqzone".equals(shareData.getSharePlatform().getPlatform())
                        || "facebook".equals(shareData.getSharePlatform().getPlatform())
        );
    }

    public void shareWithReward(boolean showFeedback,boolean showReward) {
        // When rewards are wanted but no user is logged in, no request is sent, and third-party
        // shares still get the success toast when feedback is on. When showReward is false the
        // login check is skipped and the request goes out.
        if (showReward && !UserSession.isLoggedIn()) {

            if (showFeedback && isThirdPartyPlatform()) ToastUtil.show("分享成功");
            return;
        }

        if (shareData != null && shareData.getSharePlatform() != null) {
            // Skips the request only when both type and platform are empty, so one of them is
            // enough here; shareSilently needs both.
            if (TextUtils.isEmpty(shareData.getSharePlatform().getType()) &&
                    TextUtils.isEmpty(shareData.getSharePlatform().getPlatform())) {
                return;
            }
            PostApi api = new PostApi(context);
            api.sharePost(shareData.getSharePlatform().getType(),
                    shareData.getSharePlatform().getPostId(),
                    shareData.getSharePlatform().getTagName(),
                    shareData.getSharePlatform().getSubjectId(),
                    shareData.getSharePlatform().getDealId(),
                    shareData.getSharePlatform().getGuideId(),
                    shareData.getSharePlatform().getBusinessId(),
                    shareData.getSharePlatform().getBusinessDishId(),
                    shareData.getSharePlatform().getBusinessDishImageId(),
                    shareData.getSharePlatform().getLocalBusinessCommentId(),
                    shareData.getSharePlatform().getLocalBusinessPostId(),
                    shareData.getSharePlatform().getId(),
                    shareData.getSharePlatform().getPlatform(),
                    shareData.getSharePlatform().isIncreased(),
                    shareData.getSharePlatform().getSelfKey(),
                    shareData.getSharePlatform().getSelfValue(),
                    new ApiCallbackAdapter(activity, true) {
                        @Override
                        public void onFailure(Object param) {
                        }

                        @Override
                        public void onSuccess(Object result, Object ext) {
                            ShareResult shareResult = (ShareResult) result;
                            // Result code 0 counts as success. Any other reply shows the server's
                            // tip text when the reply carries one, and a null reply does nothing.
                            if (shareResult != null && shareResult.getResultCode() == 0) {
                                if (shareResult.getResponseData() != null) {
                                    try {
                                        if (callback != null) {
                                            callback.onTotalChanged(shareResult.getResponseData().getTotal());
                                        }

                                        // Only one reward display is chosen. A new level name for
                                        // a logged-in user comes first; otherwise a positive score
                                        // or gold shows a short ScoreToast; otherwise the plain
                                        // success toast shows. A score of 5 with gold 0 therefore
                                        // shows the ScoreToast with only the score part visible.
                                        Reward reward = shareResult.getResponseData().getReward();

                                        if (reward != null) {
                                            if (UserSession.isLoggedIn() && !TextUtils.isEmpty(reward.getNewLevelName())) {

                                                // The level toast is posted through a Handler on the
                                                // calling thread's looper and is attached to the
                                                // root of rootView.
                                                new Handler().post(() -> {
                                                    LevelUpToast levelToast = new LevelUpToast(rootView.getRootView(), reward.getNewLevelName());
                                                    levelToast.show();
                                                });
                                            } else if (reward.getScore() > 0 || reward.getGold() > 0) {
                                                // Kept in the field so that close can cancel it
                                                // later; a newer reward replaces the reference.
                                                scoreToast = new ScoreToast(activity, reward.getScore(), reward.getGold(), "分享奖励");
                                                scoreToast.show(Toast.LENGTH_SHORT);
                                            }else {
                                                if (showFeedback && isThirdPartyPlatform())ToastUtil.show("分享成功");
                                            }
                                        }else {
                                            if (showFeedback && isThirdPartyPlatform())ToastUtil.show("分享成功");
                                        }
                                    } catch (Exception e) {
                                        // Exceptions from the listener or the toasts are printed
                                        // and dropped, so handling the reply never throws.
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (showFeedback && isThirdPartyPlatform())ToastUtil.show("分享成功");
                                }
                            } else {
                                if (shareResult != null && shareResult.getResult() != null) {
                                    ToastUtil.show(shareResult.getResult().getTips());
                                }
                            }
                        }
                    }, null);
        }
    }

    /**
     * Sends the same report with the increase flag forced to true and shows no toast. It only
     * passes the total to the listener when the result code is 0, and it needs both type and
     * platform to be non-empty.
     */
    public void shareSilently() {
        if (shareData != null && shareData.getSharePlatform() != null) {
            if (TextUtils.isEmpty(shareData.getSharePlatform().getType()) ||
                    TextUtils.isEmpty(shareData.getSharePlatform().getPlatform())) {
                return;
            }
            PostApi api = new PostApi(context);
            api.sharePost(shareData.getSharePlatform().getType(),
                    shareData.getSharePlatform().getPostId(),
                    shareData.getSharePlatform().getTagName(),
                    shareData.getSharePlatform().getSubjectId(),
                    shareData.getSharePlatform().getDealId(),
                    shareData.getSharePlatform().getGuideId(),
                    shareData.getSharePlatform().getBusinessId(),
                    shareData.getSharePlatform().getBusinessDishId(),
                    shareData.getSharePlatform().getBusinessDishImageId(),
                    shareData.getSharePlatform().getLocalBusinessCommentId(),
                    shareData.getSharePlatform().getLocalBusinessPostId(),
                    shareData.getSharePlatform().getId(),
                    shareData.getSharePlatform().getPlatform(),
                    true,
                    shareData.getSharePlatform().getSelfKey(),
                    shareData.getSharePlatform().getSelfValue(),
                    new ApiCallbackAdapter(activity, true) {
                        @Override
                        public void onSuccess(Object result, Object ext) {
                            ShareResult shareResult = (ShareResult) result;
                            if (shareResult != null && shareResult.getResultCode() == 0) {
                                if (shareResult.getResponseData() != null) {
                                    try {
                                        if (callback != null) {
                                            callback.onTotalChanged(shareResult.getResponseData().getTotal());
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }, null);
        }
    }

    /** Closes the share-reward toast if it is showing. */
    public void close() {
        if (scoreToast != null && scoreToast.isShowing()) {
            scoreToast.cancel();
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the total updates.
     */
    public void setCallback(ShareTotalListener callback) {
        this.callback = callback;
    }

    /**
     * Shares with feedback and rewards on, the same as shareWithReward(true, true).
     */
    public void share() {
        shareWithFeedback(true);
    }

    public void shareWithFeedback(boolean showFeedback) {
        shareWithReward(showFeedback,true);
    }
}
