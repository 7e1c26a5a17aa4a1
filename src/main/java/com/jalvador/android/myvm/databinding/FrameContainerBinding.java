/*
 * Abstract binding base for a layout whose one exposed view is a FrameLayout; subclasses pass that
 * view in, and the constructor forwards the rest to ViewDataBinding.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("deprecation")
public abstract class FrameContainerBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout frameContainer;

    protected FrameContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout frameContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer;
    }

}
