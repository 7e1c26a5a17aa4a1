/*
 * Abstract binding base for a bill layout. The constructor receives its views by position, keeps
 * them in public final fields, and adds four extra names that point at views already held
 * elsewhere. Concrete subclasses implement setContentViewModel and setDetailsViewModel for a
 * BillViewModel and a MyBillFragment.BillActions, with mContentViewModel and mDetailsViewModel as
 * the protected fields for them.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.billing.ui.BillViewModel;
import com.jalvador.android.myvm.billing.ui.MyBillFragment;

@SuppressWarnings("deprecation")
public abstract class ServiceDetailsBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout primaryContainer;

    @NonNull
    public final LinearLayout secondaryContainer;

    @NonNull
    public final RelativeLayout headerContainer;

    @NonNull
    public final TextView codeText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final RelativeLayout contentContainer;

    @NonNull
    public final TextView summaryLabel;

    @NonNull
    public final RelativeLayout footerContainer;

    @NonNull
    public final LinearLayout summaryRows;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final RelativeLayout bannerContainer;

    @NonNull
    public final LinearLayout infoContainer;

    @NonNull
    public final LinearLayout summaryContainer;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final LinearLayout buttonRow;

    @NonNull
    public final TextView totalText;

    // The names the bills screen reads these views by.
    public final Button payButton;
    public final TextView summaryText;
    public final TextView detailText;
    public final TextView expandedHeader;

    /**
     * Neither field is read in this class; the abstract setters below are where a subclass fills
     * them.
     */
    protected BillViewModel mContentViewModel;

    protected MyBillFragment.BillActions mDetailsViewModel;

    /**
     * Arguments match by position only. Views of the same type in swapped positions still compile,
     * so this order must follow what subclasses pass.
     */
    protected ServiceDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView headerText
        , TextView titleText
        , ImageView iconHeader
        , LinearLayout primaryContainer
        , LinearLayout secondaryContainer
        , RelativeLayout headerContainer
        , ImageView cancelIcon
        , ImageView currencyPrefix
        , ImageView faultIcon
        , ImageView priceIcon
        , TextView codeText
        , TextView dateText
        , ImageView itemIcon
        , LinearLayout itemRow
        , TextView priceText
        , LinearLayout listContainer
        , TextView subtitleText
        , RelativeLayout contentContainer
        , ImageView bannerIcon
        , View bottomDivider
        , ImageView rowIcon
        , View itemSeparator
        , TextView summaryLabel
        , RelativeLayout footerContainer
        , LinearLayout summaryFooter
        , LinearLayout summaryRows
        , Button primaryButton
        , RelativeLayout bannerContainer
        , ImageView summaryIcon
        , LinearLayout infoContainer
        , TextView totalLabel
        , ImageView totalIcon
        , TextView totalText
        , TextView totalValue
        , View summaryRowDivider1
        , TextView faultTitle
        , TextView faultMessage
        , View faultTitleDivider
        , View faultFooterDivider
        , LinearLayout buttonRow
        , View titleRowDivider1
        , LinearLayout summaryContainer
        , View titleRowDivider2
        , TextView noteText
        , ImageView brandLogo
        , Button secondaryButton
        , Button cancelButton) {
        // The parent is built first, and every view field is assigned afterwards.
        super(_bindingComponent, _root, _localFieldCount);
        // These views are exposed as public fields. They are final, so they are fixed
        // for the binding's lifetime.
        this.titleText = titleText;
        this.primaryContainer = primaryContainer;
        this.secondaryContainer = secondaryContainer;
        this.headerContainer = headerContainer;
        this.codeText = codeText;
        this.dateText = dateText;
        this.priceText = priceText;
        this.listContainer = listContainer;
        this.subtitleText = subtitleText;
        this.contentContainer = contentContainer;
        this.summaryLabel = summaryLabel;
        this.footerContainer = footerContainer;
        this.summaryRows = summaryRows;
        this.primaryButton = primaryButton;
        this.bannerContainer = bannerContainer;
        this.infoContainer = infoContainer;
        this.summaryContainer = summaryContainer;
        this.noteText = noteText;
        this.secondaryButton = secondaryButton;
        this.cancelButton = cancelButton;
        this.buttonRow = buttonRow;
        this.totalText = totalText;
        // payButton is the same object as cancelButton, and summaryText, detailText and
        // expandedHeader are summaryLabel, subtitleText and the headerText argument. A listener or
        // text set through either name shows on the one shared view.
        this.payButton = cancelButton;
        this.summaryText = summaryLabel;
        this.detailText = subtitleText;
        this.expandedHeader = headerText;
    }

    /**
     * Both setters take a nullable value, so a subclass has to handle null for either one.
     */
    public abstract void setContentViewModel(@Nullable BillViewModel contentViewModel);
    public abstract void setDetailsViewModel(@Nullable MyBillFragment.BillActions detailsViewModel);
}
