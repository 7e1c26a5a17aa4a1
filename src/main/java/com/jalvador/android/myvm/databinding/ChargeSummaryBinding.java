/*
 * Holds the RecyclerView of a charge summary layout and a protected ChargeSummary slot.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.android.myvm.model.billing.ChargeSummary;

public abstract class ChargeSummaryBinding extends ViewDataBinding {
  public final RecyclerView chargeList;

  protected ChargeSummary mChargeSummary;

  protected ChargeSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView chargeList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chargeList = chargeList;
  }

  /**
   * Concrete bindings implement this setter; this class declares it but never calls it or reads
   * mChargeSummary.
   */
  public abstract void setChargeSummary(ChargeSummary chargeSummary);
}
