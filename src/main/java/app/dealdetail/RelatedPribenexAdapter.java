/*
 * Grid adapter for related posts and guides. getView reuses a PostGridViewHolder per cell, and
 * bindItem fills it with like state, type icon, sp count, a square image sized from the screen
 * width, title and author. A cell tap opens the detail and logs an event. A like tap sends a like
 * or unlike through the post or guide API with a map that carries the item. That map comes back as
 * the result in onLikeResponse, which moves to the UI thread, where applyLikeChange updates the
 * item and refreshes the grid.
 */
package app.dealdetail;

import adapter.BaseListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.analytics.AnalyticsLogger;
import app.model.share.UserInfo;
import app.model.share.UserProfile;
import app.post.PostApi;
import app.route.Navigator;
import app.galdatix.GaldaTixApi;
import app.util.ActionDialogUtil;
import app.util.ActivityUtil;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.mb.library.app.App;
import dialog.LoadingDialog;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.viewholder.post.PostGridViewHolder;

import network.ResponseCallback;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import image.ImageLoader;
import image.ImageUrlUtil;

import account.UserSession;

/**
 * 相关晒货与攻略
 */

public class RelatedPribenexAdapter extends BaseListAdapter<GaldaTixItem>  implements ResponseCallback {

    private Activity activity;
    private PostApi postService;
    protected LoadingDialog loadingDialog;
    private int itemSize;
    private String source;

    public RelatedPribenexAdapter(Activity activity, ArrayList<GaldaTixItem> items, String source) {
        super(activity, 0);
        // The caller's list is used directly, so its later changes show after
        // notifyDataSetChanged.
        list = items;
        this.activity = activity;
        this.postService=new PostApi(this.activity);

        // An embedded activity shows the loading dialog on its parent activity.
        if (this.activity.getParent() != null) {
            loadingDialog = LoadingDialog.newInstance(this.activity.getParent());
        } else {
            loadingDialog = LoadingDialog.newInstance(this.activity);
        }
        loadingDialog.setLoadingText("loading...");

        // Half of the screen width less 24 dp, computed with a shift. For a 1080 px screen where
        // 24 dp is 72 px, (1080 - 72) >> 1 = 504 px per side.
        itemSize = (App.screenWidth - DensityUtil.dp2px(24.0F)) >> 1;
        this.source = source;

    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PostGridViewHolder holder=null;
        // A new view stores its holder in the tag, and a reused view reads it back.
        if(convertView == null){
            convertView= inflateView(R.layout.griditem_sub_pribenex_item_listview,parent);
            holder = (PostGridViewHolder) createHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (PostGridViewHolder) convertView.getTag();
        }
        GaldaTixItem item = list.get(position);
        bindHolder(holder,item);
        return convertView;
    }

    /**
     * Returns null; this adapter supplies no empty-cell view.
     */
    @Override
    protected View createEmptyView(int position, View convertView) {
        return null;
    }

    protected Object createHolder(View convertView) {
        return new PostGridViewHolder(convertView);
    }

    protected void bindHolder(Object holder, Object item) {
        bindItem((PostGridViewHolder) holder, (GaldaTixItem) item);
    }

    private void bindItem(PostGridViewHolder holder, GaldaTixItem item) {
        // A null item hides the cell so a recycled view shows no stale content.
        if (item != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.labelView.setVisibility(View.GONE);
            holder.headerLayout.setVisibility(View.GONE);

            holder.likeView.setChecked(item.getIsLike());
            // A zero count shows no number, only the checked state.
            if (item.getLikeNum() > 0) {
                holder.likeView.setText(String.valueOf(item.getLikeNum()));
            } else {
                holder.likeView.setText("");
            }
            // Only guides get the article icon. Posts and other types are INVISIBLE, which keeps
            // the icon's space in the layout.
            if ("guide".equals(item.contentType)) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.icon_article_type);
            } else if ("post".equals(item.contentType)) {
                holder.typeIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.typeIcon.setVisibility(View.INVISIBLE);
            }

            if (item.getSp() != null && item.getSp().size() > 0) {
                holder.spLayout.setVisibility(View.VISIBLE);
                holder.spCountView.setText(String.valueOf(item.getSp().size()));
            } else {
                holder.spLayout.setVisibility(View.GONE);
            }

