/*
 * Shows the signed-in user's push rules in a pull-to-refresh list, with a cloud of suggested tags
 * that each create a rule in one tap. onCreate picks between the login layout and the rule layout.
 * loadRules fetches the list, then updateEmptyState switches between the empty look and the list
 * look and calls loadPageConfig for that page's tags. Login, add and edit screens all return
 * through the one launcher to onEditResult, which reloads on RESULT_OK. Deletes and tag-created
 * rules change the shared rules list or schedule a reload, and each such change sets dataChanged
 * so finish reports RESULT_OK to the caller.
 */
package com.draleren.expressnews.push.rule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import callback.ApiCallback;

import com.CalleTo.CalleTo.ProtocalProcess.Api.Subscription.ApiSubscripeDataManager;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Store.RuleCfg;
import com.belvonor.android.databinding.ActivityRuleListBinding;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.SlideRecyclerView;
import com.draleren.expressnews.kotlin.repository.net.callback.RequestCallbackWrapperForJava;
import com.draleren.expressnews.more.set.HotPushSetActivity;
import com.draleren.expressnews.user.LoginActivity;
import com.ns.developer.tagview.widget.TagCloudLinkView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import push.PushRule;
import push.CategoryInfo;

import account.UserSession;

import tag.FilterTag;

import app.util.DensityUtil;

import errorhandler.ErrorHandler;
import errorhandler.ActivityErrorWrapper;

/**
 * Displays and manages the user's push rules.
 */
public class RuleListActivity2 extends SlideBackAppCompatActivity {

    // ========== Constants ==========
    private static final int MSG_RELOAD_RULES = 1;
    
    // Rule type keys for tag selection
    private static final String RULE_TYPE_KEYWORD = "keyword";
    private static final String RULE_TYPE_CATEGORY = "category";
    private static final String RULE_TYPE_STORE = "store";
    
    // Page names for config
    private static final String PAGE_BLANK = "page_blank";
    /**
     * Page codes passed to loadPageConfig: updateEmptyState chooses PAGE_BLANK when there are no
     * rules and PAGE_LIST otherwise.
     */
    private static final String PAGE_LIST = "page_list";

    // ========== UI References (via ViewBinding) ==========
    private ActivityRuleListBinding binding;
    private SmartRefreshLayout refreshLayout;
    private SlideRecyclerView recyclerView;
    private RuleListAdapter adapter;

    // ========== Data ==========
    private ApiSubscripeDataManager dataManager;
    /**
     * Backs the adapter. It is cleared and refilled on every successful load and shrunk in place
     * on delete, then handed to replaceData again.
     */
    private final List<PushRule> rules = new ArrayList<>();
    /**
     * Row to remove after a successful delete. It is first set from the swiped position and then
     * reset from the rule id; -1 means the rule is no longer in the list, so nothing is removed.
     */
    private int selectedIndex = 0;
    /**
     * Tags from the last page config. The tag cloud is redrawn from this list after each selection
     * change.
     */
    private final ArrayList<FilterTag> tags = new ArrayList<>();

    // ========== State ==========
    private boolean dataChanged = false;

    // ========== Activity Result Launcher ==========
    ActivityResultLauncher<Intent> launcher;

    // ========== Context ==========
    private Context context;

