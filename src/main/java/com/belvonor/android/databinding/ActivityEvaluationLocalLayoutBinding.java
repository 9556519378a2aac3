/*
 * Abstract base that exposes the views of the local evaluation screen as public final fields;
 * three of these fields are nested bindings of included filter panels rather than views. A
 * subclass maps the inflated tree and passes every field through the protected constructor, which
 * forwards the binding component, root and local field count to ViewDataBinding.
 */
package com.belvonor.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.kotlin.business.commonui.widget.SimpleTitleBarLayout;
import com.draleren.expressnews.widget.CenterTabViewLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class ActivityEvaluationLocalLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CenterTabViewLayout ctvlCategoryLayout;

  @NonNull
  public final CenterTabViewLayout ctvlCityLayout;

  @NonNull
  public final CenterTabViewLayout ctvlSortLayout;

  @NonNull
  public final CenterTabViewLayout ctvlStoreLayout;

  @NonNull
  public final FrameLayout flContent;

  /**
   * In the subclass's mapping this is slot 1, the frame that contains the three included filter
   * panels, and it is the only view besides the root whose tag is cleared there.
   */
  @NonNull
  public final FrameLayout flFrame;

  /**
   * The three g-prefixed fields are bindings that the subclass registers as contained, so
   * invalidation, lifecycle-owner updates and rebinding of this object are passed on to each of
   * them.
   */
  @NonNull
  public final ViewEvaluationLocalCategoryFilterLayoutBinding gCategory;

  @NonNull
  public final ViewEvaluationLocalCityFilterLayoutBinding gCity;

  @NonNull
  public final ViewEvaluationLocalStoreFilterLayoutBinding gStore;

  @NonNull
  public final RelativeLayout rlFilterSortLayout;

  @NonNull
  public final RecyclerView rvLocal;

  @NonNull
  public final RecyclerView rvSortFilter;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final SimpleTitleBarLayout titleBarLayout;

  protected ActivityEvaluationLocalLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CenterTabViewLayout ctvlCategoryLayout,
      CenterTabViewLayout ctvlCityLayout, CenterTabViewLayout ctvlSortLayout,
      CenterTabViewLayout ctvlStoreLayout, FrameLayout flContent, FrameLayout flFrame,
      ViewEvaluationLocalCategoryFilterLayoutBinding gCategory,
      ViewEvaluationLocalCityFilterLayoutBinding gCity,
      ViewEvaluationLocalStoreFilterLayoutBinding gStore, RelativeLayout rlFilterSortLayout,
      RecyclerView rvLocal, RecyclerView rvSortFilter, SmartRefreshLayout smartRefreshLayout,
      SimpleTitleBarLayout titleBarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctvlCategoryLayout = ctvlCategoryLayout;
    this.ctvlCityLayout = ctvlCityLayout;
    this.ctvlSortLayout = ctvlSortLayout;
    this.ctvlStoreLayout = ctvlStoreLayout;
    this.flContent = flContent;
    this.flFrame = flFrame;
    this.gCategory = gCategory;
    this.gCity = gCity;
    this.gStore = gStore;
    this.rlFilterSortLayout = rlFilterSortLayout;
    this.rvLocal = rvLocal;
    this.rvSortFilter = rvSortFilter;
    this.smartRefreshLayout = smartRefreshLayout;
    this.titleBarLayout = titleBarLayout;
  }
}
