/*
 * Runs the screen where a user builds and submits a list of recommended dishes for one business.
 * onCreate reads the business id, finishing at once when it is empty, and binds the shared
 * DishStore; loadData then sets up the views and requests the existing dishes. The singleton
 * DishStore holds the dish data, and contentLayout holds one DishEditView per dish at the same
 * index, so each add, remove or edit changes both and then refreshes the award text, continue
 * button and next button. Network replies all arrive in onRequestSuccess or onRequestError and are
 * routed by their tag object. Submitting checks completeness and login, uploads images one dish at
 * a time, then commits the list.
 */
package com.draleren.expressnews.local.venue.recommendation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.Other.UploadApi;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.Dish;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.RecommendationData;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.RecommendationInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.local.venue.recommendation.view.DishEditView;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.user.LoginActivity;

import de.com.belvonor.android.R;

import app.feed.ImageInfoRequest;
import app.feed.ImageUrlResponse;

import app.route.Navigator;

import app.util.ScreenUtil;

import common.AdCacheManager;

import api.ApiResult;
import api.CartApiRequest;
import api.CommitResponse;

import recommend.DishEditListener;
import recommend.DishStore;
import recommend.DishSubmitEvent;
import helper.ImageUploadHelper;
import recommend.UploadCallback;
import recommend.UploadTag;

import dialog.ConfirmDialog;
import dialog.RewardDialog;
import dialog.RuleListDialog;

import account.UserSession;

import toast.ToastUtil;
import app.util.DensityUtil;
import bus.EventBus;

import java.util.ArrayList;

public class SelectRecommendationActivity extends SlideBackAppCompatActivity {

    /**
     * Empty until onCreate reads the "businessId" extra; an empty value makes onCreate finish
     * before any view or store is set up.
     */
    private String businessId = "";
    /**
     * Stays -1 when the launching intent has no "dishId" extra; it is handed to
     * DishStore.setDishes together with the server list.
     */
    private int dishId = -1;
    private static final String DISH_ID = "dishId";

    /**
     * Read from the "extra" bundle; when non-empty, a successful commit posts a DishSubmitEvent
     * carrying it instead of clearing the image helper's memory cache.
     */
    private String fromMark;

    private ScrollView scrollView;

    /**
     * Children are DishEditViews kept in the same order as dishStore's dishes, so a child index
     * doubles as the dish position used by the store.
     */
    private LinearLayout contentLayout;

    private View headLayout;
    private TextView rewardText;
    private TextView ruleText;

    private View awardNewLayout;
    private TextView rewardNewText;

    private TextView nextButton;

    private View continueLayout;
    private ImageView continueImage;
    private TextView continueText;

    private Activity activity;

    /**
     * Shared singleton, so finish clears it to keep the next launch from inheriting this screen's
     * dishes.
     */
    private DishStore dishStore;

    //规则信息数据
    private RecommendationInfo ruleInfo;

    //推荐奖励弹窗
    private RewardDialog rewardDialog;

    //推荐规则弹窗
    private RuleListDialog ruleDialog;

    /**
     * Receives row callbacks tagged with the row's position; photo and select clicks only record
     * the editing position, which onActivityResult and the reward dialog later use to know which
     * dish to change.
     */
    private DishEditListener dishEditListener = new DishEditListener() {

        @Override
        public void onPhotoClick(int position) {
            dishStore.setEditingPosition(position);
        }

        @Override
        public void onDishSelected(int position) {
            dishStore.setEditingPosition(position);
        }

        @Override
        public void onDishChanged(int position) {
            // A field edit inside a row can change completeness, so both buttons are recolored or
            // hidden again.
            updateContinueButton();
            updateNextButton();
        }

        @Override
        public void onDeleteClick(int position) {
            // Rows are collapsed before the confirm dialog so no row stays expanded behind it.
            collapseDishViews();

            // 提示是否删除
            ConfirmDialog actionDialog = new ConfirmDialog(activity);
            actionDialog.setCancelButtonListener(view -> actionDialog.dismiss());
            actionDialog.setOkButtonListener(view -> {
                actionDialog.dismiss();
                // 在数据中删除
                dishStore.removeDish(position);
                // 在界面将该dish view清除
                if (position >= 0 && position < contentLayout.getChildCount()) {
                    // The bounds check keeps a stale position from calling getChildAt outside the
                    // layout; the data was already removed from the store above.
                    View childAt = contentLayout.getChildAt(position);
                    if (childAt instanceof DishEditView) {
                        contentLayout.removeView(childAt);
                    }
                }
                //更新下标
                updateDishPositions();
                //更新数量
                updateAwardText();
                //更新继续填写按钮
                updateContinueButton();
                //更新提交按钮
                updateNextButton();
            });
            actionDialog.show();
        }

        @Override
        public void onRewardClick(int position) {
            // 设置编辑中的dish
            dishStore.setEditingPosition(position);
            // 打开奖励弹窗
            showRewardDialog();
        }
    };