    // ========== Constructor ==========
    public RuleListActivity2() {
        // Registered in the constructor because AndroidX only accepts registerForActivityResult
        // before the activity reaches STARTED. This single launcher serves login, add and edit,
        // and all three results arrive in onEditResult.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onEditResult
        );
    }

    // ========== Lifecycle Methods ==========

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        
        binding = ActivityRuleListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        
        setSlideBackEnabled(false);
        
        dataManager = new ApiSubscripeDataManager();
        
        initLoadingBar();
        initListeners();
        
        // Without a session only the login layout is shown and nothing is requested; otherwise the
        // rule layout is shown and the list is fetched.
        if (!UserSession.isLoggedIn()) {
            setLoading(true);
        } else {
            setLoading(false);
            loadingBar.showLoading();
            refreshData();
        }
    }

    @Override
    public void finish() {
        // Tells the caller whether any rule was added, edited or deleted here; with no change the
        // result stays at the activity default, RESULT_CANCELED.
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only MSG_RELOAD_RULES is handled. showCreateResult posts it with a 500 ms delay after a
        // tag creates a rule.
        if (msg.what == MSG_RELOAD_RULES) {
            loadRules();
        }
    }

    // ========== Initialization Methods ==========

    @Override
    protected void initLoadingBar() {
        // The empty state offers an add button that opens the add-rule screen, and retry runs
        // refreshData again.
        loadingBar = binding.loadingBar;
        loadingBar.setEmptyButtonVisibility(View.VISIBLE);
        loadingBar.setEmptyButtonText("添加规则");
        loadingBar.setEmptyButtonListener(this::onEmptyButtonClick);
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        loadingBar.setEmptyTextViewText("无规则");
        loadingBar.setRetryButtonListener(this::refreshData);
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void initListeners() {
        initBaseViews();
        
        binding.titleBar.getIvLeft().setOnClickListener(this::onBackClick);
        binding.titleBar.getTvRight3().setOnClickListener(this::onHotPushClick);
        
        binding.addRuleHeaderButton.setOnClickListener(this::onHeaderAddClick);
        binding.addRuleFooterButton.setOnClickListener(this::onFooterAddClick);
        binding.loginButton.setOnClickListener(this::onLoginClick);
        
        refreshLayout = binding.refreshLayout;
        recyclerView = binding.recyclerView;
        
        // Only pull-to-refresh is used: loadRules brings back the whole list in one request, so
        // there is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RuleListAdapter(rules);
        adapter.setOnItemDelListener(new RuleListAdapter.OnItemDelListener() {
            @Override
            public void onRuleDelete(int position, @Nullable String id) {
                // The position is stored here, and the row is looked up again by id once the
                // server confirms, since the list may change before the callback arrives.
                selectedIndex = position;
                deleteRule(id);
            }

            @Override
            public void onRuleClick(@Nullable PushRule rule) {
                // A null rule is ignored, so only a real row opens the edit screen.
                if (rule != null) {
                    openEditRule(rule);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        
        binding.hotTagLayout.tagCloudView.setShowFirstPadding(false);
        binding.hotTagLayout.tagCloudView.setOnTagSelectListener(this::onTagSelected);
    }

    // ========== Click Handlers ==========

    private void onEmptyButtonClick(View v) {
        openAddRule();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onHotPushClick(View v) {
        openHotPushSettings();
    }

    private void onHeaderAddClick(View v) {
        openAddRule();
    }

    private void onFooterAddClick(View v) {
        openAddRule();
    }

    private void onLoginClick(View v) {
        openLogin();
    }

    private void onRefresh(RefreshLayout refreshEvent) {
        loadRules();
    }

    private void onTagSelected(TagCloudLinkView view, FilterTag tag, int position) {
        // The tapped tag's selection flips first, and the entry in tags with the same id takes the
        // same state. The cloud is then redrawn, so the highlight shows while the request runs.
        tag.setSelected(!tag.isSelected());
        
        for (FilterTag filterTag : tags) {
            if (TextUtils.equals(filterTag.getId(), tag.getId())) {
                filterTag.setSelected(tag.isSelected());
                break;
            }
        }
        
        binding.hotTagLayout.tagCloudView.setTags(tags);
        binding.hotTagLayout.tagCloudView.drawTags();
        
        String keyword = "";
        String storeId = "";
        final ArrayList<String> categoryIds = new ArrayList<>();
        
        // Only one field is filled, chosen by tag type: a keyword tag sends its label, a category
        // tag sends its value as the only category id, and a store tag sends its value as store
        // id. For example, a category tag with value 12 yields keyword "", storeId "" and
        // categoryIds [12]. An unknown type sends all three empty.
        switch (tag.getType()) {
            case RULE_TYPE_KEYWORD:
                keyword = tag.getLabel();
                break;
            case RULE_TYPE_CATEGORY:
                categoryIds.add(tag.getValue());
                break;
            case RULE_TYPE_STORE:
                storeId = tag.getValue();
                break;
        }
        
        // The selection is cleared again in showCreateResult once the request finishes, whatever
        // the outcome.
        createRule(keyword, storeId, categoryIds);
    }

    // ========== Navigation Methods ==========

    private void openHotPushSettings() {
        startActivity(new Intent(this, HotPushSetActivity.class));
    }

    private void openLogin() {
        // Login goes through the result launcher, so a successful login reloads the rules via
        // onEditResult.
        launcher.launch(new Intent(this, LoginActivity.class));
    }

    private void openAddRule() {
        final Intent intent = new Intent(this, EditRuleActivity.class);
        intent.setAction(EditRuleActivity.RuleAction.ADD_ACTION);
        launcher.launch(intent);
    }

    private void openEditRule(@NonNull PushRule rule) {
        final Intent intent = new Intent(this, EditRuleActivity.class);
        intent.setAction(EditRuleActivity.RuleAction.EDIT_ACTION);
        
        final Bundle bundle = new Bundle();
        // The rule fields travel in a Bundle nested under the "data" extra rather than as
        // top-level extras. The category names are added as one space-joined string only when the
        // rule has a category list.
        bundle.putString("id", rule.id);
        bundle.putString("key", rule.keyword);
        bundle.putString("store_id", rule.storeId);
        bundle.putString("store", rule.storeName);
        bundle.putStringArrayList("category_ids", rule.categoryIdList);
        
        final ArrayList<CategoryInfo> categories = rule.categories;
        if (categories != null) {
            final String name = joinCategoryNames(categories);
            bundle.putString("category_name", name);
        }
        
        intent.putExtra("data", bundle);
        launcher.launch(intent);
    }

    // ========== UI Update Methods ==========

    @SuppressLint("UseCompatLoadingForColorStateLists")
    private void updateEmptyState() {
        // A failed load may have hidden contentLayout, so it is shown again before either look is
        // applied.
        binding.contentLayout.setVisibility(View.VISIBLE);
        
        // The casts require both views to sit in LinearLayouts. The top margins set below place
        // the tag block 90 dp down on the empty page and 25 dp down on the list page.
        LinearLayout.LayoutParams wrapperParams = (LinearLayout.LayoutParams) binding.hotTagLayout.getRoot().getLayoutParams();
        LinearLayout.LayoutParams tagParams = (LinearLayout.LayoutParams) binding.hotTagLayout.tagCloudView.getLayoutParams();
        
        String pageName;
        if (rules.isEmpty()) {
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.listLayout.setVisibility(View.GONE);
            binding.hotTagLayout.tagTitle.setVisibility(View.GONE);
            binding.hotTagLayout.tagDescription.setText("一键快速订阅热门关键词");
            
            binding.hotTagLayout.tagCloudView.setmTagLayoutBackgroundRes(R.color.white);
            binding.hotTagLayout.tagCloudView.setmTagTextBackgroundRes(R.drawable.shape_f9_corner_5);
            
            wrapperParams.topMargin = DensityUtil.dp2px(90f);
            tagParams.topMargin = DensityUtil.dp2px(20f);
            
            pageName = PAGE_BLANK;
        } else {
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.dm_bg));
            binding.emptyLayout.setVisibility(View.GONE);
            binding.listLayout.setVisibility(View.VISIBLE);
            binding.hotTagLayout.tagTitle.setVisibility(View.VISIBLE);
            binding.hotTagLayout.tagDescription.setText("第一时间获取折扣推送，好价、低价不错过");
            
            binding.hotTagLayout.tagCloudView.setmTagLayoutBackgroundRes(R.color.dm_bg);
            binding.hotTagLayout.tagCloudView.setmTagTextBackgroundRes(R.drawable.shape_white_corner_5);
            
            wrapperParams.topMargin = DensityUtil.dp2px(25f);
            tagParams.topMargin = DensityUtil.dp2px(25f);
            
            pageName = PAGE_LIST;
        }
        
        // The tag cloud content depends on the page, so the page config is fetched after every
        // switch, and that request shows or hides the tag block.
        loadPageConfig(pageName);
    }

    /**
     * true shows the login layout and hides the rule layout; false does the opposite. In both
     * cases the loading bar is hidden first.
     */
    private void setLoading(boolean value) {
        if (loadingBar != null) {
            loadingBar.hideLoading();
        }
        if (value) {
            binding.loginLayout.setVisibility(View.VISIBLE);
            binding.ruleLayout.setVisibility(View.GONE);
        } else {
            binding.loginLayout.setVisibility(View.GONE);
            binding.ruleLayout.setVisibility(View.VISIBLE);
        }
    }

    // ========== Data Loading Methods ==========

    private void refreshData() {
        loadingBar.showLoading();
        loadRules();
    }

    @NonNull
    private String joinCategoryNames(@NonNull ArrayList<CategoryInfo> categories) {
        final StringBuilder builder = new StringBuilder();
        for (CategoryInfo category : categories) {
            builder.append(category.categoryName);
            builder.append(" ");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.lastIndexOf(" "));
        }
        return builder.toString();
    }

    private void clearTagSelection() {
        // Only the first selected tag found is unselected; the cloud is then redrawn from tags.
        for (FilterTag tag : tags) {
            if (tag.isSelected()) {
                tag.setSelected(false);
                break;
            }
        }
        binding.hotTagLayout.tagCloudView.setTags(tags);
        binding.hotTagLayout.tagCloudView.drawTags();
    }

    private void hideTagView() {
        binding.hotTagLayout.getRoot().setVisibility(View.GONE);
    }

    /**
     * Linear search by id that returns -1 when no rule matches. TextUtils.equals makes a null id
     * match a rule whose id is also null.
     */
    private int indexOfRule(@Nullable String id) {
        for (int i = 0; i < rules.size(); i++) {
            if (TextUtils.equals(rules.get(i).id, id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds tags from scratch, so selections from an earlier page config are dropped. Each
     * config supplies the id, label, type and value of one FilterTag.
     */
    private void setTagsFromRules(@NonNull ArrayList<RuleCfg> ruleCfgs) {
        tags.clear();
        for (RuleCfg ruleCfg : ruleCfgs) {
            final FilterTag tag = new FilterTag(
                    ruleCfg.getId(),
                    ruleCfg.getCondLabel(),
                    ruleCfg.getCondType(),
                    ruleCfg.getCondVal()
            );
            tags.add(tag);
        }
        binding.hotTagLayout.tagCloudView.setTags(tags);
        binding.hotTagLayout.tagCloudView.drawTags();
    }

    // ========== Event Handlers ==========

    private void onEditResult(@NonNull ActivityResult result) {
        // Any other result code, such as a cancelled login or edit, leaves the screen unchanged.
        if (result.getResultCode() == RESULT_OK) {
            dataChanged = true;
            setLoading(false);
            refreshData();
        }
    }

    private void onDeleteResult(int code) {
        dismissProgressDialog();
        // Code 0 is success: the open swipe menu is closed, the row at selectedIndex is removed
        // unless the index is -1, and the adapter is refilled. Only an emptied list needs
        // updateEmptyState to switch to the blank page.
        if (code == 0) {
            ToastUtil.show("删除成功");
            recyclerView.closeMenu();
            if (selectedIndex >= 0) {
                rules.remove(selectedIndex);
            }
            adapter.replaceData(rules);
            
            if (rules.isEmpty()) {
                updateEmptyState();
            }
        } else {
            ToastUtil.show("删除失败");
        }
    }

    private void showCreateResult(boolean success, String failMessage) {
        clearTagSelection();
        if (success) {
            dataChanged = true;
            // The reload waits 500 ms on the handler instead of calling loadRules at once, and
            // comes back through handleMessage.
            handler.sendEmptyMessageDelayed(MSG_RELOAD_RULES, 500);
        } else {
            ToastUtil.show(TextUtils.isEmpty(failMessage) ? "创建失败" : failMessage);
        }
    }

    // ========== API Methods ==========

    private void loadRules() {
        // Any open swipe menu is closed first, since the rows are replaced when the response
        // arrives.
        recyclerView.closeMenu();
        dataManager.requestRuleList().observe(this, new RequestCallbackWrapperForJava<>(
                null,
                null,
                new ApiCallback<ArrayList<PushRule>>() {
                    @Override
                    public void onSuccess(@Nullable ArrayList<PushRule> result) {
                        if (loadingBar != null) {
                            loadingBar.hideLoading();
                        }
                        setLoading(false);
                        refreshLayout.finishRefresh(100);
                        
                        // A null result is treated as no rules, which leads to the empty page.
                        rules.clear();
                        if (result != null) {
                            rules.addAll(result);
                        }
                        adapter.replaceData(rules);
                        updateEmptyState();
                        binding.scrollView.scrollTo(0, 0);
                    }

                    @Override
                    public boolean onFailure(int code, @NonNull String message) {
                        if (loadingBar != null) {
                            loadingBar.hideLoading();
                        }
                        refreshLayout.finishRefresh(false);
                        // Code 1004 switches to the login layout; any other failure hides the
                        // content and shows the error view.
                        if (1004 == code) {
                            setLoading(true);
                        } else {
                            binding.contentLayout.setVisibility(View.GONE);
                            showErrorView(0, false);
                        }
                        return true;
                    }
                }
        ));
    }

    private void loadPageConfig(String pageCode) {
        // Both an empty result and a failure hide the tag block; only a non-empty list shows the
        // block and rebuilds the tags.
        dataManager.requestRuleCfg(pageCode).observe(this, new RequestCallbackWrapperForJava<>(
                new ErrorHandler(new ActivityErrorWrapper(this)),
                null,
                new ApiCallback<ArrayList<RuleCfg>>() {
                    @Override
                    public void onSuccess(@Nullable ArrayList<RuleCfg> result) {
                        if (result != null && result.size() > 0) {
                            binding.hotTagLayout.getRoot().setVisibility(View.VISIBLE);
                            setTagsFromRules(result);
                        } else {
                            hideTagView();
                        }
                    }

                    @Override
                    public boolean onFailure(int code, @NonNull String message) {
                        hideTagView();
                        return true;
                    }
                }
        ));
    }

    private void createRule(String keyword, String storeId, ArrayList<String> categoryIds) {
        // Unused fields are sent as empty strings or an empty list. The outcome goes to
        // showCreateResult, with the server message on failure.
        dataManager.requestAddRule(keyword, storeId, categoryIds).observe(this,
                new RequestCallbackWrapperForJava<>(
                        new ErrorHandler(new ActivityErrorWrapper(this)),
                        null,
                        new ApiCallback<Object>() {
                            @Override
                            public void onSuccess(@Nullable Object result) {
                                showCreateResult(true, "");
                            }

                            @Override
                            public boolean onFailure(int code, @NonNull String message) {
                                showCreateResult(false, message);
                                return true;
                            }
                        }
                )
        );
    }

    private void deleteRule(String id) {
        dataManager.requestDeleteRule(id).observe(this,
                new RequestCallbackWrapperForJava<>(
                        new ErrorHandler(new ActivityErrorWrapper(this)),
                        null,
                        new ApiCallback<Object>() {
                            @Override
                            public void onSuccess(@Nullable Object result) {
                                dataChanged = true;
                                // indexOfRule returns -1 if the rule is no longer in the list, and
                                // onDeleteResult then skips the removal.
                                selectedIndex = indexOfRule(id);
                                onDeleteResult(0);
                            }

                            @Override
                            public boolean onFailure(int code, @NonNull String message) {
                                // The failure code goes to onDeleteResult, which shows the failure
                                // toast for any code other than 0.
                                onDeleteResult(code);
                                return true;
                            }
                        }
                )
        );
    }
}
