/*
 * Abstract data-binding holder for an image item layout. It keeps its frame and two image views,
 * plus a bindable Drawable icon whose setter a subclass implements.
 */
package com.jalvador.android.myvm.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ImageItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final ImageView bottomImage;

  /**
   * Null until a subclass assigns it.
   */
  @Bindable
  protected Drawable mIcon;

  protected ImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frame, ImageView topImage, ImageView bottomImage, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frame = frame;
    this.topImage = topImage;
    this.bottomImage = bottomImage;
  }

  public abstract void setIcon(@Nullable Drawable icon);
}
