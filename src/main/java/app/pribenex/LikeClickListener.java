/*
 * Handles a tap on the like control of a feed item. For a logged-in user, posts and guides send an
 * add-like or remove-like request, and further taps are blocked until the reply arrives. A
 * successful reply flips the item's like flag and count, updates and broadcasts the liker list for
 * posts, and redraws the like view of whichever holder type shows the item. A logged-out tap opens
 * the login screen. For the explore, follow and nearby sources, a tap also sends a click analytics
 * event.
 */
package app.pribenex;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.belvonor.android.databinding.GriditemSubPribenexItemBinding;
import com.belvonor.android.databinding.ViewCommonArticleHItemBinding;
import com.belvonor.android.databinding.ViewCommonArticleStaggeredItemBinding;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder;
import com.draleren.expressnews.pribenex.main.explore.NormalItemViewHolder;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.search.adapter.ViewBindingViewHolder;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.viewholder.post.PostGridViewHolder;

import callback.ApiCallbackAdapter;
import callback.ResponseCallback;

import account.UserSession;

import app.analytics.AnalyticsLogger;
import app.model.share.UserInfo;
import app.post.PostApi;
import app.galdatix.GaldaTixApi;

public class LikeClickListener implements View.OnClickListener {


    /**
     * Mutated in place by updateLikeState, so every view sharing this object sees the new state.
     */
    private final GaldaTixItem pribeNex;
    private final RecyclerView.ViewHolder holder;
    private final String source;
    private final ResponseCallback likeCallback;
    private final Context context;
    private PostApi likeApi;
    /**
     * True while a request is in flight; set in onClick and cleared by both reply paths.
     */
    private boolean likePending;
    /**
     * Built from the session on the first successful reply, then reused for later adds and
     * removals.
     */
    private UserInfo userInfo;

    public LikeClickListener(Context context, GaldaTixItem pribeNex, RecyclerView.ViewHolder holder, String source) {
        this.pribeNex = pribeNex;
        this.holder = holder;
        this.context = context;
        this.source = source;
        // Only a reply whose ApiResponse reports success changes the item, so the view updates
        // after the server accepts the change, not on the tap itself.
        likeCallback = new ApiCallbackAdapter() {
            @Override
            public void onSuccess(Object datas, Object tag) {
                likePending = false;
                ApiResponse response = (ApiResponse) datas;
                if (response.isSuccess()) {
                    updateLikeState();
                }
            }

            @Override
            public void onFailure(Object datas, Object tag) {
                likePending = false;
            }
        };
    }


    /**
     * Toggles rather than sets, so each successful reply must match one tap. Example: an unliked
     * item with 4 likes becomes liked with 5 after an add succeeds; a later successful remove
     * returns it to 4 and unliked.
     */
    private void updateLikeState() {
        likePending = false;
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setId(UserSession.getUserId(context));
            userInfo.setAvatar(UserSession.getAvatar(context));
            userInfo.setName(UserSession.getUserName(context));
        }
        pribeNex.setIsLike((!pribeNex.getIsLike()));
        if (pribeNex.getIsLike()) {
            pribeNex.setIsLike(true);
            pribeNex.setLikeNum(pribeNex.getLikeNum() + 1);
            if (pribeNex.isPost()) {
                if (pribeNex.getLikeUsers() != null) {
                    pribeNex.getLikeUsers().add(userInfo);
                }
            }
        } else {
            pribeNex.setLikeNum(pribeNex.getLikeNum() - 1);
            if (pribeNex.isPost()) {
                if (pribeNex.getLikeUsers() != null) {
                    // Removes only the first liker whose id equals the current user's, then stops.
                    for (int i = 0; i < pribeNex.getLikeUsers().size(); i++) {
                        if (pribeNex.getLikeUsers().get(i).getId().equals(userInfo.getId())) {
                            pribeNex.getLikeUsers().remove(pribeNex.getLikeUsers().get(i));
                            break;
                        }
                    }
                }
            }
        }
        // Posts are broadcast locally under action "api_like", with the updated item as extra
        // "mPribeNex".
        if (pribeNex.isPost()) {
            Intent intent = new Intent("api_like");
            intent.putExtra("mPribeNex", pribeNex);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        // Each supported holder type has its own like view. When the count is zero or below, the
        // list and article holders show a label chosen through SettingsUtil, while the grid
        // holders show empty text. Holders of any other type are left unchanged.
        if (holder instanceof NormalItemViewHolder) {
            ((NormalItemViewHolder) holder).likeView.setChecked(pribeNex.getIsLike());
            if (pribeNex.getLikeNum() > 0) {
                ((NormalItemViewHolder) holder).likeView.setText(String.valueOf(pribeNex.getLikeNum()));
            } else {
                ((NormalItemViewHolder) holder).likeView.setText(SettingsUtil.isComNewsChEnabled() ? "喜欢" : "Like");
            }
        } else if (holder instanceof PostGridViewHolder) {
            ((PostGridViewHolder) holder).likeView.setChecked(pribeNex.getIsLike());
            if (pribeNex.getLikeNum() > 0) {
                ((PostGridViewHolder) holder).likeView.setText(String.valueOf(pribeNex.getLikeNum()));
            } else {
                ((PostGridViewHolder) holder).likeView.setText("");
            }
        } else if (holder instanceof DataBindingViewHolder) {
            ViewDataBinding dataBinding = ((DataBindingViewHolder) holder).getBinding();
            if (dataBinding instanceof ViewCommonArticleHItemBinding) {
                ((ViewCommonArticleHItemBinding) dataBinding).likeView.setChecked(pribeNex.getIsLike());
                if (pribeNex.getLikeNum() > 0) {
                    ((ViewCommonArticleHItemBinding) dataBinding).likeView.setText(String.valueOf(pribeNex.getLikeNum()));
                } else {
                    ((ViewCommonArticleHItemBinding) dataBinding).likeView.setText(SettingsUtil.isComNewsChEnabled() ? "喜欢" : "Like");
                }
            } else if (dataBinding instanceof ViewCommonArticleStaggeredItemBinding) {
                ((ViewCommonArticleStaggeredItemBinding) dataBinding).likeView.setChecked(pribeNex.getIsLike());
                if (pribeNex.getLikeNum() > 0) {
                    ((ViewCommonArticleStaggeredItemBinding) dataBinding).likeView.setText(String.valueOf(pribeNex.getLikeNum()));
                } else {
                    ((ViewCommonArticleStaggeredItemBinding) dataBinding).likeView.setText(SettingsUtil.isComNewsChEnabled() ? "喜欢" : "Like");
                }
            }
        } else if (holder instanceof ViewBindingViewHolder) {
            ViewBinding viewBinding = ((ViewBindingViewHolder) holder).getBinding();
            if (viewBinding instanceof GriditemSubPribenexItemBinding) {
                boolean isLike = pribeNex.getIsLike();
                int likeCount = pribeNex.getLikeNum();
                ((GriditemSubPribenexItemBinding) viewBinding).likeView.setChecked(isLike);
                if (likeCount > 0) {
                    ((GriditemSubPribenexItemBinding) viewBinding).likeView.setText(String.valueOf(likeCount));
                } else {
                    ((GriditemSubPribenexItemBinding) viewBinding).likeView.setText("");
                }
            }
        }
    }