            final int parentHeight = itemSize;
            // The image is forced square, with itemSize on both axes.
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) holder.imageView.getLayoutParams();
            params.width = parentHeight;
            params.height = parentHeight;
            String imageUrl = null;
            // Guides take item.image and posts take their first image. Other types or missing URLs
            // leave imageUrl null, which still goes to resize and to the loader with the
            // placeholder.
            if ("guide".equals(item.contentType)) {
                if (item.image != null && !TextUtils.isEmpty(item.image.getUrl())) {

                    imageUrl = item.image.getUrl();
                }
            } else if ("post".equals(item.contentType)) {
                if (item.getImages().size() > 0 && item.getImages().get(0) != null && !TextUtils.isEmpty(item.getImages().get(0).getUrl())) {
                    imageUrl = item.getImages().get(0).getUrl();

                }
            }
            imageUrl = ImageUrlUtil.resize(imageUrl, parentHeight, params.height, ImageUrlUtil.MODE_CROP);
            ImageLoader.load(context, R.drawable.deal_placeholder, holder.imageView,imageUrl);
            final String title = ActionDialogUtil.getDisplayTitle(item.getTitle(), item.getDescription());
            holder.titleView.setText(title);
            UserInfo userInfo = item.getAuthor();

            holder.authorAvatarView.setUser(userInfo);

            holder.authorNameView.setText(userInfo != null ? userInfo.getName() : "");

            // Listeners are set on every bind with the current item, so a recycled cell acts on
            // the item it now shows.
            holder.itemView.setOnClickListener(v -> openDetail(item, v));

            holder.likeLayout.setOnClickListener(v -> onLikeClicked(item, v));
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }



    private void toggleLike(PribeNex pribeNex) {
        // Passing -1 means no key_position entry is stored in the request map.
        toggleLikeAt(pribeNex,-1);
    }

    private void toggleLikeAt(PribeNex pribeNex,int position) {
        // Logged-out users are sent to LoginActivity and no request is sent. Otherwise the item
        // goes into the map under "api_like" or "api_unlike", and applyLikeChange reads that key
        // back to learn the direction. Only "post" and "guide" send a request; a like is tracked
        // as "ugc_like" for any type, and an unlike is not tracked.
        if (UserSession.isLoggedIn()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (!pribeNex.getIsLike()) {
                map.put("api_like", pribeNex);
                if ("post".equals(pribeNex.contentType)){
                    postService.addLike(pribeNex.getId(), this, map);
                }
                else if ("guide".equals(pribeNex.contentType)){
                    GaldaTixApi api = new GaldaTixApi(activity);
                    api.addLike(pribeNex.getId(), this, map);
                }

                trackEvent("ugc_like", pribeNex.contentType, "", pribeNex.getId());
            } else {
                map.put("api_unlike", pribeNex);
                if ("post".equals(pribeNex.contentType)){
                    postService.delLike(pribeNex.getId(), this, map);
                }
                else if ("guide".equals(pribeNex.contentType)){
                    GaldaTixApi api = new GaldaTixApi(activity);
                    api.removeLike(pribeNex.getId(), this, map);
                }
            }
            // Only a non-negative position is recorded.
            if (position >= 0) {
                map.put("key_position", position);
            }
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    @Override
    public void onLikeResponse(Object url, Object result) {
        // Responses arriving after the activity finished or was destroyed are dropped.
        if (activity == null || activity.isFinishing() || ActivityUtil.isDestroyed(activity)) {return;}
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyLikeChange(url,result);
            }
        });
    }

    @Override
    public void applyLikeChange(Object url, Object result) {
        // result is expected to be the HashMap built in toggleLikeAt; null is ignored.
        if (result == null) return;

        // This profile of the current user is what gets added to or removed from a post's like
        // users.
        UserProfile profile = new UserInfo();
        profile.setId(UserSession.getUserId(context));//me
        profile.setAvatar(UserSession.getAvatar(context));
        profile.setName(UserSession.getUserName(context));

        HashMap<String, Object> reqData = (HashMap<String, Object>) result;
        if (reqData.get("api_like") != null) {
            PribeNex likedPost = (PribeNex) reqData.get("api_like");
            // For example, a post with 4 likes becomes liked with 5, and the current user is
            // appended to its like users. Guides only get the flag and the count.
            if (likedPost != null) {
                likedPost.setIsLike(true);
                likedPost.setLikeNum(likedPost.getLikeNum() + 1);
                if (likedPost.isPost() && likedPost.getLikeUsers() != null) {
                    ((List) likedPost.getLikeUsers()).add(profile);
                }

            }
            ActionDialogUtil.notifyPribeNexChanged(activity, likedPost, null);
        }

        if (reqData.get("api_unlike") != null) {
            final PribeNex unlikedPost = (PribeNex) reqData.get("api_unlike");
            if (unlikedPost != null) {
                unlikedPost.setIsLike(false);
                // Mirrors the like case, e.g. 5 likes become 4.
                unlikedPost.setLikeNum(unlikedPost.getLikeNum() - 1);

                if (unlikedPost.isPost() && unlikedPost.getLikeUsers() != null) {
                    // Removes the first entry whose id matches the current user and stops, so the
                    // index shift after removal has no effect.
                    for (int i = 0; i < unlikedPost.getLikeUsers().size(); i++) {
                        if (unlikedPost.getLikeUsers().get(i).getId().equals(profile.getId())) {
                            unlikedPost.getLikeUsers().remove(unlikedPost.getLikeUsers().get(i));
                            break;
                        }
                    }
                }

            }
            ActionDialogUtil.notifyPribeNexChanged(activity, unlikedPost, null);

        }
        // Cancels the loading dialog and repaints the grid with the changed like state.
        if (loadingDialog != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.cancel();
        }

        notifyDataSetChanged();
    }

    /**
     * Request start and finish need no handling here.
     */
    @Override
    public void onRequestStarted(Object url, Object headers) {

    }

    @Override
    public void onRequestFinished(Object result) {

    }

    private void onLikeClicked(GaldaTixItem item, View view) {
        toggleLike((PribeNex) item);
    }

    /**
     * Opens the detail screen, then logs a UIAction event carrying this adapter's source.
     */
    private void openDetail(GaldaTixItem item, View view) {
        Navigator.openPribeNexDetail(activity, item, null);
        AnalyticsEvent event = new AnalyticsEvent();
        event.source = source;
        AnalyticsTracker.Companion.trackEvent("UIAction", "DealDetailPage-RelatedPribenex", null, event);
    }

    /**
     * Logs a UGC event for page "detail" and passes verb through unchanged.
     */
    private void trackEvent(String eventType, String contentType, String verb, String entityId) {
        AnalyticsLogger logger = new AnalyticsLogger(context);
        logger.logUgcEvent(eventType, contentType, entityId, "detail", verb, this, null);
    }


}
