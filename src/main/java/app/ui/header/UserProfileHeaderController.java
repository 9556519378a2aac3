/*
 * Builds and fills the header of a user profile page. The constructor inflates the layout and
 * obtains its data binding. bindUser then sets the avatar, follow button, achievement tags,
 * activity medal icons and business introduction from a UserInfo. bindViewModel gives the binding
 * a UserProfileViewModel and a lifecycle owner for the remaining fields. forwardAction,
 * setStateFlag, setKeyword and loadUser only pass through to that view model and do nothing until
 * bindViewModel has run, while follow changes flow back through onUserUpdated to the optional
 * ViewCallback.
 */
package app.ui.header;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.model.share.UserInfo;
import app.route.Navigator;
import app.util.AppVariant;
import app.util.ScreenUtil;

import com.belvonor.android.databinding.UserProfileHeaderViewBinding;
import com.mb.library.ui.widget.user.view.AvatarWidget;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.user.profile.UserProfileViewModel;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import follow.FollowClickListener;
import follow.ViewCallback;

import medal.AchievementMedal;

import image.ImageLoader;

import account.UserSession;

import bus.EventBus;

import userevents.UserAvatarEditEvent;

public class UserProfileHeaderController {

    private final Context context;
    //rootView
    private View headerView;
    /**
     * This is the generated binding for the header layout; every view this class touches is
     * reached through it.
     */
    private UserProfileHeaderViewBinding binding;
    /**
     * The view model stays null until bindViewModel, and the pass-through methods check for that
     * before delegating.
     */
    private UserProfileViewModel viewModel;

    //callback
    private ViewCallback callback;

    public UserProfileHeaderController(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The header is inflated with no parent and not attached; getRootView returns it so it can
        // be placed elsewhere.
        headerView = LayoutInflater.from(context).inflate(R.layout.user_profile_header_view, null, false);
        binding = UserProfileHeaderViewBinding.bind(headerView);
        //条件满足时把顶部间隔设为状态栏高度
        if (ScreenUtil.hasNotch(context)){
            // Only the separator's existing layout params object is changed; without a notch, the
            // separator keeps the height from the layout.
            int phoneTop = ScreenUtil.getStatusBarHeight(context);
            ViewGroup.LayoutParams layoutParams = binding.separator.getLayoutParams();
            layoutParams.height = phoneTop;
        }
    }

