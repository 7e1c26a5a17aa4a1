/*
 * Holds the statement and the recent-charges callback for a statement binding, and has no views of
 * its own. Subclasses assign both fields in their setters and read them when binding.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.model.billing.CustomerStatement;
import com.jalvador.android.myvm.billing.ui.RecentChargesCallback;

public abstract class StatementBaseBinding extends ViewDataBinding {

    protected CustomerStatement statement;
    protected RecentChargesCallback statementViewModel;

    protected StatementBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
