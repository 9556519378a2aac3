/*
 * Holds the three bound views of the radius child-list item: a title row LinearLayout, the
 * RecyclerView and a title TextView. The Impl passes them in from mapBindings slots 1 to 3. The
 * fields are final, so they stay fixed for the life of the binding.
 */
package com.belvonor.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of view_evaluation_child_list_radius_item: the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ViewEvaluationChildListRadiusItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llChildListTitle;

  @NonNull
  public final RecyclerView rvChildList;

  @NonNull
  public final TextView tvChildListTitle;

  /**
   * Arguments arrive in slot order 1, 2, 3 from the Impl.
   */
  protected ViewEvaluationChildListRadiusItemBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout llChildListTitle, RecyclerView rvChildList, TextView tvChildListTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llChildListTitle = llChildListTitle;
    this.rvChildList = rvChildList;
    this.tvChildListTitle = tvChildListTitle;
  }
}