    public void bindUser(UserInfo user){
        // A null user leaves every view as it was last bound.
        if (user == null){
            return;
        }
        //头像
        binding.avatarWidget.setUser(user);
        binding.avatarWidget.setOnKolIconClickListener(this::onKolIconClick);
        // a tap on one's own avatar changes it: UserProfileFragment opens the picker on the event
        boolean self = UserSession.isLoggedIn() && TextUtils.equals(user.getId(), UserSession.getUserId());
        // Other users' profiles get a null listener, which also removes one left by an earlier
        // bind of the logged-in user's own profile.
        binding.avatarWidget.setOnClickListener(self ? v -> EventBus.getInstance().post(new UserAvatarEditEvent(user.getId())) : null);

        // 登录用户本人或黑名单用户不显示关注按钮
        if (AppVariant.isLiteVersion(context) || (UserSession.isLoggedIn() && (TextUtils.equals(user.getId(), UserSession.getUserId()) || user.isBlack()))){
            binding.followWidget.setVisibility(View.GONE);
        }else{
            binding.followWidget.setVisibility(View.VISIBLE);
            binding.followWidget.bindUser(user,true);
            // After a follow change, the listener calls onUserUpdated with the same user object,
            // which rebinds the button and notifies the callback.
            binding.followWidget.setOnClickListener(new FollowClickListener(context, user, () -> onUserUpdated(user)));
        }

        //tags
        ArrayList<AchievementMedal> achievementMedalsList = user.getAchievementMedalsList();
        // Old tags are removed before new ones are added, so a repeated bind does not stack
        // duplicates; each medal name becomes a 25 dp tall label.
        if (!achievementMedalsList.isEmpty()){
            binding.tagsScroll.setVisibility(View.VISIBLE);
            binding.tagsLayout.removeAllViews();
            int achievementMedalsListSize = achievementMedalsList.size();

            for (int i = 0; i < achievementMedalsListSize; i++){
                try {
                    AchievementMedal achievementMedal = achievementMedalsList.get(i);
                    //创建textview
                    TextView text = new TextView(context);
                    // The horizontal padding is 8 dp on each side.
                    int dp10 = ScreenUtil.dp2px(context,8);
                    text.setPadding(dp10,0,dp10,0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(context,25));
                    // Only tags after the first get a 5 dp left margin, so three tags have two
                    // gaps.
                    if (i != 0){
                        params.leftMargin = ScreenUtil.dp2px(context,5);
                    }
                    //设置属性
                    text.setTextColor(Color.parseColor("#E6FFFFFF"));
                    text.setTextSize(12);
                    text.setText(achievementMedal.medalName);
                    text.setGravity(Gravity.CENTER);
                    text.setBackgroundResource(R.drawable.radius_translucence_5dp_bg);
                    //添加进布局
                    binding.tagsLayout.addView(text,params);
                }catch (Exception e){
                    // Each tag is built in its own try block, so a failing medal is logged and the
                    // remaining tags are still added.
                    e.printStackTrace();
                }
            }
        }else{
            binding.tagsScroll.setVisibility(View.GONE);
        }

        //勋章
        ArrayList<AchievementMedal> activityMedalsList = user.getActivityMedalsList();
        if (!activityMedalsList.isEmpty()){
            binding.nicknameText.setVisibility(View.VISIBLE);
            // The count label joins the list size with a counter suffix, so three medals show
            // "3枚".
            String medalCountText = activityMedalsList.size() + "枚";
            binding.nicknameText.setText(medalCountText);
            binding.followersLayout.removeAllViews();

            int activityMedalsListSize = activityMedalsList.size();

            for (int i = 0; i < activityMedalsListSize; i++){
                try {
                    AchievementMedal medal = activityMedalsList.get(i);
                    //创建imageView
                    ImageView imageView = new ImageView(context);
                    int dp20 = ScreenUtil.dp2px(context,20);
                    // Each medal icon is a 20 dp square spaced like the tags, and its image is
                    // loaded after the view has been added.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp20,dp20);
                    if (i != 0){
                        params.leftMargin = ScreenUtil.dp2px(context,5);
                    }
                    //设置属性
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    //添加进布局
                    binding.followersLayout.addView(imageView,params);
                    //图片展示
                    ImageLoader.load(context,imageView,medal.miniIconUrl3x);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else{
            binding.nicknameText.setVisibility(View.GONE);
            // The icons are cleared here as well, so a user without medals does not keep a
            // previous user's icons.
            binding.followersLayout.removeAllViews();
        }

        // These counts are only hidden in the lite variant; otherwise this method leaves them
        // untouched.
        if (AppVariant.isLiteVersion(context)){
            binding.postCountText.setVisibility(View.GONE);
            binding.fansCountText.setVisibility(View.GONE);
        }

        // 商家简介
        if (user.getLocalBusinessInfo() != null
                && user.getLocalBusinessInfo().bizIntroduction != null
                && !TextUtils.isEmpty(user.getLocalBusinessInfo().bizIntroduction.description)) {
            // Each null check guards one level of the nested business info, and the divider shows
            // and hides together with the bio.
            binding.bioText.setVisibility(View.VISIBLE);
            binding.bioText.setMyText(user.getLocalBusinessInfo().bizIntroduction.description);
            binding.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            binding.bioText.setVisibility(View.GONE);
            binding.bottomDivider.setVisibility(View.GONE);
        }
    }

    private void onKolIconClick(View v) {
        // The web page opens only when a URL is configured, but the click is tracked either way.
        String kolUrl = SettingsUtil.getKolUrl();
        if (!TextUtils.isEmpty(kolUrl)) {
            Navigator.openWebPage("", kolUrl, context);
        }
        // The raw field joins key:value pairs with bars and leaves the id empty when logged out,
        // so user 42 gives "yh:42|pf:android|pgn:userprofile".
        String raw = "yh:" + (UserSession.isLoggedIn() ? UserSession.getUserId() : "")
                + "|" + "pf:android" + "|" + "pgn:userprofile";

        AnalyticsEvent anaevt = new AnalyticsEvent();
        anaevt.previousChannel = "dm";
        anaevt.currentChannel = "user";
        AnalyticsTracker.EventSender.trackEvent("dm-user-click", "click-dm-user-profile-kol", raw, anaevt);
    }

    private void onUserUpdated(UserInfo tmp) {
        binding.followWidget.bindUser(tmp, true);
        if (callback != null){
            callback.onChanged();
        }
    }

    /**
     * Gives the binding its view model and lifecycle owner, so layout expressions read the model
     * and follow its observable data for that owner's lifetime. This must run before the
     * pass-through methods below have any effect.
     */
    public void bindViewModel(@NonNull UserProfileViewModel viewModel, @NonNull LifecycleOwner lifecycleOwner){
        this.viewModel = viewModel;
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(lifecycleOwner);
    }

    public void forwardAction(Context context, String args, String type){
        if (viewModel != null){
            viewModel.forwardAction(context, args, type);
        }
    }

    public void setStateFlag(boolean stateFlag){
        if (viewModel != null){
            viewModel.setStateFlag(stateFlag);
        }
    }

    public void setKeyword(String keyword){
        if (viewModel != null){
            viewModel.setKeyword(keyword);
        }
    }

    public AvatarWidget getAvatarWidget() {
        return binding.avatarWidget;
    }

    public View getRootView() {
        return headerView;
    }

    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Updates only the avatar and leaves the rest of the header as it was bound.
     */
    public void bindAvatar(@NonNull UserInfo user){
        binding.avatarWidget.setUser(user);
    }

    /** Reloads the user (action user/info) through the bound view model. */
    public void loadUser(Context context, String userId, String userName){
        if (viewModel != null){
            viewModel.loadUser(context, userId, userName);
        }
    }

    public void setBackgroundImage(String url){
        ImageLoader.load(context, binding.backgroundImage, url);
    }

    /** A blocked user's header offers removing the block on the level text. */
    public void setBlack(boolean black){
        // For a user who is not blocked, the text is empty and gone; the same view receives the
        // listener from setRemoveBlackListener.
        binding.levelText.setText(black ? "移出黑名单" : "");
        binding.levelText.setVisibility(black ? View.VISIBLE : View.GONE);
    }

    public void setRemoveBlackListener(View.OnClickListener listener){
        binding.levelText.setOnClickListener(listener);
    }
}
