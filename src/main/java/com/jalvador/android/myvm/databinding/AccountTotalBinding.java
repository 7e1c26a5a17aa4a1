/*
 * Abstract binding for an account total row that keeps the title text view and the summary layout,
 * and declares setters that a concrete binding implements to store values and schedule a rebind.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.model.billing.CustomerStatement;

public abstract class AccountTotalBinding extends ViewDataBinding {

    public final TextView titleText;
    public final RelativeLayout summaryLayout;
    // variables
    protected String accountTotalText;
    /**
     * Filled by StatementTotalBinding: setTotalText stores here, setTitle stores into
     * accountTotalText and setTotalVisibility into accountTotalValue, and its executeBindings
     * reads all three back.
     */
    protected String accountTotalLabel;
    protected int accountTotalValue;

    protected AccountTotalBinding(Object bindingComponent, View root, int localFieldCount
        , TextView titleText
        , RelativeLayout summaryLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.summaryLayout = summaryLayout;
    }


    public abstract void setTitle(@Nullable String Title);


    public abstract void setTotalVisibility(int totalVisibility);


    public abstract void setStatement(@Nullable CustomerStatement Statement);


    public abstract void setTotalText(@Nullable String totalText);

}
