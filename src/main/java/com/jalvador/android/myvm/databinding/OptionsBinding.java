/*
 * Abstract data-binding holder for an options layout: the constructor passes the binding
 * component, root view and local field count to ViewDataBinding and stores six of the views it
 * receives as public fields, while one int count is written by an abstract setter and read back
 * through getCount.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class OptionsBinding extends ViewDataBinding {

    // views
    public final ImageView backButton;
    public final TextView titleView;
    public final ImageView arrowView;
    public final Button applyButton;
    public final Button cancelButton;
    public final TextView countView;

    /**
     * Stays 0 until a subclass's setCount implementation writes it.
     */
    protected int mCount;

    protected OptionsBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView backButton
        , TextView titleView
        , ImageView arrowView
        , Button applyButton
        , Button cancelButton
        , TextView countView
        , TextView subtitleView
        , ImageView badgeView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.titleView = titleView;
        this.arrowView = arrowView;
        this.applyButton = applyButton;
        this.cancelButton = cancelButton;
        this.countView = countView;
    }

    /**
     * getCount returns only mCount, so a subclass implementation must assign the field for the
     * getter to see the new value.
     */
    public abstract void setCount(int Count);
    public int getCount() {
        return mCount;
    }
}
