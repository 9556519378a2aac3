/*
 * Abstract base that exposes the views of the evaluation report screen (an indicator, a
 * refreshable list and a title bar) as public final fields. A subclass supplies them through the
 * protected constructor, which forwards the binding component, root and observed local field count
 * to ViewDataBinding.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.kotlin.business.commonui.widget.SimpleTitleBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class ActivityEvaluationReportLayoutBinding extends ViewDataBinding {
  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final RecyclerView rvEvaluate;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final SimpleTitleBarLayout titleBarLayout;

  protected ActivityEvaluationReportLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MagicIndicator magicIndicator, RecyclerView rvEvaluate,
      SmartRefreshLayout smartRefreshLayout, SimpleTitleBarLayout titleBarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.magicIndicator = magicIndicator;
    this.rvEvaluate = rvEvaluate;
    this.smartRefreshLayout = smartRefreshLayout;
    this.titleBarLayout = titleBarLayout;
  }
}
