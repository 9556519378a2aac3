/*
 * Lets the user create or edit a push-notification rule made of a keyword, an optional store and a
 * set of category ids. The screen mode comes from the intent action: edit mode prefills the form
 * from a "data" bundle and keeps the original values for change detection, while add mode loads a
 * cloud of suggested tags. The keyword field, the store and category pickers, and tag taps all
 * write to the same shared fields (storeId, categoryIds, selectedKeyword, skipSuggestion), and
 * save() reads them. Saving requires a login and a keyword or store. On success it waits briefly
 * and then finishes with RESULT_OK.
 */
package com.draleren.expressnews.push.rule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.ApiCallback;

import com.CalleTo.CalleTo.ProtocalProcess.Api.Subscription.ApiSubscripeDataManager;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Store.RuleCfg;
import com.belvonor.android.databinding.ActivityEditRuleBinding;
import com.belvonor.android.databinding.LayoutRulePopBinding;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.AppPopupWindow;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.kotlin.repository.net.callback.RequestCallbackWrapperForJava;
import com.draleren.expressnews.user.LoginActivity;
import com.ns.developer.tagview.widget.TagCloudLinkView;

import de.com.belvonor.android.R;

import app.util.ScreenUtil;

import errorhandler.ActivityErrorWrapper;
import errorhandler.ErrorHandler;

import tag.FilterTag;
import java.util.ArrayList;

import app.feed.SuggestItem;

import app.analytics.AnalyticsLogger;

import account.UserSession;

import searchapi.SearchApi;
import searchapi.SuggestionResponse;

import toast.ToastUtil;

public class EditRuleActivity extends SlideBackAppCompatActivity  {

    private ActivityEditRuleBinding binding;
    private SearchApi suggestPresenter;

    private AnalyticsLogger rulePresenter;
    /**
     * Ids sent to the server on save. In edit mode this list is replaced by the bundle's list, and
     * originalCategoryIds keeps a separate copy of it for hasNoChanges().
     */
    private ArrayList<String> categoryIds = new ArrayList<>();
    private ArrayList<String> originalCategoryIds = new ArrayList<>();
    /**
     * These default to empty strings, so in add mode hasStore() is false and equals() comparisons
     * have a non-null receiver until a value is assigned.
     */
    private String storeId = "", storeName = "",
            categoryName = "", action = "", originalKeyword = "", originalStoreId = "";

    private AppPopupWindow suggestPopup;
    private RuleSuggestAdapter suggestAdapter;
    private RecyclerView suggestList;

    /**
     * A one-shot suppression flag: false means the next text change must not request suggestions
     * and then resets the flag to true. It is set to false just before each programmatic setText
     * on the keyword field.
     */
    private boolean skipSuggestion = true;
    /**
     * Label of the keyword tag that is currently selected, or empty. afterTextChanged compares it
     * with the typed text to decide whether the tag selection is still valid.
     */
    private String selectedKeyword;

    private TextView categoryView,storeView;
    private EditText keywordEdit;
    private TagCloudLinkView tagCloud;
    /**
     * Tag models shown in tagviewHot. Selection state lives on each FilterTag and is redrawn by
     * passing the list back to the view.
     */
    private ArrayList<FilterTag> tags = new ArrayList<>();
    private ApiSubscripeDataManager dataManager;
    private Bundle ruleData;
    /**
     * Compares the current and original category ids by size and membership, ignoring order. For
     * example, original [a,b] and current [b,a] count as unchanged, while [a] against [a,b] fails
     * on size. Two empty lists count as unchanged.
     */
    private boolean isCategoriesUnchanged() {
        boolean isCategoryUnChanged = false;
        boolean isSame = true;
        if(originalCategoryIds.size() == categoryIds.size()) {
            if(originalCategoryIds.size() == 0) {
                isCategoryUnChanged = true;
            } else {
                for (String s : originalCategoryIds) {
                    if(!categoryIds.contains(s)) {
                        isSame = false;
                    }
                }
                isCategoryUnChanged = isSame;
            }
        }
        return isCategoryUnChanged;
    }

