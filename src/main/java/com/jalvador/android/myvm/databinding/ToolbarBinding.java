/*
 * Declares the binding type for a toolbar screen. It keeps the toolbar and the button from the
 * views it receives and holds the paperless click handler, which a subclass sets and then reads
 * when its listeners fire.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.paperless.PaperlessBillingFragment;

public abstract class ToolbarBinding extends ViewDataBinding {

    @NonNull
    public final Button button;
    @NonNull
    public final Toolbar toolbar;

    /**
     * Null until the subclass's setter runs.
     */
    protected PaperlessBillingFragment.PaperlessClickHandler handler;


    protected ToolbarBinding(Object bindingComponent, View root, int localFieldCount
        , AppCompatImageView bottomCurve
        , Toolbar toolbar
        , Button button
        , LinearLayout paperlessFooter
        , AppCompatImageView topCurve
        , AppCompatImageView tree
    ) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.button = button;
    }
}
