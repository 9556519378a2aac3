package com.belvonor.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the views of the data-binding layout activity_preference: the three channel
 * choices (all, male, female) and the cancel and OK buttons; the Impl subclass fills these fields
 * from the slots found by mapBindings.
 */
public abstract class ActivityPreferenceBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCacnle;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton rbAll;

  @NonNull
  public final RadioButton rbNan;

  @NonNull
  public final RadioButton rbNv;

  protected ActivityPreferenceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCacnle, Button btnOk, RadioGroup radioGroup, RadioButton rbAll, RadioButton rbNan,
      RadioButton rbNv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCacnle = btnCacnle;
    this.btnOk = btnOk;
    this.radioGroup = radioGroup;
    this.rbAll = rbAll;
    this.rbNan = rbNan;
    this.rbNv = rbNv;
  }
}
