/*
 * Base for bindings driven by one boolean, kept in flag and set through the abstract setFlag that
 * subclasses implement.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FlagBaseBinding extends ViewDataBinding {

    protected boolean flag;

    protected FlagBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setFlag(boolean flag);
}