    //推荐弹窗监听
    private RewardDialog.EditListener editListener = new RewardDialog.EditListener() {
        @Override
        public void onDishEdited(Dish dish) {
            // 编辑的是dish是否在已有列表中
            int dishIndex = dishStore.indexOfDish(dish);
            // A dish the store already holds is not added twice; its existing row is selected and
            // scrolled into view, and the early return skips the count and button refresh since
            // nothing changed.
            if (dishIndex >= 0) {
                if (dishIndex < contentLayout.getChildCount()) {
                    View childAt = contentLayout.getChildAt(dishIndex);
                    if (childAt instanceof DishEditView) {
                        ((DishEditView) childAt).select();
                        scrollView.scrollTo(0, childAt.getTop());
                    }
                }
                return;
            }
            else {
                // A non-negative editing position means the dialog was opened from a row's reward
                // button, so that row is replaced; the continue button sets -1, which leads to the
                // append branch.
                if (dishStore.getEditingPosition() >= 0) {
                    dishStore.updateDish(dishStore.getEditingPosition(), dish);
                    View childAt = contentLayout.getChildAt(dishStore.getEditingPosition());
                    if (childAt instanceof DishEditView && dishStore.getDish(dishStore.getEditingPosition()) != null) {
                        ((DishEditView) childAt).updateDish(dishStore.getDish(dishStore.getEditingPosition()));
                        ((DishEditView) childAt).select();
                    }
                } else {
                    dishStore.addDish(dish);
                    // The new view's index is the current child count and its data is the store's
                    // last dish, keeping view index and store index aligned before positions are
                    // renumbered.
                    addDishView(contentLayout.getChildCount(), dishStore.getDish(dishStore.getDishes().size() -1), true);
                    updateDishPositions();
                }
            }
            //更新数量
            updateAwardText();
            //更新继续填写按钮
            updateContinueButton();
            //更新提交按钮
            updateNextButton();
        }
    };

    /**
     * Each launcher passes the business id under "businessId", the key onCreate requires.
     */
    public static void startFromActivity(Activity activity, String businessId) {
        Intent intent = new Intent(activity, SelectRecommendationActivity.class);
        intent.putExtra("businessId", businessId);
        activity.startActivity(intent);
    }