    /**
     * On success this posts message 1 after 500 ms, and handleMessage then closes the screen with
     * RESULT_OK. On failure the server message is shown, or the generic "save failed" text when
     * that message is empty.
     */
    private void onUpdateResult(boolean success, String msg) {
        if(success) {
            ToastUtil.show("保存成功");
            rulePresenter.logSubscribeRule("update");
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            ToastUtil.show(TextUtils.isEmpty(msg)?"保存失败":msg);
        }
    }

    private void onAddResult(boolean success, String msg) {
        if(success) {
            ToastUtil.show("保存成功");
            rulePresenter.logSubscribeRule("add");
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            ToastUtil.show(TextUtils.isEmpty(msg)?"保存失败":msg);
        }
    }

    /**
     * Checks run in order: at least a keyword or a store must be set, then in edit mode at least
     * one of keyword, store or categories must differ from the loaded values.
     */
    private void save() {
        if (!hasSearchCondition()) {
            ToastUtil.show("请输入关键词或选择商店后再保存");
            return;
        }
        // Outside edit mode this dispatches 100, which dispatchSave routes to updateRule(). In
        // edit mode it dispatches 200, which routes to addRule().
        if(!isEditMode()) {
            dispatchSave(100);
        } else {
            if (hasNoChanges()) {
                ToastUtil.show("你没有做任何修改哟！");
                return;
            }
            dispatchSave(200);
        }

    }

