package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.draleren.expressnews.kotlin.business.commonui.widget.SimpleTitleBarLayout;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.SlideRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

/**
 * Binding of activity_rule_list (the push rule list): the views with ids, filled by the Impl from the slots of mapBindings. The screen stands in two versions (RuleListActivity, RuleListActivity2) that name some views differently: those are fields of the same view.
 */
public abstract class ActivityRuleListBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnAddRule;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final CustomLoadingBar customLoadingBar;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final TextView notifyLoginText;

  @NonNull
  public final LayoutRuleHotTagBinding recommendLayout;

  @NonNull
  public final SlideRecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout ruleHeaderLayout;

  @NonNull
  public final LinearLayout ruleLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SimpleTitleBarLayout titleBar;

  @NonNull
  public final TextView txtAddRule;

  /** The same view as btnAddRule, under the name the other version of the screen uses. */
  @NonNull
  public final TextView addRuleFooterButton;

  /** The same view as txtAddRule, under the name the other version of the screen uses. */
  @NonNull
  public final TextView addRuleHeaderButton;

  /** The same view as recommendLayout, under the name the other version of the screen uses. */
  @NonNull
  public final LayoutRuleHotTagBinding hotTagLayout;

  /** The same view as ruleHeaderLayout, under the name the other version of the screen uses. */
  @NonNull
  public final LinearLayout listLayout;

  /** The same view as customLoadingBar, under the name the other version of the screen uses. */
  @NonNull
  public final CustomLoadingBar loadingBar;

  /** The same view as notifyLoginText, under the name the other version of the screen uses. */
  @NonNull
  public final TextView loginButton;

  protected ActivityRuleListBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnAddRule, LinearLayout contentLayout, CustomLoadingBar customLoadingBar, LinearLayout emptyLayout, LinearLayout loginLayout, TextView notifyLoginText, LayoutRuleHotTagBinding recommendLayout, SlideRecyclerView recyclerView, SmartRefreshLayout refreshLayout, LinearLayout ruleHeaderLayout, LinearLayout ruleLayout, NestedScrollView scrollView, SimpleTitleBarLayout titleBar, TextView txtAddRule) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddRule = btnAddRule;
    this.contentLayout = contentLayout;
    this.customLoadingBar = customLoadingBar;
    this.emptyLayout = emptyLayout;
    this.loginLayout = loginLayout;
    this.notifyLoginText = notifyLoginText;
    this.recommendLayout = recommendLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.ruleHeaderLayout = ruleHeaderLayout;
    this.ruleLayout = ruleLayout;
    this.scrollView = scrollView;
    this.titleBar = titleBar;
    this.txtAddRule = txtAddRule;
    this.addRuleFooterButton = btnAddRule;
    this.addRuleHeaderButton = txtAddRule;
    this.hotTagLayout = recommendLayout;
    this.listLayout = ruleHeaderLayout;
    this.loadingBar = customLoadingBar;
    this.loginButton = notifyLoginText;
  }

  @NonNull
  public static ActivityRuleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRuleListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<ActivityRuleListBinding>inflateInternal(inflater, R.layout.activity_rule_list, root, attachToRoot, null);
  }

  public static ActivityRuleListBinding bind(@NonNull View view) {
    return (ActivityRuleListBinding) ViewDataBinding.bind(null, view, R.layout.activity_rule_list);
  }
}
