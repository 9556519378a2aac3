/*
 * Exposes the ten bound views of the goods filter layout as final fields: btnConfirmFilter and
 * btnResetFilter TextViews, a ProgressBar, three RelativeLayouts, three TagCloudLinkView instances
 * from the com.ns.developer.tagview library and an ImageView. It declares no variables, so
 * anything these views show is set by callers through the fields. The Impl supplies the views from
 * mapBindings slots 1 to 10.
 */
package com.belvonor.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ns.developer.tagview.widget.TagCloudLinkView;

/**
 * Binding of view_layout_evaluation_filter_goods: the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ViewLayoutEvaluationFilterGoodsBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnConfirmFilter;

  @NonNull
  public final TextView btnResetFilter;

  @NonNull
  public final ProgressBar filterProgressLoading;

  @NonNull
  public final RelativeLayout filterRlCategory;

  @NonNull
  public final RelativeLayout filterRlGoods;

  @NonNull
  public final RelativeLayout filterRlStore;

  @NonNull
  public final TagCloudLinkView filterTclvCategory;

  @NonNull
  public final TagCloudLinkView filterTclvGoods;

  @NonNull
  public final TagCloudLinkView filterTclvStore;

  @NonNull
  public final ImageView storeFilterExpander;

  /**
   * Parameter order equals slot order in the Impl, from btnConfirmFilter at 1 to
   * storeFilterExpander at 10, so a view added to the layout must go in here and in the casts at
   * the same position.
   */
  protected ViewLayoutEvaluationFilterGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnConfirmFilter, TextView btnResetFilter, ProgressBar filterProgressLoading, RelativeLayout filterRlCategory, RelativeLayout filterRlGoods, RelativeLayout filterRlStore, TagCloudLinkView filterTclvCategory, TagCloudLinkView filterTclvGoods, TagCloudLinkView filterTclvStore, ImageView storeFilterExpander) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirmFilter = btnConfirmFilter;
    this.btnResetFilter = btnResetFilter;
    this.filterProgressLoading = filterProgressLoading;
    this.filterRlCategory = filterRlCategory;
    this.filterRlGoods = filterRlGoods;
    this.filterRlStore = filterRlStore;
    this.filterTclvCategory = filterTclvCategory;
    this.filterTclvGoods = filterTclvGoods;
    this.filterTclvStore = filterTclvStore;
    this.storeFilterExpander = storeFilterExpander;
  }
}
