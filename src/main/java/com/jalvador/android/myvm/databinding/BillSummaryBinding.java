package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.model.billing.CustomerStatement;

/**
 * Abstract binding for the bill summary layout. Subclasses supply setStatement and setIndex.
 */
public abstract class BillSummaryBinding extends ViewDataBinding {

    // holding views with ids
    public final TextView productUsageAmountTv;
    public final ImageView mIcon;
    public final TextView recentChargesBillListItemTitleTv;
    

    protected BillSummaryBinding(Object bindingComponent, View root, int mLocalFieldCount
        , TextView billSummaryTitle
        , TextView totalAmountDescription
        , ImageView incentiveTile
        , TextView totalAmount
        , ImageView totalAmountIcon
    ) {
        super(bindingComponent, root, mLocalFieldCount);
        // Only three of the five views are kept. The title goes to productUsageAmountTv, incentiveTile to mIcon
        // and totalAmount to recentChargesBillListItemTitleTv. The description view and the icon view are not stored.
        this.productUsageAmountTv = billSummaryTitle;
        this.mIcon = incentiveTile;
        this.recentChargesBillListItemTitleTv = totalAmount;
    }

    protected CustomerStatement mStatement;
    protected int mIndex;

    public abstract void setStatement(CustomerStatement Statement);

    public CustomerStatement getStatement() {
        return mStatement;
    }

    public int getIndex() {
        return mIndex;
    }


    public abstract void setIndex(int Index);

}
