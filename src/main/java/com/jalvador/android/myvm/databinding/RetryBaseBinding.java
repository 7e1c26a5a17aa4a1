/*
 * Base for a layout that holds a retry button. The button is passed to the constructor, but no
 * field keeps it, so this type exposes no views.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

public abstract class RetryBaseBinding extends ViewDataBinding {

    protected RetryBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button retryBtn
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
