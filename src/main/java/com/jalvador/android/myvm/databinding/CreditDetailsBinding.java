/*
 * Abstract binding for a credit-details card. It holds thirteen layout views as final fields, plus
 * five more names that point at some of those same view objects. Subclasses pass the views into
 * the constructor in a fixed order and implement the two setters, which fill the protected
 * @Bindable fields with the credit details and the bill-action state.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.billing.ui.MyBillFragment;
import com.jalvador.android.myvm.model.billing.CreditDetails;

public abstract class CreditDetailsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout header;
    @NonNull
    public final LinearLayout detailsLayout;
    @NonNull
    public final TextView amountView;
    @NonNull
    public final TextView dateView;
    @NonNull
    public final TextView cardNumberView;
    @NonNull
    public final TextView expiryView;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final TextView totalView;
    @NonNull
    public final TextView labelView;
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final TextView actionView;
    // The names the bills screen reads these views by.
    public final ImageView creditFillImage;
    public final TextView creditInfoText;
    public final TextView creditInfoSubText;
    public final LinearLayout extraCreditLayout;
    public final TextView extraCreditText;
    @Bindable
    protected CreditDetails creditDetails;
    @Bindable
    protected MyBillFragment.BillActions paymentState;

    /**
     * Argument order is the contract: each view must arrive in its position, because the alias
     * fields below are filled from these same arguments.
     */
    protected CreditDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container2, ImageView icon2, LinearLayout header2, LinearLayout detailsLayout2, TextView amountView2, TextView dateView2, TextView cardNumberView2, TextView expiryView2, LinearLayout footerLayout2, TextView totalView2, TextView labelView2, LinearLayout actionLayout2, TextView actionView2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container2;
        this.icon = icon2;
        this.header = header2;
        this.detailsLayout = detailsLayout2;
        this.amountView = amountView2;
        this.dateView = dateView2;
        this.cardNumberView = cardNumberView2;
        this.expiryView = expiryView2;
        this.footerLayout = footerLayout2;
        this.totalView = totalView2;
        this.labelView = labelView2;
        this.actionLayout = actionLayout2;
        this.actionView = actionView2;
        // Each alias is the very object of a field above: creditFillImage is icon, creditInfoText
        // is actionView, creditInfoSubText is labelView, extraCreditLayout is header and
        // extraCreditText is expiryView. A change made through either name shows on the one view.
        this.creditFillImage = icon2;
        this.creditInfoText = actionView2;
        this.creditInfoSubText = labelView2;
        this.extraCreditLayout = header2;
        this.extraCreditText = expiryView2;
    }

    /**
     * Abstract, so how the details reach the views is left to the subclass; the parameter may be
     * null.
     */
    public abstract void setCreditDetails(@Nullable CreditDetails creditDetails);

    public abstract void setPaymentState(@Nullable MyBillFragment.BillActions paymentState);
}
