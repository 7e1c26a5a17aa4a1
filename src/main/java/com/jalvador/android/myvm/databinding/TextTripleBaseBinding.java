/*
 * Base for a three-text row with title, amount and date views. It keeps a ChargeRow model that
 * subclasses set through setViewModel and bind to those views.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.charges.ChargeRow;

public abstract class TextTripleBaseBinding extends ViewDataBinding {

    public final TextView titleView;
    public final TextView amountView;
    public final TextView dateView;
    protected ChargeRow textViewModel;

    protected TextTripleBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , TextView amountView
        , TextView dateView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        // The titleText parameter is stored as titleView, while the other two keep their names.
        this.titleView = titleText;
        this.amountView = amountView;
        this.dateView = dateView;
    }

    public abstract void setViewModel(ChargeRow viewModel);
}