    public static void startFromContext(Context context, String businessId) {
        Intent intent = new Intent(context, SelectRecommendationActivity.class);
        intent.putExtra("businessId", businessId);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, since Android needs it to
     * start an activity from outside an activity task.
     */
    public static void startWithExtras(Context context, String businessId, Bundle extras) {
        Intent intent = new Intent(context, SelectRecommendationActivity.class);
        intent.putExtra("businessId", businessId);
        intent.putExtra("extra", extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The "dishId" key here matches DISH_ID read in onCreate.
     */
    public static void startWithDish(Activity activity, String businessId, int dishId, Bundle extras) {
        Intent intent = new Intent(activity, SelectRecommendationActivity.class);
        intent.putExtra("businessId", businessId);
        intent.putExtra("dishId", dishId);
        intent.putExtra("extra", extras);
        activity.startActivity(intent);
    }

    @Override
    protected void loadData(int index) {
        // Any exception from view setup or the request is printed and reported to Crashlytics
        // instead of crashing the screen.
        try {
            initViews();
            initLoadingView();
            requestDishList(index);
        }  catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 2000 is the shared failure path for upload and commit errors; a null or
            // empty tip falls back to the default failure text.
            case 2000:
                String errorMessage = (String) msg.obj;
                if(TextUtils.isEmpty(errorMessage)){
                    errorMessage = "提交失败，请稍候再试";
                }
                ToastUtil.show(errorMessage);
                break;
        }
    }

    @Override
    protected void requestDishList(int index) {
        // The loading flag blocks a second list request while one is running; the reply comes back
        // tagged "api_all_dish".
        if (isLoading()) {
            return;
        }

        startLoading();
        loadingView.show();
        CartApiRequest apiRequest = new CartApiRequest(this);
        apiRequest.requestAllDishes(businessId, this, "api_all_dish");
    }

    @Override
    public void finish() {
        // Clears the shared store and collapses rows after the base finish; both are null-guarded
        // because onCreate can finish before they exist.
        super.finish();
        if (dishStore != null) {
            dishStore.clear();
        }
        collapseDishViews();
        // Replaces the default exit animation with a slide out to the bottom.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onRequestSuccess(Object result, Object tObject) {
        // Dish list reply: refreshDishes below runs even when the payload is missing or failed, so
        // the screen always gets at least one row.
        if ("api_all_dish".equals(tObject)) {
            loadingView.hide();
            stopLoading();

            if (result instanceof ApiResult) {
                ApiResult<RecommendationData> apiResult = (ApiResult<RecommendationData>) result;
                if (apiResult.isSuccess() && apiResult.getResponseData() != null && apiResult.getResponseData().getData() != null) {
                    RecommendationData responseData = apiResult.getResponseData().getData();
                    ruleInfo = responseData.ruleInfo;

                    updateRewardHint();

                    // The store is replaced only when the server sent dishes, otherwise it keeps
                    // its current contents.
                    if (responseData.dishList != null && responseData.dishList.size() > 0) {
                        dishStore.setDishes(responseData.dishList, dishId);
                    }
                }
            }

            refreshDishes();
        } else if ("api_commit_list".equals(tObject)) {
            // Commit reply: success needs both the outer response and its inner data to report
            // success.
            stopLoading();
            dismissProgressDialog();
            if (result instanceof CommitResponse) {
                CommitResponse apiResult = (CommitResponse) result;
                if (apiResult.isSuccess() && apiResult.getResponseData() != null && apiResult.getResponseData().isSuccess()) {
                    if (!TextUtils.isEmpty(fromMark)) {
                        DishSubmitEvent successEvent = new DishSubmitEvent();
                        successEvent.setType(1);
                        successEvent.setMessage("推荐菜已成功提交");
                        successEvent.setFromMark(fromMark);
                        EventBus.getInstance().post(successEvent);
                    } else {
                        ImageUploadHelper.clearInMemoryCache();
                    }
                    // The early return skips the error message posted below.
                    finish();
                    return;
                }
            }

            // Any failed or unexpected commit result ends here; tips come only from an
            // ApiResponse, else the handler shows the default text.
            String tips = "";
            if (result instanceof ApiResponse) {
                tips = ((ApiResponse) result).getTips();
            }
            handler
                    .obtainMessage(2000, tips)
                    .sendToTarget();
        } else if (tObject instanceof UploadTag) {
            boolean success = false;
            if (result instanceof ImageUrlResponse) {
                ImageUrlResponse response = (ImageUrlResponse) result;
                if (response.getResponseData() != null && response.getResponseData().getImageurls() != null) {
                    success = true;
                    UploadTag tag = (UploadTag) tObject;
                    dishStore.setImageUrls(tag.index, response.getResponseData().getImageurls());

                    if (tag.index < dishStore.getDishes().size() - 1) {
                        uploadImage(tag.index + 1);
                    } else {
                        commitList();
                    }
                }
            }

            // A missing response or missing URLs stops the chain, clears loading and shows the
            // default failure text.
            if (!success) {
                stopLoading();
                dismissProgressDialog();
                handler.sendEmptyMessage(2000);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        nextButton = findViewById(R.id.text_next);
        nextButton.setOnClickListener(this);

        findViewById(R.id.title_back).setOnClickListener(this);

        ruleText = findViewById(R.id.text_rule);
        ruleText.setVisibility(View.GONE);
        ruleText.setOnClickListener(this);

        headLayout = findViewById(R.id.layout_head);
        // The head keeps a fixed 694:118 width-to-height ratio across a 30dp horizontal margin;
        // e.g. screenWidth 1080 and dp2px(30) of 90 give (1080 - 90) * 118 / 694 = 168 pixels
        // after integer division.
        int headHeight = (App.screenWidth - DensityUtil.dp2px(30)) * 118 / 694;
        ((LinearLayout.LayoutParams) headLayout.getLayoutParams()).height = headHeight;
        // Head, award line and continue button start hidden; updateRewardHint and
        // updateContinueButton show them once data is known.
        headLayout.setVisibility(View.GONE);

        rewardText = findViewById(R.id.text_reward);

        contentLayout = findViewById(R.id.layout_content);

        awardNewLayout = findViewById(R.id.layout_award_new);
        awardNewLayout.setVisibility(View.GONE);
        // Styles the award line with white colors and a 15dp value through the shared helper.
        ImageUploadHelper.applyStyle(awardNewLayout, 0, 0, 0, activity.getResources().getColor(R.color.white), activity.getResources().getColor(R.color.white), DensityUtil.dp2px(15));

        rewardNewText = findViewById(R.id.text_reward_new);

        findViewById(R.id.image_award_rule).setOnClickListener(this);

        continueLayout = findViewById(R.id.layout_continue);
        continueLayout.setVisibility(View.GONE);
        continueLayout.setOnClickListener(this);

        continueImage = findViewById(R.id.image_continue);
        continueText = findViewById(R.id.text_continue);

        scrollView = findViewById(R.id.scroll_view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; canceled pickers or logins leave the store
        // unchanged.
        if (resultCode == RESULT_OK) {
            // 276 is the request code submit uses to open LoginActivity, so returning logged in
            // restarts the submit flow.
            if (requestCode == 276) {
                submit();
            } else if (requestCode == DishEditView.REQUEST_PICK_IMAGES) {
                // The picker may return a list or a single path under the same "imagepath" key;
                // the list is tried first, and a single path is wrapped into a one-item list.
                ArrayList<String> paths = data.getStringArrayListExtra("imagepath");
                if (paths != null && paths.size() > 0) {
                    dishStore.addImages(dishStore.getEditingPosition(), paths, true);
                } else {
                    String path = data.getStringExtra("imagepath");
                    if (!TextUtils.isEmpty(path)) {
                        ArrayList<String> tempPaths = new ArrayList<>();
                        tempPaths.add(path);
                        dishStore.addImages(dishStore.getEditingPosition(), tempPaths, true);
                    }
                }

                // Images go to the dish at the editing position recorded by the row's photo click,
                // and only that row's images are redrawn.
                View childAt = contentLayout.getChildAt(dishStore.getEditingPosition());
                if (childAt instanceof DishEditView) {
                    ((DishEditView) childAt).refreshImages();
                }

                updateContinueButton();
                updateNextButton();
            } else if (requestCode == 1001) {
                // This result carries its images as a "datas" list and is added with the false
                // flag, unlike the picker branch.
                if (data != null && data.hasExtra("datas")) {
                    ArrayList<String> list = data.getStringArrayListExtra("datas");
                    dishStore.addImages(dishStore.getEditingPosition(), list, false);

                    View childAt = contentLayout.getChildAt(dishStore.getEditingPosition());
                    if (childAt instanceof DishEditView) {
                        ((DishEditView) childAt).refreshImages();
                    }
                }
                updateContinueButton();
                updateNextButton();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every click first collapses all rows so no expanded row stays open under a dialog or
        // navigation.
        collapseDishViews();

        switch (view.getId()) {
            case R.id.title_back:
                exitOrConfirm();
                break;
            case R.id.text_next:
                submit();
                break;
            case R.id.text_rule:
                // The rule link opens only once the dish list reply has supplied a scheme.
                if (ruleInfo != null && ruleInfo.ruleScheme != null) {
                    Navigator.openScheme(activity, ruleInfo.ruleScheme);
                }
                break;
            case R.id.image_award_rule:
                showRuleList();
                break;
            case R.id.layout_continue:
                // Same states as submit: 0 complete, 1 missing name, 2 missing image; only a
                // complete list lets the user add another dish.
                int continueType = dishStore.getCompleteState();
                if (continueType == 0) {
                    // -1 tells the reward dialog listener to append a new dish rather than replace
                    // an existing row.
                    dishStore.setEditingPosition(-1);
                    showRewardDialog();
                } else if (continueType == 1) {
                    ToastUtil.showWithGravity("请填写推荐菜名称", 17);
                } else if (continueType == 2) {
                    ToastUtil.showWithGravity("请上传推荐菜图片", 17);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_recommendation);

        // With a translucent status bar the nav bar is made taller by the status bar height and
        // padded by the same amount, so its content sits below the bar.
        if (ScreenUtil.supportsTranslucentStatus(this)) {
            View childAt = findViewById(R.id.layout_nav);
            childAt.getLayoutParams().height = getStatusBarHeight() +
                    getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            childAt.setPadding(0, getStatusBarHeight(), 0, 0);

            setStatusBarDarkFont(true);
        }

        activity = this;

        businessId = getIntent().getStringExtra("businessId");
        // Without a business id nothing can be loaded, so the screen closes before views or the
        // store are set up.
        if (TextUtils.isEmpty(businessId)) {
            ToastUtil.showShort("数据异常");
            finish();
            return;
        }

        dishId = getIntent().getIntExtra(DISH_ID, -1);

        // The store is told the business id before any data arrives from the list request.
        dishStore = DishStore.getInstance();
        dishStore.setBusinessId(businessId);

        Bundle extras = getIntent().getBundleExtra("extra");
        if(extras != null) {
            fromMark = extras.getString("key.mark.from.activity", null);
        }

        // Slide-back is disabled so leaving always goes through exitOrConfirm, and loading cannot
        // be canceled during requests.
        setSlideBackEnabled(false);
        setLoadingCancelable(false);
        loadData(0);
    }

    @Override
    protected void onDestroy() {
        // Drops pending 2000 messages so no error toast runs after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same confirm path as the title back button and is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOrConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Page view key is "local-biz-menu-recommend-select" followed by the helper's extra built
        // from "bid:" plus the business id.
        String actionKey = "bid:" + businessId;
        String sourceKey = AdCacheManager.buildExtra(actionKey, true);
        String sourceType = "local-biz-menu-recommend-select";
        String key = sourceType + sourceKey;
        AdCacheManager.trackPageView(this, key, "", "");
        super.onPause();
    }

    @Override
    public void onRequestError(Object result, Object tObject) {
        // Any error stops loading and hides both the loading view and the progress dialog before
        // routing by tag.
        stopLoading();
        loadingView.hide();
        dismissProgressDialog();
        if ("api_all_dish".equals(tObject)) {
            // A failed list load still builds rows from whatever the store holds, or one empty
            // row.
            refreshDishes();
        } else if (tObject instanceof UploadTag || "api_commit_list".equals(tObject)) {
            String tips = "";
            if (result instanceof ApiResponse) {
                tips = ((ApiResponse) result).getTips();
            }
            handler
                    .obtainMessage(2000, tips)
                    .sendToTarget();
        }
    }

    // region private func
    private void addDishView(int index, Dish dish, boolean isSelect) {
        DishEditView dishEditView = new DishEditView(activity);
        dishEditView.setPosition(index);
        if (dish != null) {
            dishEditView.setDataToView(dish);
        }
        dishEditView.setOnEditDishViewListener(dishEditListener);
        contentLayout.addView(dishEditView.getRootView());
        if (isSelect) {
            dishEditView.select();
        }
    }

    private void commitList() {
        CartApiRequest apiRequest = new CartApiRequest(this);
        // Runs only after the last image upload succeeds, so the commit list already carries the
        // uploaded image URLs.
        apiRequest.commitDishes(dishStore.getCommitList(), this, "api_commit_list");
    }

    private void submit() {
        // 0: 可提交，1: 缺少菜名，2: 缺少图片
        int msgType = dishStore.getCompleteState();
        // Only a complete list goes on; the image check runs before uploading, and its success
        // path hides the dialog before submitDishes shows its own.
        if (msgType == 0) {
            if (UserSession.isLoggedIn()) {
                ImageUploadHelper.checkImages(activity, new UploadCallback() {
                    @Override
                    public void onStart() {
                        showProgress("验证中...");
                    }

                    @Override
                    public void onFailure() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess() {
                        dismissProgressDialog();
                        submitDishes();
                    }
                });
            } else {
                // Not logged in: login opens with request code 276, and a successful result calls
                // submit again.
                startActivityForResult(new Intent(activity, LoginActivity.class), 276);
            }
        } else if (msgType == 1) {
            ToastUtil.showWithGravity("请填写推荐菜名称", 17);
        } else if (msgType == 2) {
            ToastUtil.showWithGravity("请上传推荐菜图片", 17);
        }
    }

    private void collapseDishViews() {
        // Null when finish runs from onCreate before initViews, e.g. on an empty business id.
        if (contentLayout == null) {
            return;
        }

        for (int index = 0; index < contentLayout.getChildCount(); index++) {
            View view = contentLayout.getChildAt(index);
            if (view instanceof DishEditView) {
                ((DishEditView) view).collapse();
            }
        }
    }

    private void refreshDishes() {
        // Rebuilds every row from the store, so row index equals dish index afterwards.
        contentLayout.removeAllViews();
        if (dishStore.hasDishes()) {
            for (int index = 0; index < dishStore.getDishes().size(); index++) {
                addDishView(index, dishStore.getDishes().get(index), false);
            }

        } else {
            // An empty store gets one blank dish and one empty row, so the list is never shown
            // empty.
            dishStore.addNewDish("");
            addDishView(0, null, false);
        }

        //更新继续填写按钮
        updateContinueButton();
        updateNextButton();
    }

    private void exitOrConfirm() {
        // Any dish in the store counts as edited and leads to the confirm dialog instead of
        // closing at once.
        boolean isEdited = dishStore.hasDishes();
        if (isEdited) {
            showConfirmDialog();
        } else {
            finish();
        }
    }

    private void uploadImage(int startIndex) {
        // The tag records which dish index this upload is for, so onRequestSuccess can store the
        // URLs and pick the next index.
        ImageInfoRequest request = dishStore.buildUploadRequest(startIndex);
        UploadApi uploadApi = new UploadApi(activity);
        UploadTag uploadTag = new UploadTag();
        uploadTag.index = startIndex;
        uploadApi.uploadImages(request, this, uploadTag);
    }

    private void submitDishes() {
        // Guards against a second submit while uploads or the commit are still running.
        if (isLoading()) {
            return;
        }

        startLoading();
        showProgress("提交中...");
        // Starts the upload chain at dish 0; onRequestSuccess moves it forward.
        uploadImage(0);
    }

    private void updateDishPositions() {
        for (int index = 0; index < contentLayout.getChildCount(); index++) {
            View view = contentLayout.getChildAt(index);
            if (view instanceof DishEditView) {
                ((DishEditView) view).refreshState();
                ((DishEditView) view).setPosition(index);
            }
        }
    }

    private void updateContinueButton() {
        // At capacity the continue button is hidden; otherwise it shows the active icon and color
        // only when the list is complete.
        if (dishStore.isFull()) {
            continueLayout.setVisibility(View.GONE);
        } else {
            continueLayout.setVisibility(View.VISIBLE);

            if (dishStore.getCompleteState() == 0) {
                continueImage.setImageResource(R.drawable.ic_dish_add);
                continueText.setTextColor(getResources().getColor(R.color.dm_main));
            } else {
                continueImage.setImageResource(R.drawable.ic_dish_add_h);
                continueText.setTextColor(getResources().getColor(R.color.color_c0c0c0));
            }
        }
    }

    private void updateRewardHint() {
        // Does nothing to the head or rule link until rule info exists, but always refreshes the
        // award line at the end.
        if (ruleInfo != null) {
            if (ruleInfo.rewardRules != null && ruleInfo.rewardRules.isHasReward()) {
                headLayout.setVisibility(View.VISIBLE);

                // Builds HTML with highlighted amounts joined by " + "; e.g. score 10, gold 5 and
                // no card give "10积分 + 5金币", with the plus sign inside the second highlight.
                StringBuilder rewardBuilder = new StringBuilder();
                boolean hasPre = false;
                if (ruleInfo.rewardRules.score > 0) {
                    hasPre = true;
                    rewardBuilder.append("<font color='#FF285A'>");
                    rewardBuilder.append(ruleInfo.rewardRules.score);
                    rewardBuilder.append("</font>");
                    rewardBuilder.append("积分");
                }
                if (ruleInfo.rewardRules.gold > 0) {
                    rewardBuilder.append("<font color='#FF285A'>");
                    if (hasPre) {
                        rewardBuilder.append(" + ");
                    }
                    rewardBuilder.append(ruleInfo.rewardRules.gold);
                    rewardBuilder.append("</font>");
                    rewardBuilder.append("金币");
                    hasPre = true;
                }

                // 根据规则展示文案
                if (ruleInfo.rewardRules.cardValue > 0) {
                    rewardBuilder.append("<font color='#FF285A'>");
                    if (hasPre) {
                        rewardBuilder.append(" + ");
                    }
                    rewardBuilder.append(ruleInfo.rewardRules.cardDesc);
                    rewardBuilder.append(ruleInfo.rewardRules.cardValue);
                    rewardBuilder.append("</font>");
                    rewardBuilder.append("礼卡");
                }

                // API 24 and above use the fromHtml overload with flags; older versions fall back
                // to the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rewardText.setText(Html.fromHtml(rewardBuilder.toString(), 0));
                } else {
                    rewardText.setText(Html.fromHtml(rewardBuilder.toString()));
                }

            } else {
                headLayout.setVisibility(View.GONE);
            }

            // The rule link is shown only when a scheme exists, matching the check in onClick.
            if (ruleInfo.ruleScheme != null) {
                ruleText.setVisibility(View.VISIBLE);
            } else {
                ruleText.setVisibility(View.GONE);
            }
        }

        updateAwardText();
    }

    private void updateNextButton() {
        // The next button takes the main color only when the list is complete, otherwise gray; it
        // stays clickable and submit shows the reason.
        if (dishStore.getCompleteState() == 0) {
            nextButton.setTextColor(getResources().getColor(R.color.dm_main));
        } else {
            nextButton.setTextColor(getResources().getColor(R.color.color_c0c0c0));
        }
    }

    private void updateAwardText() {

        // Per-dish rewards are multiplied by the count of new dishes; e.g. count 3, score 10, gold
        // 0 and a card value of 2 give 30积分 + the card text followed by 6礼卡.
        if (ruleInfo != null && ruleInfo.rewardRules != null && ruleInfo.rewardRules.isHasReward()) {
            awardNewLayout.setVisibility(View.VISIBLE);

            // A count of 0 still shows the line, with every amount at 0.
            int count = dishStore.getNewDishCount();
            //description
            StringBuilder newRewardBuilder = new StringBuilder();
            newRewardBuilder.append("共 ");

            newRewardBuilder.append("<font color='#FF285A'>");
            newRewardBuilder.append(count);
            newRewardBuilder.append("</font>");

            newRewardBuilder.append(" 个新菜，有机会赢：");
            boolean hasPre = false;
            if (ruleInfo.rewardRules.score > 0) {
                hasPre = true;
                newRewardBuilder.append("<font color='#FF285A'>");
                newRewardBuilder.append(ruleInfo.rewardRules.score * count);
                newRewardBuilder.append("积分");
                newRewardBuilder.append("</font>");
            }
            if (ruleInfo.rewardRules.gold > 0) {
                newRewardBuilder.append("<font color='#FF285A'>");
                if (hasPre) {
                    newRewardBuilder.append(" + ");
                }
                newRewardBuilder.append(ruleInfo.rewardRules.gold * count);
                newRewardBuilder.append("金币");
                newRewardBuilder.append("</font>");
                hasPre = true;
            }
            if (ruleInfo.rewardRules.cardValue > 0) {
                newRewardBuilder.append("<font color='#FF285A'>");
                if (hasPre) {
                    newRewardBuilder.append(" + ");
                }
                newRewardBuilder.append(ruleInfo.rewardRules.cardDesc);
                newRewardBuilder.append(ruleInfo.rewardRules.cardValue * count);
                newRewardBuilder.append("礼卡");
                newRewardBuilder.append("</font>");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                rewardNewText.setText(Html.fromHtml(newRewardBuilder.toString(), 0));
            } else {
                rewardNewText.setText(Html.fromHtml(newRewardBuilder.toString()));
            }
        } else {
            awardNewLayout.setVisibility(View.GONE);
        }
    }

    private void showRewardDialog() {
        collapseDishViews();
        // The dialog is created once and reused, so its listener and reward rules are set only at
        // first creation.
        if (rewardDialog == null) {
            rewardDialog = new RewardDialog(activity);
            if (ruleInfo != null && ruleInfo.rewardRules != null && ruleInfo.rewardRules.isHasReward()) {
                rewardDialog.setRewardRules(ruleInfo.rewardRules);
            }
            rewardDialog.setOnEditListener(editListener);
        }
        rewardDialog.show();
    }

    private void showConfirmDialog() {
        // Reward text here is plain, without HTML, and stays empty when there is no reward; OK
        // leaves through finish, which clears the store.
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        String reward = "";
        if (ruleInfo != null && ruleInfo.rewardRules != null && ruleInfo.rewardRules.isHasReward()) {
            boolean hasPre = false;
            if (ruleInfo.rewardRules.score > 0) {
                reward = ruleInfo.rewardRules.score + "积分";
                hasPre = true;
            }
            if (ruleInfo.rewardRules.gold > 0) {
                if (hasPre) {
                    reward = reward + " + ";
                }
                reward = reward + ruleInfo.rewardRules.gold + "金币";
                hasPre = true;
            }
            if (ruleInfo.rewardRules.cardValue > 0) {
                if (hasPre) {
                    reward = reward + " + ";
                }
                reward = reward + ruleInfo.rewardRules.cardDesc + ruleInfo.rewardRules.cardValue + "礼卡";
            }
        }
        confirmDialog.setRewardText(reward);
        confirmDialog.setOkButtonListener(view -> finish());
        confirmDialog.setCancelButtonListener(view -> confirmDialog.dismiss());
        confirmDialog.show();
    }

    private void showProgress(String message) {
        // Reuses one progress dialog; an empty message uses a Chinese or English loading text
        // depending on the setting, and the dialog cannot be canceled.
        if (progressDialog == null) {
            createProgressDialog();
        }
        if (TextUtils.isEmpty(message)) {
            setProgressMessage(SettingsUtil.isComNewsChEnabled() ? "加载中..." : "loading...");
        } else {
            setProgressMessage(message);
        }
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        showProgressDialog();
    }

    private void showRuleList() {
        // Nothing happens until rule info has loaded; the dialog is created once and shows the
        // rule list each time.
        if (ruleInfo != null) {
            if (ruleDialog == null) {
                ruleDialog = new RuleListDialog(activity);
            }
            ruleDialog.showRules(ruleInfo.ruleList);
        }
    }
    // endregion
}
