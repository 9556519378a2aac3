/*
 * Abstract base that exposes the views of the evaluation goods screen as public final fields, one
 * of which is the nested binding of an included filter panel. A subclass supplies all of them
 * through the protected constructor, which passes the binding component, root and count of
 * observed local fields straight to ViewDataBinding.
 */
package com.belvonor.android.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.kotlin.business.commonui.widget.SimpleTitleBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class ActivityEvaluationGoodsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * This is a binding object rather than a view, so its own views are reached through it, and the
   * subclass registers it as a contained binding that is invalidated and rebound along with this
   * one.
   */
  @NonNull
  public final ViewLayoutEvaluationFilterGoodsBinding filterGoodsLayout;

  @NonNull
  public final RadioButton rbSortHot;

  @NonNull
  public final RadioButton rbSortLatest;

  @NonNull
  public final RadioGroup rgFilter;

  @NonNull
  public final RecyclerView rvGoods;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final SimpleTitleBarLayout titleBarLayout;

  @NonNull
  public final TextView tvFilter;

  protected ActivityEvaluationGoodsLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DrawerLayout drawerLayout,
      ViewLayoutEvaluationFilterGoodsBinding filterGoodsLayout, RadioButton rbSortHot,
      RadioButton rbSortLatest, RadioGroup rgFilter, RecyclerView rvGoods,
      SmartRefreshLayout smartRefreshLayout, SimpleTitleBarLayout titleBarLayout,
      TextView tvFilter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.filterGoodsLayout = filterGoodsLayout;
    this.rbSortHot = rbSortHot;
    this.rbSortLatest = rbSortLatest;
    this.rgFilter = rgFilter;
    this.rvGoods = rvGoods;
    this.smartRefreshLayout = smartRefreshLayout;
    this.titleBarLayout = titleBarLayout;
    this.tvFilter = tvFilter;
  }
}
