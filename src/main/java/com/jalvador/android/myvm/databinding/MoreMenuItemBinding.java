/*
 * Abstract binding base for a more-menu row that exposes a logo image and a title text view and
 * holds one bindable state entry; a subclass implements setState, and getState returns whatever
 * was last stored.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.moremenu.MoreMenuBuilder;

public abstract class MoreMenuItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView logoView;
    @NonNull
    public final TextView itemTitleView;
    @Bindable
    protected MoreMenuBuilder.MoreMenuEntry state;

    /**
     * Arguments are positional: logoView2 and itemTitleView2 become the public fields in that
     * order.
     */
    protected MoreMenuItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, ImageView logoView2, TextView itemTitleView2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoView = logoView2;
        this.itemTitleView = itemTitleView2;
    }

    public abstract void setState(@Nullable MoreMenuBuilder.MoreMenuEntry state);

    public MoreMenuBuilder.MoreMenuEntry getState() {
        return state;
    }
}
