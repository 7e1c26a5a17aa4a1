/*
 * Holds the recent charges screen's list, its container, its footer and total text. It also holds
 * the four values a subclass binds into them: two presenters, the customer statement and the
 * account balance. Each value is written through its abstract setter.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.android.myvm.model.billing.AccountBalance;
import com.jalvador.android.myvm.model.billing.CustomerStatement;
import com.jalvador.android.myvm.billing.ui.MyBillFragment;
import com.jalvador.android.myvm.billing.ui.RecentChargesCallback;

public abstract class RecentChargesBinding extends ViewDataBinding {
    public final FrameLayout chargesListContainer;
    public final LinearLayout footerLayout;
    public final RecyclerView chargesList;
    public final TextView totalText;
    /**
     * These four protected fields are filled by the subclass's setters and are null until set.
     */
    protected MyBillFragment.BillActions headerPresenter;
    protected RecentChargesCallback listPresenter;
    protected CustomerStatement statement;
    protected AccountBalance balance;

    /**
     * statementHeading is received but kept in no field, so it cannot be reached through this
     * binding.
     */
    protected RecentChargesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout chargesListContainer
        , LinearLayout footerLayout
        , RecyclerView chargesList
        , TextView statementHeading
        , TextView totalText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chargesListContainer = chargesListContainer;
        this.footerLayout = footerLayout;
        this.chargesList = chargesList;
        this.totalText = totalText;
    }

    public abstract void setHeaderPresenter(MyBillFragment.BillActions headerPresenter);
    public abstract void setListPresenter(RecentChargesCallback listPresenter);
    public abstract void setBalance(AccountBalance balance);
    public abstract void setStatement(CustomerStatement statement);
}
