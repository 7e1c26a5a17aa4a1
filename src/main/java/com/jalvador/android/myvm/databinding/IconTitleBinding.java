/*
 * Abstract binding for an icon with a title and a visibility flag. It keeps the ImageView as a
 * public field and declares abstract setters for the icon, title and visible variables. The
 * getters return the protected fields, which the subclass setters must write for the getters to
 * report current values.
 */
package com.jalvador.android.myvm.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class IconTitleBinding extends ViewDataBinding {

  public final ImageView iconView;
  protected Drawable icon;
  protected String title;
  protected boolean visible;

  protected IconTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
    , ImageView iconView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
  }
  public abstract void setIcon(Drawable icon);
  public abstract void setTitle(String title);
  public abstract void setVisible(boolean visible);

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean getVisible() {
        return visible;
    }
}
