/*
 * Declares the shared view holder for simple dialog layouts. A subclass maps the inflated views
 * and passes in the separator, two message texts, the OK button and the title, which are kept as
 * public final fields for callers to read or wire up.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseDialogBinding extends ViewDataBinding {

    public final View separatorView;
    public final TextView message1Text;
    public final TextView message2Text;
    public final Button okButton;
    public final TextView titleText;

    protected BaseDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
            , View separatorView
            , TextView message1Text
            , TextView message2Text
            , Button okButton
            , TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.separatorView = separatorView;
        this.message1Text = message1Text;
        this.message2Text = message2Text;
        this.okButton = okButton;
        this.titleText = titleText;
    }
}
