/*
 * Abstract binding for a guideline-based row layout: a subclass passes every inflated view in
 * positional order, and only the root ConstraintLayout is kept, exposed as the public rootLayout
 * field.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class GuidelineLayoutBinding extends ViewDataBinding {

  public final ConstraintLayout rootLayout;

  /**
   * Parameter order must match the subclass's positional call; of these views only rootLayout is
   * assigned to a field.
   */
  protected GuidelineLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
    , Guideline startGuideline, Guideline endGuideline, View leftLine, ConstraintLayout rootLayout, View rightLine, FrameLayout leftLayout, LinearLayout titlesLayout, TextView titleTextView, ImageView disabledIcon, RelativeLayout detailsLayout, TextView titleTextView2, TextView statusTextView
      , TextView statusTextTextView, AppCompatImageView paymentIcon
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