    /**
     * Reads the rule id from ruleData, which only initData's edit branch assigns. This method is
     * only reached through the edit-mode branch of save().
     */
    private void addRule() {
        String id = ruleData.getString("id");
        dataManager
                .add(id,keywordEdit.getText().toString(),storeId,categoryIds)
                .observe(this, new RequestCallbackWrapperForJava<Object>(new ErrorHandler(new ActivityErrorWrapper(this)),null,new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(@Nullable Object data) {
                        onAddResult(true,"");
                    }

                    @Override
                    public boolean onError(int errorCode, @NonNull String errorMessage) {
                        onAddResult(false,errorMessage);
                        return true;
                    }
                }));
    }

    private void openStorePicker() {
        Intent intent = new Intent(this, SelectStoreListActivity.class);
        // storeId can become null when a picker result or the bundle gives no value, so the extra
        // is only added when it is non-null.
        if (storeId != null) {
            intent.putExtra("store_id", storeId);
        }
        storePicker.launch(intent);
    }

    private void openCategoryPicker() {
        Intent intent = new Intent(this, SelectCategoryListActivity.class);
        if (categoryIds != null) {
            intent.putExtra("category_ids", categoryIds);
        }
        categoryPicker.launch(intent);
    }

    /**
     * Runs from onCreate after binding is inflated, because the add branch touches
     * binding.llTagHot. isEditMode() only checks for EDIT_ACTION, so any other action, including
     * null, takes the add path.
     */
    protected void initData() {
        dataManager = new ApiSubscripeDataManager();

        action = getIntent().getAction();
        if(isEditMode()) {
            ruleData = getIntent().getBundleExtra("data");
            // The list from the bundle becomes the working list itself, so originalCategoryIds
            // needs its own copy to stay unchanged while the user edits.
            categoryIds = ruleData.getStringArrayList("category_ids");
            originalCategoryIds.addAll(categoryIds);
            storeId = ruleData.getString("store_id");
            originalStoreId = storeId;
            storeName = ruleData.getString("store");
            categoryName = ruleData.getString("category_name");
            originalKeyword = ruleData.getString("key");
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The hot-tag panel is shown right away; loadRules() hides it again if the fetch fails
            // or returns nothing.
            binding.llTagHot.setVisibility(View.VISIBLE);
            loadRules();
        }
    }

    /**
     * True only when all three parts of the condition match what was loaded. Category comparison
     * follows isCategoriesUnchanged().
     */
    private boolean hasNoChanges() {
        return keywordEdit.getText().toString().equals(originalKeyword) && isCategoriesUnchanged() && storeId.equals(originalStoreId);
    }

    //编辑状态和非编辑状态填充界面
    private void fillFormFields() {
        if (isEditMode()) {
            // Clearing the flag before setText stops the prefill from opening the suggestion
            // popup. afterTextChanged consumes the flag once and sets it back to true.
            skipSuggestion = false;
            binding.txtTitle.setText(R.string.belvonor_title_push_rule_edit);
            keywordEdit.setText(ruleData.getString("key"));
            // Space-separated category names are shown comma-separated; for example, "A B" is
            // displayed as "A,B".
            categoryView.setText(TextUtils.isEmpty(categoryName)?"全部":categoryName.replace(" ", ","));
            storeView.setText(TextUtils.isEmpty(storeName)?"全部":storeName);
        } else {
            binding.txtTitle.setText(R.string.belvonor_title_push_rule_add);
            categoryView.setText("全部");
            storeView.setText("全部");
        }
    }

    /**
     * Both launchers are registered in field initializers, which run before onCreate, so
     * registration happens before the activity starts, as registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> storePicker =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onStoreResult);

    ActivityResultLauncher<Intent> categoryPicker =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCategoryResult);

    //选择类别
    private void onCategoryResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            // An empty or missing name list is shown as "全部", which matches the empty categoryIds
            // that mean no category filter.
            ArrayList<String> categoryNames = data.getStringArrayListExtra("category_names");
            if (categoryNames != null && categoryNames.size() > 0) {
                // The list's toString output is stripped to plain text: for example, [A, B]
                // becomes "[A, B]" and then "A,B". Spaces inside names are removed as well.
                categoryView.setText(categoryNames.toString().replace("[","").replace("]","").replace(" ",""));
            } else {
                categoryView.setText("全部");
            }
            // The working list is cleared in place rather than replaced, so the picker's returned
            // ids become the whole selection.
            categoryIds.clear();
            categoryIds.addAll(data.getStringArrayListExtra("category_ids"));

            // After a manual pick the form no longer matches any tag, so all tag highlights are
            // cleared.
            clearSelectedTags();
        }
    }

    //选择商店
    private void onStoreResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            storeId = result.getData().getStringExtra("id");
            storeName = result.getData().getStringExtra("name");

            // The picker's "全部" entry maps to empty id and name, so hasStore() reports no store
            // filter.
            if(TextUtils.equals(storeName,"全部")) {
                storeId = "";
                storeName = "";
            }

            storeView.setText(TextUtils.isEmpty(storeName)?"全部":storeName);

            clearSelectedTags();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 1 is the delayed close posted by onAddResult and onUpdateResult.
            case 1:
                dismissProgressDialog();
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void dispatchSave(int requestCode) {
        switch (requestCode) {
            // Request code 100 runs updateRule and 200 runs addRule; save() chooses which code to
            // send.
            case 100:
                updateRule();
                break;
            case 200:
                addRule();
                break;
        }
    }

    @Override
    public void onDataResult(Object result, Object paras) {
        // Only handles responses tagged "suggest", the tag passed to requestSuggestions in
        // afterTextChanged. When there is no keyword data, the popup is closed.
        if (paras != null && paras.equals("suggest")) {
            SuggestionResponse response = (SuggestionResponse) result;
            if (response.getResponseData() != null && response.getResponseData().getKeywords() != null) {
                showSuggestions(new ArrayList<>(response.getResponseData().getKeywords()));
            } else {
                if (suggestPopup != null) {
                    suggestPopup.dismiss();
                }
            }
        }
    }

    @Override
    protected void initListeners() {
        binding.txtCancel.setOnClickListener(this::onBackClicked);
        binding.txtSave.setOnClickListener(this::onSaveClicked);
        binding.typeLayout.setOnClickListener(this::onCategoryClicked);
        binding.storeLayout.setOnClickListener(this::onStoreClicked);

        categoryView = binding.ruleCategory;
        storeView = binding.ruleStoreText;
        keywordEdit = binding.addKeyEdit;
        tagCloud = binding.tagviewHot;

        // tagCloud and binding.tagviewHot are the same view; the listener registered further down
        // calls onTagSelected.
        tagCloud.setOnTagSelectListener((tagCl, tag, position) -> {

        });

        keywordEdit.setHint("输入1个关键词，比如：\"Android\"");
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the flag is true, each non-empty edit requests suggestions and clearing
                // the field closes the popup. A false flag skips exactly one change.
                if (skipSuggestion) {
                    if(s.length() != 0) {
                        suggestPresenter.requestSuggestions(s.toString(), EditRuleActivity.this, "suggest");
                    } else {
                        if (suggestPopup != null) {
                            suggestPopup.dismiss();
                        }
                    }
                } else {
                    skipSuggestion = true;
                }

                // 兜底：输入和已选标签的关键词不一致时，清空已选标签
                if (!TextUtils.isEmpty(selectedKeyword) && !TextUtils.equals(selectedKeyword, s.toString())) {
                    selectedKeyword = "";
                    clearSelectedTags();
                }
            }
        });

        fillFormFields();

        binding.tagviewHot.setShowFirstPadding(false);
        binding.tagviewHot.setOnTagSelectListener((tagCl, tag, position) -> {
            onTagSelected(tagCl, tag, position);
        });
    }

    //点击标签，只能选择一个，并且把对应类型的数据填入对应表单
    private void onTagSelected(TagCloudLinkView tagCl, FilterTag tag, int position) {
        // Toggles the tapped tag, then the loop makes it the only selected tag; tapping a selected
        // tag deselects it and leaves the form reset.
        tag.setSelected(!tag.isSelected());

        for(FilterTag hotTag : tags) {
            hotTag.setSelected(TextUtils.equals(hotTag.getKey(),tag.getKey()) && tag.isSelected());
            if(TextUtils.equals(hotTag.getKey(),tag.getKey())) {
                // Every tap resets keyword, store id and categories first, so a tag fills exactly
                // one field. Here setText("") fires afterTextChanged with an empty text, which
                // closes the popup.
                storeId = "";
                categoryIds.clear();
                selectedKeyword = "";
                keywordEdit.setText("");
                storeView.setText("全部");
                categoryView.setText("全部");
                if(hotTag.isSelected()) {
                    switch (hotTag.getType()) {
                        case "keyword":
                            // selectedKeyword and the flag are set before setText, so the
                            // triggered afterTextChanged skips the suggestion request and finds
                            // the text equal to selectedKeyword, which keeps the tag selected.
                            selectedKeyword = hotTag.getLabel();
                            skipSuggestion = false;
                            keywordEdit.setText(hotTag.getLabel());
                            break;
                        case "store":
                            storeId = hotTag.getId();
                            storeView.setText(hotTag.getLabel());
                            break;
                        case "category":
                            categoryIds.add(hotTag.getId());
                            categoryView.setText(hotTag.getLabel());
                            break;
                    }
                }
            }
        }

        // The selection flags were changed on the models, so the list is passed back and redrawn.
        binding.tagviewHot.setTags(tags);
        binding.tagviewHot.drawTags();
    }

    private void onSuggestionClicked(String keyword) {
        suggestPopup.dismiss();
        // Suppresses the suggestion request that setText would otherwise trigger for the chosen
        // word.
        skipSuggestion = false;
        keywordEdit.setText(keyword);
        trackClick("click-dm-subscribeedit-keyword-suggestion");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditRuleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // In immersive mode the transparent title bar grows by the status bar height and is padded
        // down by that amount, so its content sits below the status bar.
        if (ScreenUtil.isImmersive(this)) {
            binding.titleBarTrans.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(
                    R.dimen.title_bar_height);
            binding.titleBarTrans.setPadding(0, getStatusBarHeight(), 0, 0);
            setStatusBarLightMode(true);
        }

        // initData must run after binding is set, since it uses binding and reads the intent
        // before the presenters and view setup.
        initData();
        rulePresenter = new AnalyticsLogger(this);
        suggestPresenter = new SearchApi(this);
        setupView(0);
    }

    private void submitIfLoggedIn() {
        boolean isLogin = UserSession.isLoggedIn();
        // Without a login it only opens LoginActivity; the user has to tap save again after
        // returning.
        if (!isLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            save();
        }
    }

    private void clearSelectedTags() {
        for(FilterTag filterTag:tags) {
            if(filterTag.isSelected()) {
                filterTag.setSelected(false);
            }
        }
        binding.tagviewHot.setTags(tags);
        binding.tagviewHot.drawTags();
    }

    //加载标签
    private void loadTags(ArrayList<RuleCfg> ruleCfgList) {
        // Replaces the previous tags completely, so calling this again does not duplicate entries.
        tags.clear();

        for(RuleCfg ruleCfg:ruleCfgList) {
            FilterTag ft = new FilterTag(ruleCfg.getId(), ruleCfg.getCondLabel(), ruleCfg.getCondType(), ruleCfg.getCondVal());
            tags.add(ft);
        }

        binding.tagviewHot.setTags(tags);
        binding.tagviewHot.drawTags();
    }

    private void trackClick(String action) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.contentType = "deal";
        event.source = "dm";
        AnalyticsTracker.EventSender.send("dm-notification-click", action, AnalyticsParams.of("subscribeedit"), event);
    }

    private void showSuggestions(ArrayList<SuggestItem> suggestItems) {
        // The popup, adapter and list are built on first use and reused; later calls only swap the
        // data.
        if (suggestPopup == null) {
            LayoutRulePopBinding layoutRulePopBinding = LayoutRulePopBinding.inflate(LayoutInflater.from(this));
            suggestList = layoutRulePopBinding.recyclerView;
            suggestList.setLayoutManager(new LinearLayoutManager(this));
            suggestAdapter = new RuleSuggestAdapter(this, this::onSuggestionClicked);
            suggestList.setAdapter(suggestAdapter);

            suggestPopup = new AppPopupWindow(layoutRulePopBinding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            suggestPopup.setTouchable(true);
            suggestPopup.setOutsideTouchable(true);
        }

        suggestAdapter.setSuggestions(suggestItems);
        // The list width is reset on each call to the screen width minus the pad88 dimension.
        suggestList.getLayoutParams().width = App.screenWidth - getResources().getDimensionPixelOffset(R.dimen.pad88);

        // A non-empty list shows the popup anchored directly below the keyword field; a null or
        // empty list closes it.
        if (suggestItems != null && suggestItems.size() > 0) {
            suggestPopup.showAsDropDown(keywordEdit, 0, 0);
        } else {
            suggestPopup.dismiss();
        }
    }

    /**
     * Action strings compared with the launching intent's action; only EDIT_ACTION switches the
     * screen into edit mode.
     */
    public static class RuleAction {
        public static String ADD_ACTION = "ADD_REULE";
        public static String EDIT_ACTION = "EDIT_RULE";
    }

    private void updateRule() {
        dataManager
                .update(keywordEdit.getText().toString(),storeId,categoryIds)
                .observe(this, new RequestCallbackWrapperForJava<Object>(new ErrorHandler(new ActivityErrorWrapper(this)),null, new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(@Nullable Object data) {
                        onUpdateResult(true,"");
                    }

                    @Override
                    public boolean onError(int errorCode, @NonNull String errorMessage) {
                        onUpdateResult(false,errorMessage);
                        return true;
                    }
                }));
    }

    private void loadRules() {
        // Fetches the "page_insert" rule configs that become the hot tags. An empty result or an
        // error hides the panel.
        dataManager.getRules("page_insert")
                .observe(this, new RequestCallbackWrapperForJava<ArrayList<RuleCfg>>(new ErrorHandler(new ActivityErrorWrapper(this)),null,new ApiCallback<ArrayList<RuleCfg>>() {
                    @Override
                    public void onSuccess(@Nullable   ArrayList<RuleCfg> ruleCfgData) {
                        if(ruleCfgData != null && ruleCfgData.size()>0) {
                            binding.llTagHot.setVisibility(View.VISIBLE);
                            loadTags(ruleCfgData);
                        } else {
                            hideRulePanel();
                        }
                    }

                    @Override
                    public boolean onError(int errorCode, @NonNull String errorMessage) {
                        hideRulePanel();
                        return true;
                    }
                }));
    }

    private void hideRulePanel() {
        binding.llTagHot.setVisibility(View.GONE);
    }

    /**
     * A rule needs a keyword or a store. Categories alone are not enough to save.
     */
    private boolean hasSearchCondition() {
        return hasKeyword() || hasStore();
    }

    private boolean isEditMode() {
        return RuleAction.EDIT_ACTION.equals(action);
    }

    private boolean hasKeyword() {
        return !TextUtils.isEmpty(keywordEdit.getText().toString());
    }

    private boolean hasStore() {
        return !TextUtils.isEmpty(storeId);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onSaveClicked(View view) {
        submitIfLoggedIn();
    }

    private void onCategoryClicked(View view) {
        openCategoryPicker();
    }

    private void onStoreClicked(View view) {
        openStorePicker();
    }

}
