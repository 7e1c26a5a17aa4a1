/*
 * Abstract data-binding holder for a statement layout: the constructor passes the binding
 * component, root view and local field count to ViewDataBinding and stores four views, two of them
 * also under a second name. A statement and a statement type are written only through abstract
 * setters that a subclass implements, and no getters are declared.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.model.billing.CustomerStatement;
import com.jalvador.android.myvm.billing.ui.MyBillFragment;

public abstract class StatementBinding extends ViewDataBinding {

    // views
    public final FrameLayout frameContainer;
    public final TextView titleText;
    public final LinearLayout contentLayout;
    public final LinearLayout footerLayout;
    // The names the bills screen reads these views by.
    public final LinearLayout benefitsLayout;
    public final TextView messageText;

    // variables
    protected MyBillFragment.BillActions mStatementType;
    protected CustomerStatement mStatement;

    protected StatementBinding(Object bindingComponent, View root, int localFieldCount
        , TextView titleText
        , LinearLayout contentLayout
        , FrameLayout frameContainer
        , LinearLayout footerLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.frameContainer = frameContainer;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        // benefitsLayout and messageText refer to the same view objects as contentLayout and
        // titleText, so changes made through either name affect one view.
        this.benefitsLayout = contentLayout;
        this.messageText = titleText;
    }

    /**
     * Each setter is expected to store its value in the matching protected field, which stays null
     * until then.
     */
    public abstract void setStatementType(MyBillFragment.BillActions StatementType);

    public abstract void setStatement(CustomerStatement Statement);
}
