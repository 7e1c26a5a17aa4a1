/*
 * Abstract binding base that exposes one FrameLayout, handed in by a subclass constructor, on top
 * of the usual ViewDataBinding setup.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameBinding extends ViewDataBinding {
    public final FrameLayout frame;

    protected FrameBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout frame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frame = frame;
    }
}
