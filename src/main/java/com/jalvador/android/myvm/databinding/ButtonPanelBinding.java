/*
 * Keeps final references to three views of a button panel layout. The constructor also receives
 * three TextViews, for primary text, a secondary button and secondary text, which it never stores.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonPanelBinding extends ViewDataBinding {
  public final Button primaryButton;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  protected ButtonPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button primaryButton, TextView primaryText, ImageView leftIcon, ImageView rightIcon,
      TextView secondaryButton, TextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
  }
}