    /**
     * The call passes tid before label, with a fixed "detail" argument between them.
     */
    private static void sendLikeEvent(String value, String type, String label, String tid) {
        new AnalyticsLogger(null).logUgcEvent(value,type,tid,"detail",label,null,null);
    }

    @Override
    public void onClick(View v) {
        if (UserSession.isLoggedIn()) {
            // A tap while a request is pending returns here, before the analytics block.
            if (likePending) {
                return;
            }
            if (likeApi == null) {
                likeApi = new PostApi(context);
            }
            // Only posts and guides send a request, so only they set the pending flag. Other
            // content types send nothing, yet an unliked one still logs the like event.
            likePending = pribeNex.isPost() || "guide".equals(pribeNex.contentType);
            // The direction comes from the local flag, which changes only after a successful
            // reply.
            if (!pribeNex.getIsLike()) {
                if (pribeNex.isPost()) {
                    likeApi.addLike(pribeNex.getId(), likeCallback, null);
                } else if ("guide".equals(pribeNex.contentType)) {
                    // Guides get a new GaldaTixApi per tap, while the post API is kept in likeApi.
                    GaldaTixApi guideApi = new GaldaTixApi(context);
                    guideApi.addLike(pribeNex.getId(), likeCallback, null);
                }
                // Logged for adds only and before any reply, so a failed request is still logged.
                sendLikeEvent("ugc_like", pribeNex.contentType, "", pribeNex.getId());
            } else {
                if (pribeNex.isPost()) {
                    likeApi.delLike(pribeNex.getId(), likeCallback, null);
                } else if ("guide".equals(pribeNex.contentType)) {
                    GaldaTixApi guideApi = new GaldaTixApi(context);
                    guideApi.removeLike(pribeNex.getId(), likeCallback, null);
                }
            }
        } else {
            // No request is sent, but the analytics block below still runs.
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        // The switch default handles only nearby, since this check admits just these three
        // sources.
        if("explore".equals(source) || "follow".equals(source) || "nearby".equals(source)){
            AnalyticsEvent event = new AnalyticsEvent();
            event.platform = "dm";
            event.category = "ugc";
            switch (source) {
                case "explore":
                    AnalyticsTracker.EventSender.send("dm-ugc-click", "click-dm-ugc-home-feed-like", AnalyticsParams.forPage("ugchome"), event);
                    break;
                case "follow":
                    AnalyticsTracker.EventSender.send("dm-ugc-click", "click-dm-ugc-follow-feed-like", AnalyticsParams.forPage("ugcfollow"), event);
                    break;
                default:
                    AnalyticsTracker.EventSender.send("dm-ugc-click", "click-dm-ugc-nearby-feed-like", AnalyticsParams.forPage("ugcnearby"), event);
                    break;
            }

        }
    }
}
